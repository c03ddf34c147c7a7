/*
 * The player-controlled unit. It draws itself, with the other entities lined up beside it, and
 * runs a per-frame update. The update consumes the moveX/moveY that handleInput derives from the
 * arrow keys, slides past blocked tiles, follows tile paths and reports position to the network at
 * a throttled rate. It also drives automatic hunting, potion use, item pickup and a small state
 * machine that relocates the hero and starts hunting. Most settings are static fields shared with
 * the rest of the game: cinitclone seeds them at class load and clears zeroes or nulls them.
 * Skills go from slots or autoFight through tryUseSkill into a UnitAi, and scheduleAction later
 * credits quest kill records and passes the hits to Stage2.
 */
package game8;

import java.util.Enumeration;

public final class Hero extends PlayerUnit {

    /**
     * Starts true from cinitclone, so the first-frame anchoring in update only runs after clears
     * has set it false; handleInput and the network position send both require it.
     */
    public static boolean started;
    /**
     * While set, handleInput ignores movement, useSlot queues slot presses instead of casting,
     * tickAnimation holds frame 0 and renderView skips the status overlay.
     */
    public static boolean paused;
    /**
     * Blocks all of handleInput and the automatic potion, fight and pickup block in update.
     */
    public static boolean frozen;
    /**
     * Zero means automatic hunting is off; setAutoHunt switches it between 0 and defaultMode, and
     * update runs autoFight only while it is above zero, with force when it equals 2.
     */
    public static byte moveMode;
    public static byte weaponSet;
    /**
     * A value of 1 lets update try the skills listed in Effects.list on every fifth frame while
     * hunting.
     */
    public static byte autoMode;
    /**
     * The moveMode that setAutoHunt(true) switches to; cinitclone sets 1, clears sets 0.
     */
    public static byte defaultMode;
    /**
     * When nonzero, a dead hero sends a heartbeat through reviveTimer roughly every hundred
     * updates.
     */
    public static byte tickMode;
    public static byte targetId;
    private int idleCount = 0;
    /**
     * Radius in pixels for target acquisition, pickup and retargeting; a held target is only
     * dropped past sightRange + 60, and pickNearestTarget looks up to 1.5 times this radius.
     */
    public static int sightRange;
    public static int pathRange;
    public static int pickRadius;
    public static int turnCounter;
    /**
     * Item list searched by pickTrinket for potions; automatic pickup stops taking kind-3 units
     * once its size reaches killQuota.
     */
    public static ObjectList resources;
    public static ObjectList structures;
    public static ObjectList units;
    public static ObjectList projectiles;
    /**
     * Uids that a team-1 hero may attack in canAttack; replaced wholesale from pendingFriendIds at
     * the start of the next update.
     */
    public static short[]  friendIds;
    public static short[]  pendingFriendIds;
    public static byte[]   tierLevels;
    public static byte[]   ranks;
    /**
     * Two rows of six cells, one row per weapon set; weaponSet selects the row used by useSlot,
     * castSlot, setSlot and autoFight.
     */
    public static Cell[][] slots;
    /**
     * Up to six touch-mode cells filled by rebuildQuickSlots; entries past the last skill stay
     * null.
     */
    public static Cell[]   quickSlots;
    /**
     * Timers keyed by string; update subtracts the wall time elapsed since each timer's createdAt
     * every frame.
     */
    public static ObjectMap statusEffects;
    public static UnitData[] rewards;
    public static short[]  spawnPoints;
    public static ObjectList availableSkills;
    public static ObjectList buffs;
    /**
     * Holds the last four QueuedInput slot presses made while paused; older ones are dropped from
     * the front.
     */
    public static ObjectList messages;
    public static ObjectList spare;
    public static byte     reserved;
    public static byte     fallbackLevel;
    public static byte     maxLevel;
    public static byte     minLevel;
    public static byte     extraLevel;
    public static String   pendingText;
    public static String   report;
    public static boolean  debugMode;
    public static boolean  soundOn;
    public static short    score;
    public static short    lastTarget;
    public static QuestNpc activeTask;
    public static Garrison[] dialogs;
    public static int      spawnIndex;
    /**
     * Pickup capacity: when resources reaches this size (40 by default) bossReady turns on.
     */
    public static int      killQuota;
    public static int      delayTicks;
    public static int      cooldown4;
    public static int      pendingCount;
    public static int      spareCount;
    public static long     bonus;
    public static short    bestTime;
    public static short    stance;
    public static short    stage;
    public static short    focus;
    public static short    energy;
    public static short    level;
    public static QuestNpc pendingAction;
    public static ObjectList kills;
    public static ObjectList upgrades;
    public static ObjectList crafts;
    /**
     * Becomes true after more than 60 updates have counted up retreatCounter while it was false.
     */
    private static boolean   cooldownReady;
    private static int       retreatCounter;
    public static int[][]    unlockTable;
    public static String[]   labels;
    public static boolean    autoAttack;
    public static boolean    scanEnabled;
    /**
     * With moveTargetY, the spot recorded when automatic hunting was switched on; autoFight
     * measures its leash from here and walks back to it, and questState 1 places the player on it.
     */
    public static int        moveTargetX;
    public static int        moveTargetY;
    /**
     * True while autoFight is walking the hero back to the hunting anchor; other fight logic is
     * skipped until it clears.
     */
    private static boolean   retreating;
    /**
     * Leash radius in pixels around the hunting anchor, 200 by default; autoFight uses it plus 100
     * and plus 200 as further thresholds.
     */
    private static int       engageRadius;
    public static short      armorBonus;
    public static short      maxArmor;
    /**
     * Per-mille cut applied to cooldowns in startCooldown; filled from armorBonus by
     * applyArmorBonus.
     */
    private static short     armorReduction;
    /**
     * Countdown between heartbeats sent while dead with tickMode on.
     */
    private static short     reviveTimer;
    /**
     * Per-mille surcharge added to every mana cost by scaleCost.
     */
    public static short      damageBonus;
    public int quitTimer = 0;
    /**
     * Once set, update counts quitTimer up and from the 88th update onward deactivates the UI and
     * sends a quit message.
     */
    public boolean quitting = false;
    public static Companion  companion;
    /**
     * Lane the hero wants (0 to 3); prevLane is the lane it last started moving into, and a
     * difference between the two starts a lane change in moveLane.
     */
    public int lane = 2;
    public int prevLane = 2;
    /**
     * Frames left in a lane change; six frames at 4 pixels per frame cover exactly the 24-pixel
     * spacing between lane rows.
     */
    private int laneMoveTimer = 0;
    /**
     * Frames during which moveLane will not start a random lane change; set to 50 after each
     * change.
     */
    private int laneCooldown = 0;
    public int fleeTicks = 0;
    /**
     * Lane behaviour: 1 runs the escape sequence; 0 and 2 dodge obstacles, and only 0 also wanders
     * between lanes at random.
     */
    public int laneMode = 0;
    public static boolean laneFlip;
    /**
     * Shared progress of the lane scene: 0, 1 and 11 are used by laneMode 1, while 2 and 12 drive
     * the exit run in the other modes.
     */
    public static int escapeStage;
    public int rage = 0;
    /**
     * Potion chosen for healing (code 1) and, in secondaryTrinket, for mana (code 2); each is
     * re-picked when empty, missing or after 500 updates.
     */
    public GameItem primaryTrinket;
    public GameItem secondaryTrinket;
    private int primaryTimer = 0;
    private int secondaryTimer = 0;
    /**
     * Set when the inventory reaches killQuota; it stops pickup of kind-3 units and makes every
     * 200th frame show a notice and skip the pickup scan.
     */
    public static boolean bossReady;
    /**
     * False until chooseTarget's first relocation, which lets that relocation roll on any frame
     * instead of only every 75th.
     */
    public boolean spawned = false;
    private int keyOrder = 0;
    /**
     * Per arrow key (left, up, right, down) the sequence number at which it was pressed, or -1
     * while released; keyOrder hands out the numbers.
     */
    private int[] keyPressOrder = {-1, -1, -1, -1};
    /**
     * Start offset for acquireTarget's scan so repeated scans do not always favour the same
     * entities.
     */
    private int targetCursor = 0;
    /**
     * With anchorX, the position at the last network position check; movement away from it arms
     * the next send.
     */
    private int lastSentY;
    /**
     * Game time of the last automatic cast; autoFight waits 500 time units after it.
     */
    private long lastMoveTime = 0L;
    /**
     * Slot where autoFight's next search starts, so casts rotate through the slots.
     */
    public static int   skillCursor;
    /**
     * Target of the last kind-1 or kind-4 skill; while it is still the current target autoFight
     * skips the leash check.
     */
    private Unit pendingTarget = null;
    /**
     * Counts autoFight calls spent retreating; past 200 the retreat is abandoned.
     */
    private int retreatTimer = 0;
    private static int   nearestDistance;
    /**
     * Displayed value that update walks down to baseElapsed in steps of countdownMax.
     */
    public static long  elapsed;
    private static long countdownMax;
    /**
     * Relocation state machine in update: 0 decides, 1 moves to the anchor, 2 waits for the path
     * to end, 5 keeps hunting, and 3 or 4 stop it.
     */
    public static byte questState;
    /**
     * Update counter used by questState 5 to act on every 200th update.
     */
    private static int activeSlotStart;

    static { Static.regClass(46); cinitclone(); }

    /**
     * Places the hero at screen centre with 100 health and mana and builds fresh slot grids; slots
     * and quickSlots are static, so constructing a Hero replaces the grids every other user sees.
     */
    public Hero() {
        boundWidth  = 52;
        boundHeight = 26;

        setSize(7, 7);

        posX = GameCanvas.screenWidth / 2;
        posY = GameCanvas.screenHeight / 2;

        health        = 100;
        mana     = 100;
        maxHealth = 100;
        maxMana = 100;
        expGain     = 0;
        flags2      = 0;

        state  = 0;
        slots        = new Cell[2][];
        quickSlots   = new Cell[6];

        for (int slotRow = 0; slotRow < slots.length; slotRow++) {
            slots[slotRow] = new Cell[6];
            for (int slotCol = 0; slotCol < slots[slotRow].length; slotCol++)
                slots[slotRow][slotCol] = new Cell();
        }

        // Animation frame ids for this body.
        frameIds = new short[] {4, 5, 6, 7};

        auxValues    = new int[2];
        skillTimer = 0;
    }

    /**
     * Draws nothing in GameWorld.mode 1. In state 4 an undefeated hero is drawn with a shadow and
     * raised by drawH; a defeated one shows a frame of HudPanel.scoreSprites, advancing every five
     * ticks, e.g. frameTick 23 with 4 frames gives 23/5 = 4, 4 % 4 = 0, the first frame.
     */
    public final void renderView(Painter painter) {
        if (GameWorld.mode == 1) return;

        if (state == 4) {
            if (!defeated) {
                painter.drawImage(Unit.shadowSprite, drawX + 1, drawY, 3);
                drawAt(painter, drawX, drawY - drawH);
            } else {
                if (GameState2.mode != 4) drawShadow(painter, posX);
                painter.drawRegion(HudPanel.scoreSprites.image,
                    0,
                    (frameTick / 5) % HudPanel.scoreSprites.count * HudPanel.scoreSprites.frameHeight,
                    HudPanel.scoreSprites.frameWidth,
                    HudPanel.scoreSprites.frameHeight - 2 + elevation / 10,
                    0,
                    posX - 4, posY - offsetY,
                    36);
            }
        } else {
            drawBody(painter, 0);
        }

        // The status overlay is hidden while paused or when the background mode is 1.
        if (!paused && GameWorld.backgroundMode != 1) drawStatus(painter, (byte) 0, 0);

        // Debug aid that prints the hero's coordinates under it.
        if (GameWorld.showCoordinates)
            Fonts.plain.drawText(painter,
                posX + " - " + posY,
                posX, posY + 5,
                2);
    }

