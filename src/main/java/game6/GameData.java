/*
 * Runs the locally controlled player each frame on top of Walker. update handles threat freezes,
 * sliding around blocked cells, path following, throttled move reports, running out of health,
 * potion auto-use, auto-fight, capture requests, cooldown countdown and a return-to-point
 * sequence, in that order, and then calls Walker's update. handleInput turns key presses into
 * movement, slot use and menu commands. Skill use flows from useSlot, autoCast or autoPilot
 * through activate into tryUseSkill, which builds a target list and starts a UnitAi action. Much
 * of the state is static and shared: cinitclone seeds it at class load, the constructor rebuilds
 * the slot tables, and clears empties it, while updateLane runs a separate lane-dodging sequence
 * against CityIntro.
 */
package game6;

import java.util.Enumeration;

/**
 * The code reads WorldScreen.localPlayer as a GameData, so instances act as the local player. The
 * static settings, lists and slot tables are shared by every instance and persist until
 * cinitclone, clears or the constructor rewrites them.
 */
public final class GameData extends Walker
{
  /**
   * While true, update reports moves and handleInput lets the player walk. clears sets it false,
   * and the first update with no path sets it back to true and records the current position as the
   * last reported one.
   */
  public static boolean initialized;
  /**
   * While true, useSlot queues and sends slot presses instead of acting, handleInput skips
   * walking, auto-use and auto-fight are skipped, and advanceFrame holds animation frame 0.
   */
  public static boolean suspended;
  /**
   * When true, handleInput returns without reading any key.
   */
  public static boolean locked;
  /**
   * Auto-fight mode. 0 is off, any positive value runs autoPilot each update, and 2 runs it in
   * forced single-slot form. setFleeing switches it between 0 and defaultMode.
   */
  public static byte fireMode;
  public static byte weaponGroup;
  /**
   * When 1, update scans SkillShortcuts every fifth frame and fires the first usable flagged
   * entry.
   */
  public static byte targetMode;
  /**
   * Value that setFleeing(true) gives fireMode; cinitclone sets it to 1 and clears sets it to 0.
   */
  public static byte defaultMode;
  /**
   * When non-zero, a player with no health sends a heartbeat on the 101-update cycle timed by
   * shieldTimer.
   */
  public static byte powerLevel;
  public static byte lastState;
  /**
   * Counts chooseTarget calls in a row that found nothing; a hit resets it to 0.
   */
  private int idleCount = 0;
  /**
   * Radius for picking targets. updateTarget only drops a target beyond attackRange + 60, so with
   * the default 140 a target is taken within 140 px and held out to 200 px, and chooseTarget looks
   * 1.5 times as far.
   */
  public static int attackRange;
  public static int cooldown;
  public static int maxTurns;
  public static int frameCount;
  public static ObjectList itemList;
  public static ObjectList altItemList;
  public static ObjectList effectList;
  public static ObjectList eventList;
  /**
   * Ids that canAttack accepts when the player's targetGroup is 1.
   */
  public static short[] teamIds;
  /**
   * Handoff buffer: the next update copies it into a fresh teamIds array and then nulls it, so
   * each set is applied once.
   */
  public static short[] pendingIds;
  public static byte[] slotFlags;
  public static byte[] slotLevels;
  /**
   * Two groups of six skill slots, indexed [weaponGroup][slot]; the constructor allocates and
   * fills the table, replacing any earlier one.
   */
  public static ItemSlot[][] weaponSlots;
  /**
   * Six touch-mode skill slots. Entries stay null until refillQuickSlots fills them, and useItem
   * checks for null.
   */
  public static ItemSlot[] quickSlots;
  /**
   * String-keyed CooldownIndicator entries whose remaining time update counts down against
   * GameState.time.
   */
  public static ObjectTable keyedMap;
  public static ActionDef[] portraits;
  public static short[] savedIds;
  public static ObjectList unlockedList;
  public static ObjectList skillList;
  /**
   * Slot presses recorded while suspended. When a fifth arrives the oldest is dropped, so only the
   * latest four are kept.
   */
  public static ObjectList messageList;
  public static ObjectList pendingList;
  public static byte tier;
  public static byte rank;
  public static byte maxLevel;
  public static byte stance;
  public static byte phase;
  public static String title;
  public static String logText;
  public static boolean hasSaveData;
  public static boolean hasLoaded;
  public static short lastCharge;
  public static short lastTargetId;
  public static MissionEntry currentMenu;
  public static BuildingSite[] menuItems;
  public static int spawnIndex3;
  /**
   * Capture limit: once itemList holds this many entries, the 200-frame check sets waveCleared and
   * capture scans stop.
   */
  public static int waveSize;
  public static int waveDelay;
  public static int targetId;
  public static int prevTargetId;
  public static int counter;
  public static long timeStamp;
  public static short bonusAttack;
  public static short bonusDefense;
  public static short bonusSpeed;
  public static short bonusRange;
  public static short bonusHealth;
  public static short bonusMana;
  public static MissionEntry secondMenu;
  public static ObjectList buffList;
  public static ObjectList debuffList;
  public static ObjectList passiveList;
  private static boolean warmedUp;
  private static int warmupTicks;
  public static int[][] itemIdLists;
  public static String[] labels;
  public static boolean autoUseEnabled;
  public static boolean aggressive;
  /**
   * Point recorded when auto-fight switches on. autoPilot measures retreat distance from it and
   * walks back to it, and the return sequence teleports here; a zero coordinate keeps that
   * sequence from starting.
   */
  public static int returnX;
  public static int returnY;
  private static boolean retreating;
  /**
   * Distance in pixels from the return point at which autoPilot starts weighing a retreat;
   * cinitclone sets it to 200.
   */
  private static int retreatRange;
  /**
   * Copied into damageReduction by refreshBuffs.
   */
  public static short armorBonus;
  public static short unusedBonus;
  /**
   * Per-mille cut that addFloatingText applies to adjusted durations; for example, 100 removes a
   * tenth.
   */
  private static short damageReduction;
  /**
   * Countdown used only when health is gone and powerLevel is set. A heartbeat goes out once it
   * has reached 0, and it is then refilled to 100.
   */
  private static short shieldTimer;
  /**
   * Per-mille surcharge that scaleCost adds to every skill cost.
   */
  public static short costScale;
  /**
   * Counts updates while idleFlag is set. Past 87, every further update deactivates the world and
   * sends state 3.
   */
  public int idleCounter = 0;
  public boolean idleFlag = false;
  /**
   * When set, render draws it in three passes around the player's layers, and its presence changes
   * how the body bobs.
   */
  public static Cursor companion;
  /**
   * updateLane works with lanes 0 to 3, spaced 24 px apart. prevLane is the lane the sprite sits
   * in, and any difference between the two starts a shift.
   */
  public int lane = 2;
  public int prevLane = 2;
  /**
   * Remaining ticks of a lane shift; when it reaches 0, posY snaps to the row of prevLane.
   */
  private int laneShiftTicks = 0;
  /**
   * Ticks after a shift before a random lane change may happen; set to 50.
   */
  private int laneCooldown = 0;
  /**
   * Counts updateLane calls while phase2 is 2; a count over 100 ends the run.
   */
  public int stuckTicks = 0;
  /**
   * Values 0 and 2 make updateLane dodge particles by changing lane; 1 makes it stop and back off
   * when one comes close.
   */
  public int laneState = 0;
  public static boolean pendingLaneChange;
  /**
   * Run state for updateLane: 0 waiting, 1 backing off, 2 counting down, 11 result sent, 12
   * driving off to the right.
   */
  public static int phase2;
  public int spareCounter = 0;
  /**
   * Cached potions for auto-use: healItemA for potion type 1 and healItemB for type 2. Each is
   * re-picked when it runs out or after 500 updates, as counted by itemTimerA and itemTimerB.
   */
  public GameItem healItemA;
  public GameItem healItemB;
  private int itemTimerA = 0;
  private int itemTimerB = 0;
  public static boolean waveCleared;
  /**
   * False until findTarget plans its first scouting trip, so that trip skips the wait for a 75th
   * frame.
   */
  public boolean scouted = false;
  /**
   * Increasing press stamp handed to direction keys; reset to 0 when no direction key is held.
   */
  private int openSlotCounter = 0;
  /**
   * Press stamp for each direction key, -1 when released. The highest stamp marks the most
   * recently pressed key that is still held.
   */
  private int[] fingerSlots = {-1, -1, -1, -1};
  /**
   * Starting offset for updateTarget's wrapping scan, so equal candidates do not always resolve to
   * the same list position.
   */
  private int nearestIndex = 0;
  /**
   * GameState.time of the last attack autoPilot issued; autoPilot does nothing for 500 ms after
   * it.
   */
  private long lastRetreatTime = 0L;
  /**
   * Next weapon slot autoPilot tries first, so successive attacks rotate through the slots.
   */
  public static int cycleIndex;
  /**
   * Target of the last kind 1 or 4 skill. autoPilot reconsiders retreating only when the current
   * target differs from it.
   */
  private Actor lastTarget = null;
  /**
   * Calls spent retreating; after 200 the retreat is abandoned.
   */
  private int waitTicks = 0;
  /**
   * Y of the last reported position, paired with the inherited lastX.
   */
  private int lastPosY = 0;
  /**
   * Distance from the return point measured by the last retreat check.
   */
  private static int lastDistance;
  /**
   * Displayed value that update eases down to lagDelta in steps. phaseTicks holds the step size
   * and is 0 when no easing is under way.
   */
  public static long elapsedTicks;
  private static long phaseTicks;
  /**
   * Return sequence state used by update: 0 decide, 1 teleport to the return point, 2 wait for the
   * path to end and start auto-fight, 5 re-check every 200 updates; 3 and 4 are idle.
   */
  public static byte phaseState;
  /**
   * Updates counted while in state 5.
   */
  private static int phaseCounter;

  static {
    // Registers the class before cinitclone gives the static fields their defaults.
    Static.regClass(46);
    cinitclone();
  }
  /**
   * Sets the hitbox, full stats and a screen-centre position, and builds fresh slot tables.
   * Because weaponSlots and quickSlots are static, creating a GameData discards any slot
   * assignments made before.
   */
  public GameData()
  {
    hitW = 52;
    hitH = 26;
    setPosition(7, 7);
    // Overrides the position setPosition gave and places the player at the centre of the screen.
    posX = Screen.width / 2;
    posY = Screen.height / 2;
    curHealth = 100;
    maxHealth = 100;
    curMana = 100;
    maxMana = 100;
    kills = 0;
    stunTimer = 0;
    state = 0;
    // Every weapon slot gets an empty ItemSlot, so setWeaponSlot and useSlot can index without
    // null checks; quickSlots stays an array of nulls.
    weaponSlots = new ItemSlot[2][];
    quickSlots = new ItemSlot[6];
    for (int i = 0; i < weaponSlots.length; i++)
    {
      weaponSlots[i] = new ItemSlot[6];
      for (int j = 0; j < weaponSlots[i].length; j++) {
        weaponSlots[i][j] = new ItemSlot();
      }
    }
    moveSpeedTable = new short[] { 4, 5, 6, 7 };
    dropTimers = new int[2];
    animFrame = 0;
  }

  /**
   * Draws nothing in viewMode 1. In state 4 it draws the corpse image with the body layer above
   * it, or the looping death animation when isDead; other states go through render(painter, 0).
   * Sprite overlays follow unless suspended or an arena is queued, and minimapVisible adds an "x -
   * y" coordinate label.
   */
  public final void drawPlayer(CanvasPainter painter)
  {
    if (WorldScreen.viewMode != 1)
    {
      if (state == 4)
      {
        if (!isDead)
        {
          painter.drawImage(Actor.corpseImage, drawX + 1, drawY, 3);
          drawLayer(painter, drawX, drawY - drawSpacing);
        }
        else
        {
          if (GameState2.mode != 4) {
            drawBobbing(painter, posX);
          }
          // Each death frame is held for 5 ticks and the strip loops. For example, animTick 23
          // with 4 frames gives 23 / 5 = 4 and 4 % 4 = 0, so row 0; the region height grows with
          // bobTick / 10.
          painter
            .drawRegion(Draw.deathAnim.image, 0, animTick / 5 % Draw.deathAnim.frames * Draw.deathAnim.frameHeight, Draw.deathAnim.width, 
            Draw.deathAnim.frameHeight - 2 + bobTick / 10, 0, posX - 4, posY - drawOffsetY, 36);
        }
      } else {
        render(painter, 0);
      }
      if ((!suspended) && (WorldScreen.arenaQueued != 1)) {
        drawSprites(painter, (byte)0, 0);
      }
      if (WorldScreen.minimapVisible) {
        Fonts.small.drawString(painter, new StringBuffer().append(posX).append(" - ").append(posY).toString(), posX, posY + 5, 2);
      }
    }
  }

