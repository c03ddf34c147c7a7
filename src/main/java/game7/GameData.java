/*
 * Holds the player-controlled actor and a large set of static session state, including item lists,
 * two rows of skill slots, cooldown timers, auto-play settings and scripted-sequence flags, and
 * advances it all once per frame. `update()` runs first. It handles console and network ticks,
 * wall sliding and unsticking, path following, throttled position sends, automatic pets, skills
 * and pickups, timer countdowns and the scripted states, and it ends with `super.update()`.
 * `handleInput()` turns the most recently pressed direction key into velocity and dispatches
 * ability and menu keys. `updateTargeting`, `retarget` and `pickNearestTarget` choose
 * `GameScreen.target`, which `useEquipment` turns into a `UnitTask`, and `queueAction` applies the
 * results to quest counters and buildings. The static state is filled by `initStatics()` from the
 * static initializer and wiped by `clears()`.
 */
package game7;

import java.util.Enumeration;

public final class GameData extends PlayerActor {
    /**
     * Set to true by `initStatics` and again by `update()` on the first frame without a path. It
     * gates both keyboard movement and the periodic position sends.
     */
    public static boolean started;
    public static boolean frozen;
    public static boolean disabled;
    /**
     * Zero means no pursuit. `setPursuing(true)` sets it to `defaultAction`, and `update()` runs
     * `updateAutoTarget` only while it is positive, passing true when it equals 2.
     */
    public static byte actionState;
    /**
     * Row index into `slotGroups`, so it selects which of the two rows of six slots the ability
     * keys and the auto-caster read.
     */
    public static byte slotSet;
    public static byte autoMode;
    public static byte defaultAction;
    public static byte shieldMode;
    public static byte mode;
    /**
     * Counts `pickNearestTarget` calls that found no candidate, and is reset to 0 whenever one is
     * found.
     */
    private int idleTicks = 0;
    /**
     * Targeting radius in pixels, 140 by default. A current target is dropped once it is more than
     * `range + 60` away, and `pickNearestTarget` looks out to one and a half times this value.
     */
    public static int range;
    public static int maxRange;
    public static int reach;
    public static int bonus;
    public static ObjectList items;
    public static ObjectList sharedItems;
    public static ObjectList reserves;
    public static ObjectList spawnPoints;
    /**
     * Unit ids that `canTarget` accepts when this actor's group is 1. The array is refreshed from
     * `pendingIds` at the next `update()`.
     */
    public static short[] friendIds;
    public static short[] pendingIds;
    public static byte[] keyBindings;
    public static byte[] keyCodes;
    /**
     * Two rows of six slots, rebuilt by every constructor call. Each call replaces the static
     * array for all code that reads it.
     */
    public static Selection[][] slotGroups;
    /**
     * Touch-mode quick slots, filled by `loadAbilities` with at most six entries and read by
     * `useAbilityQuick`.
     */
    public static Selection[] slots;
    /**
     * String-keyed `TimerIcon` countdowns that `update()` reduces by real elapsed time until each
     * value reaches -150 or less.
     */
    public static ObjectTable channels;
    public static ItemData[] tileCache;
    public static short[] tmpIds;
    public static ObjectList abilityDefs;
    public static ObjectList quests;
    public static ObjectList messages;
    public static ObjectList extras;
    public static byte spawnRate;
    public static byte startLevel;
    public static byte levelCap;
    public static byte floor;
    public static byte fallback;
    public static String name;
    public static String log;
    public static boolean flagged;
    public static boolean ready;
    public static short counter;
    public static short lastIndex;
    public static QuestOption currentTask;
    public static TimedSlot[] sounds;
    public static int patrolIndex;
    public static int alarmThreshold;
    public static int spare;
    public static int lastSlot;
    public static int lastPick;
    public static int tally;
    public static long elapsed;
    public static short attackBonus;
    public static short defenseBonus;
    public static short speedBonus;
    public static short luckBonus;
    public static short rangeBonus;
    public static short magicBonus;
    public static QuestOption lastTask;
    public static ObjectList effects;
    public static ObjectList traps;
    public static ObjectList projectiles;
    /**
     * `update()` sets this to true after more than 60 frames spent false, then restarts the count.
     * Nothing in this class sets it back to false except `clears()`.
     */
    private static boolean cooldownReady;
    private static int cooldownTicks;
    public static int[][] keyMap;
    public static String[] labels;
    public static boolean autoAttack;
    public static boolean autoCollect;
    public static int rallyX;
    public static int rallyY;
    private static boolean wandering;
    private static int wanderRadius;
    public static short baseArmor;
    public static short beforeTimer;
    /**
     * Per-mille cut applied to non-full timer durations in `startTimer`. It is copied from
     * `baseArmor` by `resetArmor`.
     */
    private static short armorReduction;
    /**
     * Frame countdown between heartbeats sent while dead with `shieldMode` nonzero.
     */
    private static short reloadTimer;
    /**
     * Per-mille surcharge that `scaleCost` adds to every mana cost.
     */
    public static short bonusPercent;
    /**
     * `exitTimer` counts frames once `exiting` is set, and the exit actions fire from the 88th
     * frame on.
     */
    public int exitTimer = 0;
    public boolean exiting = false;
    public static Door door;
    /**
     * Road lanes run from 0 to 3. `lane` is the wanted lane and `lastLane` the one being moved to
     * or settled in. `laneTimer` counts the frames of the vertical shift, and `laneCooldown`
     * blocks random lane changes for 50 frames after one starts.
     */
    public int lane = 2;
    public int lastLane = 2;
    private int laneTimer = 0;
    private int laneCooldown = 0;
    public int waitCount = 0;
    /**
     * Selects the road behaviour in `updateMovement`. The value 1 runs the reverse-out sequence, 0
     * and 2 run obstacle avoidance, and any other value does neither.
     */
    public int pendingMove = 0;
    public static boolean turnRequested;
    /**
     * Road sequence step used by `updateMovement`, with values 0, 1, 2, 11 and 12.
     */
    public static int phase;
    public int scratch = 0;
    public GameItem primaryPet;
    public GameItem secondaryPet;
    /**
     * Frames since each pet was last chosen. A pet is re-chosen after 500 frames even if it is
     * still valid.
     */
    private int primaryTimer = 0;
    private int secondaryTimer = 0;
    public static boolean alarmed;
    public boolean decisionMade = false;
    /**
     * `pressCounter` gives each newly held direction key a rising stamp in `keyPressOrder`, where
     * -1 means not held, so the newest key can be found.
     */
    private int pressCounter = 0;
    private int[] keyPressOrder = {-1, -1, -1, -1};
    /**
     * Offset at which the target scan in `updateTargeting` begins, so successive scans rotate
     * through the unit list.
     */
    private int scanStart = 0;
    /**
     * Time of the last automatic skill cast. `updateAutoTarget` waits at least 500 ms after it.
     */
    private long lastAttackTime = 0L;
    public static int rotationIndex;
    /**
     * Target remembered when a kind 1 or kind 4 item is used. `updateAutoTarget` compares it with
     * the current target to decide whether to re-check the leash distance.
     */
    private Actor pendingTarget = null;
    private int wanderTicks = 0;
    /**
     * Last distance measured from the rally point, recomputed in `updateAutoTarget`.
     */
    private static int rallyDistance;
    /**
     * When `frameBudget` exceeds `budgetTarget`, `update()` lowers it over several frames by
     * `budgetDecay` instead of in a single step.
     */
    public static long frameBudget;
    private static long budgetDecay;
    /**
     * Scripted rally sequence. State 0 decides, 1 moves to the rally point, 2 waits for the path
     * to end, and 5 re-targets every 200 ticks. States 3 and 4 are inert.
     */
    public static byte cutsceneState;
    private static int cutsceneTicks;

    static {
        // Registers the class and fills all static defaults before any instance is built.
        Static.regClass(46);
        initStatics();
    }

    /**
     * Starts the actor at the centre of the screen with 100 of both health and mana, and builds
     * fresh empty slot rows.
     */
    public GameData() {
        hitWidth = 52;
        hitHeight = 26;
        setOffset(7, 7);
        posX = GameCanvas.screenWidth / 2;
        posY = GameCanvas.screenHeight / 2;
        hp = 100;
        mana = 100;
        maxHp = 100;
        maxMana = 100;
        shield = 0;
        armor = 0;
        state = 0;
        slotGroups = new Selection[2][];
        slots = new Selection[6];
        for (int i = 0; i < slotGroups.length; i++) {
            slotGroups[i] = new Selection[6];
            for (int j = 0; j < slotGroups[i].length; j++) {
                slotGroups[i][j] = new Selection();
            }
        }
        slotTypes = new short[]{4, 5, 6, 7};
        cooldowns = new int[2];
        spawnTick = 0;
    }

    /**
     * Draws nothing while `GameScreen.mode` is 1. State 4 has two looks: upright with a shadow
     * when not knocked down, or an animated frame when knocked down.
     */
    public final void render(ScreenGraphics graphics) {
        if (GameScreen.mode != 1) {
            if (state == 4) {
                if (!knockedDown) {
                    graphics.drawImage(Actor.shadowSprite, drawX + 1, drawY, 3);
                    renderAt(graphics, drawX, drawY - drawLift);
                } else {
                    if (Settings.sceneMode != 4) {
                        drawTrail(graphics, posX);
                    }
                    // The frame row is `animTick / 5` wrapped by `frameCount`, so each frame lasts
                    // five ticks. With `animTick` 23 and 4 frames, 23/5 = 4 and 4 % 4 = 0, giving
                    // the first frame. The drawn height is 2 pixels short, plus `bobTimer / 10`.
                    graphics.drawRegion(UiRenderer.uiAnim20.image, 0,
                            animTick / 5 % UiRenderer.uiAnim20.frameCount * UiRenderer.uiAnim20.frameHeight,
                            UiRenderer.uiAnim20.frameWidth,
                            UiRenderer.uiAnim20.frameHeight - 2 + bobTimer / 10,
                            0, posX - 4, posY - liftHeight, 36);
                }
            } else {
                drawBody(graphics, 0);
            }
            // The overlay frame is skipped while frozen or while `spawnMode` is 1.
            if (!frozen && GameScreen.spawnMode != 1) {
                drawFrame(graphics, (byte) 0, 0);
            }
            if (GameScreen.showPosition) {
                Fonts.debugFont.drawTextAligned(graphics,
                        new StringBuffer().append(posX).append(" - ").append(posY).toString(),
                        posX, posY + 5, 2);
            }
        }
    }

    /**
     * Draws in layers: shadow, the back of the door, trail, ground, health bar, the other units,
     * this actor, the front of the door, then shell and labels. The door parts therefore sandwich
     * the body.
     */
    public final void renderWorld(ScreenGraphics graphics) {
        drawShadow(graphics);
        int y = posY - liftHeight;
        if (door != null) {
            door.drawBack(graphics);
            // Inside a door with no lift, the vertical bob from `bobTimer` replaces the lift
            // offset.
            if (liftHeight == 0) {
                y = posY - bobTimer / 10;
            }
            door.drawMid(graphics);
        } else if (!hidden) {
            drawTrail(graphics, posX - drawOffset);
        }
        if (!hidden) {
            drawGround(graphics, posX - drawOffset, y);
            drawHealthBar(graphics);
            // Each other unit is drawn 7 pixels further right per remaining count and shares this
            // actor's mirroring. With 3 units in the list, one of them this actor, the first other
            // unit is drawn at +21 and the next at +14.
            int leaderX = GameScreen.units.size();
            for (int i = GameScreen.units.size() - 1; i >= 0; i--) {
                Actor unit;
                if ((unit = (Actor) GameScreen.units.get(i)) != this) {
                    unit.mirror = mirror;
                    int drawX = posX - drawOffset + leaderX * 7;
                    unit.renderAt(graphics, drawX, y);
                    leaderX--;
                }
            }
            renderAt(graphics, posX - drawOffset, y);
        }
        if (door != null) {
            door.drawFront(graphics);
        }
        if (!hidden) {
            drawShell(graphics, posX - drawOffset, y);
            drawLabels(graphics);
        }
    }