    /**
     * Draw order matters: back layer, companion or shadow, body parts, platform, other entities,
     * the hero, companion foreground, then projectiles and front layer, so later layers cover
     * earlier ones.
     */
    public final void renderBody(Painter painter) {
        drawBack(painter);
        // With a companion and no offsetY, the base is lifted by elevation / 10 instead.
        int drawBaseY = posY - offsetY;

        if (companion != null) {
            companion.drawBehind(painter);
            if (offsetY == 0) drawBaseY = posY - elevation / 10;
            companion.drawAbove(painter);
        } else if (!hidden) {
            drawShadow(painter, posX - offsetX);
        }

        if (!hidden) {
            drawPartsAt(painter, posX - offsetX, drawBaseY);
            drawPlatform(painter);

            // the other entities are drawn in a row beside the hero
            int unitCount = GameWorld.entities.size();
            // Walks the entity list backwards; unitCount starts at the list size and drops by one
            // per drawn unit, so with three entities and the hero at index 0, index 2 is drawn 21
            // pixels right and index 1 14 pixels right.
            for (int unitIndex = GameWorld.entities.size() - 1; unitIndex >= 0; unitIndex--) {
                Unit unit;
                if ((unit = (Unit) GameWorld.entities.get(unitIndex)) != this) {
                    // Other units copy the hero's facing so the row looks consistent.
                    unit.facing = facing;
                    int unitX = posX - offsetX + unitCount * 7;
                    unit.drawAt(painter, unitX, drawBaseY);
                    unitCount--;
                }
            }

            drawAt(painter, posX - offsetX, drawBaseY);
        }

        if (companion != null) companion.drawForeground(painter);

        if (!hidden) {
            drawBodyAndProjectiles(painter, posX - offsetX, drawBaseY);
            drawFront(painter);
        }
    }

    public static void reset() {}