  /**
   * Draws back to front: HUD, companion back, body, ring, the other entities' layers, the player's
   * own layer, companion front, then top layer and status row. A hidden player skips all of its
   * own layers, but the companion is still drawn.
   */
  public final void render(CanvasPainter painter)
  {
    drawHud(painter);
    int y = posY - drawOffsetY;

    if (companion != null)
    {
      companion.drawBack(painter);
      // When riding a companion with no draw offset, the body bobs by bobTick / 10 instead.
      if (drawOffsetY == 0) {
        y = posY - bobTick / 10;
      }
      companion.drawMiddle(painter);
    }
    else if (!isHidden)
    {
      drawBobbing(painter, posX - drawOffsetX);
    }
    if (!isHidden)
    {
      drawPart(painter, posX - drawOffsetX, y);
      drawRing(painter);

      // Other entities are drawn in a fanned row to the right and take on the player's facing.
      // count starts at the list size and drops for each actor drawn: with the player and two
      // others, the last listed sits 21 px right and the next 14 px right.
      int count = WorldScreen.entities.size();
      for (int k = WorldScreen.entities.size() - 1; k >= 0; k--) {
        Actor other;
        if ((other = (Actor)WorldScreen.entities.get(k)) != this)
        {
          other.facing = facing;
          int x = posX - drawOffsetX + count * 7;
          other.drawLayer(painter, x, y);
          count--;
        }
      }

      drawLayer(painter, posX - drawOffsetX, y);
    }

    if (companion != null) {
      companion.drawFront(painter);
    }
    if (!isHidden) {
      drawTopLayer(painter, posX - drawOffsetX, y);

      drawStatusRow(painter);
    }
  }

  public static void noop()
  {
  }