    public static void reset() {}

    /**
     * Per-frame driver. Its order matters because later steps read the velocity, path and target
     * that earlier steps set, and `super.update()` runs last with the final values.
     */
    public final void update() {
        DebugConsole console = DebugConsole.getInstance();
        // Console work is wrapped so that an exception is printed and the rest of the frame still
        // runs. In fullscreen, while this player is dead, action 1 is sent at most once every 1000
        // ms.
        try {
            console.settings.tick();
            if (console.fullscreen && (GameScreen.player.state == 4 || GameScreen.player.hp <= 0)
                    && System.currentTimeMillis() - console.lastTime >= 1000L) {
                Network.getInstance().sendAction((byte) 1);
                console.lastTime = System.currentTimeMillis();
            }
            MenuActions.getInstance().applyLevelStats();
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        if (controlMode != 0) {
            updateState();
        }
        checkTimeout();
        // A blocking effect freezes movement and cancels the path, while a running unit task is
        // still executed. `loopTicks` is refilled to 150 each frame, and `flashTimer` is set only
        // when `loopTicks` had already run out.
        if (hasBlockingEffect()) {
            velX = 0;
            velY = 0;
            if (state == 1) {
                state = 0;
            }
            if (unitTask != null) {
                if (unitTask.done) {
                    unitTask = null;
                } else {
                    unitTask.execute();
                    if (loopTicks <= 0) {
                        flashTimer = 20;
                    }
                    loopTicks = 150;
                }
            }
            if (path != null) {
                path = null;
            }
            if (hasEffect((short) 1)) {
                direction = defaultFacing;
            }
        }
        updateTimers();
        // Collision sliding and unsticking only apply to a keyboard-driven actor (`controlMode` 0)
        // that is not in state 2 and not returning home.
        if (state != 2 && !returning) {
            GameData self = this;
            if (controlMode == 0) {
                // When the next position lands on tile 1, the move is redirected around the corner
                // instead of simply stopped. For example, with 24-pixel tiles and 10 columns, a
                // next position of (50, 70) gives index 70/24*10 + 50/24 = 22, which is column 2,
                // so the left-hand check is allowed.
                if (GameState.world.tileAt(posX + velX, posY + velY) == 1) {
                    int nextX = posX + velX;
                    int nextY = posY + velY;
                    int tileIdx = nextY / Settings.tileSize * GameState.world.columns + nextX / Settings.tileSize;
                    if (velY != 0) {
                        // A blocked vertical move tries to turn left, then right. Each side needs
                        // both the tile beside the target and the tile beside the current spot to
                        // be 0 or 2, and the column guards keep the check inside the map. If
                        // neither side is open, only the vertical motion stops.
                        if (tileIdx % GameState.world.columns > 0
                                && (GameState.world.tileAt(posX + velX - Settings.tileSize, posY + velY) == 0
                                    || GameState.world.tileAt(posX + velX - Settings.tileSize, posY + velY) == 2)
                                && (GameState.world.tileAt(posX + velX - Settings.tileSize, posY) == 0
                                    || GameState.world.tileAt(posX + velX - Settings.tileSize, posY) == 2)) {
                            velX = -speed;
                            direction = 0;
                            velY = 0;
                        } else if (tileIdx % GameState.world.columns < GameState.world.columns - 1
                                && (GameState.world.tileAt(posX + velX + Settings.tileSize, posY + velY) == 0
                                    || GameState.world.tileAt(posX + velX + Settings.tileSize, posY + velY) == 2)
                                && (GameState.world.tileAt(posX + velX + Settings.tileSize, posY) == 0
                                    || GameState.world.tileAt(posX + velX + Settings.tileSize, posY) == 2)) {
                            velX = speed;
                            direction = 2;
                            velY = 0;
                        } else {
                            velY = 0;
                        }
                    } else if (velX != 0) {
                        // A blocked horizontal move tries up, then down, under the same two-tile
                        // rule. Horizontal velocity is always cleared here, even if no turn is
                        // found.
                        if ((GameState.world.tileAt(posX + velX, posY + velY - Settings.tileSize) == 0
                                || GameState.world.tileAt(posX + velX, posY + velY - Settings.tileSize) == 2)
                                && (GameState.world.tileAt(posX, posY + velY - Settings.tileSize) == 0
                                    || GameState.world.tileAt(posX, posY + velY - Settings.tileSize) == 2)) {
                            velY = -speed;
                            direction = 1;
                        } else if ((GameState.world.tileAt(posX + velX, posY + velY + Settings.tileSize) == 0
                                || GameState.world.tileAt(posX + velX, posY + velY + Settings.tileSize) == 2)
                                && (GameState.world.tileAt(posX, posY + velY + Settings.tileSize) == 0
                                    || GameState.world.tileAt(posX, posY + velY + Settings.tileSize) == 2)) {
                            velY = speed;
                            direction = 3;
                        }
                        velX = 0;
                    }
                    // Any move that ends fully blocked returns the actor to the idle state, unless
                    // it is in state 4.
                    if (velX == 0 && velY == 0 && state != 4) {
                        state = 0;
                    }
                } else if (Settings.sceneMode == 4) {
                    if (mover != null && uid == mover.uid) {
                        mover.setVelocity(velX, velY);
                        for (int i = 0; i < GameScreen.units.size(); i++) {
                            Actor monster;
                            if ((monster = (Actor) GameScreen.units.get(i)) != self && monster.mover != null
                                    && monster.uid == monster.mover.uid
                                    && Actor.inArea(monster.posX, monster.posY, 50, 50)) {
                                monster.mover.setVelocity(0, 0);
                                if (MathUtil.sameCell(self.mover, monster.mover)
                                        && (self.velX > 0 && self.posX < monster.posX
                                            || self.velX < 0 && self.posX > monster.posX
                                            || self.velY > 0 && self.posY <= monster.posY
                                            || self.velY < 0 && self.posY > monster.posY)) {
                                    if (state != 4) {
                                        state = 0;
                                    }
                                    velX = 0;
                                    velY = 0;
                                    break;
                                }
                            }
                        }
                    }
                }
                // stuck inside a blocking tile: search outward in a spiral for a free spot
                if (velX == 0 && velY == 0 && Settings.isBlockingTile(GameState.world.tileAt(posX, posY))) {
                    // Works in fixed point, with position times 1000. Each try adds `cosDeg` and
                    // `sinDeg` scaled by the radius, and the angle steps by 44 degrees, so one
                    // ring tests 9 angles (0 to 352). The radius then grows by 24. The loop has no
                    // attempt limit and ends only when a non-negative spot on tile 0 or 2 is
                    // found.
                    int i = 24;
                    int curA = posX * 1000;
                    int curB = posY * 1000;
                    int angle = 0;
                    boolean shouldExit;
                    do {
                        shouldExit = false;
                        int tryA = curA + MathUtil.cosDeg(angle) * i;
                        int tryB = curB + MathUtil.sinDeg(angle) * i;
                        int tile;
                        if (tryA >= 0 && tryB >= 0
                                && ((tile = GameState.world.tileAt(tryA / 1000, tryB / 1000)) == 0 || tile == 2)) {
                            self.posX = tryA / 1000;
                            self.posY = tryB / 1000;
                            self.resetMotion();
                            shouldExit = true;
                        }
                        angle += 44;
                        if (angle >= 360) {
                            angle = 0;
                            i += 24;
                        }
                    } while (!shouldExit);
                }
            }
        }
        if (Settings.sceneMode == 3) {
            updateAi();
        }
        // Death clamps health and mana to zero. Until state 4 is reached, the pending action,
        // task, path and pursuit are cancelled every frame, and from the 40th counted frame on
        // `onKilledBy(null)` is called.
        if (hp <= 0) {
            hp = 0;
            mana = 0;
            if (state != 4) {
                if (pendingAction != null) {
                    pendingAction = null;
                }
                if (unitTask != null) {
                    unitTask.done = true;
                }
                if (path != null) {
                    path = null;
                }
                setPursuing(false);
                NumberFormat.pickups.clear();
                syncHud();
                deathTicks += 1L;
                if (deathTicks >= 40L) {
                    onKilledBy((Actor) null);
                }
            }
            // While dead with `shieldMode` set, a heartbeat goes out and the timer reloads to 100.
            // It then counts down to 0, so heartbeats are 101 frames apart.
            if (shieldMode != 0) {
                if (reloadTimer <= 0) {
                    Network.getInstance().sendHeartbeat();
                    reloadTimer = 100;
                } else {
                    reloadTimer--;
                }
            }
        }
        // Once within `speed` of the current goal on both axes, the next waypoint is decoded from
        // the path entry, with the column in the high byte and the row in the low byte, and aimed
        // at the tile centre. For example, 0x0305 with 24-pixel tiles gives (3*24+12, 5*24+12) =
        // (84, 132). Stepping past the last entry drops the path.
        if (path != null) {
            if (MathUtil.abs(posX - goalX) <= speed && MathUtil.abs(posY - goalY) <= speed) {
                if (pathIndex > path.length - 1) {
                    pathIndex = 0;
                    path = null;
                } else {
                    byte col = (byte) (path[pathIndex] >> 8);
                    byte row = (byte) path[pathIndex];
                    goalX = col * Settings.tileSize + Settings.tileSize / 2;
                    goalY = row * Settings.tileSize + Settings.tileSize / 2;
                    pathIndex++;
                }
            }
            advancePath();
        } else if (!started) {
            started = true;
            savedX = posX;
        }
        DebugConsole console_tmp = DebugConsole.getInstance();
        boolean waiting;
        // Position sync is throttled to one check per 225 ms using the console's `startTime`. It
        // only fires when `Actor.distance` reports a nonzero value.
        if (System.currentTimeMillis() - console_tmp.startTime >= 225L
                && Actor.distance(savedX, savedX, posX, posY) > 0) {
            console_tmp.startTime = System.currentTimeMillis();
            waiting = true;
        } else {
            waiting = false;
        }
        if (waiting) {
            savedX = posX;
            // Sending a position resets a long idle count to -1 and a zero `attackDelay` to -1.
            // The packet itself is sent only for a started, unblocked, keyboard-driven actor
            // outside scene mode 3, with the coordinates narrowed to `short`.
            if (stillTicks > 20) {
                stillTicks = -1;
            }
            if (attackDelay == 0) {
                attackDelay = -1;
            }
            if (started && !hasBlockingEffect() && Settings.sceneMode != 3 && controlMode == 0) {
                Network.getInstance().sendPosition((short) posX, (short) posY);
            }
        }
        // A staged id list is copied into a fresh `friendIds` array and then cleared, so it is
        // applied exactly once.
        if (pendingIds != null) {
            friendIds = new short[pendingIds.length];
            for (int i = 0; i < pendingIds.length; i++) {
                friendIds[i] = pendingIds[i];
            }
            pendingIds = null;
        }
        // Every 20th frame in scene mode 4, idle self-moving units that share this actor's cell
        // are nudged apart. Both branches record the unit's current position as its new previous
        // position.
        if (Settings.sceneMode == 4 && mover != null && mover.uid == uid && GameState.frameCount % 20 == 0) {
            GameData self = this;
            mover.setVelocity(0, 0);
            for (int i = 0; i < GameScreen.units.size(); i++) {
                Actor monster;
                if ((monster = (Actor) GameScreen.units.get(i)) != self && monster.mover != null
                        && monster.mover.uid == monster.uid && monster.velX == 0 && monster.velY == 0) {
                    monster.mover.setVelocity(0, 0);
                    if (MathUtil.sameCell(self.mover, monster.mover)) {
                        // A unit that has drifted 48 or more pixels on either axis gets a random
                        // goal 24 to 48 pixels down and right. Up to 4 tries are made for a
                        // non-blocking tile, and the last try is kept even if it is blocking.
                        // Otherwise the unit is sent back to its previous position.
                        if (MathUtil.abs(monster.prevX - monster.posX) >= 48
                                || MathUtil.abs(monster.prevY - monster.posY) >= 48) {
                            int tryA = 0;
                            int tryB = 0;
                            for (int attempt = 0; attempt < 4; attempt++) {
                                tryA = monster.posX + MathUtil.randomRange(24, 48);
                                tryB = monster.posY + MathUtil.randomRange(24, 48);
                                if (!Settings.isBlockingTile(GameState.world.tileAt(tryA, tryB))) {
                                    break;
                                }
                            }
                            monster.goalX = tryA;
                            monster.goalY = tryB;
                            monster.prevX = monster.posX;
                            monster.prevY = monster.posY;
                        } else {
                            monster.goalX = monster.prevX;
                            monster.goalY = monster.prevY;
                            monster.prevX = monster.posX;
                            monster.prevY = monster.posY;
                        }
                    }
                }
            }
        }
        updateTargeting(false);
        syncHud();
        primaryTimer++;
        secondaryTimer++;
        // The label lets the collection alarm leave the whole automatic section for this frame.
        // Dead, frozen or state-4 actors instead stop pursuit in the else branch.
        autoActions:
        if (state != 4 && hp > 0 && !frozen) {
            // Each pet slot is used only when `canUseSlot` allows it. A pet is re-chosen when
            // missing, at level 0 or below, or after 500 frames, and only a pet with a positive
            // level is updated.
            if (autoAttack) {
                if (canUseSlot((byte) 1)) {
                    if (primaryPet == null || primaryPet.level <= 0 || primaryTimer >= 500) {
                        primaryPet = findPet((byte) 1);
                        primaryTimer = 0;
                    }
                    if (primaryPet != null && primaryPet.level > 0) {
                        primaryPet.update();
                    }
                }
                if (canUseSlot((byte) 2)) {
                    if (secondaryPet == null || secondaryPet.level <= 0 || secondaryTimer >= 500) {
                        secondaryPet = findPet((byte) 2);
                        secondaryTimer = 0;
                    }
                    if (secondaryPet != null && secondaryPet.level > 0) {
                        secondaryPet.update();
                    }
                }
            }
            // Automatic skills need active pursuit, the `autoSaveOn` flag and a disabled console
            // setting. With `autoMode` 1 the equipment list is walked on every fifth frame, when
            // `frameCount % 5` is 1.
            if (actionState > 0 && state != 2 && NumberFormat.autoSaveOn
                    && !DebugConsole.getInstance().settings.enabled) {
                updateAutoTarget(actionState == 2);
                if (autoMode == 1 && EquipMenu.entries != null && GameState.frameCount % 5 == 1) {
                    GameData self = this;
                    Equipment equipment;
                    // try the listed skills in order until one is cast
                    for (int i = 0; i < EquipMenu.entries.length && (EquipMenu.entries[i][1] != 1
                            || (equipment = Equipment.findByCode(EquipMenu.entries[i][0])) == null
                            || scaleCost((int) equipment.damage) > self.mana
                            || !TimerIcon.obtain(equipment.sprite).isFinished()
                            || !self.useEquipment(equipment)); i++) {
                    }
                }
            }
            if (autoCollect) {
                GameData self = this;
                // Every 200th frame an active alarm shows a toast and skips collection. Because
                // the threshold is checked after the alarm, collection first stops on the next
                // 200-frame mark after the item count reaches `alarmThreshold` (40 by default).
                if (GameState.frameCount % 200 == 0) {
                    if (alarmed) {
                        NumberFormat.showToast(Strings.toastMessage, Fonts.hudFont);
                        break autoActions;
                    }
                    if (items.size() >= alarmThreshold) {
                        alarmed = true;
                    }
                }
                for (int i = 0; i < GameScreen.units.size(); i++) {
                    Actor unitAtIndex;
                    // Only units that are still present, not already claimed and not carried are
                    // considered. Kinds 5 and 7 are always allowed, and kinds 4 and 3 follow the
                    // three shop filter selections.
                    if ((unitAtIndex = (Actor) GameScreen.units.get(i)) != null && !unitAtIndex.pendingRemoval
                            && unitAtIndex.carrier == null) {
                        boolean allowed = false;
                        if (unitAtIndex.label != "") {
                            allowed = false;
                        } else if (unitAtIndex.kind != 5 && unitAtIndex.kind != 7) {
                            if (unitAtIndex.kind == 4 || unitAtIndex.kind == 3) {
                                boolean allowedAlt;
                                // For kind 4, subKind 5 needs selection 2 to be 0. Other subKinds
                                // are blocked by selection 1 = 3, all allowed by 0, subKind 4 by
                                // 2, and subKind 6 by 1.
                                if (unitAtIndex.kind == 4) {
                                    if (unitAtIndex.subKind == 5) {
                                        allowedAlt = ShopScene.selections[2] == 0;
                                    } else if (ShopScene.selections[1] != 3) {
                                        if (ShopScene.selections[1] == 0) {
                                            allowedAlt = true;
                                        } else if (unitAtIndex.subKind == 4 && ShopScene.selections[1] == 2) {
                                            allowedAlt = true;
                                        } else {
                                            allowedAlt = unitAtIndex.subKind == 6 && ShopScene.selections[1] == 1;
                                        }
                                    } else {
                                        allowedAlt = false;
                                    }
                                } else if (unitAtIndex.kind == 3 && !alarmed && ShopScene.selections[0] != 3) {
                                    if (ShopScene.selections[0] == 0) {
                                        allowedAlt = true;
                                    } else {
                                        allowedAlt = unitAtIndex.subKind > ShopScene.selections[0];
                                    }
                                } else {
                                    allowedAlt = false;
                                }
                                if (allowedAlt) {
                                    allowed = true;
                                }
                            }
                        } else {
                            allowed = true;
                        }
                        // An allowed unit within range is requested from the server and flagged
                        // `pendingRemoval`, which the filter above uses to avoid requesting it
                        // again on later frames.
                        if (allowed && Actor.distance(self.posX, self.posY, unitAtIndex.posX, unitAtIndex.posY) < range) {
                            Network.getInstance().sendTarget(unitAtIndex.uid, unitAtIndex.kind);
                            unitAtIndex.pendingRemoval = true;
                        }
                    }
                }
            }
        } else {
            setPursuing(false);
        }
        // Walking home overrides any path, and ends once within less than `speed` of the goal on
        // both axes. Otherwise a queued unit task advances only while no path is being followed.
        if (returning) {
            moveHome();
            if (path != null) {
                path = null;
            }
            if (MathUtil.abs(posX - goalX) < speed && MathUtil.abs(posY - goalY) < speed) {
                returning = false;
            }
        } else if (path == null && unitTask != null) {
            if (unitTask.done) {
                unitTask = null;
            } else {
                unitTask.step();
            }
        }
        // Each channel timer loses the real time elapsed since its last stamp. For example, with
        // value 1000 stamped at 5000 and `now` 5030, the value becomes 970 and the stamp becomes
        // 5030. A timer at -150 or below is no longer touched.
        Enumeration channelKeys = channels.keys();
        while (channelKeys.hasMoreElements()) {
            String key = (String) channelKeys.nextElement();
            TimerIcon timer;
            if ((timer = (TimerIcon) channels.get(key)).value > -150) {
                timer.value = (int) (timer.value - (GameState.now - timer.startTime));
                timer.startTime = GameState.now;
            }
        }
        if (!cooldownReady && ++cooldownTicks > 60) {
            cooldownReady = true;
            cooldownTicks = 0;
        }
        if (GameScreen.pendingToggle && state != 2) {
            GameScreen.pendingToggle = false;
        }
        // Excess budget is removed gradually. The first frame only computes the step as a tenth of
        // the excess, with a minimum of 100, and later frames subtract it until the target is
        // reached. For example, 5000 against a target of 2000 gives steps of 300 and lands on 2000
        // ten frames later.
        if (frameBudget > budgetTarget) {
            NumberFormat.countdown = 60;
            NumberFormat.countdownTick = 0;
            if (budgetDecay == 0L) {
                if ((budgetDecay = (frameBudget - budgetTarget) / 10L) < 100L) {
                    budgetDecay = 100L;
                }
            } else if ((frameBudget -= budgetDecay) <= budgetTarget) {
                frameBudget = budgetTarget;
                budgetDecay = 0L;
            }
        } else {
            frameBudget = budgetTarget;
            budgetDecay = 0L;
        }
        // State 0 starts the rally sequence only outside safe areas and only when both rally
        // coordinates are nonzero. State 1 places the player on the rally point, and state 2 waits
        // for any path to finish before targeting and pursuing.
        if (cutsceneState != 4 && cutsceneState != 3) {
            GameData self = this;
            if (cutsceneState == 0) {
                cutsceneTicks = 0;
                if (!GameState.world.isSafe()) {
                    if (rallyX != 0 && rallyY != 0) {
                        cutsceneState = 1;
                    } else {
                        cutsceneState = 4;
                    }
                } else {
                    cutsceneState = 4;
                }
            } else if (cutsceneState == 1) {
                GameScreen.player.posX = rallyX;
                GameScreen.player.posY = rallyY;
                cutsceneState = 2;
            } else if (cutsceneState == 2) {
                if (path == null) {
                    pickNearestTarget();
                    setPursuing(true);
                    cutsceneState = 5;
                    log = log + Strings.chatPrefix + GameState.formatClock() + "\n";
                    GameState.dialogs.showTextDialog(Strings.chatTitle, "", log, (byte) 1, false);
                }
            } else if (cutsceneState == 5 && ++cutsceneTicks % 200 == 0) {
                if (actionState != defaultAction) {
                    int attempts = 0;
                    do {
                        attempts++;
                        self.pickNearestTarget();
                    } while (attempts != 10 && (GameScreen.target == null || GameScreen.target.kind != 1));
                    setPursuing(true);
                    cutsceneTicks = 0;
                } else {
                    cutsceneState = 4;
                }
            }
        }
        // From the 88th frame after `exiting` is set, the panel is closed and timer message 3 is
        // sent, repeating every frame after that.
        if (exiting) {
            exitTimer++;
            if (exitTimer > 87) {
                GameState.gameScreen.setPanelOpen(false);
                Network.getInstance().sendTimer((byte) 3);
            }
        }
        // The base update runs last so that it acts on the velocity, path and target settled
        // above.
        super.update();
    }

    /**
     * Road-mode movement runs only when a mover exists. Lane y is `Road.groundY - 48 + lane * 24`,
     * and a lane change moves 4 pixels per frame for 6 frames, which covers exactly one 24-pixel
     * lane before the y value snaps to the lane line.
     */
    public final void updateMovement() {
        if (mover != null) {
            posY += velY;
            posX += velX;
            if (laneCooldown > 0) {
                laneCooldown--;
            }
            if (lane != lastLane) {
                laneTimer = 6;
                if (lane > lastLane) {
                    velY = 4;
                } else {
                    velY = -4;
                }
                lastLane = lane;
                laneCooldown = 50;
            }
            // A requested turn first snaps to the settled lane if no shift is in progress, then
            // picks a neighbouring lane. The edge lanes 0 and 3 always move inward, and the middle
            // lanes pick up or down with equal chance.
            if (turnRequested) {
                if (laneTimer == 0) {
                    posY = Road.groundY - 48 + lastLane * 24;
                }
                if (lane == 0) {
                    lane = 1;
                } else if (lane == 3) {
                    lane = 2;
                } else if (MathUtil.random(2) == 0) {
                    lane++;
                } else {
                    lane--;
                }
                turnRequested = false;
            }
            if (mover != null) {
                mover.moveTo(posX, posY, 0, (byte) mirror);
            }
            if (velY != 0) {
                mover.stepAnimation();
            }
            if (laneTimer > 0) {
                laneTimer--;
                if (laneTimer == 0) {
                    velY = 0;
                    posY = Road.groundY - 48 + lastLane * 24;
                }
            }
            // Trails are emitted in three layers: one every 8 frames, one with a 1-in-4 chance
            // each frame in the opposite mirror, and one every 6 frames.
            if (GameState.frameCount % 8 == 0) {
                mover.emitTrail(posX, posY, -1, (byte) mirror, -3);
            }
            if (MathUtil.random(4) == 0) {
                mover.emitTrail(posX, posY, 0, (byte) (mirror == 0 ? 2 : 0), -3);
            }
            if (GameState.frameCount % 6 == 0) {
                mover.emitTrail(posX, posY, 2, (byte) mirror, -3);
            }
            if (mover != null) {
                mover.finishStep();
            }
            // A spontaneous lane change has a 1-in-120 chance per frame, but only once the
            // cooldown has expired, the actor has settled, and no scripted move is pending.
            if (laneCooldown <= 0 && MathUtil.random(120) == 0 && lastLane == lane && pendingMove == 0) {
                if (lane == 0) {
                    lane = 1;
                } else if (lane == 3) {
                    lane = 2;
                } else if (MathUtil.random(2) == 0) {
                    lane++;
                } else {
                    lane--;
                }
            }
            if (pendingMove != 0 && pendingMove != 2) {
                if (pendingMove == 1) {
                    // In phase 0, an obstacle in this lane whose right edge lies 50 to 65 pixels
                    // past the marker starts the reverse-out. The actor backs off at -3 and drifts
                    // toward the middle lanes, and this return skips the animation and move steps
                    // for this frame.
                    if (phase == 0) {
                        for (int i = 0; i < Road.obstacles.size(); i++) {
                            Particle entry;
                            if ((entry = (Particle) Road.obstacles.get(i)).lane == lane
                                    && entry.x + entry.width > Road.markerX + 50
                                    && entry.x + entry.width < Road.markerX + 65) {
                                phase = 1;
                                Road.counter = 0;
                                GameScreen.player.velX = -3;
                                if (lastLane < 2) {
                                    GameScreen.player.velY = 1;
                                    return;
                                }
                                GameScreen.player.velY = -1;
                                return;
                            }
                        }
                    } else if (phase == 1 && posX < 0) {
                        Network.getInstance().sendDirect((byte) 1, (byte) 0);
                        phase = 11;
                    }
                }
            } else {
                // An obstacle in this lane 80 to 120 pixels past the marker requests a turn and
                // ends this frame early, so the turn is applied at the start of the next call.
                for (int i = 0; i < Road.obstacles.size(); i++) {
                    Particle entry;
                    if ((entry = (Particle) Road.obstacles.get(i)).lane == lane
                            && entry.x + entry.width > Road.markerX + 80
                            && entry.x + entry.width < Road.markerX + 120) {
                        turnRequested = true;
                        return;
                    }
                }
                // Phase 2 waits until the road is empty or 100 frames have passed, then drives off
                // to the right at 5 in phase 12. The road restarts once the actor passes 50 pixels
                // short of the right screen edge.
                if (phase == 2) {
                    waitCount++;
                    if (Road.obstacles.size() == 0 || waitCount > 100) {
                        phase = 12;
                        Road.counter = 0;
                        GameScreen.player.velX = 5;
                    }
                }
                if (phase == 12 && posX > GameCanvas.screenWidth - 50) {
                    Road.restart();
                }
            }
        }
        updateAnimation();
        applyMove(moveSpeed);
    }

    /**
     * Decides whether pet slot 1 or 2 may act, using integer percentages. Slot 1 is never allowed
     * on map ids 986 and 985. Otherwise it needs `hp * 100 / maxHp` at or below
     * `AutoSettingsPanel.mpPercent`, so 30 of 120 gives 25, which passes a threshold of 30. Slot 2
     * compares the mana percentage with `hpPercent` the same way.
     */
    private boolean canUseSlot(byte capacityIndex) {
        if (capacityIndex == 1) {
            if (GameState.world.mapId == 986 || GameState.world.mapId == 985) {
                return false;
            }
            if (hp * 100 / maxHp <= AutoSettingsPanel.mpPercent) {
                return true;
            }
        } else if (capacityIndex == 2 && mana * 100 / maxMana <= AutoSettingsPanel.hpPercent) {
            return true;
        }
        return false;
    }

    /**
     * Picks a category-4 item of the given `bonusKind` with a positive level. Tab 0 prefers the
     * smallest `offsetY` and tab 1 the largest. Ties, and any other tab value, keep the earliest
     * match in the list.
     */
    private static GameItem findPet(byte kind) {
        GameItem best = null;
        for (int i = 0; i < items.size(); i++) {
            GameItem pet;
            if ((pet = (GameItem) items.get(i)).category == 4 && kind == pet.bonusKind && pet.level > 0
                    && (best == null
                        || AutoSettingsPanel.tabIndex == 0 && pet.offsetY < best.offsetY
                        || AutoSettingsPanel.tabIndex == 1 && pet.offsetY > best.offsetY)) {
                best = pet;
            }
        }
        return best;
    }

    /**
     * Scene-mode-3 behaviour. It forces the stop and build HUD buttons and requests list 0 every
     * 125 frames. It then occasionally plans a patrol, and pursues whenever it has no path.
     */
    public final void updateAi() {
        if (GameState.gameScreen.leftHud != GameState.gameScreen.stopButton
                || GameState.gameScreen.rightHud != GameState.gameScreen.buildButton) {
            GameState.gameScreen.leftHud = GameState.gameScreen.stopButton;
            GameState.gameScreen.rightHud = GameState.gameScreen.buildButton;
            tooltip = null;
        }
        if (GameState.frameCount % 125 == 0) {
            Network.getInstance().requestList((byte) 0);
        }
        // A new decision is due every 75 frames, or immediately if none has been made yet, and
        // each due frame has only a 1-in-3 chance to act. The goal is frozen at the current
        // position so the old path target does not pull the actor while the new one is planned.
        if ((GameState.frameCount % 75 == 0 || !decisionMade) && MathUtil.random(3) == 0 && state != 2) {
            GameScreen.player.goalX = GameScreen.player.posX;
            GameScreen.player.goalY = GameScreen.player.posY;
            if (GameScreen.player.path != null) {
                GameScreen.player.pathIndex = 1;
            }
            // Up to 10 random tries look for a patrol point different from the current one. If all
            // 10 repeat it, the index is kept. The path runs from the current tile to that point
            // with a limit of 200.
            for (int i = 0; i < 10; i++) {
                int pick;
                if ((pick = MathUtil.random(Actor.patrolPoints.length)) != patrolIndex) {
                    patrolIndex = pick;
                    break;
                }
            }
            path = GameState.world.findPath(Actor.patrolPoints[patrolIndex][0], Actor.patrolPoints[patrolIndex][1],
                    GameScreen.player.posX / Settings.tileSize, GameScreen.player.posY / Settings.tileSize,
                    200, this);
            actionState = 0;
            decisionMade = true;
        }
        if (path == null) {
            setPursuing(true);
        }
    }

    /**
     * Handles keys only in a keyboard-driven, enabled actor outside scene mode 3. Movement and the
     * target and close keys are further skipped while frozen, but ability and menu keys still
     * work.
     */
    public final void handleInput() {
        if (Settings.sceneMode != 3 && controlMode == 0 && !disabled) {
            if (!frozen) {
                boolean keyPressed = false;
                // Velocity is rebuilt from scratch each frame, and only when the actor can walk:
                // alive, started, not in states 2, 3 or 4, and not on a path.
                if (state != 4 && state != 2 && state != 3 && started && path == null && hp > 0) {
                    velX = 0;
                    velY = 0;
                    // Each newly held key gets the next stamp and keeps it while held, and a
                    // released key goes back to -1. For example, holding left (stamp 0) and then
                    // up (stamp 1) moves up, and releasing up returns to left.
                    for (int i = 0; i < 4; i++) {
                        if (GameState.isKeyDown(i)) {
                            if (keyPressOrder[i] == -1) {
                                keyPressOrder[i] = pressCounter++;
                            }
                        } else {
                            keyPressOrder[i] = -1;
                        }
                    }
                    // the most recently pressed direction key wins
                    int latest = -1;
                    int maxIdx = -1;
                    for (int k = 0; k < keyPressOrder.length; k++) {
                        if (keyPressOrder[k] > latest) {
                            latest = keyPressOrder[k];
                            maxIdx = k;
                        }
                    }
                    // Left and right also set the facing; up and down keep the current facing and
                    // use `fastSpeed` in scene mode 4. When no key is held, the stamp counter
                    // restarts at 0.
                    if (maxIdx >= 0) {
                        switch (maxIdx) {
                            case 0:
                                state = 1;
                                direction = 0;
                                velX = -speed;
                                velY = 0;
                                break;
                            case 1:
                                state = 1;
                                if (Settings.sceneMode == 4) {
                                    velY = -fastSpeed;
                                } else {
                                    velY = -speed;
                                }
                                velX = 0;
                                break;
                            case 2:
                                state = 1;
                                direction = 2;
                                velX = speed;
                                velY = 0;
                                break;
                            case 3:
                                state = 1;
                                if (Settings.sceneMode == 4) {
                                    velY = fastSpeed;
                                } else {
                                    velY = speed;
                                }
                                velX = 0;
                                break;
                            default:
                                break;
                        }
                    } else {
                        pressCounter = 0;
                    }
                    // Idle frames are counted unless the count is parked at -1. Any movement
                    // resets the count and stops pursuit, and the queued task is dropped below.
                    if (velX == 0 && velY == 0) {
                        if (stillTicks != -1) {
                            stillTicks++;
                        }
                    } else {
                        keyPressed = true;
                        stillTicks = 0;
                        setPursuing(false);
                    }
                }
                if (keyPressed) {
                    unitTask = null;
                }
                // The target key opens menu 2 only when a target exists and the area is not safe.
                // The key is consumed either way.
                if (GameState.isPressed(6) && GameScreen.target != null) {
                    GameState.consume(6);
                    if (!GameState.world.isSafe()) {
                        GameScreen.mapUi.toggleMenu(2);
                    }
                }
                if (GameState.isPressed(8)) {
                    GameState.consume(8);
                    GameState.gameScreen.closeButton.press();
                }
            }
            // Only one ability key is honoured per frame. Keys 1, 3, 5 and 7 map to slots 0 to 3,
            // and key 9 passes the special value 999.
            if (GameState.isPressed(1)) {
                useAbility(0);
            } else if (GameState.isPressed(3)) {
                useAbility(1);
            } else if (GameState.isPressed(5)) {
                useAbility(2);
            } else if (GameState.isPressed(7)) {
                useAbility(3);
            } else if (GameState.isPressed(9)) {
                useAbility(999);
            }
            if (GameState.isPressed(10)) {
                GameState.consume(10);
                GameState.gameScreen.chatButton.press();
            }
            // The repair and attack buttons respond to keys 40 and 41, or to 12 and 13 in touch
            // mode. Both key states are released so that one hold triggers one press.
            if (GameState.keyHeld[40] || GameState.touchMode && GameState.keyHeld[12]) {
                GameState.release(40);
                GameState.release(12);
                GameState.gameScreen.repairButton.press();
            }
            if (GameState.keyHeld[41] || GameState.touchMode && GameState.keyHeld[13]) {
                GameState.release(41);
                GameState.release(13);
                GameState.gameScreen.attackButton.press();
            }
            if (GameState.isPressed(4)) {
                GameState.consume(4);
                if (GameState.touchMode) {
                    NumberFormat.showSettings();
                } else {
                    performAction((byte) 4);
                }
            }
            // Menu keys are checked in a fixed order, and the first one pressed opens its tab and
            // ends input handling for this frame. Key 15 instead presses the friends button.
            if (GameState.canOpenMenu()) {
                if (GameState.isPressed(11)) {
                    GameState.consume(11);
                    performAction((byte) 11);
                    return;
                }
                if (GameState.isPressed(12)) {
                    GameState.consume(12);
                    performAction((byte) 12);
                    return;
                }
                if (GameState.isPressed(13)) {
                    GameState.consume(13);
                    performAction((byte) 13);
                    return;
                }
                if (GameState.isPressed(14)) {
                    GameState.consume(14);
                    performAction((byte) 14);
                    return;
                }
                if (GameState.isPressed(16)) {
                    GameState.consume(16);
                    performAction((byte) 16);
                    return;
                }
                if (GameState.isPressed(15)) {
                    GameState.consume(15);
                    GameState.gameScreen.friendsButton.press();
                }
            }
        }
    }

    /**
     * Leaves play for the menu screen. It resets the server session state, switches mode, stops
     * motion and clears input. The tab mapping is 11→0, 12→4, 13→2, 14→3 and 16→1, and key 4
     * selects tab 5 only when the inventory holds exactly 6 entries.
     */
    private void performAction(byte slotIndex) {
        Network.getInstance().sendReset();
        GameState.screenSwitch.setMode((byte) 0);
        GameState.screen2.setParent(GameState.gameScreen);
        resetMotion();
        GameState.clearInput();
        if (GameState.currentScreen == GameState.screen2) {
            if (slotIndex == 11) {
                GameState.screen2.selectedTab = 0;
            } else if (slotIndex == 12) {
                GameState.screen2.selectedTab = 4;
            } else if (slotIndex == 13) {
                GameState.screen2.selectedTab = 2;
            } else if (slotIndex == 14) {
                GameState.screen2.selectedTab = 3;
            } else if (slotIndex == 16) {
                GameState.screen2.selectedTab = 1;
            } else if (slotIndex == 4 && GameState.screen2.inventory.size() == 6) {
                GameState.screen2.selectedTab = 5;
            }
            GameState.screen2.refresh();
            GameState.screen2.tabBar.reset();
        }
    }

    /**
     * Keeps `GameScreen.target` current. While none of the three locks is set, a dead or
     * knocked-down kind-1 target, or any target beyond `range + 60` (200 with the default range
     * 140), is dropped and then a replacement is scanned. Under a lock, only dead kind-1 targets
     * are dropped.
     */
    public final void updateTargeting(boolean priorityShort) {
        if (!GameScreen.lockedC && !GameScreen.lockedA && !GameScreen.lockedB) {
            if (!GameScreen.lockedA && !GameScreen.lockedB) {
                if (GameScreen.target != null
                        && (GameScreen.target.kind == 1 && (GameScreen.target.state == 4 || GameScreen.target.knockedDown)
                            || Actor.distance(GameScreen.target.posX, GameScreen.target.posY, posX, posY) > range + 60)) {
                    GameScreen.target = null;
                    GameState.gameScreen.tooltip = null;
                    if (NumberFormat.bannerShown) {
                        NumberFormat.bannerShown = false;
                    }
                }
                // A new target is only searched for when the actor is not in state 2 or 4 and
                // holds none. The scan offset is clamped into the current list size, which can
                // change between frames.
                if (state != 2 && state != 4 && GameScreen.target == null) {
                    int unitCount = GameScreen.units.size();
                    if (scanStart > unitCount - 1) {
                        scanStart = unitCount - 1;
                    }
                    if (scanStart < 0) {
                        scanStart = 0;
                    }
                    int bestDist = 1000;
                    byte bestPriority = -1;
                    Actor target = null;
                    int bestIndex = scanStart;
                    for (int i = 0; i < unitCount; i++) {
                        Actor monster;
                        int dist;
                        if ((dist = Actor.distance((monster = (Actor) GameScreen.units.get((i + scanStart) % unitCount)).posX,
                                monster.posY, posX, posY)) <= range) {
                            byte priority = -1;
                            // Ranks candidates within `range`: kind 2 ranks 3, kinds 3 and 4 rank
                            // 2, kind 1 ranks 1, kind 0 ranks 0, and other kinds rank -1. A higher
                            // rank always wins and equal ranks go to the closer unit. With
                            // `priorityShort` set, kind 2 is skipped.
                            switch (monster.kind) {
                                case 0:
                                    priority = 0;
                                    break;
                                case 1:
                                    priority = 1;
                                    break;
                                case 2:
                                    priority = 3;
                                    break;
                                case 3:
                                case 4:
                                    priority = 2;
                                    break;
                                default:
                                    break;
                            }
                            if (priority >= bestPriority && !isIgnored(monster) && (monster.kind != 2 || !priorityShort)
                                    && (dist < bestDist || priority > bestPriority)) {
                                target = monster;
                                bestDist = dist;
                                bestIndex = i;
                                bestPriority = priority;
                            }
                        }
                    }
                    // The winner's loop offset becomes the next scan start. Outside touch mode a
                    // tooltip is built for it.
                    if (target != null) {
                        scanStart = bestIndex;
                        GameScreen.target = target;
                        if (!GameState.touchMode) {
                            GameState.gameScreen.tooltip = GameScreen.target.createTooltip();
                        }
                    }
                }
            }
        } else if (GameScreen.target != null && GameScreen.target.kind == 1
                && (GameScreen.target.state == 4 || GameScreen.target.knockedDown)) {
            GameScreen.target = null;
            GameState.gameScreen.tooltip = null;
            if (NumberFormat.bannerShown) {
                NumberFormat.bannerShown = false;
            }
        }
    }

    /**
     * Excludes this player, non-kind-0 units that are dead or knocked down, immobile units, the
     * current target and kind 10.
     */
    private static boolean isIgnored(Actor actor) {
        return actor == GameScreen.player || (actor.state == 4 || actor.knockedDown) && actor.kind != 0
                || actor.immobile
                || GameScreen.target != null && actor == GameScreen.target || actor.kind == 10;
    }

    /**
     * Cycles to the next eligible unit within `range` after the current target, wrapping around to
     * the start of the list. Group 0 first looks for kind-0 units from the target onward and
     * otherwise skips kind 0. With no current target, the search covers the whole list once.
     */
    public final void retarget() {
        setPursuing(false);
        if (state != 2) {
            int a = -1;
            if (GameScreen.target != null) {
                for (int i = 0; i < GameScreen.units.size(); i++) {
                    if ((Actor) GameScreen.units.get(i) == GameScreen.target) {
                        a = i;
                        break;
                    }
                }
            }
            if (group == 0) {
                if (a >= 0) {
                    for (int i = a; i < GameScreen.units.size(); i++) {
                        Actor mover;
                        if ((mover = (Actor) GameScreen.units.get(i)).kind == 0 && !isIgnored(mover)
                                && Actor.distance(mover.posX, mover.posY, posX, posY) < range) {
                            GameScreen.target = mover;
                            if (!GameState.touchMode) {
                                GameState.gameScreen.tooltip = GameScreen.target.createTooltip();
                            }
                            return;
                        }
                    }
                } else {
                    a = GameScreen.units.size();
                }
            }
            if (a >= 0) {
                for (int i = a; i < GameScreen.units.size(); i++) {
                    Actor mover;
                    if (!isIgnored(mover = (Actor) GameScreen.units.get(i)) && (group != 0 || mover.kind != 0)
                            && Actor.distance(mover.posX, mover.posY, posX, posY) < range) {
                        GameScreen.target = mover;
                        if (!GameState.touchMode) {
                            GameState.gameScreen.tooltip = GameScreen.target.createTooltip();
                        }
                        return;
                    }
                }
            } else {
                a = GameScreen.units.size();
            }
            for (int i = 0; i < a; i++) {
                Actor mover;
                if (!isIgnored(mover = (Actor) GameScreen.units.get(i)) && (group != 0 || mover.kind != 0)
                        && Actor.distance(mover.posX, mover.posY, posX, posY) < range) {
                    GameScreen.target = mover;
                    if (!GameState.touchMode) {
                        GameState.gameScreen.tooltip = GameScreen.target.createTooltip();
                    }
                    return;
                }
            }
        }
    }

    /**
     * Only kind-1 units that are alive, not being removed and closer than `range * 3 / 2` qualify.
     * With range 140 that is under 210 pixels. The nearest becomes the target.
     */
    private void pickNearestTarget() {
        if (!GameScreen.lockedA && !GameScreen.lockedB) {
            int bestDist = range * 3 / 2;
            Actor bestMonster = null;
            for (int i = 0; i < GameScreen.units.size(); i++) {
                Actor monster;
                int d;
                if ((monster = (Actor) GameScreen.units.get(i)) != null && monster.state != 4
                        && !monster.pendingRemoval && monster.kind != 10 && monster.kind == 1
                        && (d = Actor.distance(posX, posY, monster.posX, monster.posY)) < bestDist) {
                    bestDist = d;
                    bestMonster = monster;
                }
            }
            if (bestMonster != null) {
                GameScreen.target = bestMonster;
                idleTicks = 0;
            } else {
                idleTicks++;
            }
        }
    }

    /**
     * While frozen, the press is queued locally, keeping the last 4, and sent to the server.
     * Otherwise a card slot updates its card, a usable enabled unit slot is cast outside safe
     * areas, and failing both, the target is asked to cast that slot.
     */
    public final void useAbility(int slotIdx) {
        if (slotIdx != 999) {
            GameState.clearInput();
            if (frozen) {
                GameTable command;
                (command = new GameTable()).slotIndex = slotIdx;
                messages.add(command);
                if (messages.size() > 4) {
                    messages.removeAt(0);
                }
                Network.getInstance().sendAbility((byte) slotIdx);
            } else if (state != 2 && state != 4 && hp > 0) {
                Selection slot;
                if ((slot = slotGroups[slotSet][slotIdx]).card != null) {
                    slot.card.update();
                } else if (slot.unit != null && slot.unit.enabled && !GameState.world.isSafe() && canCast(slot)) {
                    activate(slot);
                } else if (GameScreen.target != null) {
                    GameScreen.target.castSlot(slotIdx);
                }
            }
        } else {
            GameState.clearInput();
            for (int i = 0; i < GameScreen.units.size(); i++) {
                GameScreen.units.get(i);
            }
        }
    }

    /**
     * Touch-slot cast. It needs a living actor outside states 2 and 4, a filled slot with a unit,
     * an unsafe area, and a cast that `canCast` allows.
     */
    public final void useAbilityQuick(int slotIdx) {
        GameState.clearInput();
        Selection slot;
        if (state != 2 && state != 4 && hp > 0 && (slot = slots[slotIdx]) != null && slot.unit != null
                && !GameState.world.isSafe() && canCast(slot)) {
            activate(slot);
        }
    }

    /**
     * Only kind-2 equipment can be cast this way. Subtypes 1 and 2 always pass, and subtype 3 also
     * needs a valid target.
     */
    private boolean canCast(Selection slot) {
        Equipment spell;
        if ((spell = Equipment.findByCode(slot.unit.spriteId)).kind == 2) {
            if (spell.subtype == 1 || spell.subtype == 2) {
                return true;
            }
            if (spell.subtype == 3) {
                return canTarget(GameScreen.target);
            }
        }
        return false;
    }

    /**
     * Tries slots in the order 2, 0, 1, 3, 4, 5 in the active row, and casts the first one whose
     * cooldown has finished and whose scaled cost is affordable.
     */
    public final void autoCast() {
        if (state != 4 && hp > 0) {
            for (int i = 0; i < slotGroups[0].length; i++) {
                int slotIndex = i;
                if (i == 0) {
                    slotIndex = 2;
                } else if (i <= 2) {
                    slotIndex = i - 1;
                }
                Selection slot;
                Equipment spell;
                if ((slot = slotGroups[slotSet][slotIndex]).unit != null
                        && TimerIcon.obtain((spell = Equipment.findByCode(slot.unit.spriteId)).sprite).isFinished()
                        && mana >= scaleCost((int) spell.damage)) {
                    activate(slot);
                    return;
                }
            }
        }
    }

    /**
     * Turns an equipment use into a `UnitTask`. Pursuit is switched on even if the use then fails.
     * A cooldown still running, too little mana, an effect of kind 1 or 5, or a priority-1 notice
     * stops it. Returns true only if a task was created.
     */
    public final boolean useEquipment(Equipment item) {
        if (item == null) {
            return false;
        }
        setPursuing(true);
        if (!TimerIcon.obtain(item.sprite).isFinished()) {
            return false;
        }
        // This warning is shown without stopping the use: kind 1 in scene mode 4, or kind 4
        // elsewhere.
        if (Settings.sceneMode == 4 && item.kind == 1 || Settings.sceneMode != 4 && item.kind == 4) {
            NumberFormat.showToast(Strings.sellWarning, Fonts.hudFont);
        }
        if (mana < scaleCost((int) item.damage)) {
            NumberFormat.showToast(Strings.notEnough, Fonts.hudFont);
            return false;
        }
        boolean blocked = false;
        for (int i = 0; i < activeEffects.size(); i++) {
            Effect effect;
            if ((effect = (Effect) activeEffects.get(i)).kind == 1 || effect.kind == 5) {
                blocked = true;
                break;
            }
        }
        if (!blocked) {
            for (int i = 0; i < notices.size(); i++) {
                FlagTable notice;
                if ((notice = (FlagTable) notices.get(i)) != null && notice.priority == 1) {
                    blocked = true;
                    break;
                }
            }
        }
        if (blocked) {
            return false;
        }
        new ObjectList();
        ObjectList targetList = new ObjectList();
        // Kind 2 targets this actor for subtypes 1 and 2, and adds the current target for subtype
        // 3, or for subtype 2 when the target is kind 0.
        if (item.kind == 2) {
            if (item.subtype == 1 || item.subtype == 2 || item.subtype == 2) {
                targetList.add(new Offset3(uid, kind));
            }
            if (GameScreen.target != null && (item.subtype == 2 && GameScreen.target.kind == 0 || item.subtype == 3)) {
                targetList.add(new Offset3(GameScreen.target.uid, GameScreen.target.kind));
            }
        } else if (GameScreen.target != null) {
            targetList.add(new Offset3(GameScreen.target.uid, GameScreen.target.kind));
            byte targetKind = GameScreen.target.kind;
            for (int i = 0; i < GameScreen.units.size() && targetList.size() < item.slotCount; i++) {
                Actor monster;
                if ((monster = (Actor) GameScreen.units.get(i)).kind == targetKind && monster != GameScreen.target) {
                    DebugConsole.getInstance();
                    if (DebugConsole.isActive(monster) && canTarget(monster)
                            && Actor.distance(GameScreen.target.posX, GameScreen.target.posY, monster.posX, monster.posY) <= 320) {
                        targetList.add(new Offset3(monster.uid, targetKind));
                    }
                }
            }
        }
        ObjectList list = targetList;
        // In scene mode 3 each entry's origin carries a tenth of the unit's max health and its
        // health minus that tenth. For example, max 500 and health 300 give 50 and 250.
        if (Settings.sceneMode == 3) {
            for (int i = 0; i < list.size(); i++) {
                Offset3 entry;
                Actor unit;
                if ((unit = Actor.findUnit((int) (entry = (Offset3) list.get(i)).kindCode, entry.tier)) != null) {
                    entry.setOrigin(unit.maxHp / 10, unit.hp - unit.maxHp / 10, 0);
                }
            }
        }
        Action action;
        if (item == null) {
            action = null;
        } else {
            Action created = new Action(item.typeId, item.spriteId2);
            if (item.kind == 2) {
                created.configure((byte) 1, (short) 46, (short) 0);
            }
            created.effectId = item.effectId;
            created.duration = item.duration;
            created.sprite = item.sprite;
            created.damage = item.damage;
            created.level = (short) item.level;
            created.area = item.area;
            action = created;
        }
        // An empty target list makes no task. Kinds 1 and 4 remember the target for the leash
        // check. The task takes its first step at once, and effect 8 marks it done right after
        // that step.
        if (action != null && list.size() != 0) {
            if (item.kind == 1 || item.kind == 4) {
                pendingTarget = GameScreen.target;
            }
            unitTask = new UnitTask(this, list, action);
            unitTask.step();
            if (hasEffect((short) 8)) {
                unitTask.done = true;
            }
            return true;
        }
        return false;
    }

    /**
     * Adds a per-mille surcharge with integer division. For example, cost 200 with `bonusPercent`
     * 150 gives 200 + 30000/1000 = 230.
     */
    public static int scaleCost(int cost) {
        return cost + cost * bonusPercent / 1000;
    }

    public final void activateSlot(int slotIndex) {
        activate(slotGroups[slotSet][slotIndex]);
    }

    private void activate(Selection slot) {
        if (slot.unit != null) {
            useEquipment(Equipment.findByCode(slot.unit.spriteId));
        }
    }

    /**
     * Swaps HUD buttons to match mode and state, and assigns only when the value differs. In touch
     * mode the pointer-up handler therefore runs once when the move button first becomes the
     * tooltip, not every frame.
     */
    private void syncHud() {
        if (GameScreen.mode == 0) {
            if (GameState.currentScreen == GameState.gameScreen) {
                if (Settings.sceneMode == 3) {
                    if (GameState.gameScreen.leftHud != GameState.gameScreen.stopButton
                            || GameState.gameScreen.rightHud != GameState.gameScreen.buildButton) {
                        GameState.gameScreen.leftHud = GameState.gameScreen.stopButton;
                        GameState.gameScreen.rightHud = GameState.gameScreen.buildButton;
                        tooltip = null;
                    }
                } else if (state == 4) {
                    if (Settings.sceneMode != 1 && Settings.sceneMode != 2
                            && Settings.sceneMode != 10 && Settings.sceneMode != 11) {
                        if (!GameState.touchMode) {
                            if (GameState.gameScreen.leftHud != GameState.gameScreen.moveButton) {
                                GameState.gameScreen.leftHud = GameState.gameScreen.moveButton;
                            }
                        } else if (GameState.gameScreen.tooltip != GameState.gameScreen.moveButton) {
                            GameState.gameScreen.tooltip = GameState.gameScreen.moveButton;
                            GameState.gameScreen.moveButton = UiRenderer.onPointerUp(GameState.gameScreen.moveButton, 0);
                        }
                    }
                } else if (!GameState.touchMode) {
                    if (GameState.gameScreen.leftHud != GameState.gameScreen.repairButton) {
                        GameState.gameScreen.leftHud = GameState.gameScreen.repairButton;
                    }
                    if (GameState.gameScreen.rightHud != GameState.gameScreen.attackButton) {
                        GameState.gameScreen.rightHud = GameState.gameScreen.attackButton;
                    }
                } else if (GameState.gameScreen.tooltip == GameState.gameScreen.moveButton
                        || GameState.gameScreen.tooltip == GameState.gameScreen.backButton) {
                    GameState.gameScreen.tooltip = null;
                }
            }
        } else if (GameScreen.mode == 1) {
            if (GameState.gameScreen.leftHud != GameState.gameScreen.commandButton) {
                GameState.gameScreen.leftHud = GameState.gameScreen.commandButton;
            }
            if (GameState.gameScreen.rightHud != GameState.gameScreen.secondaryButton5) {
                GameState.gameScreen.rightHud = GameState.gameScreen.secondaryButton5;
            }
            if (GameState.gameScreen.tooltip != null) {
                GameState.gameScreen.tooltip = null;
            }
        }
    }

    /**
     * Decides hostility, checking rules in order. Dead, state-4 or null actors never qualify, and
     * safe areas forbid all targets. Kind 1 qualifies when not busy or in another group, and kind
     * 2 never does. Faction rules come next, then negative `targetFlags` refuse. After that, group
     * 0 or a target in groups 0 or 1 pass, and groups 2, 3 and 4+ have their own rules. Group 1
     * finally falls back to the friend ids.
     */
    public final boolean canTarget(Actor actor) {
        if (actor != null && !actor.isDead() && actor.state != 4) {
            if (GameState.world.isSafe()) {
                return false;
            }
            if (actor.kind == 1) {
                return !actor.isBusy() || group != actor.group;
            }
            if (actor.kind == 2) {
                return false;
            }
            if (faction != -1) {
                if (actor.faction == faction && actor.ownerUid == uid) {
                    return false;
                }
                if ((faction == 0 || faction == 1) && actor.faction == 2) {
                    return true;
                }
                if (faction == 2 && actor.faction != -1) {
                    return true;
                }
            }
            if (actor.targetFlags < 0) {
                return false;
            }
            if (group == 0) {
                return true;
            }
            if (actor.group == 0) {
                return true;
            }
            if (actor.group == 1) {
                return true;
            }
            if (group == 2 && actor.group >= 0) {
                return true;
            }
            if (group == 3 && (owner == null || actor.owner == null || owner.id != actor.owner.id) && actor.group >= 0) {
                return true;
            }
            if (group >= 4 && actor.group >= 0 && actor.group != group && actor.role != 2 && actor.role != 3) {
                return true;
            }
            if (group != 1) {
                return false;
            }
            for (int i = 0; i < friendIds.length; i++) {
                if (actor.uid == friendIds[i]) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Applies an action's results. Target entries are read only while they have tier 1, and the
     * loop stops at the first other tier. Entries with `originY` zero or below advance quest
     * counters, and the first matching building may take over the targets.
     */
    public final void queueAction(Action action, ObjectList targets) {
        attackDelay = 70;
        if (GameScreen.promptMode == 2) {
            GamePrompt.advanceState(false);
        }
        Offset3 entry;
        for (int i = 0; i < targets.size() && (entry = (Offset3) targets.get(i)).tier == 1; i++) {
            if (entry.originY <= 0) {
                try {
                    Mob target;
                    if ((target = (Mob) Actor.findUnit((int) entry.kindCode, (byte) 1)) != null) {
                        QuestOption task = null;
                        boolean stop = false;
                        // Among quests in state 1, the matching quest is the last one with an
                        // unfinished type-1 row for this template. The search stops early at a
                        // matching quest of type 1. Every unfinished matching row of that quest is
                        // then incremented, and any exception in this step is ignored.
                        for (int q = 0; q < quests.size() && !stop; q++) {
                            QuestOption quest;
                            if ((quest = (QuestOption) quests.get(q)).state == 1) {
                                for (int j = 0; j < quest.content.size(); j++) {
                                    NameTable r;
                                    if ((r = (NameTable) quest.content.get(j)).type == 1 && r.columns == target.templateId
                                            && r.weight < r.rows) {
                                        task = quest;
                                        if (quest.type == 1) {
                                            stop = true;
                                        }
                                    }
                                }
                            }
                        }
                        if (task != null) {
                            for (int j = 0; j < task.content.size(); j++) {
                                NameTable r;
                                if ((r = (NameTable) task.content.get(j)).type == 1 && r.columns == target.templateId
                                        && r.weight < r.rows) {
                                    r.weight++;
                                    if (GameScreen.lockedA) {
                                        AutoFarmer.needTarget = true;
                                        AutoFarmer.target = null;
                                        AutoFarmer.pursuing = false;
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception localException) {}
            }
        }
        // The first building of the action's mode that is active, unscaled, has no `targetX`, and
        // is aimed at the player takes the target list and pauses itself. `passFlag` then tells
        // the damage step that it was taken.
        boolean passFlag = true;
        for (int i = 0; i < GameScreen.buildings.size(); i++) {
            SteeringActor unit;
            if ((unit = (SteeringActor) GameScreen.buildings.get(i)).scaleBase != 0 || unit.isPaused || unit.isDead
                    || unit.kind != action.mode || unit.targetX != -1 || unit.currentTarget == null
                    || unit.currentTarget != GameScreen.player) {
                continue;
            }
            unit.setPath(targets);
            unit.isActive = false;
            unit.isPaused = true;
            passFlag = false;
            break;
        }
        BossStage.applyDamageList(targets, this, passFlag);
    }

    /**
     * A skill takes precedence over an item when both are given. All audio stops except in scene
     * mode 4.
     */
    public static void placeSlot(int slotIndex, Action skillSlot, GameItem itemSlot) {
        if (skillSlot != null) {
            slotGroups[slotSet][slotIndex].selectUnit(skillSlot, skillSlot.cost);
        } else if (itemSlot != null) {
            slotGroups[slotSet][slotIndex].selectCard(itemSlot);
        }
        if (Settings.sceneMode != 4) {
            Audio.stopAll();
        }
    }

    /**
     * Touch mode only. It clears the six quick slots and fills them in list order with kind-2
     * definitions whose `reloadTime` is not negative, stopping at six.
     */
    public static void loadAbilities() {
        if (GameState.touchMode && abilityDefs != null) {
            if (slots == null) {
                slots = new Selection[6];
            }
            for (int i = 0; i < slots.length; i++) {
                slots[i] = null;
            }
            int count = 0;
            for (int i = 0; i < abilityDefs.size(); i++) {
                Equipment def;
                if ((def = (Equipment) abilityDefs.get(i)).reloadTime >= 0 && def.kind == 2) {
                    Action action = new Action(def.typeId, def.spriteId2);
                    slots[count] = new Selection();
                    action.sprite = def.sprite;
                    slots[count].selectUnit(action, def.cooldown);
                    count++;
                }
                if (count == 6) {
                    return;
                }
            }
        }
    }

    /**
     * Unless `fullDuration` is set, effect 8 lengthens the time by half and `armorReduction` then
     * removes a per-mille share. The result is floored at 500 and stored plus 5. For example, 2000
     * with effect 8 and reduction 100 gives 3000 - 300 = 2700, stored as 2705.
     */
    public static void startTimer(int id, int duration, boolean fullDuration, byte category) {
        TimerIcon timer = TimerIcon.obtain(id);
        if (!fullDuration) {
            if (GameScreen.player.hasEffect((short) 8)) {
                duration += duration / 2;
            }
            duration -= duration * armorReduction / 1000;
        }
        if (duration < 500) {
            duration = 500;
        }
        timer.startTime = GameState.now;
        timer.value = duration + 5;
        timer.maxValue = duration + 5;
        timer.kind = category;
    }

    public final void spendEnergy(int cost) {
        mana -= scaleCost(cost);
    }

    /**
     * Automatic combat step, run at most once per 500 ms after a cast and only with no task
     * queued. It leashes the actor to the rally point, validates or picks a target, then casts the
     * next ready non-kind-2 skill.
     */
    public final void updateAutoTarget(boolean hasTargetMonster) {
        if (GameState.now - lastAttackTime > 500L && unitTask == null) {
            if (wandering) {
                // While wandering, the actor heads back to the rally point, and wandering ends
                // within two tiles of it. A path is planned only when idle with no path, and paths
                // longer than 80 are discarded.
                if (Actor.distance(posX, posY, rallyX, rallyY) <= Settings.tileSize << 1) {
                    wandering = false;
                }
                if (path == null && state == 0) {
                    GameScreen.player.goalX = GameScreen.player.posX;
                    GameScreen.player.goalY = GameScreen.player.posY;
                    path = GameState.world.findPath(rallyX / Settings.tileSize, rallyY / Settings.tileSize,
                            posX / Settings.tileSize, posY / Settings.tileSize, 80, this);
                    if (path != null && path.length > 80) {
                        path = null;
                    }
                }
            } else if (pendingTarget == null || GameScreen.target == null || pendingTarget != GameScreen.target) {
                // The leash is re-evaluated unless the remembered target is still the current one.
                // With radius 200: beyond 400 pixels the actor always returns. Between 300 and 400
                // it returns unless the target is alerted and at or below a tenth of its health.
                // Between 200 and 300 it returns unless the target is alerted and below 95%
                // health.
                if ((rallyDistance = Actor.distance(posX, posY, rallyX, rallyY)) <= wanderRadius + 200) {
                    if (rallyDistance > wanderRadius + 100 && (GameScreen.target == null
                            || GameScreen.target.hp > GameScreen.target.maxHp / 10
                            || GameScreen.target.alertLevel == 0)) {
                        wandering = true;
                    } else if (rallyDistance > wanderRadius && (GameScreen.target == null
                            || GameScreen.target.hp > GameScreen.target.maxHp - GameScreen.target.maxHp / 20
                            || GameScreen.target.alertLevel == 0)) {
                        wandering = true;
                    }
                } else {
                    wandering = true;
                }
            }
            // Each wandering frame ends the step. After 200 such frames wandering is abandoned so
            // the actor can fight again.
            if (wandering) {
                wanderTicks++;
                if (wanderTicks > 200) {
                    wandering = false;
                }
                return;
            }
            wanderTicks = 0;
            if (GameScreen.lockedA && GameScreen.target == null || GameScreen.lockedB && GameScreen.target == null) {
                actionState = 0;
                return;
            }
            Actor monster = GameScreen.target;
            // Under lock C an unusable target sets `Flags.blocked`. Kind-0 targets must pass
            // `canTarget`. Otherwise a living kind-1 target is required, and a fresh one is picked
            // and marked if needed.
            if (GameScreen.lockedC) {
                if (monster == null || monster.immobile || monster.knockedDown || monster.hp <= 0) {
                    Flags.blocked = true;
                    if (GameScreen.target == null) {
                        return;
                    }
                }
            } else if (monster != null && monster.kind == 0 && (pendingTarget == null || pendingTarget.kind == 0)) {
                if (!canTarget(monster)) {
                    actionState = 0;
                    return;
                }
            } else {
                if (monster == null || monster.isDead() || monster.kind != 1 || monster.knockedDown || monster.hp <= 0) {
                    pickNearestTarget();
                    if (GameScreen.target != null) {
                        if (GameScreen.target.kind != 1) {
                            return;
                        }
                        GameScreen.spawnActor((short) 24, 0, GameScreen.target.posX, GameScreen.target.posY,
                                GameScreen.target.uid, GameScreen.target.kind, (byte) 0, (Actor) null);
                        NumberFormat.bannerShown = true;
                    }
                }
                if ((monster = GameScreen.target) == null || monster.kind != 1) {
                    return;
                }
            }
            // Rotates through the slots starting at `rotationIndex`. For example, with
            // rotationIndex 4 and six slots the order is 4, 5, 0, 1, 2, 3, and a cast from slot 5
            // makes the next call start at slot 0. With `hasTargetMonster`, only one slot is tried
            // per call and the rotation is then pinned to 2.
            int slotCount = slotGroups[0].length;
            for (int i = 0; i < slotCount; i++) {
                int slotIndex = (i + rotationIndex) % slotCount;
                if (hasTargetMonster) {
                    slotIndex = rotationIndex % slotCount;
                    rotationIndex = 2;
                }
                Selection slot;
                Equipment ability;
                if ((slot = slotGroups[slotSet][slotIndex]).unit != null
                        && TimerIcon.obtain(slot.unit.sprite).isFinished()
                        && (ability = Equipment.findByCode(slot.unit.spriteId)).kind != 2 && ability != null
                        && scaleCost((int) ability.damage) <= mana) {
                    GameScreen.target.castSlot(slotIndex);
                    lastAttackTime = GameState.now;
                    if (!hasTargetMonster) {
                        rotationIndex = slotIndex + 1;
                    }
                    return;
                }
                if (hasTargetMonster) {
                    return;
                }
            }
        }
    }

    /**
     * Starting pursuit records the player's position as the rally point, but only on the change
     * into `defaultAction`, so repeated calls do not move the anchor.
     */
    public static void setPursuing(boolean pursuing) {
        if (pursuing) {
            if (actionState != defaultAction) {
                actionState = defaultAction;
                rallyX = GameScreen.player.posX;
                rallyY = GameScreen.player.posY;
            }
        } else if (actionState > 0) {
            actionState = 0;
        }
    }

    private boolean hasEffect(short kind) {
        for (int i = 0; i < activeEffects.size(); i++) {
            if (((Effect) activeEffects.get(i)).kind == kind) {
                return true;
            }
        }
        return false;
    }

    /**
     * Effect kinds 1 and 8, or any priority-1 notice, block movement in `update()`. This set
     * differs from the kinds 1 and 5 that block `useEquipment`.
     */
    private boolean hasBlockingEffect() {
        int i;
        for (i = 0; i < activeEffects.size(); i++) {
            Effect effect;
            if ((effect = (Effect) activeEffects.get(i)).kind == 1 || effect.kind == 8) {
                return true;
            }
        }
        for (i = 0; i < notices.size(); i++) {
            FlagTable monitor;
            if ((monitor = (FlagTable) notices.get(i)) != null && monitor.priority == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Goal is frozen at the current position and a path of at most 20 steps is planned to a spot
     * beside the spawn. `controlMode` 1 uses spawn y + 24 and mode 3 uses spawn y - 48, trying x -
     * 24 before x + 24. If neither spot is reachable the actor is placed at the first spot
     * directly. Other modes only freeze the goal.
     */
    public final void adjustPosition() {
        goalX = posX;
        goalY = posY;
        if (controlMode != 1) {
            if (controlMode == 3) {
                int r = spawnX - 24;
                int c = spawnY - 48;
                path = GameState.world.findPath(r / Settings.tileSize, c / Settings.tileSize,
                        posX / Settings.tileSize, posY / Settings.tileSize, 20, this);
                if (path == null || path.length > 20) {
                    r = spawnX + 24;
                    c = spawnY - 48;
                    path = GameState.world.findPath(r / Settings.tileSize, c / Settings.tileSize,
                            posX / Settings.tileSize, posY / Settings.tileSize, 20, this);
                }
                if (path == null || path.length > 20) {
                    path = null;
                    posX = spawnX - 24;
                    posY = spawnY - 48;
                }
            }
        } else {
            int r = spawnX - 24;
            int c = spawnY + 24;
            path = GameState.world.findPath(r / Settings.tileSize, c / Settings.tileSize,
                    posX / Settings.tileSize, posY / Settings.tileSize, 20, this);
            if (path == null || path.length > 20) {
                r = spawnX + 24;
                c = spawnY + 24;
                path = GameState.world.findPath(r / Settings.tileSize, c / Settings.tileSize,
                        posX / Settings.tileSize, posY / Settings.tileSize, 20, this);
            }
            if (path == null || path.length > 20) {
                path = null;
                posX = spawnX - 24;
                posY = spawnY + 24;
            }
        }
    }

    /**
     * Plans a path of at most 20 steps back to the spawn, and places the actor there directly if
     * none is found.
     */
    public final void syncTargetPos() {
        goalX = posX;
        goalY = posY;
        int r = spawnX;
        int c = spawnY;
        path = GameState.world.findPath(r / Settings.tileSize, c / Settings.tileSize,
                posX / Settings.tileSize, posY / Settings.tileSize, 20, this);
        GameScreen.player.pathIndex = 1;
        if (path == null || path.length > 20) {
            path = null;
            posX = spawnX;
            posY = spawnY;
        }
    }

    /**
     * Reconnects to the stored endpoint over the secure or plain channel, according to
     * `Config.secure`, and resets the request delay.
     */
    public final void markRemoved() {
        if (Config.secure) {
            Config.connectSecure(GameState.endpoint.host, GameState.endpoint.port);
        } else {
            Config.connect(GameState.endpoint.host, GameState.endpoint.port);
        }
        requestDelay = 0;
    }

    /**
     * Plans a path of at most 30 steps toward (x, y). Unlike the spawn helpers, it has no
     * direct-placement fallback.
     */
    public final void setPosition(int x, int y) {
        goalX = posX;
        goalY = posY;
        path = GameState.world.findPath(x / Settings.tileSize, y / Settings.tileSize,
                posX / Settings.tileSize, posY / Settings.tileSize, 30, this);
        GameScreen.player.pathIndex = 1;
    }

    /**
     * These four senders share one pattern: the first argument is 1 for `items` and 2 for
     * `sharedItems`, and each sends category 7, or category 4 within two id ranges.
     */
    public static void broadcastSeven() {
        for (int i = 0; i < items.size(); i++) {
            GameItem item;
            if ((item = (GameItem) items.get(i)).category == 7) {
                Network.getInstance().sendItem((byte) 1, item.itemId, item.category, item.level);
            }
        }
    }

    public static void broadcastSevenAlt() {
        for (int i = 0; i < sharedItems.size(); i++) {
            GameItem chip;
            if ((chip = (GameItem) sharedItems.get(i)).category == 7) {
                Network.getInstance().sendItem((byte) 2, chip.itemId, chip.category, chip.level);
            }
        }
    }

    public static void broadcastFour() {
        for (int i = 0; i < items.size(); i++) {
            GameItem item;
            if ((item = (GameItem) items.get(i)).category == 4
                    && (item.itemId >= 44 && item.itemId <= 79 || item.itemId >= 362 && item.itemId <= 367)) {
                Network.getInstance().sendItem((byte) 1, item.itemId, item.category, item.level);
            }
        }
    }

    public static void broadcastFourAlt() {
        for (int i = 0; i < sharedItems.size(); i++) {
            GameItem item;
            if ((item = (GameItem) sharedItems.get(i)).category == 4
                    && (item.itemId >= 44 && item.itemId <= 79 || item.itemId >= 362 && item.itemId <= 367)) {
                Network.getInstance().sendItem((byte) 2, item.itemId, item.category, item.level);
            }
        }
    }

    /**
     * Clearing the key stamps makes any key still held count as a fresh press on the next input
     * pass.
     */
    public final void resetMotion() {
        keyPressOrder = new int[]{-1, -1, -1, -1};
        super.resetMotion();
    }

    public final void advanceFrame() {
        if (attackDelay > 0) {
            attackDelay--;
        }
        // Wraps the frame index, so with 4 frames an `animTick` of 4 returns to 0, and holds frame
        // 0 while frozen.
        if (animTick > animFrames.length - 1) {
            animTick = 0;
        }
        if (frozen) {
            animTick = 0;
        }
        currentFrame = animFrames[animTick];
    }

    public static void resetArmor() {
        effects.size();
        armorReduction = (short) (0 + baseArmor);
    }

    /**
     * Counts down one second per call once more than 1000 ms have passed. The start time is
     * advanced by exactly 1000 so rounding does not build up, and a lag of several seconds is
     * caught up one call at a time.
     */
    public final void tickCountdown() {
        if (countdownSeconds > 0 && (int) (GameState.now - countdownStart) > 1000) {
            countdownSeconds--;
            countdownStart += 1000L;
        }
    }

    /**
     * Runs any current task once, then applies a self-targeted action with `typeId` -1 configured
     * from the mode and coordinates. The target's origin carries the current health.
     */
    public final void dashTo(byte mode, short x, short y) {
        if (unitTask != null) {
            unitTask.execute();
        }
        ObjectList targets = new ObjectList();
        Offset3 target;
        (target = new Offset3(uid, kind)).setOrigin(0, hp, 0);
        targets.add(target);
        Action action;
        (action = new Action((short) -1, x)).configure(mode, x, y);
        applyAction(action, targets);
    }

    /**
     * Replaces any upgrades with the same code, stepping the index back after each removal so the
     * shifted entry is checked, and marks their pickup icons dirty. The new item is then applied
     * and recorded, and a pickup icon is shown with a full-duration timer keyed by its power.
     */
    public final void addUpgrade(Item item) {
        for (int i = 0; i < upgrades.size(); i++) {
            if (((Item) upgrades.get(i)).code == item.code) {
                upgrades.removeAt(i);
                markDone(item.code);
                i--;
            }
        }
        item.apply(this);
        upgrades.add(item);
        GameItem chip = new FieldItem(item.spriteId, item.code, 1000);
        NumberFormat.addPickup(chip);
        startTimer(chip.power, item.duration, true, (byte) 0);
    }

    public final void addSecondaryUpgrade(Item item) {
        for (int i = 0; i < secondaryUpgrades.size(); i++) {
            if (((Item) secondaryUpgrades.get(i)).code == item.code) {
                secondaryUpgrades.removeAt(i);
                markDone(item.code);
                i--;
            }
        }
        item.apply(this);
        secondaryUpgrades.add(item);
    }

    /**
     * Only category-9 pickups whose `itemId` equals the code are flagged.
     */
    private static void markDone(short code) {
        for (int i = 0; i < NumberFormat.pickups.size(); i++) {
            GameItem chip;
            if ((chip = (GameItem) NumberFormat.pickups.get(i)).category == 9 && chip.itemId == code) {
                chip.dirty = true;
            }
        }
    }

    /**
     * Fills every static default and creates empty lists. `slotGroups` is left to the constructor.
     * Unlike `clears()`, this sets `started` to true.
     */
    public static void initStatics() {
        started = true;
        frozen = false;
        disabled = false;
        actionState = 0;
        slotSet = 0;
        autoMode = 0;
        defaultAction = 1;
        shieldMode = 0;
        mode = -1;
        range = 140;
        reach = 10;
        bonus = 0;
        items = new ObjectList((byte) 0);
        sharedItems = new ObjectList((byte) 0);
        reserves = new ObjectList((byte) 0);
        spawnPoints = new ObjectList((byte) 0);
        friendIds = new short[5];
        keyBindings = new byte[4];
        keyCodes = new byte[4];
        channels = new ObjectTable();
        tileCache = new ItemData[5];
        abilityDefs = new ObjectList((byte) 0);
        quests = new ObjectList((byte) 0);
        messages = new ObjectList((byte) 0);
        extras = new ObjectList((byte) 0);
        startLevel = 0;
        levelCap = 10;
        floor = 0;
        name = "";
        log = "";
        flagged = false;
        counter = 0;
        lastIndex = -1;
        currentTask = null;
        sounds = new TimedSlot[2];
        patrolIndex = 0;
        alarmThreshold = 40;
        spare = 10;
        lastSlot = -1;
        lastPick = -1;
        attackBonus = 0;
        defenseBonus = 0;
        speedBonus = 0;
        luckBonus = 0;
        rangeBonus = 0;
        magicBonus = 0;
        effects = new ObjectList((byte) 0);
        traps = new ObjectList((byte) 0);
        projectiles = new ObjectList((byte) 0);
        keyMap = new int[][]{{0, 2, 3, 4, 10, 11, 14}, new int[7]};
        labels = new String[]{"", "", "", "", "", ""};
        autoAttack = true;
        autoCollect = true;
        wandering = false;
        wanderRadius = 200;
        baseArmor = 0;
        armorReduction = 0;
        reloadTimer = 100;
        bonusPercent = 0;
        door = null;
        int[] table = {0, 0, 1, 1, 2, 2, 2, 2, 1, 1};
        turnRequested = false;
        phase = 0;
        alarmed = false;
        rotationIndex = 0;
        rallyDistance = 0;
        cutsceneState = 0;
        cutsceneTicks = 0;
    }

    /**
     * Resets every static to zero, false or null. After this call the list-based methods need
     * `initStatics` to run again before use.
     */
    public static void clears() {
        started = false;
        frozen = false;
        disabled = false;
        actionState = 0;
        slotSet = 0;
        autoMode = 0;
        defaultAction = 0;
        shieldMode = 0;
        mode = 0;
        range = 0;
        maxRange = 0;
        reach = 0;
        bonus = 0;
        items = null;
        sharedItems = null;
        reserves = null;
        spawnPoints = null;
        friendIds = null;
        pendingIds = null;
        keyBindings = null;
        keyCodes = null;
        slotGroups = null;
        slots = null;
        channels = null;
        tileCache = null;
        tmpIds = null;
        abilityDefs = null;
        quests = null;
        messages = null;
        extras = null;
        spawnRate = 0;
        startLevel = 0;
        levelCap = 0;
        floor = 0;
        fallback = 0;
        name = null;
        log = null;
        flagged = false;
        ready = false;
        counter = 0;
        lastIndex = 0;
        currentTask = null;
        sounds = null;
        patrolIndex = 0;
        alarmThreshold = 0;
        spare = 0;
        lastSlot = 0;
        lastPick = 0;
        tally = 0;
        elapsed = 0L;
        attackBonus = 0;
        defenseBonus = 0;
        speedBonus = 0;
        luckBonus = 0;
        rangeBonus = 0;
        magicBonus = 0;
        lastTask = null;
        effects = null;
        traps = null;
        projectiles = null;
        cooldownReady = false;
        cooldownTicks = 0;
        keyMap = null;
        labels = null;
        autoAttack = false;
        autoCollect = false;
        rallyX = 0;
        rallyY = 0;
        wandering = false;
        wanderRadius = 0;
        baseArmor = 0;
        beforeTimer = 0;
        armorReduction = 0;
        reloadTimer = 0;
        bonusPercent = 0;
        door = null;
        turnRequested = false;
        phase = 0;
        alarmed = false;
        rotationIndex = 0;
        rallyDistance = 0;
        frameBudget = 0L;
        budgetDecay = 0L;
        cutsceneState = 0;
        cutsceneTicks = 0;
    }
}