    /**
     * One game tick for the hero; the order below matters because later steps read the motion,
     * path and target left by earlier ones, and super.update runs last.
     */
    public final void update() {
        DebugCommands debug = DebugCommands.getInstance();

        // Wrapped in a try block so a failure in these helpers is printed and does not stop the
        // rest of the tick.
        try {
            debug.random.tick();

            // While dirty and the player is dead or in state 4, action 1 is sent at most once per
            // 1000 ms.
            if (debug.dirty && (GameWorld.player.state == 4 || GameWorld.player.health <= 0) && System.currentTimeMillis() - debug.lastTime >= 1000L) {
                NetworkSender.getInstance().sendAction((byte) 1);
                debug.lastTime = System.currentTimeMillis();
            }

            ModMenu.getInstance().applySelectedTable();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (startMode != 0) updateState();

        // Runs before the blocking check so any reset it makes applies to this tick.
        resetIfStalled();

        // A blocking effect (type 1 or 8) or an active quest in state 1 cancels motion and the
        // path; a running ai keeps advancing, stateTimer is held at 150, and fadeTimer is set to
        // 20 only when stateTimer had already run out.
        if (hasBlockingEffect()) {
            moveX  = 0;
            moveY  = 0;

            if (state == 1) state = 0;

            if (ai != null) {
                if (ai.done) {
                    ai = null;
                } else {
                    ai.advance();
                    if (stateTimer <= 0) fadeTimer = 20;
                    stateTimer = 150;
                }
            }

            if (path != null) path = null;
            // Status 1 also forces the idle facing.
            if (hasStatus((short) 1)) direction = idleDirection;
        }

        // The collision handling below only runs when not in state 2, not returning and with
        // startMode 0.
        prepareMove();

        if (state != 2) {
            if (!returning) {
                Hero self = this;

                if (startMode == 0) {
                    // Tile value 1 blocks; 0 and 2 are treated as walkable throughout this method.
                    if (GameState.map.getTile(posX + moveX, posY + moveY) == 1) {
                        // blocked tile ahead: try to slip past it along the free neighbour tiles
                        int tileX = posX + moveX;
                        int tileY = posY + moveY;
                        int x4    = tileX;
                        GameState2 map = GameState.map;
                        // Linear tile index of the blocked tile; index % width is its column, used
                        // to avoid sliding off the map edge, e.g. tileSize 16, width 40, point
                        // (35, 50) gives 3 * 40 + 2 = 122, column 2.
                        int tileIndex = tileY / GameState2.tileSize * map.width + x4 / GameState2.tileSize;

                        // Blocked while moving vertically: slide left if the column to the left is
                        // free both at the target row and at the current row, otherwise try the
                        // right column, otherwise stop vertical motion.
                        if (moveY != 0) {
                            if (tileIndex % GameState.map.width > 0 && (GameState.map.getTile(posX + moveX - GameState2.tileSize, posY + moveY) == 0 || GameState.map.getTile(posX + moveX - GameState2.tileSize, posY + moveY) == 2) && (GameState.map.getTile(posX + moveX - GameState2.tileSize, posY) == 0 || GameState.map.getTile(posX + moveX - GameState2.tileSize, posY) == 2)) {
                                moveX    = -moveSpeed;
                                direction  = 0;
                                moveY  = 0;
                            } else if (tileIndex % GameState.map.width < GameState.map.width - 1 && (GameState.map.getTile(posX + moveX + GameState2.tileSize, posY + moveY) == 0 || GameState.map.getTile(posX + moveX + GameState2.tileSize, posY + moveY) == 2) && (GameState.map.getTile(posX + moveX + GameState2.tileSize, posY) == 0 || GameState.map.getTile(posX + moveX + GameState2.tileSize, posY) == 2)) {
                                moveX    = moveSpeed;
                                direction  = 2;
                                moveY  = 0;
                            } else {
                                moveY = 0;
                            }
                        } else if (moveX != 0) {
                            if ((GameState.map.getTile(posX + moveX, posY + moveY - GameState2.tileSize) == 0 || GameState.map.getTile(posX + moveX, posY + moveY - GameState2.tileSize) == 2) && (GameState.map.getTile(posX, posY + moveY - GameState2.tileSize) == 0 || GameState.map.getTile(posX, posY + moveY - GameState2.tileSize) == 2)) {
                                moveY    = -moveSpeed;
                                direction  = 1;
                            } else if ((GameState.map.getTile(posX + moveX, posY + moveY + GameState2.tileSize) == 0 || GameState.map.getTile(posX + moveX, posY + moveY + GameState2.tileSize) == 2) && (GameState.map.getTile(posX, posY + moveY + GameState2.tileSize) == 0 || GameState.map.getTile(posX, posY + moveY + GameState2.tileSize) == 2)) {
                                moveY    = moveSpeed;
                                direction  = 3;
                            }

                            moveX = 0;
                        }

                        // A hero stopped by the slide logic returns to idle unless it is in state
                        // 4.
                        if (moveX == 0 && moveY == 0 && state != 4) state = 0;
                    } else if (GameState2.mode == 4) {
                        Hero hero1 = this;

                        if (leader != null && uid == leader.uid) {
                            leader.setTarget(moveX, moveY);

                            // stop when another group leader stands in the way
                            for (int unitIndex = 0; unitIndex < GameWorld.entities.size(); unitIndex++) {
                                Unit unit;
                                if ((unit = (Unit) GameWorld.entities.get(unitIndex)) != hero1 && unit.leader != null && unit.uid == unit.leader.uid && Unit.inBounds(unit.posX, unit.posY, 50, 50)) {
                                    unit.leader.setTarget(0, 0);

                                    if (RandomUtil.sameRoute(hero1.leader, unit.leader)) {
                                        // Ahead means on the side being moved towards, e.g. moving
                                        // right (moveX > 0) at x 100 with the other leader at x
                                        // 120 counts.
                                        if (hero1.moveX > 0 && hero1.posX < unit.posX || hero1.moveX < 0 && hero1.posX > unit.posX || hero1.moveY > 0 && hero1.posY <= unit.posY || hero1.moveY < 0 && hero1.posY > unit.posY) {
                                            if (state != 4) state = 0;
                                            moveX  = 0;
                                            moveY  = 0;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // hero stuck inside a blocked tile: scan outward for a free spot
                    if (moveX == 0 && moveY == 0 && GameState2.isBlockedTile(GameState.map.getTile(posX, posY))) {
                        // Positions are kept in thousandths so fractional cos/sin steps
                        // accumulate; candidates are tried every 44 degrees, nine per ring (0 to
                        // 352), and the radius grows by 24 pixels after each ring until a walkable
                        // tile is found.
                        int searchRadius = 24;
                        int baseX     = posX * 1000;
                        int baseY     = posY * 1000;
                        int angle      = 0;
                        boolean found;

                        do {
                            found = false;
                            int candX = baseX + RandomUtil.cosStep(angle) * searchRadius;
                            int candY = baseY + RandomUtil.sinStep(angle) * searchRadius;
                            int tile;

                            // Negative candidates are rejected before the tile lookup.
                            if (candX >= 0 && candY >= 0 && ((tile = GameState.map.getTile(candX / 1000, candY / 1000)) == 0 || tile == 2)) {
                                self.posX       = candX / 1000;
                                self.posY       = candY / 1000;
                                self.resetMotion();
                                found = true;
                            }

                            angle += 44;
                            if (angle >= 360) {
                                angle  = 0;
                                searchRadius += 24;
                            }
                        } while(!found);
                    }
                }
            }
        }

        // Mode 3 hands targeting and wandering to chooseTarget.
        if (GameState2.mode == 3) chooseTarget();

        // Health is clamped to zero and the cleanup repeats each tick until state 4; killTimer
        // counts these ticks, and from the 40th on markKilledBy is called.
        if (health <= 0) {
            health        = 0;
            mana     = 0;

            if (state != 4) {
                if (goalRef != null) goalRef = null;
                if (ai != null) ai.done = true;
                if (path != null) path = null;

                setAutoHunt(false);
                Background.pending.clear();
                syncHud();

                killTimer += 1L;

                if (killTimer >= 40L) markKilledBy((Unit) null);
            }

            if (tickMode != 0) {
                // Sends when the timer has run out and reloads 100, so heartbeats go out about
                // every 101 ticks.
                if (reviveTimer <= 0) {
                    NetworkSender.getInstance().sendHeartbeat();
                    reviveTimer = 100;
                } else {
                    reviveTimer--;
                }
            }
        }

        // When the hero is within moveSpeed of the waypoint on both axes the next one is loaded;
        // each entry packs column in the high byte and row in the low byte, e.g. 0x0305 with
        // tileSize 16 becomes the tile centre (56, 88).
        if (path != null) {
            if (RandomUtil.abs(posX - targetX) <= moveSpeed && RandomUtil.abs(posY - targetY) <= moveSpeed) {
                // Passing the last entry clears the path.
                if (pathIndex > path.length - 1) {
                    pathIndex = 0;
                    path = null;
                } else {
                    byte tileCol = (byte) (path[pathIndex] >> 8);
                    byte tileRow = (byte) path[pathIndex];
                    targetX = tileCol * GameState2.tileSize + GameState2.tileSize / 2;
                    targetY = tileRow * GameState2.tileSize + GameState2.tileSize / 2;
                    pathIndex++;
                }
            }

            stepPath();
        } else if (!started) {
            started = true;
            anchorX = posX;
            lastSentY = posY;
        }

        // position sync: at most every 225 ms and only after movement
        DebugCommands debug2 = DebugCommands.getInstance();
        boolean ok;
        if (System.currentTimeMillis() - debug2.startTime >= 225L && Unit.distance(anchorX, lastSentY, posX, posY) > 0) {
            debug2.startTime = System.currentTimeMillis();
            ok = true;
        } else {
            ok = false;
        }

        // After a successful check the anchor moves even when no message is sent; idleTicks over
        // 20 becomes the sentinel -1 and an actionTimer of 0 becomes -1.
        if (ok) {
            anchorX = posX;
            lastSentY = posY;
            if (idleTicks > 20) idleTicks = -1;
            if (actionTimer == 0) actionTimer  = -1;
            if (started && !hasBlockingEffect() && GameState2.mode != 3 && startMode == 0)
                NetworkSender.getInstance().sendPosition((short) posX, (short) posY);
        }

        // Copies the pending list into a new array so later writes to it cannot change friendIds.
        if (pendingFriendIds != null) {
            friendIds = new short[pendingFriendIds.length];
            for (int friendIndex = 0; friendIndex < pendingFriendIds.length; friendIndex++) friendIds[friendIndex] = pendingFriendIds[friendIndex];
            pendingFriendIds = null;
        }

        // group members standing still on the same route wander around their last spot
        if (GameState2.mode == 4 && leader != null && leader.uid == uid && GameState.frameCount % 20 == 0) {
            Hero self = this;
            leader.setTarget(0, 0);

            for (int unitIndex = 0; unitIndex < GameWorld.entities.size(); unitIndex++) {
                Unit other;
                if ((other = (Unit) GameWorld.entities.get(unitIndex)) != self && other.leader != null && other.leader.uid == other.uid && other.moveX == 0 && other.moveY == 0) {
                    other.leader.setTarget(0, 0);
                    if (RandomUtil.sameRoute(self.leader, other.leader)) {
                        // A member that has strayed 48 pixels or more on either axis gets a new
                        // target offset by RandomUtil.range(24, 48) on both axes, with up to four
                        // tries for an unblocked tile; the last try is used even if blocked.
                        if (RandomUtil.abs(other.spawnX - other.posX) >= 48 || RandomUtil.abs(other.spawnY - other.posY) >= 48) {
                            int candX = 0;
                            int candY = 0;

                            for (int tryIndex = 0; tryIndex < 4; tryIndex++) {
                                candX = other.posX + RandomUtil.range(24, 48);
                                candY = other.posY + RandomUtil.range(24, 48);
                                if (!GameState2.isBlockedTile(GameState.map.getTile(candX, candY))) break;
                            }

                            other.targetX  = candX;
                            other.targetY  = candY;
                            // The current spot becomes the new spawn, so members alternate between
                            // a random spot and the previous one.
                            other.spawnX = other.posX;
                            other.spawnY = other.posY;
                        } else {
                            other.targetX  = other.spawnX;
                            other.targetY  = other.spawnY;
                            other.spawnX = other.posX;
                            other.spawnY = other.posY;
                        }
                    }
                }
            }
        }

        // Target upkeep and soft-key labels are refreshed every tick before the automatic actions
        // use the target.
        acquireTarget(false);
        syncHud();
        primaryTimer++;
        secondaryTimer++;

        // Break target for the pickup scan: leaving the block skips the pickup for this tick.
        autoBlock:
        {
            if (state != 4 && health > 0 && !frozen) {
                if (autoAttack) {
                    if (canCast((byte) 1)) {
                        // The potion is re-chosen when missing, used up, or after 500 ticks so
                        // better stock is picked up.
                        if (primaryTrinket == null || primaryTrinket.stack <= 0 || primaryTimer >= 500) {
                            primaryTrinket = pickTrinket((byte) 1);
                            primaryTimer      = 0;
                        }

                        if (primaryTrinket != null && primaryTrinket.stack > 0) primaryTrinket.tryUse();
                    }

                    if (canCast((byte) 2)) {
                        if (secondaryTrinket == null || secondaryTrinket.stack <= 0 || secondaryTimer >= 500) {
                            secondaryTrinket = pickTrinket((byte) 2);
                            secondaryTimer          = 0;
                        }

                        if (secondaryTrinket != null && secondaryTrinket.stack > 0) secondaryTrinket.tryUse();
                    }
                }

                // Automatic fighting needs hunting on, the hero not in state 2,
                // Background.autoEnabled and the debug random helper inactive.
                if (moveMode > 0 && state != 2 && Background.autoEnabled && !DebugCommands.getInstance().random.active) {
                    autoFight(moveMode == 2);

                    if (autoMode == 1 && Effects.list != null && GameState.frameCount % 5 == 1) {
                        Hero self = this;

                        ListItem pickItem;
                        // The loop header does all the work: it stops at the first Effects.list
                        // entry whose second value is 1, whose skill exists, is affordable after
                        // scaleCost, is off cooldown and is accepted by tryUseSkill.
                        for (int itemIndex = 0; itemIndex < Effects.list.length && (Effects.list[itemIndex][1] != 1 || (pickItem = ListItem.findById(Effects.list[itemIndex][0])) == null || scaleCost((int) pickItem.attack2) > self.mana || !Overlay.getOrCreate(pickItem.cooldownId).isExpired() || !self.tryUseSkill(pickItem)); itemIndex++) {
                            ;
                        }
                    }
                }

                if (scanEnabled) {
                    Hero self = this;
                    // Every 200 frames: a full inventory shows a notice and skips this tick's
                    // pickup; otherwise reaching killQuota turns bossReady on.
                    if (GameState.frameCount % 200 == 0) {
                        if (bossReady) {
                            Background.showNotice(Strings.msgNeedItem, Fonts.normal);
                            break autoBlock;
                        }

                        if (resources.size() >= killQuota) bossReady = true;
                    }

                    for (int unitIndex = 0; unitIndex < GameWorld.entities.size(); unitIndex++) {
                        Unit cand;
                        if ((cand = (Unit) GameWorld.entities.get(unitIndex)) != null && !cand.removed && cand.dialog == null) {
                            boolean matched = false;

                            // Units with a non-empty label never match; kinds 5 and 7 always
                            // match; kind 4 and kind 3 pass through the ShopScene filters; any
                            // other kind does not match.
                            if (!"".equals(cand.label)) {
                                matched = false;
                            } else if (cand.kind != 5 && cand.kind != 7) {
                                if (cand.kind == 4 || cand.kind == 3) {
                                    if (cand.kind == 4) {
                                        // Kind 4: tier 5 matches when filters[2] is 0; otherwise
                                        // filters[1] of 0 takes all tiers, 2 only tier 4, 1 only
                                        // tier 6, and 3 none.
                                        if (cand.tier == 5)
                                            ok = ShopScene.filters[2] == 0;
                                        else if (ShopScene.filters[1] != 3)
                                            if (ShopScene.filters[1] == 0)
                                                ok = true;
                                            else
                                                ok = cand.tier == 4 && ShopScene.filters[1] == 2 ||
                                                     cand.tier == 6 && ShopScene.filters[1] == 1;
                                        else
                                            ok = false;
                                    } else if (cand.kind == 3 && !bossReady && ShopScene.filters[0] != 3) {
                                        // Kind 3, only before bossReady: filters[0] of 0 takes all
                                        // tiers, other values take tiers strictly above it, and 3
                                        // takes none.
                                        if (ShopScene.filters[0] == 0)
                                            ok = true;
                                        else
                                            ok = cand.tier > ShopScene.filters[0];
                                    } else {
                                        ok = false;
                                    }

                                    if (ok) matched = true;
                                }
                            } else {
                                matched = true;
                            }

                            // A matched unit within sightRange is reported once and marked
                            // removed, which the check above uses to skip it on later ticks.
                            if (matched && Unit.distance(self.posX, self.posY, cand.posX, cand.posY) < sightRange) {
                                NetworkSender.getInstance().sendKill(cand.uid, cand.kind);
                                cand.removed = true;
                            }
                        }
                    }
                }
            } else {
                // A dead, frozen or state-4 hero has automatic hunting switched off.
                setAutoHunt(false);
            }
        }

        // While returning, the hero walks straight to its goal with any path dropped, until within
        // moveSpeed on both axes.
        if (returning) {
            moveToGoal();
            if (path != null) path = null;
            if (RandomUtil.abs(posX - targetX) < moveSpeed && RandomUtil.abs(posY - targetY) < moveSpeed) returning = false;
        } else if (path == null && ai != null) {
            if (ai.done)
                ai = null;
            else
                ai.run();
        }

        Enumeration keys = statusEffects.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            Overlay timer;
            // Timers stop updating at -150; otherwise the elapsed time since createdAt is
            // subtracted, e.g. timeLeft 1000, createdAt 5000, now 5040 gives 960.
            if ((timer = (Overlay) statusEffects.get(key)).timeLeft > -150) {
                timer.timeLeft  = (int) ((long) timer.timeLeft - (GameState.time - timer.createdAt));
                timer.createdAt = GameState.time;
            }
        }

        if (!cooldownReady && ++retreatCounter > 60) {
            cooldownReady = true;
            retreatCounter = 0;
        }

        if (GameWorld.loadingScreen && state != 2) GameWorld.loadingScreen = false;

        // elapsed counts down towards baseElapsed in steps
        if (elapsed > baseElapsed) {
            Background.countdownMax   = 60;
            Background.countdownValue = 0;

            // The step is fixed on the first tick as a tenth of the gap with a minimum of 100,
            // e.g. gap 3000 gives 300 per tick; the snap to baseElapsed ends the countdown and
            // clears the step.
            if (countdownMax == 0L) {
                if ((countdownMax = (elapsed - baseElapsed) / 10L) < 100L) countdownMax = 100L;
            } else if ((elapsed -= countdownMax) <= baseElapsed) {
                elapsed       = baseElapsed;
                countdownMax = 0L;
            }
        } else {
            elapsed    = baseElapsed;
            countdownMax = 0L;
        }

        // States 3 and 4 end the machine; state 0 goes to 1 only when the map is not blocked and
        // both anchor coordinates are nonzero.
        if (questState != 4 && questState != 3) {
            Hero self = this;

            if (questState == 0) {
                activeSlotStart = 0;
                if (!GameState.map.isBlocked()) {
                    if (moveTargetX != 0 && moveTargetY != 0)
                        questState = 1;
                    else
                        questState = 4;
                } else {
                    questState = 4;
                }
            } else if (questState == 1) {
                // Places the player directly on the hunting anchor.
                GameWorld.player.posX = moveTargetX;
                GameWorld.player.posY = moveTargetY;
                questState    = 2;
            } else if (questState == 2) {
                // Once the path is used up, the hero targets the nearest monster, starts hunting,
                // and shows the report with the current clock appended.
                if (path == null) {
                    pickNearestTarget();
                    setAutoHunt(true);
                    questState  = 5;
                    report = report + Strings.msgTimeLabel + GameState.clockText() + "\n";
                    GameState.messageBox.show(Strings.msgDialogTitle, "", report, (byte) 1, false);
                }
            } else if (questState == 5 && ++activeSlotStart % 200 == 0) {
                if (moveMode != defaultMode) {
                    int pickTries = 0;
                    do {
                        pickTries++;
                        self.pickNearestTarget();
                    } while(pickTries != 10 && (GameWorld.target == null || GameWorld.target.kind != 1));

                    setAutoHunt(true);
                    activeSlotStart = 0;
                } else {
                    questState = 4;
                }
            }
        }

        if (quitting) {
            quitTimer++;
            if (quitTimer > 87) {
                GameState.ui.setActive(false);
                NetworkSender.getInstance().sendQuit((byte) 3);
            }
        }

        super.update();
    }

    /**
     * Scrolling lane mode: only with a leader is the position integrated here, lanes are changed
     * and obstacles reacted to; early returns skip updateMotion and applyHeading for that tick.
     */
    public final void moveLane() {
        if (leader != null) {
            posY += moveY;
            posX += moveX;

            if (laneCooldown > 0) laneCooldown--;
            if (lane != prevLane) {
                laneMoveTimer  = 6;
                // Moving to a higher lane number goes down at 4 pixels per frame, a lower one goes
                // up.
                moveY = lane > prevLane ? 4 : -4;

                prevLane  = lane;
                laneCooldown  = 50;
            }

            // A requested flip snaps to the lane row when no move is under way, then picks a
            // neighbouring lane; lanes 0 and 3 can only move inward.
            if (laneFlip) {
                if (laneMoveTimer == 0) posY = CityIntro.laneBaseY - 48 + prevLane * 24;

                if (lane == 0)
                    lane = 1;
                else if (lane == 3)
                    lane = 2;
                else if (RandomUtil.randomInt(2) == 0)
                    lane++;
                else
                    lane--;

                laneFlip = false;
            }

            if (leader != null) leader.moveTo(posX, posY, 0, (byte) facing);
            // The leader only steps while the hero is moving between lanes.
            if (moveY != 0) leader.step();

            if (laneMoveTimer > 0) {
                laneMoveTimer--;
                if (laneMoveTimer == 0) { // lane change finished: snap to the lane row
                    moveY  = 0;
                    posY = CityIntro.laneBaseY - 48 + prevLane * 24;
                }
            }

            // Trail particles: one every 8 frames, one facing the other way with a 1 in 4 chance,
            // and one every 6 frames.
            if (GameState.frameCount % 8 == 0) leader.spawnTrail(posX, posY, -1, (byte) facing, -3);
            if (RandomUtil.randomInt(4) == 0) leader.spawnTrail(posX, posY, 0, (byte) (facing == 0 ? 2 : 0), -3);
            if (GameState.frameCount % 6 == 0) leader.spawnTrail(posX, posY, 2, (byte) facing, -3);
            if (leader != null) leader.update();

            // With 1 in 120 odds per frame, a settled hero in laneMode 0 with no cooldown drifts
            // to a neighbouring lane.
            if (laneCooldown <= 0 && RandomUtil.randomInt(120) == 0 && prevLane == lane && laneMode == 0) {
                // occasional random lane change
                if (lane == 0)
                    lane = 1;
                else if (lane == 3)
                    lane = 2;
                else if (RandomUtil.randomInt(2) == 0)
                    lane++;
                else
                    lane--;
            }

            if (laneMode != 0 && laneMode != 2) {
                if (laneMode == 1) {
                    if (escapeStage == 0) {
                        for (int particleIndex = 0; particleIndex < CityIntro.particles.size(); particleIndex++) {
                            Particle particle;
                            // An obstacle in the hero's lane whose right edge lies 50 to 65 pixels
                            // past hitX starts the escape: the player moves left and drifts
                            // towards the middle lanes, downward from lanes 0 and 1 and upward
                            // otherwise.
                            if ((particle = (Particle) CityIntro.particles.get(particleIndex)).lane == lane && particle.x + particle.width > CityIntro.hitX + 50 && particle.x + particle.width < CityIntro.hitX + 65) {
                                escapeStage    = 1;
                                CityIntro.hitTimer = 0;
                                GameWorld.player.moveX = -3;
                                if (prevLane < 2) {
                                    GameWorld.player.moveY = 1;
                                    return;
                                }
                                GameWorld.player.moveY = -1;
                                return;
                            }
                        }
                    } else if (escapeStage == 1 && posX < 0) {
                        NetworkSender.getInstance().sendLaneResult((byte) 1, (byte) 0);
                        escapeStage = 11;
                    }
                }
            } else {
                // an obstacle is about to reach the hero's lane: change lane
                for (int particleIndex = 0; particleIndex < CityIntro.particles.size(); particleIndex++) {
                    Particle particle;
                    if ((particle = (Particle) CityIntro.particles.get(particleIndex)).lane == lane && particle.x + particle.width > CityIntro.hitX + 80 && particle.x + particle.width < CityIntro.hitX + 120) {
                        laneFlip = true;
                        return;
                    }
                }

                // Stage 2 waits until the obstacles are gone or 100 ticks pass, then runs right in
                // stage 12; leaving past screenWidth - 50 resets the scene.
                if (escapeStage == 2) {
                    fleeTicks++;
                    if (CityIntro.particles.size() == 0 || fleeTicks > 100) {
                        escapeStage    = 12;
                        CityIntro.hitTimer = 0;
                        GameWorld.player.moveX = 5;
                    }
                }

                if (escapeStage == 12 && posX > GameCanvas.screenWidth - 50) CityIntro.reset();
            }
        }

        updateMotion();
        applyHeading(heading);
    }

    /**
     * Code 1 asks whether health is at or below the heal threshold percent (never on maps 985 and
     * 986), code 2 the same for mana; e.g. 30 of 120 health is 25 percent, which passes a
     * threshold of 30. Integer division rounds down.
     */
    private boolean canCast(byte kindCode) {
        if (kindCode == 1) {
            if (GameState.map.id == 986 || GameState.map.id == 985) return false;
            if (health * 100 / maxHealth <= PopupMenu2.healThreshold) return true;
        } else if (kindCode == 2 && mana * 100 / maxMana <= PopupMenu2.manaThreshold) {
            return true;
        }
        return false;
    }

    /**
     * Returns a potion of category 4 whose flag2 equals the code and that has stock;
     * selectedOption 0 prefers the smallest delay, 1 the largest, and any other option keeps the
     * first one found. Returns null when none qualify.
     */
    private static GameItem pickTrinket(byte code) {
        GameItem best = null;

        for (int itemIndex = 0; itemIndex < resources.size(); itemIndex++) {
            GameItem item;
            if ((item = (GameItem) resources.get(itemIndex)).category == 4 && code == item.flag2 && item.stack > 0 && (best == null || PopupMenu2.selectedOption == 0 && item.delay < best.delay || PopupMenu2.selectedOption == 1 && item.delay > best.delay)) {
                best = item;
            }
        }

        return best;
    }

    /**
     * Mode 3 behaviour: resets soft-key labels, sends request 0 every 125 frames, and sometimes
     * walks to another spawn point; whenever no path is active, hunting is switched on.
     */
    public final void chooseTarget() {
        if (GameState.ui.leftLabel != GameState.ui.defaultLeft || GameState.ui.rightLabel != GameState.ui.defaultRight) {
            GameWorld ui = GameState.ui;
            ui.leftLabel = ui.defaultLeft;
            ui = GameState.ui;
            ui.rightLabel = ui.defaultRight;
            overlay   = null;
        }

        if (GameState.frameCount % 125 == 0) NetworkSender.getInstance().sendRequest((byte) 0);

        // now and then walk to another random spawn location
        if ((GameState.frameCount % 75 == 0 || !spawned) && RandomUtil.randomInt(3) == 0 && state != 2) {
            Hero player = GameWorld.player;
            player.targetX = player.posX;
            player = GameWorld.player;
            player.targetY = player.posY;
            // An existing path restarts from its second entry.
            if (GameWorld.player.path != null) GameWorld.player.pathIndex = 1;

            // Up to ten draws for a spawn index different from the current one; with a one-entry
            // table the same spawn is reused.
            for (int tryIndex = 0; tryIndex < 10; tryIndex++) {
                int spawnPick;
                if ((spawnPick = RandomUtil.randomInt(Unit.spawnTable.length)) != spawnIndex) {
                    spawnIndex = spawnPick;
                    break;
                }
            }

            int destCol = Unit.spawnTable[spawnIndex][0];
            int destRow = Unit.spawnTable[spawnIndex][1];
            path   = GameState.map.findPath(destCol, destRow, GameWorld.player.posX / GameState2.tileSize, GameWorld.player.posY / GameState2.tileSize, 200, this);
            // Hunting is paused while walking; the check at the end restarts it once the path is
            // gone.
            moveMode   = 0;
            spawned = true;
        }

        if (path == null) setAutoHunt(true);
    }

    /**
     * Reads input each frame. Movement only applies when standing, alive, started and not
     * path-following; the remaining keys open menus, fire slots or switch the target screen.
     */
    public final void handleInput() {
        if (GameState2.mode != 3 && startMode == 0 && !frozen) {
            if (!paused) {
                boolean moved = false;

                if (state != 4 && state != 2 && state != 3 && started && path == null && health > 0) {
                    moveX  = 0;
                    moveY  = 0;
                    Hero self = this;

                    int keyIndex;
                    for (keyIndex = 0; keyIndex < 4; keyIndex++) {
                        // A key gets a sequence number the first time it is seen held and loses it
                        // when released.
                        if (GameState.isPressed(keyIndex)) { // 0=left, 1=up, 2=right, 3=down
                            if (self.keyPressOrder[keyIndex] == -1) self.keyPressOrder[keyIndex] = self.keyOrder++;
                        } else {
                            self.keyPressOrder[keyIndex] = -1;
                        }
                    }

                    // the most recently pressed direction key wins
                    keyIndex = -1;
                    int bestOrder  = -1;

                    for (int slotIndex = 0; slotIndex < self.keyPressOrder.length; slotIndex++) {
                        if (self.keyPressOrder[slotIndex] > keyIndex) {
                            keyIndex = self.keyPressOrder[slotIndex];
                            bestOrder   = slotIndex;
                        }
                    }

                    if (bestOrder >= 0) {
                        switch(bestOrder) {
                            case 0:
                                self.state  = 1;
                                self.direction  = 0;
                                self.moveX = -self.moveSpeed;
                                self.moveY = 0;
                                break;
                            case 1:
                                self.state  = 1;
                                // Up and down use diagSpeed in mode 4 and leave direction
                                // unchanged.
                                if (GameState2.mode == 4)
                                    self.moveY = -self.diagSpeed;
                                else
                                    self.moveY = -self.moveSpeed;
                                self.moveX  = 0;
                                break;
                            case 2:
                                self.state  = 1;
                                self.direction  = 2;
                                self.moveX  = self.moveSpeed;
                                self.moveY  = 0;
                                break;
                            case 3:
                                self.state  = 1;
                                if (GameState2.mode == 4)
                                    self.moveY = self.diagSpeed;
                                else
                                    self.moveY = self.moveSpeed;
                                self.moveX  = 0;
                        }
                    } else {
                        // With no keys held the counter restarts at 0.
                        self.keyOrder = 0;
                    }

                    if (moveX == 0 && moveY == 0) {
                        // idleTicks of -1 is a sentinel that stops idle counting until the hero
                        // moves again.
                        if (idleTicks != -1) idleTicks++;
                    } else {
                        moved   = true;
                        idleTicks = 0;
                        // Any manual movement switches automatic hunting off.
                        setAutoHunt(false);
                    }
                }

                if (moved) ai = null;

                if (GameState.isKeyDown(6) && GameWorld.target != null) {
                    GameState.consumeKey(6);
                    if (!GameState.map.isBlocked()) GameWorld.hud.openTab(2);
                }

                if (GameState.isKeyDown(8)) {
                    GameState.consumeKey(8);
                    GameState.ui.menuItems.open();
                }
            }

            // Only one slot key is handled per frame, in this priority; keys 1, 3, 5 and 7 map to
            // slots 0 to 3 and key 9 to the special value 999.
            if (GameState.isKeyDown(1)) {
                useSlot(0);
            } else if (GameState.isKeyDown(3)) {
                useSlot(1);
            } else if (GameState.isKeyDown(5)) {
                useSlot(2);
            } else if (GameState.isKeyDown(7)) {
                useSlot(3);
            } else if (GameState.isKeyDown(9)) {
                useSlot(999);
            }

            if (GameState.isKeyDown(10)) {
                GameState.consumeKey(10);
                GameState.ui.helpMenu.open();
            }

            // Raw key codes 40 and 41, or 12 and 13 in touch mode, open the shop and quest menus;
            // both codes are released so the menu opens once.
            if (GameState.keys[40] || GameState.touchMode && GameState.keys[12]) {
                GameState.releaseKey(40);
                GameState.releaseKey(12);
                GameState.ui.shopMenu.open();
            }

            if (GameState.keys[41] || GameState.touchMode && GameState.keys[13]) {
                GameState.releaseKey(41);
                GameState.releaseKey(13);
                GameState.ui.questMenu.open();
            }

            if (GameState.isKeyDown(4)) {
                GameState.consumeKey(4);
                if (GameState.touchMode) {
                    Background.openMenu();
                } else {
                    useItemAt((byte) 4);
                }
            }

            // With a menu open, keys 11 to 14 and 16 open the target screen on a tab, and key 15
            // opens settings.
            if (GameState.isMenuOpen()) {
                if (GameState.isKeyDown(11)) {
                    GameState.consumeKey(11);
                    useItemAt((byte) 11);
                } else if (GameState.isKeyDown(12)) {
                    GameState.consumeKey(12);
                    useItemAt((byte) 12);
                } else if (GameState.isKeyDown(13)) {
                    GameState.consumeKey(13);
                    useItemAt((byte) 13);
                } else if (GameState.isKeyDown(14)) {
                    GameState.consumeKey(14);
                    useItemAt((byte) 14);
                } else if (GameState.isKeyDown(16)) {
                    GameState.consumeKey(16);
                    useItemAt((byte) 16);
                } else if (GameState.isKeyDown(15)) {
                    GameState.consumeKey(15);
                    GameState.ui.settingsMenu.open();
                }
            }
        }
    }

    /**
     * Sends a use message, resets input and motion and switches to the target screen; if that
     * screen is now current, the code picks its tab: 11 gives 0, 12 gives 4, 13 gives 2, 14 gives
     * 3, 16 gives 1, and 4 gives 5 only when the cursor holds six entries.
     */
    private void useItemAt(byte code) {
        NetworkSender.getInstance().sendUse();
        GameState.inputState.reset((byte) 0);
        GameState.targetScreen.attachTo(GameState.ui);
        resetMotion();
        GameState.flushInput();

        if (GameState.currentScreen == GameState.targetScreen) {
            if (code == 11) {
                GameState.targetScreen.state = 0;
            } else if (code == 12) {
                GameState.targetScreen.state = 4;
            } else if (code == 13) {
                GameState.targetScreen.state = 2;
            } else if (code == 14) {
                GameState.targetScreen.state = 3;
            } else if (code == 16) {
                GameState.targetScreen.state = 1;
            } else if (code == 4) {
                if (GameState.targetScreen.cursor.size() == 6) GameState.targetScreen.state = 5;
            }

            GameState.targetScreen.refreshAll();
            GameState.targetScreen.items.reset();
        }
    }

    /**
     * Keeps GameWorld.target valid and, when none is held, picks the best unit in sight;
     * fromButton excludes kind 2 units from the choice.
     */
    public final void acquireTarget(boolean fromButton) {
        if (!GameWorld.blockAll && !GameWorld.showHelpScreen && !GameWorld.showSkillScreen) {
            if (!GameWorld.showHelpScreen && !GameWorld.showSkillScreen) {
                // clear a dead or out-of-range target
                if (GameWorld.target != null && (GameWorld.target.kind == 1 && (GameWorld.target.state == 4 || GameWorld.target.defeated) || Unit.distance(GameWorld.target.posX, GameWorld.target.posY, posX, posY) > sightRange + 60)) {
                    GameWorld.target    = null;
                    GameState.ui.centerLabel = null;
                    if (Background.showPending) Background.showPending = false;
                }

                if (state != 2 && state != 4 && GameWorld.target == null) {
                    int entityCount = GameWorld.entities.size();
                    // The cursor is clamped into range; with an empty list the loop below does not
                    // run.
                    if (targetCursor > entityCount - 1) targetCursor = entityCount - 1;
                    int scanStart = targetCursor;

                    int bestDist = 1000;
                    byte bestRank = -1;
                    Unit bestUnit = null;

                    for (int candIndex = 0; candIndex < entityCount; candIndex++) {
                        Unit cand;
                        int dist;
                        if ((dist = Unit.distance((cand = (Unit) GameWorld.entities.get((candIndex + scanStart) % entityCount)).posX, cand.posY, posX, posY)) <= sightRange) {
                            byte candKind = cand.kind;
                            byte candRank  = -1;

                            // Kind 2 ranks highest, then kinds 3 and 4, then kind 1, then kind 0;
                            // other kinds rank -1.
                            switch(candKind) {
                                case 0:
                                    candRank = 0;
                                    break;
                                case 1:
                                    candRank = 1;
                                    break;
                                case 2:
                                    candRank = 3;
                                    break;
                                case 3:
                                case 4:
                                    candRank = 2;
                                default:
                            }

                            // A higher rank always wins; an equal rank wins only when nearer; kind
                            // 2 units are skipped when fromButton is true.
                            if (candRank >= bestRank && !isIgnored(cand) && (cand.kind != 2 || !fromButton) && (dist < bestDist || candRank > bestRank)) {
                                bestUnit = cand;
                                bestDist  = dist;
                                targetCursor  = candIndex;
                                bestRank = candRank;
                            }
                        }
                    }

                    if (bestUnit != null) {
                        GameWorld.target = bestUnit;
                        if (!GameState.touchMode) GameState.ui.centerLabel = GameWorld.target.getOverlay();
                    }
                }
            }
        } else if (GameWorld.target != null && GameWorld.target.kind == 1 && (GameWorld.target.state == 4 || GameWorld.target.defeated)) {
            GameWorld.target    = null;
            GameState.ui.centerLabel = null;
            if (Background.showPending) Background.showPending = false;
        }
    }

    /**
     * Excludes the player, dead or defeated units other than kind 0, invulnerable units, the
     * current target and kind 10.
     */
    private static boolean isIgnored(Unit unit) {
        return unit == GameWorld.player || (unit.state == 4 || unit.defeated) && unit.kind != 0 || unit.invulnerable || GameWorld.target != null && unit == GameWorld.target || unit.kind == 10;
    }

    /**
     * Cycles to the next valid target after the current one in list order, wrapping around; team 0
     * first looks for kind 0 units and otherwise skips them.
     */
    public final void retargetNearest() {
        setAutoHunt(false);

        if (state != 2) {
            int targetIndex = -1;

            // find index of current target so we scan from there
            if (GameWorld.target != null) {
                for (int entIndex = 0; entIndex < GameWorld.entities.size(); entIndex++) {
                    if ((Unit) GameWorld.entities.get(entIndex) == GameWorld.target) {
                        targetIndex = entIndex;
                        break;
                    }
                }
            }

            // team 0 first looks forward for units of kind 0
            if (team == 0) {
                // The scan starts at the current target's own index, but isIgnored rejects it, so
                // the next unit in order is taken.
                if (targetIndex >= 0) {
                    for (int entIndex = targetIndex; entIndex < GameWorld.entities.size(); entIndex++) {
                        Unit cand;
                        if ((cand = (Unit) GameWorld.entities.get(entIndex)).kind == 0 && !isIgnored(cand) && Unit.distance(cand.posX, cand.posY, posX, posY) < sightRange) {
                            GameWorld.target = cand;
                            if (!GameState.touchMode) GameState.ui.centerLabel = GameWorld.target.getOverlay();
                            return;
                        }
                    }
                } else {
                    // With no current target the forward scans are skipped and the wrap-around
                    // scan below covers the whole list.
                    targetIndex = GameWorld.entities.size();
                }
            }

            // scan forward for any valid target
            if (targetIndex >= 0) {
                for (int entIndex = targetIndex; entIndex < GameWorld.entities.size(); entIndex++) {
                    Unit cand;
                    if (!isIgnored(cand = (Unit) GameWorld.entities.get(entIndex)) && (team != 0 || cand.kind != 0) && Unit.distance(cand.posX, cand.posY, posX, posY) < sightRange) {
                        GameWorld.target = cand;
                        if (!GameState.touchMode) GameState.ui.centerLabel = GameWorld.target.getOverlay();
                        return;
                    }
                }
            } else {
                targetIndex = GameWorld.entities.size();
            }

            // wrap around: scan 0..targetIndex
            for (int entIndex = 0; entIndex < targetIndex; entIndex++) {
                Unit cand;
                if (!isIgnored(cand = (Unit) GameWorld.entities.get(entIndex)) && (team != 0 || cand.kind != 0) && Unit.distance(cand.posX, cand.posY, posX, posY) < sightRange) {
                    GameWorld.target = cand;
                    if (!GameState.touchMode) GameState.ui.centerLabel = GameWorld.target.getOverlay();
                    return;
                }
            }
        }
    }

    /**
     * Chooses the nearest live, not removed unit of kind 1 within 1.5 times sightRange, e.g. 210
     * pixels for 140; idleCount counts the failed attempts.
     */
    private void pickNearestTarget() {
        if (!GameWorld.showHelpScreen && !GameWorld.showSkillScreen) {
            int nearest = sightRange * 3 / 2;
            Unit nearestUnit = null;

            for (int entIndex = 0; entIndex < GameWorld.entities.size(); entIndex++) {
                Unit cand;
                int dist;
                if ((cand = (Unit) GameWorld.entities.get(entIndex)) != null && cand.state != 4 && !cand.removed && cand.kind != 10 && cand.kind == 1 && (dist = Unit.distance(posX, posY, cand.posX, cand.posY)) < nearest) {
                    nearest   = dist;
                    nearestUnit = cand;
                }
            }

            if (nearestUnit != null) {
                GameWorld.target = nearestUnit;
                idleCount  = 0;
            } else {
                idleCount++;
            }
        }
    }

    public final void useSlot(int slot) {
        if (slot != 999) {
            GameState.flushInput();

            // While paused, presses are queued (the last four kept) and the slot is sent over the
            // network instead of cast.
            if (paused) {
                QueuedInput input;
                (input = new QueuedInput()).slot = slot;
                messages.add(input);
                if (messages.size() > 4) messages.remove(0);
                NetworkSender.getInstance().sendSkill((byte) slot);
            } else if (state != 2 && state != 4 && health > 0) {
                Cell cell;
                // An item in the cell is used; otherwise a usable skill that canUseItem allows is
                // cast; otherwise the slot is applied to the current target.
                if ((cell = slots[weaponSet][slot]).item != null) {
                    cell.item.tryUse();
                } else if (cell.unit != null && cell.unit.usable && !GameState.map.isBlocked() && canUseItem(cell)) {
                    castItem(cell);
                } else if (GameWorld.target != null) {
                    GameWorld.target.applySlot(slot);
                }
            }
        } else {
            // Slot 999 only flushes input; the loop reads each entity and does nothing with it.
            GameState.flushInput();

            for (int entIndex = 0; entIndex < GameWorld.entities.size(); entIndex++) {
                GameWorld.entities.get(entIndex);
            }
        }
    }

    public final void useQuickSlot(int slot) {
        GameState.flushInput();
        Cell cell;
        // Same gates as useSlot: alive, not in states 2 or 4, an unblocked map, and a skill in the
        // cell.
        if (state != 2 && state != 4 && health > 0 && (cell = quickSlots[slot]) != null && cell.unit != null && !GameState.map.isBlocked() && canUseItem(cell)) {
            castItem(cell);
        }
    }

    /**
     * Only kind-2 skills pass: subKinds 1 and 2 always, subKind 3 only when the current target can
     * be attacked.
     */
    private boolean canUseItem(Cell cell) {
        ListItem item;
        if ((item = ListItem.findById(cell.unit.skillId)).kind == 2) {
            if (item.subKind == 1 || item.subKind == 2) {
                return true;
            }

            if (item.subKind == 3) return canAttack(GameWorld.target);
        }

        return false;
    }

    /**
     * Casts the first ready slot of the active row in the order 2, 0, 1, 3, 4, 5: index 0 maps to
     * 2 and indexes 1 and 2 shift down by one.
     */
    public final void castFirstReady() {
        if (state != 4 && health > 0) {
            for (int slotIndex = 0; slotIndex < slots[0].length; slotIndex++) {
                int useIndex = slotIndex;
                if (slotIndex == 0)
                    useIndex = 2;
                else if (slotIndex <= 2)
                    useIndex = slotIndex - 1;

                Cell cell;
                ListItem item;
                if ((cell = slots[weaponSet][useIndex]).unit != null && Overlay.getOrCreate((item = ListItem.findById(cell.unit.skillId)).cooldownId).isExpired() && mana >= scaleCost((int) item.attack2)) {
                    castItem(cell);
                    return;
                }
            }
        }
    }

    /**
     * Validates, gathers targets and starts a UnitAi for the skill; returns true when the ai was
     * started. Hunting is switched on even when the call fails.
     */
    public final boolean tryUseSkill(ListItem item) {
        if (item == null) return false;
        setAutoHunt(true);

        if (!Overlay.getOrCreate(item.cooldownId).isExpired()) return false;

        // The wrong-mode notice is only a warning; the cast still goes ahead.
        if (GameState2.mode == 4 && item.kind == 1 || GameState2.mode != 4 && item.kind == 4)
            Background.showNotice(Strings.msgWrongMode, Fonts.normal);

        if (mana < scaleCost((int) item.attack2)) {
            Background.showNotice(Strings.msgNotEnough, Fonts.normal);
            return false;
        }

        // The cast is refused while an effect of type 1 or 5 is active or any active quest is in
        // state 1.
        Hero self = this;
        int idx = 0;
        boolean blocked;
        for (;;) {
            if (idx >= self.effects.size()) {
                // then check active quests for a pending state
                idx = 0;
                while (true) {
                    if (idx >= self.activeQuests.size()) {
                        blocked = false;
                        break;
                    }
                    Quest quest;
                    if ((quest = (Quest) self.activeQuests.get(idx)) != null && quest.state == 1) {
                        blocked = true;
                        break;
                    }
                    idx++;
                }
                break;
            }

            Effect effect;
            if ((effect = (Effect) self.effects.get(idx)).type != 1 && effect.type != 5) {
                idx++;
            } else {
                blocked = true;
                break;
            }
        }
        if (blocked) return false;

        new ObjectList();
        ListItem itemCopy = item;
        self = this;

        ObjectList targets = new ObjectList();

        // Kind-2 skills target the hero for subKinds 1 and 2, plus the current target for subKind
        // 2 on a kind-0 target or for subKind 3.
        if (item.kind == 2) {
            if (item.subKind == 1 || item.subKind == 2 || item.subKind == 2) {
                targets.add(new SpawnEntry(uid, kind));
            }

            if (GameWorld.target != null && (item.subKind == 2 && GameWorld.target.kind == 0 || item.subKind == 3)) {
                targets.add(new SpawnEntry(GameWorld.target.uid, GameWorld.target.kind));
            }
        } else if (GameWorld.target != null) {
            targets.add(new SpawnEntry(GameWorld.target.uid, GameWorld.target.kind));
            byte targetKind = GameWorld.target.kind;

            // Other skills hit the target plus units of its kind within 320 pixels of it, up to
            // maxTargets in total, e.g. maxTargets 3 adds at most two neighbours.
            for (int entIndex = 0; entIndex < GameWorld.entities.size() && targets.size() < itemCopy.maxTargets; entIndex++) {
                Unit ent;
                if ((ent = (Unit) GameWorld.entities.get(entIndex)).kind == targetKind && ent != GameWorld.target) {
                    DebugCommands.getInstance();
                    if (DebugCommands.accept(ent) && self.canAttack(ent) && Unit.distance(GameWorld.target.posX, GameWorld.target.posY, ent.posX, ent.posY) <= 320) {
                        targets.add(new SpawnEntry(ent.uid, targetKind));
                    }
                }
            }
        }

        ObjectList targetList = targets;

        // In mode 3 each found unit's entry gets a tenth of its maxHealth and its health minus
        // that tenth through setPosition.
        if (GameState2.mode == 3) {
            for (int tIndex = 0; tIndex < targetList.size(); tIndex++) {
                SpawnEntry entry;
                Unit found;
                if ((found = Unit.findUnit((int) (entry = (SpawnEntry) targetList.get(tIndex)).uid, entry.kind)) != null) entry.setPosition(found.maxHealth / 10, found.health - found.maxHealth / 10, 0);
            }
        }

        ActionSpec spec;
        if (item == null) {
            spec = null;
        } else {
            ActionSpec specNew = new ActionSpec(item.itemId, item.description);
            if (item.kind == 2) specNew.setArgs((byte) 1, (short) 46, (short) 0);
            specNew.maxDurability = item.maxDurability2;
            specNew.duration = item.duration;
            specNew.cooldownId = item.cooldownId;
            specNew.power = item.attack2;
            specNew.grade = (short) item.grade;
            specNew.extra = item.extraValue;
            spec = specNew;
        }

        ActionSpec specOut = spec;
        if (spec == null || targetList.size() == 0) return false;

        // Kind 1 and 4 casts remember their target so autoFight leaves the leash alone while it
        // stays targeted.
        if (item.kind == 1 || item.kind == 4) pendingTarget = GameWorld.target;

        ai = new UnitAi(this, targetList, specOut);
        ai.run();

        // Status 8 marks the new ai done right after its first run.
        if (hasStatus((short) 8)) ai.done = true;

        return true;
    }

    /**
     * Adds damageBonus per mille with integer division, e.g. cost 200 and bonus 150 give 200 + 30
     * = 230, while cost 5 gives 5 + 0.
     */
    public static int scaleCost(int cost) {
        return cost + cost * damageBonus / 1000;
    }

    public final void castSlot(int slot) {
        castItem(slots[weaponSet][slot]);
    }

    private void castItem(Cell cell) {
        if (cell.unit != null) tryUseSkill(ListItem.findById(cell.unit.skillId));
    }

    /**
     * Sets the soft-key labels for the current mode and state, and only when the main UI screen is
     * shown; each case returns after its first change.
     */
    private void syncHud() {
        if (GameWorld.mode == 0) {
            if (GameState.currentScreen == GameState.ui) {
                if (GameState2.mode == 3) {
                    if (GameState.ui.leftLabel != GameState.ui.defaultLeft || GameState.ui.rightLabel != GameState.ui.defaultRight) {
                        GameWorld ui = GameState.ui;
                        ui.leftLabel = ui.defaultLeft;
                        ui = GameState.ui;
                        ui.rightLabel = ui.defaultRight;
                        overlay   = null;
                        return;
                    }
                } else if (state == 4) {
                    // When dead outside modes 1, 2, 10 and 11, the left label (or, in touch mode,
                    // the decorated centre label) shows the default centre action.
                    if (GameState2.mode != 1 && GameState2.mode != 2 && GameState2.mode != 10 && GameState2.mode != 11) {
                        if (!GameState.touchMode) {
                            if (GameState.ui.leftLabel != GameState.ui.centerLabelDefault) {
                                GameWorld ui = GameState.ui;
                                ui.leftLabel = ui.centerLabelDefault;
                                return;
                            }
                        } else if (GameState.ui.centerLabel != GameState.ui.centerLabelDefault) {
                            GameWorld ui = GameState.ui;
                            ui.centerLabel = ui.centerLabelDefault;
                            ui = GameState.ui;
                            ui.centerLabelDefault = HudPanel.decorate(ui.centerLabelDefault, 0);
                            return;
                        }
                    }
                } else if (!GameState.touchMode) {
                    // When alive without touch, the soft keys map to the shop and quest menus; in
                    // touch mode the default or pending centre label is cleared.
                    if (GameState.ui.leftLabel != GameState.ui.shopMenu) {
                        GameWorld ui = GameState.ui;
                        ui.leftLabel = ui.shopMenu;
                    }

                    if (GameState.ui.rightLabel != GameState.ui.questMenu) {
                        GameWorld ui = GameState.ui;
                        ui.rightLabel = ui.questMenu;
                        return;
                    }
                } else if (GameState.ui.centerLabel == GameState.ui.centerLabelDefault || GameState.ui.centerLabel == GameState.ui.pendingCenter) {
                    GameState.ui.centerLabel = null;
                    return;
                }
            }
        } else if (GameWorld.mode == 1) {
            if (GameState.ui.leftLabel != GameState.ui.modeLeft) {
                GameWorld ui = GameState.ui;
                ui.leftLabel = ui.modeLeft;
            }

            if (GameState.ui.rightLabel != GameState.ui.modeRight) {
                GameWorld ui = GameState.ui;
                ui.rightLabel = ui.modeRight;
            }

            if (GameState.ui.centerLabel != null) GameState.ui.centerLabel = null;
        }
    }

    /**
     * The rules are checked in order and the first that applies decides; units that are null,
     * dead, in state 4 or on a blocked map are never attackable.
     */
    public final boolean canAttack(Unit unit) {
        if (unit != null && !unit.isDead() && unit.state != 4) {
            if (GameState.map.isBlocked()) return false;
            // Kind-1 units can be attacked unless idle on the hero's own team; kind 2 never.
            if (unit.kind == 1) return !unit.isIdle() || team != unit.team;
            if (unit.kind == 2) return false;
            // With a faction set, own-faction units that the hero owns are spared, factions 0 and
            // 1 may hit faction 2, and faction 2 may hit any faction other than -1.
            if (faction != -1) {
                if (unit.faction == faction && unit.ownerUid == uid) return false;
                if ((faction == 0 || faction == 1) && unit.faction == 2) return true;
                if (faction == 2 && unit.faction != -1) return true;
            }
            if (unit.reviveCount < 0) return false;
            // Team rules: team 0 attacks anything, anyone may attack teams 0 and 1, team 2 any
            // non-negative team, team 3 non-negative teams outside its party, and team 4 or higher
            // other non-negative teams except ranks 2 and 3.
            if (team == 0) return true;
            if (unit.team == 0) return true;
            if (unit.team == 1) return true;
            if (team == 2 && unit.team >= 0) return true;

            if (team == 3 && (party == null || unit.party == null || party.id != unit.party.id) && unit.team >= 0)
                return true;

            if (team >= 4 && unit.team >= 0 && unit.team != team && unit.rank != 2 && unit.rank != 3) return true;

            // Team 1 may only attack units whose uid is in friendIds.
            if (team == 1) {
                for (int friendIndex = 0; friendIndex < friendIds.length; friendIndex++)
                    if (unit.uid == friendIds[friendIndex]) return true;
                return false;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Handles a resolved action: holds actionTimer at 70, credits quest kill records for kind-1
     * targets, then lets Stage2 apply the hits.
     */
    public final void scheduleAction(ActionSpec spec, ObjectList targets) {
        actionTimer = 70;
        if (GameWorld.mapId == 2) Notifier.setActive(false);

        SpawnEntry entry;
        // The loop stops at the first entry that is not kind 1, so later kind-1 entries are not
        // credited.
        for (int tIndex = 0; tIndex < targets.size() && (entry = (SpawnEntry) targets.get(tIndex)).kind == 1; tIndex++) {
            if (entry.damage <= 0) {
                try {
                    Monster monster;
                    if ((monster = (Monster) Unit.findUnit((int) entry.uid, (byte) 1)) != null) {
                        QuestNpc matchedNpc = null;
                        boolean done = false;

                        int npcIndex;
                        // Among mode-1 QuestNpcs with an unfinished kind-1 record for this
                        // monster, the last match is kept, unless an npc of kind 1 matches first,
                        // which stops the search after that npc.
                        for (npcIndex = 0; npcIndex < buffs.size() && !done; npcIndex++) {
                            QuestNpc npc;
                            if ((npc = (QuestNpc) buffs.get(npcIndex)).mode == 1) {
                                for (int rowIndex = 0; rowIndex < npc.rewardItems.size(); rowIndex++) {
                                    RecordEntry record;
                                    if ((record = (RecordEntry) npc.rewardItems.get(rowIndex)).kind == 1 && record.level == monster.monsterId && record.amount < record.quality) {
                                        matchedNpc = npc;
                                        if (npc.kind == 1) done = true;
                                    }
                                }
                            }
                        }

                        if (matchedNpc != null) {
                            // Every unfinished matching record of the chosen npc is advanced by
                            // one; an open help screen is told to rebuild.
                            for (npcIndex = 0; npcIndex < matchedNpc.rewardItems.size(); npcIndex++) {
                                RecordEntry record;
                                if ((record = (RecordEntry) matchedNpc.rewardItems.get(npcIndex)).kind == 1 && record.level == monster.monsterId && record.amount < record.quality) {
                                    record.amount++;
                                    if (GameWorld.showHelpScreen) {
                                        QuestPanel.needsRefresh = true;
                                        QuestPanel.selection  = null;
                                        QuestPanel.expanded = false;
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception exSub) {
                }
            }
        }

        boolean noNewActor = true;
        int actorIndex = 0;

        while (actorIndex < GameWorld.actors.size()) {
            Actor2 actor;
            // The first idle, hidden, unlinked actor of the action's kind aimed at the player
            // takes the targets; noNewActor tells Stage2 whether one was found.
            if ((actor = (Actor2) GameWorld.actors.get(actorIndex)).phase == 0 && !actor.dead && !actor.visible && actor.type == spec.kind && actor.linkId == -1 && actor.target != null && actor.target == GameWorld.player) {
                actor.attachEffect(targets);
                actor.reached = false;
                actor.dead  = true;
                noNewActor = false;
                break;
            }

            actorIndex++;
        }

        Stage2.applyHits(targets, this, noNewActor);
    }

    /**
     * A spec takes priority over an item; the HUD is refreshed except in mode 4.
     */
    public static void setSlot(int slot, ActionSpec spec, GameItem item) {
        if (spec != null)
            slots[weaponSet][slot].setUnit(spec, spec.range);
        else if (item != null) slots[weaponSet][slot].setItem(item);
        if (GameState2.mode != 4) {
            Hud hudRef = GameState.hudPanel;
            Hud.refresh();
        }
    }

    /**
     * Touch mode only: clears the six quick slots and refills them in list order with kind-2
     * skills that have a slot index, stopping at six.
     */
    public static void rebuildQuickSlots() {
        if (GameState.touchMode && availableSkills != null) {
            if (quickSlots == null) quickSlots = new Cell[6];

            int slotIdx;
            for (slotIdx = 0; slotIdx < quickSlots.length; slotIdx++) quickSlots[slotIdx] = null;

            slotIdx = 0;
            for (int listIdx = 0; listIdx < availableSkills.size(); listIdx++) {
                ListItem skill;
                if ((skill = (ListItem) availableSkills.get(listIdx)).slotIndex >= 0 && skill.kind == 2) {
                    ActionSpec spec = new ActionSpec(skill.itemId, skill.description);
                    quickSlots[slotIdx] = new Cell();
                    spec.cooldownId = skill.cooldownId;
                    quickSlots[slotIdx].setUnit(spec, skill.level);
                    ++slotIdx;
                }

                if (slotIdx == 6) return;
            }
        }
    }

    /**
     * With modifiers, status 8 adds half and armorReduction removes its per mille: 1000 becomes
     * 1500, then 1500 - 150 = 1350 at 100; the result is raised to at least 500 and stored with 5
     * added, giving 1355.
     */
    public static void startCooldown(int cooldownId, int amount, boolean ignoreModifiers, byte kindCode) {
        Overlay timer = Overlay.getOrCreate(cooldownId);

        // status 8 lengthens the cooldown by half, armor shortens it
        if (!ignoreModifiers) {
            if (GameWorld.player.hasStatus((short) 8)) amount += amount / 2;
            amount -= amount * armorReduction / 1000;
        }

        if (amount < 500) amount = 500;

        timer.createdAt = GameState.time;
        timer.timeLeft = amount + 5;
        timer.totalTime = amount + 5;
        timer.kind = kindCode;
    }

    /**
     * Subtracts the scaled amount from mana, not health.
     */
    public final void takeDamage(int amount) {
        mana -= scaleCost(amount);
    }

    /**
     * One automatic combat step, at most once per 500 time units and only without a running ai:
     * keep the hero on a leash around the hunting anchor, settle on a target, then cast the next
     * ready slot.
     */
    public final void autoFight(boolean force) {
        if (GameState.time - lastMoveTime > 500L && ai == null) {
            // while retreating, walk back towards the spot where auto hunting started
            if (retreating) {
                // A retreat ends within two tiles of the anchor; the path home is capped at 80
                // steps and dropped if longer.
                if (Unit.distance(posX, posY, moveTargetX, moveTargetY) <= GameState2.tileSize << 1) retreating = false;
                if (path == null && state == 0) {
                    Hero player = GameWorld.player;
                    player.targetX = player.posX;
                    player = GameWorld.player;
                    player.targetY = player.posY;
                    path = GameState.map.findPath(moveTargetX / GameState2.tileSize, moveTargetY / GameState2.tileSize, posX / GameState2.tileSize, posY / GameState2.tileSize, 80, this);
                    if (path != null && path.length > 80) path = null;
                }
            } else if (pendingTarget == null || GameWorld.target == null || pendingTarget != GameWorld.target) {
                // Leash, for distance d from the anchor and r = engageRadius: beyond r + 200
                // always retreat; beyond r + 100 stay only if the target is at no more than a
                // tenth of its health and has aggro; beyond r stay only if it has lost more than a
                // twentieth and has aggro.
                if ((nearestDistance = Unit.distance(posX, posY, moveTargetX, moveTargetY)) <= engageRadius + 200) {
                    if (nearestDistance > engageRadius + 100 && (GameWorld.target == null || GameWorld.target.health > GameWorld.target.maxHealth / 10 || GameWorld.target.aggro == 0)) {
                        retreating = true;
                    } else if (nearestDistance > engageRadius && (GameWorld.target == null || GameWorld.target.health > GameWorld.target.maxHealth - GameWorld.target.maxHealth / 20 || GameWorld.target.aggro == 0)) {
                        retreating = true;
                    }
                } else {
                    retreating = true;
                }
            }

            if (retreating) {
                ++retreatTimer;
                // After 200 calls spent retreating the hero gives up and fights again.
                if (retreatTimer > 200) retreating = false;
                return;
            }

            retreatTimer = 0;
            if (GameWorld.showHelpScreen && GameWorld.target == null || GameWorld.showSkillScreen && GameWorld.target == null) {
                moveMode = 0;
                return;
            }

            Unit targetRef = GameWorld.target;

            // In blockAll mode an invalid target sets AutoPlay.stopped, and the step ends if there
            // is no target at all.
            if (GameWorld.blockAll) {
                if (targetRef == null || targetRef.invulnerable || targetRef.defeated || targetRef.health <= 0) {
                    AutoPlay.stopped = true;
                    if (GameWorld.target == null) return;
                }
            } else if (targetRef != null && targetRef.kind == 0 && (pendingTarget == null || pendingTarget.kind == 0)) {
                if (!canAttack(targetRef)) {
                    moveMode = 0;
                    return;
                }
            } else {
                // Otherwise only kind-1 targets are fought; a dead or missing one is replaced by
                // the nearest monster, marked with effect 24.
                if (targetRef == null || targetRef.isDead() || targetRef.kind != 1 || targetRef.defeated || targetRef.health <= 0) {
                    pickNearestTarget();
                    if (GameWorld.target != null) {
                        if (GameWorld.target.kind != 1) return;

                        GameWorld.spawnEffect((short) 24, 0, GameWorld.target.posX, GameWorld.target.posY, GameWorld.target.uid, GameWorld.target.kind, (byte) 0, (Unit) null);
                        Background.showPending = true;
                    }
                }

                if ((targetRef = GameWorld.target) == null || targetRef.kind != 1) return;
            }

            int slotCount = slots[0].length;

            for (int slotIdx = 0; slotIdx < slotCount; slotIdx++) {
                // Slots are tried starting at skillCursor, e.g. six slots and cursor 4 give 4, 5,
                // 0, 1, 2, 3; casting slot 5 sets the cursor to 6, which wraps to 0.
                int slotPick = (slotIdx + skillCursor) % slotCount;
                // With force only the cursor's slot is tried, the cursor is set to 2, and the step
                // ends after that one try.
                if (force) {
                    slotPick  = skillCursor % slotCount;
                    skillCursor = 2;
                }

                Cell cell;
                ListItem item;
                // Kind-2 skills are skipped here; a slot qualifies when off cooldown and
                // affordable after scaleCost.
                if ((cell = slots[weaponSet][slotPick]).unit != null && Overlay.getOrCreate(cell.unit.cooldownId).isExpired() && (item = ListItem.findById(cell.unit.skillId)).kind != 2 && item != null && scaleCost((int) item.attack2) <= mana) {
                    GameWorld.target.applySlot(slotPick);
                    lastMoveTime = GameState.time;
                    if (!force) skillCursor = slotPick + 1;
                    return;
                }

                if (force) return;
            }
        }
    }

    /**
     * The anchor is recorded only when the mode actually changes, so repeated calls do not move
     * it.
     */
    public static void setAutoHunt(boolean enable) {
        if (enable) {
            if (moveMode != defaultMode) {
                moveMode = defaultMode;
                moveTargetX = GameWorld.player.posX;
                moveTargetY = GameWorld.player.posY;
            }
        } else if (moveMode > 0) {
            moveMode = 0;
        }
    }

    private boolean hasStatus(short id) {
        for (int effIndex = 0; effIndex < effects.size(); effIndex++) {
            if (((Effect) effects.get(effIndex)).type == id) return true;
        }
        return false;
    }

    /**
     * Types 1 and 8, or any active quest in state 1, freeze the hero in update.
     */
    private boolean hasBlockingEffect() {
        int idx;
        for (idx = 0; idx < effects.size(); idx++) {
            Effect effect;
            if ((effect = (Effect) effects.get(idx)).type == 1 || effect.type == 8) return true;
        }

        for (idx = 0; idx < activeQuests.size(); idx++) {
            Quest quest;
            if ((quest = (Quest) activeQuests.get(idx)) != null && quest.state == 1) return true;
        }

        return false;
    }

    /**
     * Plans a short path beside home: below it for startMode 1, above it for startMode 3, trying
     * the left spot then the right, each capped at 20 steps, e.g. home (100, 100) in mode 1 tries
     * (76, 124), then (124, 124), else the hero is placed on (76, 124).
     */
    public final void aimAtGoal() {
        targetX = posX;
        targetY = posY;

        if (startMode != 1) {
            if (startMode == 3) {
                int tryX = homeX - 24;
                int tryY = homeY - 48;
                path = GameState.map.findPath(tryX / GameState2.tileSize, tryY / GameState2.tileSize, posX / GameState2.tileSize, posY / GameState2.tileSize, 20, this);
                if (path == null || path.length > 20) {
                    tryX = homeX + 24;
                    tryY = homeY - 48;
                    path = GameState.map.findPath(tryX / GameState2.tileSize, tryY / GameState2.tileSize, posX / GameState2.tileSize, posY / GameState2.tileSize, 20, this);
                }
                if (path == null || path.length > 20) {
                    path = null;
                    posX = homeX - 24;
                    posY = homeY - 48;
                }
            }
        } else {
            int tryX = homeX - 24;
            int tryY = homeY + 24;
            path = GameState.map.findPath(tryX / GameState2.tileSize, tryY / GameState2.tileSize, posX / GameState2.tileSize, posY / GameState2.tileSize, 20, this);
            if (path == null || path.length > 20) {
                tryX = homeX + 24;
                tryY = homeY + 24;
                path = GameState.map.findPath(tryX / GameState2.tileSize, tryY / GameState2.tileSize, posX / GameState2.tileSize, posY / GameState2.tileSize, 20, this);
            }
            if (path == null || path.length > 20) {
                path = null;
                posX = homeX - 24;
                posY = homeY + 24;
                return;
            }
        }
    }

    /**
     * Paths to home longer than 20 steps or not found make the hero snap onto home directly.
     */
    public final void setGoalAsTarget() {
        targetX = posX;
        targetY = posY;
        int tryX = homeX;
        int tryY = homeY;
        path = GameState.map.findPath(tryX / GameState2.tileSize, tryY / GameState2.tileSize, posX / GameState2.tileSize, posY / GameState2.tileSize, 20, this);
        GameWorld.player.pathIndex = 1;
        if (path == null || path.length > 20) {
            path = null;
            posX = homeX;
            posY = homeY;
        }

    }

    /**
     * Sends the stored pointer position as a drag or a click, depending on dragMode, then clears
     * the drag state.
     */
    public final void markFinished() {
        if (PacketHandler.dragMode) {
            PacketHandler packetRef = GameState.packets;
            PacketHandler.sendDrag(GameState.packets.x, GameState.packets.y);
        } else {
            PacketHandler packetRef = GameState.packets;
            PacketHandler.sendClick(GameState.packets.x, GameState.packets.y);
        }

        dragState = 0;
    }

    /**
     * Paths are limited to 30 steps; following starts at the second entry.
     */
    public final void setTarget(int tx, int ty) {
        targetX = posX;
        targetY = posY;
        path = GameState.map.findPath(tx / GameState2.tileSize, ty / GameState2.tileSize, posX / GameState2.tileSize, posY / GameState2.tileSize, 30, this);
        GameWorld.player.pathIndex = 1;
    }

    /**
     * Sends every category-7 item with source code 1; the structure version below uses code 2.
     */
    public static void sendResourceItems() {
        for (int itemIdx = 0; itemIdx < resources.size(); itemIdx++) {
            GameItem item;
            if ((item = (GameItem) resources.get(itemIdx)).category == 7) {
                NetworkSender.getInstance().sendItem((byte) 1, item.itemId, item.category, item.stack);
            }
        }
    }

    public static void sendStructureItems() {
        for (int itemIdx = 0; itemIdx < structures.size(); itemIdx++) {
            GameItem item;
            if ((item = (GameItem) structures.get(itemIdx)).category == 7) {
                NetworkSender.getInstance().sendItem((byte) 2, item.itemId, item.category, item.stack);
            }
        }
    }

    /**
     * Category-4 items with ids in the inclusive ranges 44 to 79 and 362 to 367 are sent.
     */
    public static void sendResourcePotions() {
        for (int itemIdx = 0; itemIdx < resources.size(); itemIdx++) {
            GameItem item;
            if ((item = (GameItem) resources.get(itemIdx)).category == 4 && (item.itemId >= 44 && item.itemId <= 79 || item.itemId >= 362 && item.itemId <= 367)) {
                NetworkSender.getInstance().sendItem((byte) 1, item.itemId, item.category, item.stack);
            }
        }
    }

    public static void sendStructurePotions() {
        for (int itemIdx = 0; itemIdx < structures.size(); itemIdx++) {
            GameItem item;
            if ((item = (GameItem) structures.get(itemIdx)).category == 4 && (item.itemId >= 44 && item.itemId <= 79 || item.itemId >= 362 && item.itemId <= 367)) {
                NetworkSender.getInstance().sendItem((byte) 2, item.itemId, item.category, item.stack);
            }
        }
    }

    /**
     * Clears the key sequence numbers too, so keys still held are reordered from scratch.
     */
    public final void resetMotion() {
        keyPressOrder = new int[]{-1, -1, -1, -1};
        super.resetMotion();
    }

    public final void tickAnimation() {
        if (actionTimer > 0) actionTimer--;
        // frameTick wraps to 0 past the last frame and is held at 0 while paused.
        if (frameTick > animFrames.length - 1) frameTick = 0;
        if (paused) frameTick = 0;

        frame = animFrames[frameTick];
    }

    public static void applyArmorBonus() {
        kills.size();
        // Copies the bonus into the per-mille cooldown cut used by startCooldown.
        armorReduction = (short) (0 + armorBonus);
    }

    // counts down one charge per elapsed second
    public final void tickCharges() {
        // rewardTime moves by exactly 1000 each time, so a backlog is worked off one charge per
        // call, e.g. 3.5 s late clears three charges over the next three calls.
        if (pendingRewards > 0 && (int) (GameState.time - rewardTime) > 1000) {
            pendingRewards--;
            rewardTime += 1000L;
        }

    }

    /**
     * Applies an effect to the hero alone: a self entry carrying current health and a spec with id
     * -1 go through performAction.
     */
    public final void spawnEffect(byte kindCode, short typeId, short amount) {
        if (ai != null) ai.advance();

        ObjectList effectList = new ObjectList();

        SpawnEntry effectRecord;
        (effectRecord = new SpawnEntry(uid, kind)).setPosition(0, health, 0);
        effectList.add(effectRecord);

        ActionSpec effectSpec;
        (effectSpec = new ActionSpec((short) -1, typeId)).setArgs(kindCode, typeId, amount);
        performAction(effectSpec, effectList);
    }

    public final void equipItem(Equipment2 equip) {
        // replace an item already equipped in the same slot
        for (int equipIdx = 0; equipIdx < equipped.size(); equipIdx++) {
            if (((Equipment2) equipped.get(equipIdx)).slotId == equip.slotId) {
                equipped.remove(equipIdx);
                removeStatus(equip.slotId);
                equipIdx--;
            }
        }

        equip.attachTo(this);
        equipped.add(equip);

        GameItem equipItem = new TileSprite(equip.icon, equip.slotId, 1000);
        Background hudRef = GameWorld.hud;
        Background.showItem(equipItem);
        // Starts the cooldown whose id is the sprite's durability, with the equipment's value as
        // duration and modifiers ignored; the 500 minimum still applies.
        startCooldown(equipItem.durability, equip.value, true, (byte) 0);
    }

    public final void equipAccessory(Equipment2 equip) {
        for (int accIdx = 0; accIdx < accessories.size(); accIdx++) {
            if (((Equipment2) accessories.get(accIdx)).slotId == equip.slotId) {
                accessories.remove(accIdx);
                removeStatus(equip.slotId);
                accIdx--;
            }
        }

        equip.attachTo(this);
        accessories.add(equip);
    }

    /**
     * Marks pending category-9 items with this id as selected.
     */
    private static void removeStatus(short itemId) {
        for (int itemIdx = 0; itemIdx < Background.pending.size(); itemIdx++) {
            GameItem item;
            if ((item = (GameItem) Background.pending.get(itemIdx)).category == 9 && item.itemId == itemId) {
                item.selected = true;
            }
        }
    }

    /**
     * Default values seeded when the class loads.
     */
    public static void cinitclone() {
        started         = true;
        paused           = false;
        frozen = false;
        moveMode             = 0;
        weaponSet           = 0;
        autoMode              = 0;
        defaultMode            = 1;
        tickMode                 = 0;
        targetId           = -1;
        sightRange             = 140;
        pickRadius              = 10;
        turnCounter            = 0;
        resources           = new ObjectList((byte) 0);
        structures           = new ObjectList((byte) 0);
        units              = new ObjectList((byte) 0);
        projectiles         = new ObjectList((byte) 0);
        friendIds               = new short[5];
        tierLevels   = new byte[4];
        ranks               = new byte[4];
        statusEffects       = new ObjectMap();
        rewards       = new UnitData[5];
        availableSkills  = new ObjectList((byte) 0);
        buffs                 = new ObjectList((byte) 0);
        messages             = new ObjectList((byte) 0);
        spare       = new ObjectList((byte) 0);
        fallbackLevel             = 0;
        maxLevel                 = 10;
        minLevel                  = 0;
        pendingText       = "";
        report         = "";
        debugMode                  = false;
        score                  = 0;
        lastTarget              = -1;
        activeTask                  = null;
        dialogs             = new Garrison[2];
        spawnIndex                 = 0;
        killQuota            = 40;
        delayTicks                = 10;
        cooldown4               = -1;
        pendingCount          = -1;
        bestTime                   = 0;
        stance                     = 0;
        stage                    = 0;
        focus                    = 0;
        energy               = 0;
        level                    = 0;
        kills               = new ObjectList((byte) 0);
        upgrades             = new ObjectList((byte) 0);
        crafts              = new ObjectList((byte) 0);
        unlockTable             = new int[][] {
                            {0, 2, 3, 4, 10, 11, 14},
                            new int[7]
        };
        labels          = new String[] {"", "", "", "", "", ""};
        autoAttack                     = true;
        scanEnabled                   = true;
        retreating             = false;
        engageRadius         = 200;
        armorBonus                   = 0;
        armorReduction                = 0;
        reviveTimer                 = 100;
        damageBonus                 = 0;
        companion                    = null;
        int[] table    = new int[] {0, 0, 1, 1, 2, 2, 2, 2, 1, 1};
        laneFlip              = false;
        escapeStage              = 0;
        bossReady              = false;
        skillCursor               = 0;
        nearestDistance               = 0;
        questState                 = 0;
        activeSlotStart                 = 0;
    }

    /**
     * Zeroes or nulls every static; the lists, maps and slot grids are null afterwards, and
     * update, the targeting code and the potion search read them without null checks, so they must
     * be set again before another tick.
     */
    public static void clears() {
        started         = false;
        paused                = false;
        frozen = false;
        moveMode             = 0;
        weaponSet           = 0;
        autoMode              = 0;
        defaultMode            = 0;
        tickMode                 = 0;
        targetId            = 0;
        sightRange             = 0;
        pathRange             = 0;
        pickRadius              = 0;
        turnCounter            = 0;
        resources            = null;
        structures           = null;
        units              = null;
        projectiles        = null;
        friendIds               = null;
        pendingFriendIds              = null;
        tierLevels    = null;
        ranks               = null;
        slots        = null;
        quickSlots     = null;
        statusEffects       = null;
        rewards        = null;
        spawnPoints         = null;
        availableSkills   = null;
        buffs                 = null;
        messages             = null;
        spare        = null;
        reserved                 = 0;
        fallbackLevel             = 0;
        maxLevel                 = 0;
        minLevel                  = 0;
        extraLevel                = 0;
        pendingText        = null;
        report          = null;
        debugMode                  = false;
        soundOn                  = false;
        score                   = 0;
        lastTarget              = 0;
        activeTask                  = null;
        dialogs             = null;
        spawnIndex                 = 0;
        killQuota             = 0;
        delayTicks                = 0;
        cooldown4                 = 0;
        pendingCount          = 0;
        spareCount            = 0;
        bonus             = 0L;
        bestTime                   = 0;
        stance                     = 0;
        stage                    = 0;
        focus                    = 0;
        energy                = 0;
        level                    = 0;
        pendingAction              = null;
        kills                = null;
        upgrades              = null;
        crafts              = null;
        cooldownReady      = false;
        retreatCounter     = 0;
        unlockTable              = null;
        labels           = null;
        autoAttack                     = false;
        scanEnabled                  = false;
        moveTargetX           = 0;
        moveTargetY           = 0;
        retreating              = false;
        engageRadius         = 0;
        armorBonus               = 0;
        maxArmor             = 0;
        armorReduction                = 0;
        reviveTimer                 = 0;
        damageBonus                 = 0;
        companion                    = null;
        laneFlip              = false;
        escapeStage              = 0;
        bossReady              = false;
        skillCursor               = 0;
        nearestDistance               = 0;
        elapsed                = 0L;
        countdownMax                = 0L;
        questState                 = 0;
        activeSlotStart                 = 0;
    }
}