  /**
   * Walker's update runs last, after dx, dy, path and current action have been settled for this
   * frame.
   */
  public final void update()
  {
    // Debug and cheat hooks run inside a catch that prints and swallows any exception, so a
    // failure there never stops the rest of the frame. With debugMode on and the player down,
    // status 1 is sent at most once a second.
    GameState3 gameState3 = GameState3.getInstance();
    try {
      gameState3.settings.update();
      if ((gameState3.debugMode) && ((WorldScreen.localPlayer.state == 4) || (WorldScreen.localPlayer.curHealth <= 0)))
      {
        if (System.currentTimeMillis() - gameState3.lastTime >= 1000L)
        {
          Network.getInstance().sendStatus((byte)1);

          gameState3.lastTime = System.currentTimeMillis();
        }
      }

      CheatMenu.getInstance().update();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

    if (stateCode != 0) {
      updateState();
    }
    preUpdate();

    // Under a threat effect the player cannot move: velocity is zeroed, walking becomes idle, the
    // path is dropped and a running action is stopped with a 150-tick cooldown. The 20-tick flash
    // fires only when the earlier cooldown had run out, so repeated stops do not re-flash.
    if (hasThreat())
    {
      dx = 0;
      dy = 0;

      if (state == 1) {
        state = 0;
      }
      if (currentAction != null)
      {
        if (currentAction.done)
        {
          currentAction = null;
        }
        else
        {
          currentAction.stop();

          if (actionCooldown <= 0)
          {
            flashTicks = 20;
          }
          actionCooldown = 150;
        }
      }
      if (path != null) {
        path = null;
      }
      if (hasStatus((short)1)) {
        heading = defaultHeading;
      }
    }
    updateStatus();
    // Wall handling applies only to self-driven movement, not to state 2 or to scripted waypoint
    // walks.
    if ((state != 2) && (!walkingToWaypoint))
    {
      GameData self = this;
      if (stateCode == 0)
      {
        // If the next position lies in a cell of value 1, the code tries to slide around it
        // instead of stopping. These checks treat cells of value 0 and 2 as open.
        if (GameState.map.cellAt(posX + dx, posY + dy) == 1)
        {
          int x2 = posX + dx;
          int y2 = posY + dy;
          int x = x2;
          GameState2 map = GameState.map;
          // Linear tile index of the target, whose column is idx % columns. For example, with
          // tileSize 24, 40 columns and (100, 50), the index is 2 * 40 + 4 = 84, column 4 > 0, so
          // a left slide may be tried.
          int idx = y2 / GameState2.tileSize * map.columns + x / GameState2.tileSize;

          // Blocked while moving vertically: step one tile left if the cells beside both the
          // target and the current row are open, otherwise try right, otherwise just drop the
          // vertical move. The column tests keep the probe on the map.
          if (dy != 0)
          {
            if ((idx % GameState.map.columns > 0) && 
              (GameState.map.cellAt(posX + dx - GameState2.tileSize, posY + dy) == 0 || GameState.map.cellAt(posX + dx - GameState2.tileSize, posY + dy) == 2) && 
              (GameState.map.cellAt(posX + dx - GameState2.tileSize, posY) == 0 || GameState.map.cellAt(posX + dx - GameState2.tileSize, posY) == 2))
            {
              dx = -walkSpeed;
              heading = 0;
              dy = 0;
            }
            else if ((idx % GameState.map.columns < GameState.map.columns - 1) && 
              (GameState.map.cellAt(posX + dx + GameState2.tileSize, posY + dy) == 0 || GameState.map.cellAt(posX + dx + GameState2.tileSize, posY + dy) == 2) && 
              (GameState.map.cellAt(posX + dx + GameState2.tileSize, posY) == 0 || GameState.map.cellAt(posX + dx + GameState2.tileSize, posY) == 2))
            {
              dx = walkSpeed;
              heading = 2;
              dy = 0;
            }
            else
            {
              dy = 0;
            }
          }
          else if (dx != 0)
          {
            if (((GameState.map.cellAt(posX + dx, posY + dy - GameState2.tileSize) != 0) && (GameState.map.cellAt(posX + dx, posY + dy - GameState2.tileSize) != 2)) || 
              ((GameState.map.cellAt(posX, posY + dy - GameState2.tileSize) != 0) && (GameState.map.cellAt(posX, posY + dy - GameState2.tileSize) != 2)))
            {
              if (((GameState.map.cellAt(posX + dx, posY + dy + GameState2.tileSize) == 0) || (GameState.map.cellAt(posX + dx, posY + dy + GameState2.tileSize) == 2)) && 
                ((GameState.map.cellAt(posX, posY + dy + GameState2.tileSize) == 0) || (GameState.map.cellAt(posX, posY + dy + GameState2.tileSize) == 2)))
              {
                dy = walkSpeed;
                heading = 3;
              }
            }
            else
            {
              dy = -walkSpeed;
              heading = 1;
            }
            dx = 0;
          }

          // A slide that found no way out leaves the player standing.
          if ((dx == 0) && (dy == 0) && (state != 4)) {
            state = 0;
          }
        }
        else if (GameState2.mode == 4)
        {
          GameData local = this;

          if ((mover != null) && (targetRef == mover.targetRef))
          {
            mover.setVelocity(dx, dy);

            for (int k = 0; k < WorldScreen.entities.size(); k++) {
              Actor other;
              if ((other = (Actor)WorldScreen.entities.get(k)) != local) {
                if ((other.mover != null) && 
                  (other.targetRef == other.mover.targetRef) && 
                  (Actor.isNear(other.posX, other.posY, 50, 50)))
                {
                  other.mover.setVelocity(0, 0);

                  if ((MathUtil.overlaps(local.mover, other.mover)) && (
                    ((local.dx > 0) && (local.posX < other.posX)) || ((local.dx < 0) && (local.posX > other.posX)) || (
                    (local.dy > 0) && (local.posY <= other.posY)) || (
                    (local.dy < 0) && (local.posY > other.posY))))
                  {
                    if (state != 4) {
                      state = 0;
                    }
                    dx = 0;
                    dy = 0;
                    break;
                  }
                }
              }
            }
          }
        }
        // standing on a blocked cell: search outward in rings for a free one
        if ((dx == 0) && (dy == 0) && (GameState2.isBlockedCell(GameState.map.cellAt(posX, posY)))) {
          // Positions are scaled by 1000 so the trig result times the radius stays in integers.
          // Probes are 44 degrees apart, nine per ring (0 to 352), and each ring is 24 px wider
          // than the last. The search repeats until a probe lands on a cell of value 0 or 2 at
          // non-negative coordinates, then moves there and clears motion.
          int step = 24;
          int sx = posX * 1000;
          int sy = posY * 1000;

          int angle = 0;
          boolean found;
          do {
            found = false;
            int nx = sx + MathUtil.cos(angle) * step;
            int ny = sy + MathUtil.sin(angle) * step;
            int cell;
            if ((nx >= 0) && (ny >= 0) && (((cell = GameState.map.cellAt(nx / 1000, ny / 1000)) == 0) || (cell == 2)))
            {
              self.posX = (nx / 1000);
              self.posY = (ny / 1000);
              self.resetMotion();
              found = true;
            }
            angle += 44;
            if (angle >= 360) {
              angle = 0;
              step += 24;
            }

          }

          while (!found);
        }

      }

    }

    // In mode 3 the player roams on its own through findTarget every frame.
    if (GameState2.mode == 3) {
      findTarget();
    }
    // Out of health: health and maxHealth, the pool spendEnergy draws skill costs from, are
    // zeroed. Until state 4 is reached, queued and running actions, path, auto-fight and HUD items
    // are cleared each frame, and die runs once deathTimer reaches 40.
    if (curHealth <= 0)
    {
      curHealth = 0;
      maxHealth = 0;

      if (state != 4)
      {
        if (queuedAction != null) {
          queuedAction = null;
        }
        if (currentAction != null) {
          currentAction.done = true;
        }
        if (path != null) {
          path = null;
        }
        setFleeing(false);
        Format.activeItems.clear();
        syncHud();

        deathTimer += 1L;
        if (deathTimer >= 40L) {
          die((Actor)null);
        }
      }
      // shieldTimer counts from 100 down to 0 and the heartbeat goes out on the following update,
      // so one is sent every 101 updates.
      if (powerLevel != 0)
      {
        if (shieldTimer <= 0)
        {
          Network.getInstance().sendHeartbeat();
          shieldTimer = 100;
        } else {
          shieldTimer -= 1;
        }
      }
    }
    // A waypoint counts as reached within walkSpeed on both axes; the next entry is then unpacked,
    // and the path is dropped after the last one. followPath steers toward waypointX and
    // waypointY.
    if (path != null)
    {
      if ((MathUtil.abs(posX - waypointX) <= walkSpeed) && (MathUtil.abs(posY - waypointY) <= walkSpeed))
      {
        if (pathIndex > path.length - 1)
        {
          pathIndex = 0;
          path = null;
        }
        else
        {
          // Each entry packs the tile column in its high byte and the row in its low byte, and
          // waypoints are tile centres. For example, 0x0305 with tileSize 24 gives (3 * 24 + 12, 5
          // * 24 + 12) = (84, 132).
          byte cellX = (byte)(path[pathIndex] >> 8);
          byte cellY = (byte)path[pathIndex];
          waypointX = (cellX * GameState2.tileSize + GameState2.tileSize / 2);
          waypointY = (cellY * GameState2.tileSize + GameState2.tileSize / 2);
          pathIndex += 1;
        }
      }
      followPath();
    }
    else if (!initialized)
    {
      initialized = true;
      lastX = posX;
      lastPosY = posY;
    }

    boolean moved;
    GameState3 gameState3b = GameState3.getInstance();
    // Movement counts at most once per 225 ms and only when the position changed. The network send
    // is skipped under a threat, in mode 3, or while stateCode is set, but the reference position
    // still advances.
    if ((System.currentTimeMillis() - gameState3b.startTime >= 225L) && 
      (Actor.distance(lastX, lastPosY, posX, posY) > 0))
    {
      gameState3b.startTime = System.currentTimeMillis();
      moved = true;
    }
    else
    {
      moved = false;
    }

    if (moved) {
      lastX = posX;
      lastPosY = posY;

      // A value of -1 in stillTicks or actionTimer acts as a marker; handleInput stops counting
      // stillTicks while it is -1.
      if (stillTicks > 20) stillTicks = -1;
      if (actionTimer == 0) actionTimer = -1;
      if ((initialized) && (!hasThreat()) && (GameState2.mode != 3) && (stateCode == 0))
      {
        Network.getInstance()
          .sendMove((short)posX, (short)posY);
      }
    }
    // Applies a team list delivered through pendingIds.
    if (pendingIds != null)
    {
      teamIds = new short[pendingIds.length];
      for (int i = 0; i < pendingIds.length; i++) {
        teamIds[i] = pendingIds[i];
      }

      pendingIds = null;
    }

    // Every 20th frame in mode 4, idle movers overlapping the player are nudged away. A mover 48
    // px or more from its end point gets a waypoint offset by randomRange(24, 48) on each axis; up
    // to four draws look for an unblocked cell, and the last draw is kept regardless. Otherwise
    // the mover heads back to its end point; either way its current position becomes the new end
    // point.
    if ((GameState2.mode == 4) && (mover != null) && (mover.targetRef == targetRef) && (GameState.frame % 20 == 0))
    {
      GameData me = this;
      mover.setVelocity(0, 0);

      for (int k = 0; k < WorldScreen.entities.size(); k++) {
        Actor other;
        if (((other = (Actor)WorldScreen.entities.get(k)) != me) && 
          (other.mover != null) && 
          (other.mover.targetRef == other.targetRef) && (other.dx == 0) && (other.dy == 0))
        {
          other.mover.setVelocity(0, 0);
          if (MathUtil.overlaps(me.mover, other.mover)) {
            if ((MathUtil.abs(other.endX - other.posX) >= 48) || (MathUtil.abs(other.endY - other.posY) >= 48))
            {
              int fx = 0; int fy2 = 0;
              for (int i = 0; i < 4; i++) {
                fx = other.posX + MathUtil.randomRange(24, 48);
                fy2 = other.posY + MathUtil.randomRange(24, 48);
                if (!GameState2.isBlockedCell(GameState.map.cellAt(fx, fy2)))
                  break;
              }
              other.waypointX = fx;
              other.waypointY = fy2;
              other.endX = other.posX;
              other.endY = other.posY;
            }
            else {
              other.waypointX = other.endX;
              other.waypointY = other.endY;
              other.endX = other.posX;
              other.endY = other.posY;
            }
          }
        }
      }
    }

    // Target upkeep and the soft-key refresh run every frame, then the potion timers advance.
    updateTarget(false);
    syncHud();
    itemTimerA += 1;
    itemTimerB += 1;

    // Auto behaviour runs only while alive and not suspended. break labelSet leaves the block when
    // the capture-limit message fires.
    labelSet: if ((state != 4) && (curHealth > 0) && (!suspended))
    {
      if (autoUseEnabled)
      {
        if (canAutoUse((byte)1))
        {
          // A potion is re-picked when none is cached, the cached one ran out, or 500 updates
          // passed, so a better one found later can take over.
          if ((healItemA == null) || (healItemA.count <= 0) || (itemTimerA >= 500))
          {
            healItemA = findPotion((byte)1);
            itemTimerA = 0;
          }
          if ((healItemA != null) && (healItemA.count > 0)) {
            healItemA.use();
          }
        }
        if (canAutoUse((byte)2))
        {
          if ((healItemB == null) || (healItemB.count <= 0) || (itemTimerB >= 500))
          {
            healItemB = findPotion((byte)2);
            itemTimerB = 0;
          }
          if ((healItemB != null) && (healItemB.count > 0)) {
            healItemB.use();
          }
        }
      }
      if ((fireMode > 0) && (state != 2) && (Format.autoFightEnabled) && (!GameState3.getInstance().settings.paused))
      {
        autoPilot(fireMode == 2);

        // Every fifth frame the loop condition does all the work: it walks the SkillShortcuts
        // entries and stops at the first one flagged 1 whose item exists, is affordable, is off
        // cooldown and is accepted by tryUseSkill. The loop body is empty.
        if ((targetMode == 1) && (SkillShortcuts.entries != null) && (GameState.frame % 5 == 1)) {
          GameData local = this;
          Item item;
          for (int k = 0; (k < SkillShortcuts.entries.length) && ((SkillShortcuts.entries[k][1] != 1) || (
            ((item = Item.lookup(SkillShortcuts.entries[k][0])) == null) || (scaleCost((int)item.cost) > local.maxHealth) || (!CooldownIndicator.get(item.cooldownId).isReady()) || (!local.tryUseSkill(item))));
            k++);
        }
      }

      // Capture scan. Every 200 frames the limit is checked; once it is reached waveCleared is
      // set, and from the next check on the message shows and the scan is skipped.
      if (aggressive)
      {
        GameData local = this;
        Actor target;
        if (GameState.frame % 200 == 0)
        {
          if (waveCleared)
          {
            Format.showMessage(Strings.waveLimitText, Fonts.alert);
            break labelSet;
          }
          if (itemList.size() >= waveSize) {
            waveCleared = true;
          }
        }
        // Candidates must not be requested already or carried. Kinds 5 and 7 always qualify, kinds
        // 4 and 3 go through ShopScene.filters, and an actor in range is requested once and marked
        // so it is not sent again.
        for (int k = 0; k < WorldScreen.entities.size(); k++) {
          if ((target = (Actor)WorldScreen.entities.get(k)) != null) {
            if ((!target.requested) && (target.carrier == null)) {
              boolean pick = false;
              if (target.ownerName != "")
                pick = false;
              else if ((target.kind == 5) || (target.kind == 7))
                pick = true;
              else if ((target.kind == 4) || (target.kind == 3)) {
                boolean ok;
                // Kind 4: level 5 follows filters[2] (0 takes it). Other levels follow filters[1]:
                // 3 takes none, 0 takes all, 2 takes only level 4, and 1 takes only level 6.
                if (target.kind == 4)
                {
                  if (target.level == 5) {
                    if (ShopScene.filters[2] == 0) {
                      ok = true;
                    }
                    else
                      ok = false;
                  }
                  else if (ShopScene.filters[1] == 3) {
                    ok = false;
                  }
                  else if (ShopScene.filters[1] == 0) {
                    ok = true;
                  }
                  else if ((target.level == 4) && (ShopScene.filters[1] == 2)) {
                    ok = true;
                  }
                  else if ((target.level == 6) && (ShopScene.filters[1] == 1)) {
                    ok = true;
                  }
                  else
                    ok = false;
                }
                else if ((target.kind == 3) && (!waveCleared))
                {
                  // Kind 3, only before the limit: filters[0] of 3 takes none, 0 takes all, and
                  // any other value takes only higher levels. For example, 2 takes level 3 but not
                  // level 2.
                  if (ShopScene.filters[0] == 3) {
                    ok = false;
                  }
                  else if (ShopScene.filters[0] == 0) {
                    ok = true;
                  }
                  else if (target.level > ShopScene.filters[0]) {
                    ok = true;
                  }
                  else
                    ok = false;
                }
                else {
                  ok = false;
                }
                if (ok) {
                  pick = true;
                }
              }
              if (pick) {
                if (Actor.distance(local.posX, local.posY, target.posX, target.posY) < attackRange)
                {
                  Network.getInstance().sendCapture(target.targetRef, target.kind);

                  target.requested = true;
                }
              }
            }
          }
        }
      }
    }
    else {
      // Dead, in state 4 or suspended: auto-fight is switched off.
      setFleeing(false);
    }

    // A scripted waypoint walk takes precedence over path and action, and it ends once strictly
    // within walkSpeed of the waypoint on both axes.
    if (walkingToWaypoint)
    {
      updateTarget2();

      if (path != null) {
        path = null;
      }
      if ((MathUtil.abs(posX - waypointX) < walkSpeed) && (MathUtil.abs(posY - waypointY) < walkSpeed))
        walkingToWaypoint = false;
    }
    else if ((path == null) && (currentAction != null))
    {
      // With no path, the current action runs each frame until it reports done, and is then
      // released.
      if (currentAction.done) currentAction = null; else
        currentAction.run();
    }
    // Cooldowns tick by real elapsed time: remaining 300, lastTime 1000 and time 1120 leave 180.
    // An indicator stops being updated once remaining reaches -150 or below.
    Enumeration keys = keyedMap.keys();
    while (keys.hasMoreElements()) {
      String key = (String)keys.nextElement();
      CooldownIndicator indicator;
      if ((indicator = (CooldownIndicator)keyedMap.get(key)).remaining > -150)
      {
        indicator.remaining = ((int)(indicator.remaining - (GameState.time - indicator.lastTime)));
        indicator.lastTime = GameState.time;
      }
    }
    if (!warmedUp) {
      // warmedUp becomes true on the 61st update and stays true.
      warmupTicks += 1; if (warmupTicks > 60)
      {
        warmedUp = true;
        warmupTicks = 0;
      }
    }

    // WorldScreen.paused is cleared here except in state 2.
    if ((WorldScreen.paused) && (state != 2)) {
      WorldScreen.paused = false;
    }

    // ease the shown value down towards the actual one
    if (elapsedTicks > lagDelta)
    {
      Format.flashTicks = 60;
      Format.flashFrame = 0;
      if (phaseTicks == 0L)
      {
        // The step is a tenth of the gap, at least 100. It is fixed on the first update above
        // lagDelta, which only computes it; later updates subtract it and clamp at lagDelta. For
        // example, 5000 over 1000 gives a 400 step and reaches 1000 after ten more updates, with
        // the HUD flash re-armed each time.
        phaseTicks = ((elapsedTicks - lagDelta) / 10L);
        if (phaseTicks < 100L) phaseTicks = 100L;
      }
      else {
        elapsedTicks -= phaseTicks;
        if (elapsedTicks <= lagDelta) {
          elapsedTicks = lagDelta;
          phaseTicks = 0L;
        }
      }
    }
    else {
      elapsedTicks = lagDelta;
      phaseTicks = 0L;
    }

    // Return sequence; runs until phaseState reaches 3 or 4.
    if ((phaseState != 4) && (phaseState != 3))
    {
      GameData local = this;

      if (phaseState == 0)
      {
        phaseCounter = 0;

        // Starts only where isSafeZone is false and a return point is set; otherwise the sequence
        // ends at once.
        if ((!GameState.map.isSafeZone()) && (returnX != 0) && (returnY != 0)) {
          phaseState = 1;
        }
        else
          phaseState = 4;
      }
      else if (phaseState == 1)
      {
        WorldScreen.localPlayer.posX = returnX;
        WorldScreen.localPlayer.posY = returnY;
        phaseState = 2;
      }
      else if (phaseState == 2)
      {
        if (path == null)
        {
          // Once any path is finished: pick the nearest kind 1 target, turn auto-fight on (which
          // records a new return point when the mode changes), and append a timestamped line to
          // logText, shown in the message box.
          chooseTarget();

          setFleeing(true);
          phaseState = 5;
          logText = new StringBuffer().append(logText).append(Strings.logEntryText).append(GameState.timeText()).append("\n").toString();
          GameState.messageBox.show(Strings.logTitleText, "", logText, (byte)1, false);
        }
      }
      else if (phaseState == 5)
      {
        // Every 200 updates in state 5: if auto-fight was switched off, it is restarted after up
        // to 10 chooseTarget tries for a kind 1 target; otherwise the sequence ends.
        if (++phaseCounter % 200 == 0) {
          if (fireMode != defaultMode)
          {
            int tries = 0;
            do {
              tries++;

              local.chooseTarget();
            }
            while ((tries != 10) && ((WorldScreen.targetUnit == null) || (WorldScreen.targetUnit.kind != 1)));
            setFleeing(true);

            phaseCounter = 0;
          }
          else
          {
            phaseState = 4;
          }
        }
      }
    }
    // Idle timeout driven by idleFlag.
    if (idleFlag)
    {
      idleCounter += 1;

      if (idleCounter > 87)
      {
        GameState.world.setActive(false);

        Network.getInstance().sendState((byte)3);
      }
    }

    super.update();
  }
  /**
   * One tick of the scrolling lane run driven by CityIntro. It applies velocity, starts and
   * finishes lane shifts, emits trail effects from the mover, and reacts to particles ahead
   * according to laneState and phase2. Without a mover only animation and offset are updated.
   */
  public final void updateLane() {
    if (mover != null)
    {
      posY += dy;
      posX += dx;

      if (laneCooldown > 0) laneCooldown--;
      // A new lane starts a shift. dy is set after this tick's move, so the sprite moves 4 px on
      // each of the next five calls (20 px), and the snap when laneShiftTicks reaches 0 supplies
      // the rest of the 24 px gap.
      if (lane != prevLane)
      {
        laneShiftTicks = 6;
        if (lane > prevLane) dy = 4; else
          dy = -4;
        prevLane = lane;
        laneCooldown = 50;
      }
      // A requested dodge snaps to the current lane row if no shift is running, then picks a
      // neighbouring lane: edge lanes 0 and 3 bounce inward, and middle lanes go up or down at
      // random. The shift itself starts on the next call.
      if (pendingLaneChange)
      {
        if (laneShiftTicks == 0) {
          // Row y for a lane: lane 0 sits at laneTop - 48 and lane 3 at laneTop + 24.
          posY = (CityIntro.laneTop - 48 + prevLane * 24);
        }
        if (lane == 0)
        {
          lane = 1;
        }
        else if (lane == 3)
        {
          lane = 2;
        }
        else if (MathUtil.random(2) == 0)
        {
          lane += 1;
        }
        else {
          lane -= 1;
        }
        pendingLaneChange = false;
      }

      if (mover != null) mover.place(posX, posY, 0, (byte)facing);

      if (dy != 0) mover.step();

      if (laneShiftTicks > 0)
      {
        laneShiftTicks--;
        if (laneShiftTicks == 0)
        {
          dy = 0;
          posY = (CityIntro.laneTop - 48 + prevLane * 24);
        }
      }

      // Trails: one every 8th frame, one facing the other way at a 1-in-4 chance, and one every
      // 6th frame.
      if (GameState.frame % 8 == 0) mover.emitTrail(posX, posY, -1, (byte)facing, -3);
      if (MathUtil.random(4) == 0)
      {
        mover.emitTrail(posX, posY, 0, (byte)(facing == 0 ? 2 : 0), -3);
      }

      if (GameState.frame % 6 == 0) {
        mover.emitTrail(posX, posY, 2, (byte)facing, -3);
      }
      if (mover != null) mover.update();

      // Random wander: about 1 tick in 120, once the cooldown is over, no shift is running and
      // laneState is 0.
      if ((laneCooldown <= 0) && (MathUtil.random(120) == 0) && (prevLane == lane) && (laneState == 0))
      {
        if (lane == 0)
        {
          lane = 1;
        }
        else if (lane == 3)
        {
          lane = 2;
        }
        else if (MathUtil.random(2) == 0)
        {
          lane += 1;
        }
        else {
          lane -= 1;
        }
      }

      if ((laneState == 0) || (laneState == 2))
      {
        // A particle in the same lane whose right edge lies 80 to 120 px past scrollX requests a
        // dodge. The early return also skips updateAnimation and updateOffset for this tick.
        for (int k = 0; k < CityIntro.particles.size(); k++) {
          Particle particle;
          if (((particle = (Particle)CityIntro.particles.get(k)).lane == lane) && 
            (particle.x + particle.width > CityIntro.scrollX + 80) && (particle.x + particle.width < CityIntro.scrollX + 120))
          {
            pendingLaneChange = true;

            return;
          }
        }
        // In phase2 2 the run ends when no particles remain or after 100 ticks: scrolling stops
        // and the player drives right, and CityIntro.finish is called once the player is within 50
        // px of the right edge.
        if (phase2 == 2) {
          stuckTicks += 1;

          if ((CityIntro.particles.size() == 0) || (stuckTicks > 100))
          {
            phase2 = 12;
            CityIntro.speed = 0;

            WorldScreen.localPlayer.dx = 5;
          }
        }
        if ((phase2 == 12) && (posX > Screen.width - 50)) {
          CityIntro.finish();
        }
      }
      else if (laneState == 1)
      {
        // With laneState 1, a particle whose right edge lies 50 to 65 px past scrollX stops the
        // scroll and sends the player back left, drifting toward the middle lanes. Once past the
        // left edge the result is sent and phase2 moves to 11.
        if (phase2 == 0)
        {
          for (int k = 0; k < CityIntro.particles.size(); k++) {
            Particle particle;
            if (((particle = (Particle)CityIntro.particles.get(k)).lane == lane) && 
              (particle.x + particle.width > CityIntro.scrollX + 50) && (particle.x + particle.width < CityIntro.scrollX + 65))
            {
              phase2 = 1;
              CityIntro.speed = 0;
              WorldScreen.localPlayer.dx = -3;

              if (prevLane < 2) {
                WorldScreen.localPlayer.dy = 1;
              }
              else {
                WorldScreen.localPlayer.dy = -1;
              }

              return;
            }
          }

        }
        else if ((phase2 == 1) && 
          (posX < 0)) {
          Network.getInstance().sendLaneResult((byte)1, (byte)0);

          phase2 = 11;
        }
      }
    }

    updateAnimation();

    updateOffset(offsetTarget);
  }
  /**
   * Flag 1 compares curHealth with curMana as a percentage (30 of 100 gives 30) against
   * Config.healThreshold and is refused on maps 986 and 985. Flag 2 does the same with maxHealth
   * over maxMana against Config.manaThreshold. Any other flag returns false.
   */
  private boolean canAutoUse(byte flag) {
    if (flag == 1)
    {
      if ((GameState.map.mapId == 986) || (GameState.map.mapId == 985)) return false;

      if (curHealth * 100 / curMana <= Config.healThreshold) return true;
    }
    else if ((flag == 2) && 
      (maxHealth * 100 / maxMana <= Config.manaThreshold)) return true;

    return false;
  }

  /**
   * Scans itemList for category 4 items of the given potionType with stock left.
   * Config.potionOrder 0 keeps the weakest and 1 the strongest, with ties keeping the earlier
   * item; any other order keeps the first match. Returns null when nothing matches.
   */
  private static GameItem findPotion(byte kind)
  {
    GameItem best = null;
    for (int k = 0; k < itemList.size(); k++)
    {
      GameItem candidate;
      if (((candidate = (GameItem)itemList.get(k)).category == 4) && (kind == candidate.potionType) && (candidate.count > 0)) {
        if ((best == null) || ((Config.potionOrder == 0) && (candidate.strength < best.strength)) || ((Config.potionOrder == 1) && (candidate.strength > best.strength)))
        {
          best = candidate;
        }
      }
    }
    return best;
  }

  /**
   * Mode 3 roaming, called every frame by update. It pins the soft keys to auto and stop, asks for
   * a refresh every 125 frames, and now and then plans a path to a random spawn point. Whenever no
   * path is held, auto-fight is switched on.
   */
  public final void findTarget()
  {
    if ((GameState.world.leftCommand != GameState.world.autoCommand) || (GameState.world.rightCommand != GameState.world.stopCommand))
    {
      WorldScreen v = GameState.world;
      v.leftCommand = v.autoCommand;
      v = GameState.world;
      v.rightCommand = v.stopCommand;
      pendingCommand = null;
    }

    if (GameState.frame % 125 == 0)
    {
      Network.getInstance().sendRefresh((byte)0);
    }

    // About one time in three, on every 75th frame or on any frame before the first scout, a new
    // trip is planned unless in state 2. Up to ten draws look for a spawn point other than the
    // last one; if every draw repeats it, the last one is reused. The path search uses a limit of
    // 200.
    if (((GameState.frame % 75 == 0) || (!scouted)) && (MathUtil.random(3) == 0) && 
      (state != 2))
    {
      GameData p = WorldScreen.localPlayer;
      p.waypointX = p.posX;
      p = WorldScreen.localPlayer;
      p.waypointY = p.posY;
      if (WorldScreen.localPlayer.path != null) WorldScreen.localPlayer.pathIndex = 1;

      for (int k = 0; k < 10; k++) {
        int pick;
        if ((pick = MathUtil.random(Actor.spawnPoints.length)) != spawnIndex3) {
          spawnIndex3 = pick;
          break;
        }
      }
      path = GameState.map.findPath(Actor.spawnPoints[spawnIndex3][0], Actor.spawnPoints[spawnIndex3][1], WorldScreen.localPlayer.posX / GameState2.tileSize, 
        WorldScreen.localPlayer.posY / GameState2.tileSize, 200, this);
      fireMode = 0;
      scouted = true;
    }

    if (path == null) setFleeing(true);
  }

  /**
   * Reads input once per frame, and reads nothing while locked, in mode 3 or with stateCode set.
   * Direction keys 0 to 3 (left, up, right, down) move the player only when idle or walking,
   * alive, initialized and without a path; up and down leave the heading unchanged. Slot, chat,
   * menu and back keys also work while suspended.
   */
  public final void handleInput()
  {
    if ((GameState2.mode != 3) && (stateCode == 0) && (!locked))
    {
      if (!suspended)
      {
        boolean moved = false;
        if ((state != 4) && (state != 2) && (state != 3) && (initialized) && (path == null) && (curHealth > 0))
        {
          dx = 0;
          dy = 0;

          GameData self = this;
          int best;
          // A held key keeps the stamp it got when first seen, and a released key goes back to -1.
          // Holding left (stamp 0) and then right (stamp 1) moves right; letting go of right
          // returns to left.
          for (best = 0; best < 4; best++) {
            if (GameState.isKeyDown(best)) {
              if (self.fingerSlots[best] == -1)
                self.fingerSlots[best] = (self.openSlotCounter++);
            }
            else {
              self.fingerSlots[best] = -1;
            }
          }

          best = -1;
          int bestSlot = -1;

          for (int k = 0; k < self.fingerSlots.length; k++) {
            if (self.fingerSlots[k] > best) {
              best = self.fingerSlots[k];
              bestSlot = k;
            }
          }

          // When no key is held the stamp counter resets, so stamps stay small.
          if (bestSlot >= 0)
          {
            switch (bestSlot)
            {
            case 0:
              self.state = 1;
              self.heading = 0;
              self.dx = (-self.walkSpeed);
              self.dy = 0;
              break;
            case 1:
              self.state = 1;
              // In mode 4, vertical moves use runSpeed instead of walkSpeed.
              if (GameState2.mode == 4) self.dy = (-self.runSpeed);
              else {
                self.dy = (-self.walkSpeed);
              }
              self.dx = 0;
              break;
            case 2:
              self.state = 1;
              self.heading = 2;
              self.dx = self.walkSpeed;
              self.dy = 0;
              break;
            case 3:
              self.state = 1;
              if (GameState2.mode == 4) self.dy = self.runSpeed; else
                self.dy = self.walkSpeed;
              self.dx = 0;
            }
          }
          else self.openSlotCounter = 0;
          // stillTicks counts idle frames unless it is held at -1. Any movement resets it and
          // cancels auto-fight and the current action.
          if ((dx == 0) && (dy == 0)) {
            if (stillTicks != -1) stillTicks += 1;
          }
          else {
            moved = true;
            stillTicks = 0;

            setFleeing(false);
          }
        }

        if (moved) {
          currentAction = null;
        }
        if ((GameState.wasPressed(6)) && (WorldScreen.targetUnit != null))
        {
          GameState.consumeKey(6);

          if (!GameState.map.isSafeZone()) WorldScreen.hud.openPanel(2);
        }

        if (GameState.wasPressed(8))
        {
          GameState.consumeKey(8);

          GameState.world.mapCommand.execute();
        }
      }

      // Only one slot key is handled per frame, checked in the order 1, 3, 5, 7, 9; key 9 goes to
      // slot 999.
      if (GameState.wasPressed(1)) {
        useSlot(0);
      }
      else if (GameState.wasPressed(3)) {
        useSlot(1);
      }
      else if (GameState.wasPressed(5)) {
        useSlot(2);
      }
      else if (GameState.wasPressed(7)) {
        useSlot(3);
      }
      else if (GameState.wasPressed(9)) {
        useSlot(999);
      }
      if (GameState.wasPressed(10))
      {
        GameState.consumeKey(10);

        GameState.world.chatCommand.execute();
      }

      // Keys 40 and 41, or 12 and 13 in touch mode, run the menu and back commands and are
      // released so each fires once.
      if ((GameState.keys[40]) || ((GameState.touchMode) && (GameState.keys[12])))
      {
        GameState.releaseKey(40);
        GameState.releaseKey(12);

        GameState.world.menuCommand.execute();
      }
      if ((GameState.keys[41]) || ((GameState.touchMode) && (GameState.keys[13])))
      {
        GameState.releaseKey(41);
        GameState.releaseKey(13);

        GameState.world.backCommand.execute();
      }
      if (GameState.wasPressed(4))
      {
        GameState.consumeKey(4);

        if (GameState.touchMode) Format.toggleMenu();
        else { useHotkey((byte)4);
        }
      }
      if (GameState.shortcutsEnabled())
      {
        if (GameState.wasPressed(11)) {
          GameState.consumeKey(11);

          useHotkey((byte)11);
        } else if (GameState.wasPressed(12)) {
          GameState.consumeKey(12);

          useHotkey((byte)12);
        } else if (GameState.wasPressed(13)) {
          GameState.consumeKey(13);

          useHotkey((byte)13);
        } else if (GameState.wasPressed(14)) {
          GameState.consumeKey(14);

          useHotkey((byte)14);
        } else if (GameState.wasPressed(16)) {
          GameState.consumeKey(16);

          useHotkey((byte)16);
        } else if (GameState.wasPressed(15))
        {
          GameState.consumeKey(15);

          GameState.world.shortcutCommand.execute();
        }
      }
    }
  }
  /**
   * Opens the menu screen with the world as its return screen and stops motion and input. If the
   * menu became current, it selects a tab by code: 11 to 0, 16 to 1, 13 to 2, 14 to 3, 12 to 4,
   * and 4 to 5 only when there are six tabs.
   */
  private void useHotkey(byte code) {
    Network.getInstance().sendMenuOpen();
    GameState.overlay.show((byte)0);
    GameState.menuScreen.setReturnScreen(GameState.world);
    resetMotion();
    GameState.resetInput();
    if (GameState.currentScreen == GameState.menuScreen)
    {
      if (code == 11) GameState.menuScreen.selectedTab = 0; else if (code == 12) GameState.menuScreen.selectedTab = 4; else if (code == 13) GameState.menuScreen.selectedTab = 2; else if (code == 14) GameState.menuScreen.selectedTab = 3; else if (code == 16) GameState.menuScreen.selectedTab = 1; else if ((code == 4) && (GameState.menuScreen.tabs.size() == 6)) GameState.menuScreen.selectedTab = 5;

      GameState.menuScreen.refresh();

      GameState.menuScreen.scroller.reset();
    }
  }

  /**
   * Outside arena, quest and raid modes, it drops a dead or state-4 kind 1 target or one beyond
   * attackRange + 60. Then, if the player is free and has no target, it picks one in range by kind
   * priority and distance. In those modes it only drops dead kind 1 targets.
   */
  public final void updateTarget(boolean forceAttack)
  {
    if ((!WorldScreen.arenaMode) && (!WorldScreen.questMode) && (!WorldScreen.raidMode))
    {
      if ((!WorldScreen.questMode) && (!WorldScreen.raidMode))
      {
        if ((WorldScreen.targetUnit != null) && (
          ((WorldScreen.targetUnit.kind == 1) && ((WorldScreen.targetUnit.state == 4) || (WorldScreen.targetUnit.isDead))) || 
          (Actor.distance(WorldScreen.targetUnit.posX, WorldScreen.targetUnit.posY, posX, posY) > attackRange + 60)))
        {
          WorldScreen.targetUnit = null;
          GameState.world.centerCommand = null;
          if (Format.targetLocked) {
            Format.targetLocked = false;
          }
        }
        if ((state != 2) && (state != 4) && (WorldScreen.targetUnit == null))
        {
          int count = WorldScreen.entities.size();

          if (nearestIndex > count - 1) nearestIndex = (count - 1);

          int bestDist = 1000;
          byte bestPrio = -1;
          Actor best = null;
          int bestIndex = nearestIndex;
          // The scan starts at nearestIndex and wraps around. Priorities: kind 0 is 0, kind 1 is
          // 1, kinds 3 and 4 are 2, kind 2 is 3, and others -1. A higher priority wins even when
          // farther, while equal priority needs a shorter distance; a kind 0 at 50 px loses to a
          // kind 2 at 120 px unless forceAttack excludes kind 2.
          for (int k = 0; k < count; k++) {
            Actor cand;
            int dist;
            if ((dist = Actor.distance((cand = (Actor)WorldScreen.entities.get((k + nearestIndex) % count)).posX, cand.posY, posX, posY)) <= attackRange)
            {
              byte kind = cand.kind;
              byte prio = -1;

              switch (kind) {
              case 0:
                prio = 0;
                break;
              case 1:
                prio = 1;
                break;
              case 2:
                prio = 3;
                break;
              case 3:
              case 4:
                prio = 2;
              }

              if ((prio >= bestPrio) && (!isBlockedTarget(cand)) && ((cand.kind != 2) || (!forceAttack)))
              {
                if ((dist < bestDist) || (prio > bestPrio))
                {
                  best = cand;
                  bestDist = dist;
                  bestIndex = k;
                  bestPrio = prio;
                }
              }
            }
          }

          if (best != null) {
            // nearestIndex takes the winner's loop counter k. Outside touch mode the centre soft
            // key is set to target the winner.
            nearestIndex = bestIndex;
            WorldScreen.targetUnit = best;
            if (!GameState.touchMode) GameState.world.centerCommand = WorldScreen.targetUnit.targetCommand();
          }
        }
      }
    }
    else if ((WorldScreen.targetUnit != null) && (WorldScreen.targetUnit.kind == 1) && ((WorldScreen.targetUnit.state == 4) || (WorldScreen.targetUnit.isDead)))
    {
      WorldScreen.targetUnit = null;
      GameState.world.centerCommand = null;
      if (Format.targetLocked) {
        Format.targetLocked = false;
      }
    }
  }
  /**
   * True for the player itself, the current target, kind 10, untargetable actors, and dead or
   * state-4 actors other than kind 0.
   */
  private static boolean isBlockedTarget(Actor target) {
    return (target == WorldScreen.localPlayer) || (((target.state == 4) || (target.isDead)) && (target.kind != 0)) || 
      (target.untargetable) || ((WorldScreen.targetUnit != null) && (target == WorldScreen.targetUnit)) || 
      (target.kind == 10);
  }
  /**
   * Turns auto-fight off, then cycles to another target in list order, starting from the current
   * one (which is itself blocked) and wrapping to the start. With targetGroup 0, kind 0 actors
   * after the current target are tried first and then other kinds; with no current target, kind 0
   * is not searched at all. Only actors closer than attackRange qualify; if none does, the target
   * stays.
   */
  public final void selectNearestTarget()
  {
    setFleeing(false);
    if (state != 2) {
      int index = -1;
      if (WorldScreen.targetUnit != null)
      {
        for (int k = 0; k < WorldScreen.entities.size(); k++) {
          if ((Actor)WorldScreen.entities.get(k) == WorldScreen.targetUnit) {
            index = k;
            break;
          }
        }
      }
      if (targetGroup == 0) {
        if (index >= 0)
        {
          for (int k = index; k < WorldScreen.entities.size(); k++) {
            Actor a;
            if (((a = (Actor)WorldScreen.entities.get(k)).kind == 0) && 
              (!isBlockedTarget(a)) && 
              (Actor.distance(a.posX, a.posY, posX, posY) < attackRange))
            {
              WorldScreen.targetUnit = a;
              if (!GameState.touchMode) GameState.world.centerCommand = WorldScreen.targetUnit.targetCommand();
              return;
            }
          }
        }
        else index = WorldScreen.entities.size();
      }
      if (index >= 0)
      {
        for (int k = index; k < WorldScreen.entities.size(); k++) {
          Actor a;
          if ((!isBlockedTarget(a = (Actor)WorldScreen.entities.get(k))) && ((targetGroup != 0) || (a.kind != 0)) && 
            (Actor.distance(a.posX, a.posY, posX, posY) < attackRange))
          {
            WorldScreen.targetUnit = a;
            if (!GameState.touchMode) GameState.world.centerCommand = WorldScreen.targetUnit.targetCommand();
            return;
          }
        }
      }
      else index = WorldScreen.entities.size();
      for (int k = 0; k < index; k++) {
        Actor a;
        if ((!isBlockedTarget(a = (Actor)WorldScreen.entities.get(k))) && ((targetGroup != 0) || (a.kind != 0)) && 
          (Actor.distance(a.posX, a.posY, posX, posY) < attackRange))
        {
          WorldScreen.targetUnit = a;
          if (!GameState.touchMode) GameState.world.centerCommand = WorldScreen.targetUnit.targetCommand();
          return;
        }
      }
    }
  }
  /**
   * Picks the nearest live, unrequested kind 1 actor within 1.5 times attackRange (210 px at the
   * default 140); does nothing in quest or raid modes. A miss keeps the old target and bumps
   * idleCount.
   */
  private void chooseTarget() {
    if ((!WorldScreen.questMode) && (!WorldScreen.raidMode)) {
      int bestDist = attackRange * 3 / 2;
      Actor best = null;
      for (int k = 0; k < WorldScreen.entities.size(); k++) {
        Actor a;
        int d;
        if (((a = (Actor)WorldScreen.entities.get(k)) != null) && (a.state != 4) && (!a.requested) && (a.kind != 10))
        {
          if (a.kind == 1) {
            if ((d = Actor.distance(posX, posY, a.posX, a.posY)) < bestDist)
            {
              bestDist = d;
              best = a;
            }
          }
        }
      }
      if (best != null) {
        WorldScreen.targetUnit = best;
        idleCount = 0;
      } else {
        idleCount += 1;
      }
    }
  }

  /**
   * While suspended, the press is queued (latest four kept) and sent. Otherwise, for a live player
   * not in state 2 or 4, the weapon slot tries its item, then its enabled skill where isSafeZone
   * is false and canUseItem passes, then an attack on the current target with that slot number.
   * Slot 999 only resets input.
   */
  public final void useSlot(int slot) {
    if (slot != 999)
    {
      ItemSlot slotRef;
      GameState.resetInput();
      if (suspended) {
        QueuedSlot sel;
        (sel = new QueuedSlot()).slot = slot;
        messageList.add(sel);
        if (messageList.size() > 4) messageList.remove(0);

        Network.getInstance().sendSlot((byte)slot);
      }
      else if ((state != 2) && (state != 4) && (curHealth > 0))
      {
        if ((slotRef = weaponSlots[weaponGroup][slot]).item != null) {
          slotRef.item.use();
        }
        else if ((slotRef.spec != null) && (slotRef.spec.enabled) && (!GameState.map.isSafeZone()) && (canUseItem(slotRef)))
        {
          activate(slotRef);
        }
        else if (WorldScreen.targetUnit != null) {
          WorldScreen.targetUnit.attackWith(slot);
        }
      }
    }
    else {
      GameState.resetInput();
      for (int k = 0; k < WorldScreen.entities.size(); k++)
        WorldScreen.entities.get(k);
    }
  }

  /**
   * Quick-slot path: fires only skills that pass canUseItem, for a live player and where
   * isSafeZone is false. Empty slots are ignored.
   */
  public final void useItem(int slot)
  {
    ItemSlot slotRef;
    GameState.resetInput();
    if ((state != 2) && (state != 4) && (curHealth > 0) && (
      (slotRef = quickSlots[slot]) != null) && (slotRef.spec != null) && (!GameState.map.isSafeZone()) && 
      (canUseItem(slotRef)))
      activate(slotRef);
  }

  /**
   * Only kind 2 items pass: target types 1 and 2 always, and type 3 only when the current target
   * passes canAttack.
   */
  private boolean canUseItem(ItemSlot slot)
  {
    Item item;
    if ((item = Item.lookup(slot.spec.id)).kind == 2) {
      if ((item.targetType == 1) || (item.targetType == 2))
        return true;
      if (item.targetType == 3) {
        return canAttack(WorldScreen.targetUnit);
      }
    }

    return false;
  }

  /**
   * Fires the first ready, affordable skill in slot order 2, 0, 1, 3, 4, 5 (k of 0 maps to slot 2,
   * k of 1 and 2 to slots 0 and 1) and stops.
   */
  public final void autoCast()
  {
    if ((state != 4) && (curHealth > 0)) {
      for (int k = 0; k < weaponSlots[0].length; k++) {
        int slot = k;

        if (k == 0) slot = 2; else
          if (k <= 2) slot = k - 1;
        ItemSlot cell;
        Item item;
        if (((cell = weaponSlots[weaponGroup][slot]).spec != null) && 
          (CooldownIndicator.get((item = Item.lookup(cell.spec.id)).cooldownId).isReady()) && 
          (maxHealth >= scaleCost((int)item.cost)))
        {
          activate(cell);

          return;
        }
      }
    }
  }

  /**
   * Validates a skill and launches it, returning whether an action started. Calling it switches
   * auto-fight on even when the skill is then refused.
   */
  public final boolean tryUseSkill(Item item)
  {
    if (item == null) {
      return false;
    }
    setFleeing(true);
    if (!CooldownIndicator.get(item.cooldownId).isReady()) {
      return false;
    }

    // A skill of the wrong mode is refused with a message.
    if (((GameState2.mode == 4) && (item.kind == 1)) || ((GameState2.mode != 4) && (item.kind == 4)))
    {
      Format.showMessage(Strings.wrongModeText, Fonts.alert);
      return false;
    }
    // The cost is checked against maxHealth after costScale is added.
    if (maxHealth < scaleCost((int)item.cost)) {
      Format.showMessage(Strings.noManaText, Fonts.alert);
      return false;
    }
    GameData self = this;

    boolean blocked = false;

    // Status types 1 or 5, or any buff of kind 1, refuse the skill without a message.
    for (int idx = 0; idx < self.statusEffects.size(); idx++) {
      MovableEntity effect;
      if ((((effect = (StatusEffect)self.statusEffects.get(idx)).type == 1) || (effect.type == 5))) {
        blocked = true;
        break;
      }
    }

    if (!blocked)
    {
      for (int idx = 0; idx < self.buffs.size(); idx++) {
        Buff buff;
        if (((buff = (Buff)self.buffs.get(idx)) != null) && (buff.kind == 1)) {
          blocked = true;
          break;
        }
      }
    }
    if (blocked) {
      return false;
    }
    new ObjectList();
    Item item2 = item;

    self = this;

    ObjectList targets = new ObjectList();

    // Kind 2 skills target the player for target types 1 and 2. The current target is added for
    // type 3, or for type 2 when it is kind 0.
    if (item.kind == 2) {
      if ((item.targetType == 1) || (item.targetType == 2) || (item.targetType == 2)) {
        targets.add(new Placement(targetRef, kind));
      }
      if ((WorldScreen.targetUnit != null) && (((item.targetType == 2) && (WorldScreen.targetUnit.kind == 0)) || (item.targetType == 3)))
      {
        targets.add(new Placement(WorldScreen.targetUnit.targetRef, WorldScreen.targetUnit.kind));
      }
    }
    else if (WorldScreen.targetUnit != null)
    {
      // Other kinds hit the current target plus visible, attackable actors of the same kind within
      // 320 px of it, up to maxTargets in total; a maxTargets of 3 adds at most two.
      targets.add(new Placement(WorldScreen.targetUnit.targetRef, WorldScreen.targetUnit.kind));
      byte targetKind = WorldScreen.targetUnit.kind;

      for (int k = 0; (k < WorldScreen.entities.size()) && (targets.size() < item2.maxTargets); k++) {
        Actor other;
        if (((other = (Actor)WorldScreen.entities.get(k)).kind == targetKind) && (other != WorldScreen.targetUnit))
        {
          GameState3.getInstance();
          if ((GameState3.isVisible(other)) && (self.canAttack(other)) && 
            (Actor.distance(WorldScreen.targetUnit.posX, WorldScreen.targetUnit.posY, other.posX, other.posY) <= 320))
          {
            targets.add(new Placement(other.targetRef, targetKind));
          }
        }
      }
    }

    ObjectList list = targets;
    // In mode 3 each placement is filled with figures from its actor: curMana 500 and curHealth
    // 300 give 50 and 250.
    if (GameState2.mode == 3) {
      Actor found;
      for (int k = 0; k < list.size(); k++) {
        Placement pl;
        if ((found = Actor.find((int)(pl = (Placement)list.get(k)).id, pl.kind)) != null)
        {
          pl.setValues(found.curMana / 10, found.curHealth - found.curMana / 10, 0);
        }
      }
    }
    ActionSpec spec;
    if (item == null) spec = null; else
    {
      // The spec copies the item's power, duration, cooldown, cost, effect type and extra; kind 2
      // items also get a configure call.
      ActionSpec built = new ActionSpec(item.iconId, item.id);

      if (item.kind == 2) {
        built.configure((byte)1, (short)46, (short)0);
      }
      built.power = item.power;
      built.duration = item.duration;
      built.cooldownId = item.cooldownId;
      built.cost = item.cost;
      built.effectType = (short)item.effectType;
      built.extra = item.extra;
      spec = built;
    }

    ActionSpec action = spec;

    // No targets means no action.
    if ((spec == null) || (list.size() == 0)) {
      return false;
    }
    if ((item.kind == 1) || (item.kind == 4)) {
      // lastTarget feeds autoPilot's retreat check.
      lastTarget = WorldScreen.targetUnit;
    }
    // The action runs once at once. Status 8 marks it done immediately, so update releases it on
    // the next frame.
    currentAction = new UnitAi(this, list, action);
    currentAction.run();

    if (hasStatus((short)8)) currentAction.done = true;

    return true;
  }

  /**
   * Adds costScale per mille with integer truncation. For example, cost 40 at 250 gives 40 + 10000
   * / 1000 = 50, while cost 3 at 250 stays 3.
   */
  public static int scaleCost(int cost)
  {
    return cost + cost * costScale / 1000;
  }
  public final void useWeaponSlot(int slot) {
    activate(weaponSlots[weaponGroup][slot]);
  }

  /**
   * An empty slot does nothing; otherwise the slot's skill goes through tryUseSkill and all its
   * checks.
   */
  private void activate(ItemSlot slot)
  {
    if (slot.spec != null)
      tryUseSkill(Item.lookup(slot.spec.id));
  }

  /**
   * Keeps the world screen's soft keys in line with mode and state, reassigning each key only when
   * it differs. In viewMode 0 it acts only while the world screen is current; in viewMode 1 it
   * sets the arena keys and clears the centre key.
   */
  private void syncHud()
  {
    if (WorldScreen.viewMode == 0) {
      if (GameState.currentScreen == GameState.world)
        if (GameState2.mode == 3)
        {
          if ((GameState.world.leftCommand != GameState.world.autoCommand) || (GameState.world.rightCommand != GameState.world.stopCommand))
          {
            WorldScreen v = GameState.world;
            v.leftCommand = v.autoCommand;
            v = GameState.world;
            v.rightCommand = v.stopCommand;
            pendingCommand = null;
          }
        }
        else if (state == 4)
        {
          // A player in state 4 gets a revive key, except in modes 1, 2, 10 and 11. It goes on the
          // left key normally, or on the centre key in touch mode, where it is refreshed through
          // Draw.refresh when first shown.
          if ((GameState2.mode != 1) && (GameState2.mode != 2) && (GameState2.mode != 10) && (GameState2.mode != 11))
          {
            if (!GameState.touchMode)
            {
              if (GameState.world.leftCommand != GameState.world.reviveCommand) {
                WorldScreen v = GameState.world;
                v.leftCommand = v.reviveCommand;
              }

            }
            else if (GameState.world.centerCommand != GameState.world.reviveCommand)
            {
              WorldScreen v = GameState.world;
              v.centerCommand = v.reviveCommand;
              v = GameState.world;
              v.reviveCommand = Draw.refresh(v.reviveCommand, 0);
            }
          }
        }
        else if (!GameState.touchMode)
        {
          if (GameState.world.leftCommand != GameState.world.menuCommand)
          {
            WorldScreen v = GameState.world;
            v.leftCommand = v.menuCommand;
          }
          if (GameState.world.rightCommand != GameState.world.backCommand)
          {
            WorldScreen v = GameState.world;
            v.rightCommand = v.backCommand;
          }
        }
        else if ((GameState.world.centerCommand == GameState.world.reviveCommand) || (GameState.world.centerCommand == GameState.world.cancelCommand))
        {
          GameState.world.centerCommand = null;
        }
    }
    else if (WorldScreen.viewMode == 1) {
      if (GameState.world.leftCommand != GameState.world.arenaLeftCommand)
      {
        WorldScreen v = GameState.world;
        v.leftCommand = v.arenaLeftCommand;
      }
      if (GameState.world.rightCommand != GameState.world.arenaRightCommand)
      {
        WorldScreen v = GameState.world;
        v.rightCommand = v.arenaRightCommand;
      }
      if (GameState.world.centerCommand != null) GameState.world.centerCommand = null;
    }
  }

  /**
   * The order of checks matters. Null, protected and state-4 targets fail, and every target fails
   * where isSafeZone is true. Kind 1 is attackable unless grouped in the same targetGroup, and
   * kind 2 never is. For the rest, team rules apply first, then alignment, then group rules, and
   * the default is false.
   */
  public final boolean canAttack(Actor target)
  {
    if ((target == null) || (target.isProtected()) || (target.state == 4))
      return false;
    if (GameState.map.isSafeZone()) return false;

    if (target.kind == 1)
      return (!target.isGrouped()) || (targetGroup != target.targetGroup);
    if (target.kind == 2)
    {
      return false; }
    // Team ids: a target on the same team and owned by the player is refused, teams 0 and 1 may
    // hit team 2, and team 2 may hit any team. Other combinations fall through.
    if (teamId != -1) {
      if ((target.teamId == teamId) && (target.ownerId == targetRef))
        return false;
      if (((teamId == 0) || (teamId == 1)) && (target.teamId == 2))
        return true;
      if ((teamId == 2) && (target.teamId != -1)) {
        return true;
      }
    }
    if (target.alignment < 0) return false;

    // Group rules: the player's group 0, or the target's group 0 or 1, allows. Group 2 allows any
    // non-negative group; group 3 allows unless both share a clanId; groups 4 and up allow other
    // groups unless relation is 2 or 3; group 1 allows only ids in teamIds.
    if (targetGroup == 0) return true;

    if (target.targetGroup == 0) return true;

    if (target.targetGroup == 1) return true;

    if ((targetGroup == 2) && (target.targetGroup >= 0)) return true;

    if ((targetGroup == 3) && (
      (clan == null) || (target.clan == null) || (clan.clanId != target.clan.clanId)) && (target.targetGroup >= 0)) {
      return true;
    }

    if ((targetGroup >= 4) && (target.targetGroup >= 0) && (target.targetGroup != targetGroup) && (target.relation != 2) && (target.relation != 3))
      return true;
    if (targetGroup == 1) {
      for (int k = 0; k < teamIds.length; k++) {
        if (target.targetRef == teamIds[k]) {
          return true;
        }
      }
    }
    return false;
  }
  /**
   * Takes a skill's targets: arms actionTimer at 70, credits mission goals, hands the list to one
   * of the player's waiting projectiles of the same type, then passes everything to BossStage.
   */
  public final void scheduleAction(ActionSpec spec, ObjectList list) {
    actionTimer = 70;
    if (WorldScreen.stage == 2) {
      TutorialBubble.setVisible(false);
    }
    Placement place;
    // Only the leading kind 1 placements are examined, since the loop stops at the first other
    // kind. Placements with damage at or below 0 advance mission goals, and any exception there is
    // swallowed.
    for (int k = 0; (k < list.size()) && 
      ((place = (Placement)list.get(k)).kind == 1); k++) {
      if (place.damage <= 0)
      {
        try
        {
          Mob mob;
          if ((mob = (Mob)Actor.find((int)place.id, (byte)1)) != null) {
            MissionEntry found = null;
            boolean done = false;

            int idx;
            // Among missions with status 1 that still need this mob type, the search stops at the
            // first with active 1; otherwise the last match is used. Each unfinished matching goal
            // of that mission gains 1 progress, and in quest mode the tracker is marked for
            // redraw.
            for (idx = 0; (idx < skillList.size()) && (!done); idx++) {
              MissionEntry entry;
              if ((entry = (MissionEntry)skillList.get(idx)).status == 1) {
                for (int m = 0; m < entry.goals.size(); m++) {
                  SkillSpec skill;
                  if (((skill = (SkillSpec)entry.goals.get(m)).kind == 1) && (skill.mobType == mob.mobType) && (skill.progress < skill.required))
                  {
                    found = entry;

                    if (entry.active == 1) done = true;
                  }
                }
              }
            }
            if (found != null) {
              for (idx = 0; idx < found.goals.size(); idx++) {
                SkillSpec skill;
                if (((skill = (SkillSpec)found.goals.get(idx)).kind == 1) && (skill.mobType == mob.mobType) && (skill.progress < skill.required))
                {
                  skill.progress += 1;

                  if (WorldScreen.questMode) {
                    QuestTracker.dirty = true;
                    QuestTracker.selection = null;
                    QuestTracker.expanded = false;
                  }
                }
              }
            }
          }
        }
        catch (Exception e)
        {
        }
      }
    }
    boolean noneFound = true;

    // Only the first unclaimed, unfinished projectile of matching type, fired by the local player
    // and still without a target, receives the list. noneFound tells BossStage whether any did.
    for (int k = 0; k < WorldScreen.projectiles.size(); k++) {
      MovableEntity proj;
      if (((proj = (MovableEntity)WorldScreen.projectiles.get(k)).ownerType == 0) && (!proj.claimed) && (!proj.finished) && (proj.type == spec.type) && (proj.targetIndex == -1) && 
        (proj.source != null) && (proj.source == WorldScreen.localPlayer))
      {
        proj.setTargets(list);

        proj.pending = false;
        proj.claimed = true;
        noneFound = false;

        break;
      }
    }
    BossStage.onAction(list, this, noneFound);
  }

  /**
   * A spec takes precedence over an item. Outside mode 4 the inventory view is refreshed.
   */
  public static void setWeaponSlot(int slot, ActionSpec spec, GameItem item) {
    if (spec != null) weaponSlots[weaponGroup][slot].assign(spec, spec.label); else
      if (item != null) weaponSlots[weaponGroup][slot].assign(item);
    if (GameState2.mode != 4)
    {
      Inventory v = GameState.inventory;
      Inventory.refresh();
    }
  }

  /**
   * Touch mode only: clears the six quick slots and fills them, in list order, with the first six
   * unlocked kind 2 items whose order is not negative. Remaining slots stay null.
   */
  public static void refillQuickSlots()
  {
    if ((GameState.touchMode) && (unlockedList != null))
    {
      if (quickSlots == null) quickSlots = new ItemSlot[6];
      int count;
      for (count = 0; count < quickSlots.length; count++) {
        quickSlots[count] = null;
      }
      count = 0;
      for (int k = 0; k < unlockedList.size(); k++) {
        Item item;
        if (((item = (Item)unlockedList.get(k)).order >= 0) && (item.kind == 2)) {
          ActionSpec spec = new ActionSpec(item.iconId, item.id);

          quickSlots[count] = new ItemSlot();
          spec.cooldownId = item.cooldownId;
          quickSlots[count].assign(spec, item.label);
          count++;
        }
        if (count == 6) break; 
      }
    }
  }

  /**
   * Sets a cooldown indicator's duration. Unless flag is set, status 8 adds half and
   * damageReduction removes per mille: 2000 under status 8 becomes 3000, then 2700 at a reduction
   * of 100, stored as 2705. The amount is raised to at least 500 before the 5 is added.
   */
  public static void addFloatingText(int id, int amount, boolean flag, byte kind) { CooldownIndicator indicator = CooldownIndicator.get(id);
    if (!flag) {
      if (WorldScreen.localPlayer.hasStatus((short)8)) amount += amount / 2;
      amount -= amount * damageReduction / 1000;
    }
    if (amount < 500) amount = 500;

    indicator.lastTime = GameState.time;
    indicator.remaining = (amount + 5);
    indicator.total = (amount + 5);
    indicator.kind = kind;
  }

  /**
   * Draws a scaled cost from maxHealth, the pool that tryUseSkill checks costs against.
   */
  public final void spendEnergy(int cost)
  {
    maxHealth -= scaleCost(cost);
  }

  /**
   * One auto-fight step. It waits 500 ms after its last attack and while an action runs, decides
   * whether to head back to the return point, checks that the target suits the mode, then attacks
   * with the next ready slot.
   */
  public final void autoPilot(boolean force)
  {
    if ((GameState.time - lastRetreatTime > 500L) && (currentAction == null))
    {
      // The retreat ends within two tiles of the return point. While standing without a path, a
      // path back is planned, and plans longer than 80 steps are discarded.
      if (retreating) {
        if (Actor.distance(posX, posY, returnX, returnY) <= GameState2.tileSize << 1) {
          retreating = false;
        }
        if ((path == null) && (state == 0))
        {
          GameData p = WorldScreen.localPlayer;
          p.waypointX = p.posX;
          p = WorldScreen.localPlayer;
          p.waypointY = p.posY;
          path = GameState.map.findPath(returnX / GameState2.tileSize, returnY / GameState2.tileSize, posX / GameState2.tileSize, posY / GameState2.tileSize, 80, this);
          if ((path != null) && (path.length > 80)) {
            path = null;
          }
        }
      }
      else if ((lastTarget == null) || (WorldScreen.targetUnit == null) || (lastTarget != WorldScreen.targetUnit))
      {
        // Reconsidered only when the target has changed. Beyond retreatRange + 200 the player
        // always retreats. Between +100 and +200 it keeps fighting only an engaged target at or
        // below a tenth of its curMana, and between retreatRange and +100 one at or below 95%.
        // With 200, at 350 px a target at 50% means retreat.
        if ((lastDistance = Actor.distance(posX, posY, returnX, returnY)) <= retreatRange + 200)
        {
          if ((lastDistance > retreatRange + 100) && ((WorldScreen.targetUnit == null) || (WorldScreen.targetUnit.curHealth > WorldScreen.targetUnit.curMana / 10) || (WorldScreen.targetUnit.aggro == 0)))
          {
            retreating = true;
          }
          else if ((lastDistance > retreatRange) && ((WorldScreen.targetUnit == null) || (WorldScreen.targetUnit.curHealth > WorldScreen.targetUnit.curMana - WorldScreen.targetUnit.curMana / 20) || (WorldScreen.targetUnit.aggro == 0)))
          {
            retreating = true;
          }
        }
        else
        {
          retreating = true;
        }
      }
      // Retreating skips the rest of the step; after 200 such calls the retreat is given up.
      if (retreating) {
        waitTicks += 1;
        if (waitTicks > 200) retreating = false;
        return;
      }
      waitTicks = 0;

      if (((WorldScreen.questMode) && (WorldScreen.targetUnit == null)) || ((WorldScreen.raidMode) && (WorldScreen.targetUnit == null)))
      {
        fireMode = 0;
        return;
      }
      Actor sel = WorldScreen.targetUnit;
      // In an arena, a lost target sets CombatFlags.targetLost, but attacking continues while one
      // is still set.
      if (WorldScreen.arenaMode) {
        if ((sel == null) || (sel.untargetable) || (sel.isDead) || (sel.curHealth <= 0))
        {
          CombatFlags.targetLost = true;
          if (WorldScreen.targetUnit == null) return; 
        }
      }
      else if ((sel != null) && (sel.kind == 0) && ((lastTarget == null) || (lastTarget.kind == 0)))
      {
        // A kind 0 target, when lastTarget is null or kind 0, is kept while attackable; otherwise
        // auto-fight stops.
        if (!canAttack(sel)) {
          fireMode = 0;
          return;
        }
      }
      else
      {
        // Otherwise only live, unprotected kind 1 targets are fought. A new one is chosen and
        // marked with effect 24 and a target lock.
        if ((sel == null) || (sel.isProtected()) || (sel.kind != 1) || (sel.isDead) || (sel.curHealth <= 0))
        {
          chooseTarget();

          if (WorldScreen.targetUnit != null) {
            if (WorldScreen.targetUnit.kind != 1) return;
            WorldScreen.addEffect((short)24, 0, WorldScreen.targetUnit.posX, WorldScreen.targetUnit.posY, 
              WorldScreen.targetUnit.targetRef, WorldScreen.targetUnit.kind, (byte)0, (Actor)null);
            Format.targetLocked = true;
          }
        }

        if (((sel = WorldScreen.targetUnit) == null) || (sel.kind != 1)) return;
      }
      // Slots are tried round-robin from cycleIndex. The first ready, affordable skill that is not
      // kind 2 fires, and the next search starts after it. In force mode only slot cycleIndex %
      // slots is tried and cycleIndex becomes 2, so from 0 the next forced try is slot 2.
      int slots = weaponSlots[0].length;
      for (int k = 0; k < slots; k++) {
        int slot = (k + cycleIndex) % slots;
        if (force) {
          slot = cycleIndex % slots;
          cycleIndex = 2;
        }
        ItemSlot cell;
        Item item;
        if (((cell = weaponSlots[weaponGroup][slot]).spec != null) && (CooldownIndicator.get(cell.spec.cooldownId).isReady()) && 
          ((item = Item.lookup(cell.spec.id)).kind != 2) && (item != null) && (scaleCost((int)item.cost) <= maxHealth))
        {
          WorldScreen.targetUnit.attackWith(slot);

          lastRetreatTime = GameState.time;
          if (!force) cycleIndex = (slot + 1);
          return;
        }
        if (force)
          return;
      }
    }
  }

  /**
   * true switches auto-fight to defaultMode and records the return point only when the mode
   * actually changes, so the point stays fixed while the mode is held. false turns it off when
   * positive.
   */
  public static void setFleeing(boolean flag)
  {
    if (flag) {
      if (fireMode != defaultMode)
      {
        fireMode = defaultMode;
        returnX = WorldScreen.localPlayer.posX;
        returnY = WorldScreen.localPlayer.posY;
      }
    } else if (fireMode > 0) fireMode = 0;
  }

  private boolean hasStatus(short status)
  {
    for (int k = 0; k < statusEffects.size(); k++) {
      if (((StatusEffect)statusEffects.get(k)).type == status) {
        return true;
      }
    }
    return false;
  }

  /**
   * True for status type 1 or 8, or any buff of kind 1; update freezes movement while it holds.
   */
  private boolean hasThreat() {
    int k;
    for (k = 0; k < statusEffects.size(); k++) {
      MovableEntity effect;
      if (((effect = (StatusEffect)statusEffects.get(k)).type == 1) || (effect.type == 8)) return true;
    }
    for (k = 0; k < buffs.size(); k++) {
      Buff buff;
      if (((buff = (Buff)buffs.get(k)) != null) && (buff.kind == 1)) return true;
    }
    return false;
  }

  /**
   * For stateCode 1 the player walks to a spot 24 px below the anchor, trying 24 px left and then
   * right; for stateCode 3 the spots are 48 px above. Paths longer than 20 steps are rejected, and
   * if both sides fail the player is placed on the left spot directly. Other codes only reset the
   * waypoint.
   */
  public final void adjustTarget()
  {
    waypointX = posX;
    waypointY = posY;
    if (stateCode != 1)
    {
      if (stateCode == 3) {
        int tx = anchorX - 24;
        int ty = anchorY - 48;
        path = GameState.map.findPath(tx / GameState2.tileSize, ty / GameState2.tileSize, 
          posX / GameState2.tileSize, posY / GameState2.tileSize, 20, this);
        if ((path == null) || (path.length > 20)) {
          tx = anchorX + 24;
          ty = anchorY - 48;
          path = GameState.map.findPath(tx / GameState2.tileSize, ty / GameState2.tileSize, 
            posX / GameState2.tileSize, posY / GameState2.tileSize, 20, this);
        }
        if ((path == null) || (path.length > 20)) {
          path = null;
          posX = anchorX - 24;
          posY = (anchorY - 48);
        }
      }
    }
    else
    {
      int tx = anchorX - 24;
      int ty = anchorY + 24;
      path = GameState.map.findPath(tx / GameState2.tileSize, ty / GameState2.tileSize, 
        posX / GameState2.tileSize, posY / GameState2.tileSize, 20, this);
      if ((path == null) || (path.length > 20)) {
        tx = anchorX + 24;
        ty = anchorY + 24;
        path = GameState.map.findPath(tx / GameState2.tileSize, ty / GameState2.tileSize, 
          posX / GameState2.tileSize, posY / GameState2.tileSize, 20, this);
      }
      if ((path == null) || (path.length > 20)) {
        path = null;
        posX = (anchorX - 24);
        posY = (anchorY + 24);
      }

    }

  }

  /**
   * Plans a path to the anchor, rejecting plans over 20 steps, and follows it from entry 1; if no
   * plan is accepted, the player is placed on the anchor.
   */
  public final void moveToTarget()
  {
    int tx = waypointX = posX;
    int ty = waypointY = posY;

    tx = anchorX;
    ty = anchorY;

    path = GameState.map.findPath(tx / GameState2.tileSize, ty / GameState2.tileSize, posX / GameState2.tileSize, 
      posY / GameState2.tileSize, 20, this);
    WorldScreen.localPlayer.pathIndex = 1;
    if ((path == null) || (path.length > 20))
    {
      path = null;
      posX = anchorX;
      posY = anchorY;
    }
  }

  /**
   * Places the marker at its own coordinates, mirrored when Marker.mirrored is set, and resets
   * markerState.
   */
  public final void finish()
  {
    if (Marker.mirrored) {
      Marker v = GameState.marker;
      Marker.placeMirrored(GameState.marker.x, GameState.marker.y);
    } else {
      Marker v = GameState.marker;
      Marker.place(GameState.marker.x, GameState.marker.y);
    }
    markerState = 0;
  }

  /**
   * Plans a path to (tx, ty) from the current tile with a search limit of 30; a pathIndex of 1
   * makes update advance from the second entry.
   */
  public final void setTarget(int tx, int ty)
  {
    waypointX = posX;
    waypointY = posY;
    path = GameState.map.findPath(tx / GameState2.tileSize, ty / GameState2.tileSize, 
      posX / GameState2.tileSize, posY / GameState2.tileSize, 30, this);
    WorldScreen.localPlayer.pathIndex = 1; }

  /**
   * Sends each category 7 item in itemList with list code 1; sendBuffsAlt does the same for
   * altItemList with code 2.
   */
  public static void sendBuffs() {
    for (int k = 0; k < itemList.size(); k++) {
      GameItem item;
      if ((item = (GameItem)itemList.get(k)).category == 7)
        Network.getInstance().sendItem((byte)1, item.typeId, item.category, item.count);
    }
  }

  public static void sendBuffsAlt() {
    for (int k = 0; k < altItemList.size(); k++) {
      GameItem item;
      if ((item = (GameItem)altItemList.get(k)).category == 7) {
        Network.getInstance().sendItem((byte)2, item.typeId, item.category, item.count);
      }
    }
  }

  /**
   * Sends category 4 items whose typeId lies in either listed range, with code 1 for itemList;
   * sendItemsAlt uses code 2 for altItemList.
   */
  public static void sendItems()
  {
    for (int k = 0; k < itemList.size(); k++) {
      GameItem item;
      if ((item = (GameItem)itemList.get(k)).category == 4) {
        if (((item.typeId >= 44) && (item.typeId <= 79)) || ((item.typeId >= 362) && (item.typeId <= 367)))
          Network.getInstance().sendItem((byte)1, item.typeId, item.category, item.count);
      }
    }
  }

  public static void sendItemsAlt() {
    for (int k = 0; k < altItemList.size(); k++) {
      GameItem item;
      if ((item = (GameItem)altItemList.get(k)).category == 4) {
        if (((item.typeId >= 44) && (item.typeId <= 79)) || ((item.typeId >= 362) && (item.typeId <= 367)))
          Network.getInstance().sendItem((byte)2, item.typeId, item.category, item.count);
      }
    }
  }

  /**
   * Forgets held direction keys, so a key still down gets a fresh stamp on the next handleInput,
   * then runs Walker's reset.
   */
  public final void resetMotion() { fingerSlots = new int[] { -1, -1, -1, -1 };

    super.resetMotion();
  }

  /**
   * Counts actionTimer down, wraps animTick once it passes the last frame, holds frame 0 while
   * suspended, then selects the frame.
   */
  public final void advanceFrame()
  {
    if (actionTimer > 0) actionTimer -= 1;

    if (animTick > frames.length - 1) { animTick = 0;
    }
    if (suspended) animTick = 0;

    currentFrame = frames[animTick];
  }

  /**
   * damageReduction is taken straight from armorBonus.
   */
  public static void refreshBuffs()
  {
    buffList.size();

    damageReduction = (short)(0 + armorBonus);
  }

  /**
   * Removes one stack per call once more than a second has passed, moving stackTime on by exactly
   * 1000 ms. An overdue counter therefore catches up one stack per call: 3.5 s late takes three
   * calls.
   */
  public final void decayStack()
  {
    if ((stackCount > 0) && 
      ((int)(GameState.time - stackTime) > 1000)) { stackCount -= 1;
      stackTime += 1000L;
    }
  }

  /**
   * Stops any action and starts a self-targeted move whose spec carries dir, tx and ty, with
   * curHealth in the placement.
   */
  public final void moveTo(byte dir, short tx, short ty)
  {
    if (currentAction != null) currentAction.stop();

    ObjectList list = new ObjectList();
    Placement place;
    (place = new Placement(targetRef, kind)).setValues(0, curHealth, 0);
    list.add(place);
    ActionSpec spec;
    (spec = new ActionSpec((short)-1, tx)).configure(dir, tx, ty);

    startAction(spec, list);
  }

  /**
   * Replaces any equipped building with the same typeId: k-- rechecks the shifted index after a
   * removal, and matching HUD marks expire. It then attaches and adds the building, shows a HUD
   * item, and starts its cooldown for the full duration through addFloatingText with no
   * adjustment.
   */
  public final void equipItem(Building item) {
    for (int k = 0; k < buildings.size(); k++) {
      if (((Building)buildings.get(k)).typeId == item.typeId) {
        buildings.remove(k);
        clearMarks(item.typeId);
        k--;
      }
    }
    item.attach(this);
    buildings.add(item);
    GameItem dummy = new ItemSlot3(item.iconId, item.typeId, 1000);

    Format v = WorldScreen.hud;
    Format.addItem(dummy);
    addFloatingText(dummy.cooldownId, item.duration, true, (byte)0);
  }

  /**
   * Same replacement rule applied to passives, without the HUD item or cooldown.
   */
  public final void equipSecondary(Building building) {
    for (int k = 0; k < passives.size(); k++) {
      if (((Building)passives.get(k)).typeId == building.typeId) {
        passives.remove(k);
        clearMarks(building.typeId);
        k--;
      }
    }
    building.attach(this);
    passives.add(building);
  }

  /**
   * Flags matching category 9 HUD items as expired.
   */
  private static void clearMarks(short id) {
    for (int k = 0; k < Format.activeItems.size(); k++) {
      GameItem item;
      if (((item = (GameItem)Format.activeItems.get(k)).category == 9) && (item.typeId == id))
        item.expired = true;
    }
  }

  /**
   * Static defaults, run at class load. It leaves weaponSlots and quickSlots to the constructor,
   * and starts with initialized true and defaultMode 1.
   */
  public static void cinitclone() {
    initialized = true;
    suspended = false;
    locked = false;
    fireMode = (byte)0;
    weaponGroup = (byte)0;
    targetMode = (byte)0;
    defaultMode = (byte)1;
    powerLevel = (byte)0;
    lastState = -1;
    attackRange = 140;
    maxTurns = 10;
    frameCount = 0;
    itemList = new ObjectList((byte)0);
    altItemList = new ObjectList((byte)0);
    effectList = new ObjectList((byte)0);
    eventList = new ObjectList((byte)0);
    teamIds = new short[5];
    slotFlags = new byte[4];
    slotLevels = new byte[4];
    keyedMap = new ObjectTable();
    portraits = new ActionDef[5];
    unlockedList = new ObjectList((byte)0);
    skillList = new ObjectList((byte)0);
    messageList = new ObjectList((byte)0);
    pendingList = new ObjectList((byte)0);
    rank = (byte)0;
    maxLevel = (byte)10;
    stance = (byte)0;
    title = "";
    logText = "";
    hasSaveData = false;
    lastCharge = 0;
    lastTargetId = -1;
    currentMenu = null;
    menuItems = new BuildingSite[2];
    spawnIndex3 = 0;
    waveSize = 40;
    waveDelay = 10;
    targetId = -1;
    prevTargetId = -1;
    bonusAttack = 0;
    bonusDefense = 0;
    bonusSpeed = 0;
    bonusRange = 0;
    bonusHealth = 0;
    bonusMana = 0;
    buffList = new ObjectList((byte)0);
    debuffList = new ObjectList((byte)0);
    passiveList = new ObjectList((byte)0);

    // Two id lists: seven listed ids and seven zeros.
    itemIdLists = new int[][] { { 0, 2, 3, 4, 10, 11, 14 }, new int[7] };

    labels = new String[] { "", "", "", "", "", "" };
    autoUseEnabled = true;
    aggressive = true;
    retreating = false;
    retreatRange = 200;
    armorBonus = 0;
    damageReduction = 0;
    shieldTimer = 100;
    costScale = 0;
    companion = null;
    int[] unused = { 0, 0, 1, 1, 2, 2, 2, 2, 1, 1 };
    pendingLaneChange = false;
    phase2 = 0;
    waveCleared = false;
    cycleIndex = 0;
    lastDistance = 0;
    phaseState = (byte)0;
    phaseCounter = 0;
  }

  /**
   * Sets every static to zero, false or null, which differs from cinitclone's defaults
   * (initialized false, defaultMode 0, attackRange 0). Lists and keyedMap become null, so update
   * and the send methods need the statics rebuilt first.
   */
  public static void clears()
  {
    initialized = false;
    suspended = false;
    locked = false;
    fireMode = (byte)0;
    weaponGroup = (byte)0;
    targetMode = (byte)0;
    defaultMode = (byte)0;
    powerLevel = (byte)0;
    lastState = (byte)0;
    attackRange = 0;
    cooldown = 0;
    maxTurns = 0;
    frameCount = 0;
    itemList = null;
    altItemList = null;
    effectList = null;
    eventList = null;
    teamIds = null;
    pendingIds = null;
    slotFlags = null;
    slotLevels = null;
    weaponSlots = null;
    quickSlots = null;
    keyedMap = null;
    portraits = null;
    savedIds = null;
    unlockedList = null;
    skillList = null;
    messageList = null;
    pendingList = null;
    tier = (byte)0;
    rank = (byte)0;
    maxLevel = (byte)0;
    stance = (byte)0;
    phase = (byte)0;
    title = null;
    logText = null;
    hasSaveData = false;
    hasLoaded = false;
    lastCharge = 0;
    lastTargetId = 0;
    currentMenu = null;
    menuItems = null;
    spawnIndex3 = 0;
    waveSize = 0;
    waveDelay = 0;
    targetId = 0;
    prevTargetId = 0;
    counter = 0;
    timeStamp = 0L;
    bonusAttack = 0;
    bonusDefense = 0;
    bonusSpeed = 0;
    bonusRange = 0;
    bonusHealth = 0;
    bonusMana = 0;
    secondMenu = null;
    buffList = null;
    debuffList = null;
    passiveList = null;
    warmedUp = false;
    warmupTicks = 0;
    itemIdLists = null;
    labels = null;
    autoUseEnabled = false;
    aggressive = false;
    returnX = 0;
    returnY = 0;
    retreating = false;
    retreatRange = 0;
    armorBonus = 0;
    unusedBonus = 0;
    damageReduction = 0;
    shieldTimer = 0;
    costScale = 0;
    companion = null;
    pendingLaneChange = false;
    phase2 = 0;
    waveCleared = false;
    cycleIndex = 0;
    lastDistance = 0;
    elapsedTicks = 0L;
    phaseTicks = 0L;
    phaseState = (byte)0;
    phaseCounter = 0;
  }
}
