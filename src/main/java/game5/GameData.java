package game5;

import java.util.Enumeration;

/**
 * Actor driven by local key input, auto-play and pathing. Most fields are static, so every
 * instance shares them. cinitclone() sets their defaults and clears() zeroes or nulls them.
 * Several methods act on WorldScreen.clearAll, a GameData, as well as on this.
 */
public final class GameData extends Walker
{
    public static boolean started;
    public static boolean hidden;
    public static boolean frozen;
    public static byte actionMode;
    public static byte weaponSet;
    public static byte autoFire;
    public static byte defaultMode;
    public static byte regenerating;
    public static byte lastTarget;
    private int missCount = 0;
    public static int attackRange;
    public static int maxRange;
    public static int cooldownTicks;
    public static int pendingCount;
    public static ObjectList skills;
    public static ObjectList items;
    public static ObjectList spells;
    public static ObjectList buffs;
    public static short[] friendIds;
    public static short[] pendingIds;
    public static byte[] slots;
    public static byte[] levels;
    public static ItemSlot[][] abilitySlots;
    public static ItemSlot[] quickSlots;
    public static KeyValueMap effects;
    public static SkillDef[] shops;
    public static short[] savedIds;
    public static ObjectList equipList;
    public static ObjectList skillBook;
    public static ObjectList queue;
    public static ObjectList pendingQueue;
    public static byte unusedA;
    public static byte savedMode;
    public static byte maxMode;
    public static byte initialMode;
    public static byte lastMode;
    public static String titleText;
    public static String logText;
    public static boolean ready;
    public static boolean loaded;
    public static short selectedSlot;
    public static short selectedId;
    public static Item camera;
    public static PageView[] pages;
    public static int lastSlot;
    public static int minCount;
    public static int pollInterval;
    public static int targetSlot;
    public static int targetId;
    public static int countA;
    public static long startTime;
    public static short strength;
    public static short agility;
    public static short intellect;
    public static short vitality;
    public static short luck;
    public static short wisdom;
    public static Item hud;
    public static ObjectList moveQueue;
    public static ObjectList attackQueue;
    public static ObjectList dropQueue;
    private static boolean timerDone;
    private static int frameCounter;
    public static int[][] tierTable;
    public static String[] labels;
    public static boolean autoPath;
    public static boolean scanEnemies;
    public static int rallyX;
    public static int rallyY;
    private static boolean retreating;
    private static int leashRange;
    public static short bonusStat;
    public static short bonusSpeed;
    private static short bonusPercent;
    private static short regenCooldown;
    public static short bonusMultiplier;
    public int afkTicks = 0;
    public boolean afk = false;
    public static Cursor pet;
    public int facing = 2;
    public int lastFacing = 2;
    private int moveTicks = 0;
    private int turnCooldown = 0;
    public int climbCount = 0;
    public int moveState = 0;
    public static boolean turnPending;
    public static int phase;
    public int cooldownB = 0;
    public ItemStack potionA;
    public ItemStack potionB;
    private int potionTimerA = 0;
    private int potionTimerB = 0;
    public static boolean readyToLeave;
    public boolean waypointSet = false;
    private int pressCount = 0;
    private int[] keyHold = new int[]{-1, -1, -1, -1};
    private int nextIndex = 0;
    private int lastPosY = 0;
    private long lastAction = 0L;
    public static int rotation;
    private Actor lastTargetEntity = null;
    private int stuckCount = 0;
    private static int distance;
    public static long elapsed;
    private static long elapsedStep;
    public static byte state;
    private static int stepCount;

    /**
     * Runs once when the class loads; cinitclone() sets the defaults that clears() later wipes.
     */
    static
    {
        Static.regClass(46);
        cinitclone();
    }

    public GameData()
    {
        this.boxWidth = 52;
        this.boxHeight = 26;
        this.setSize(7, 7);
        this.posX = GameCanvas.screenWidth / 2;
        this.posY = GameCanvas.screenHeight / 2;
        this.hp = 100;
        this.energy = 100;
        this.maxHp = 100;
        this.maxEnergy = 100;
        this.spawnFlag = 0;
        this.spawnIndex = 0;
        this.actionState = 0;
        // The constructor replaces the static slot arrays, so a new instance empties the ability
        // and quick slots of every instance. There are two weapon sets of six ability slots each.
        // weaponSet picks the row, so it must stay 0 or 1, and slot numbers must stay 0 to 5.
        abilitySlots = new ItemSlot[2][];
        quickSlots = new ItemSlot[6];

        for (int i = 0; i < abilitySlots.length; ++i)
        {
            abilitySlots[i] = new ItemSlot[6];

            for (int j = 0; j < abilitySlots[i].length; ++j)
            {
                abilitySlots[i][j] = new ItemSlot();
            }
        }

        this.slotIds = new short[]{4, 5, 6, 7};
        this.lastSlots = new int[2];
        this.spawnTimer = 0;
    }

    public final void renderOverlay(Painter g)
    {
        // Nothing is drawn while WorldScreen.viewState is 1.
        if (WorldScreen.viewState != 1)
        {
            if (this.actionState == 4)
            {
                if (!this.downed)
                {
                    g.drawImage(Actor.shadowImage, this.drawX + 1, this.drawY, 3);
                    this.drawBody(g, this.drawX, this.drawY - this.drawOffset);
                }
                else
                {
                    if (GameConfig.mode != 4)
                    {
                        this.drawShadow(g, this.posX);
                    }

                    // The downed sprite shows each frame for 5 ticks of animFrame and wraps at
                    // frameCount; hoverOffset is used in tenths.
                    g.drawRegion(UiPainter.downedSprite.image, 0, this.animFrame / 5 % UiPainter.downedSprite.frameCount * UiPainter.downedSprite.frameWidth, UiPainter.downedSprite.frameY, UiPainter.downedSprite.frameWidth - 2 + this.hoverOffset / 10, 0, this.posX - 4, this.posY - this.altitude, 36);
                }
            }
            else
            {
                this.drawTop(g, 0);
            }

            if (!hidden && WorldScreen.phase != 1)
            {
                this.drawStatus(g, (byte)0, 0);
            }

            if (WorldScreen.flagC)
            {
                // Position readout, shown only while WorldScreen.flagC is set.
                Fonts.body.drawText(g, new StringBuffer().append(this.posX).append(" - ").append(this.posY).toString(), this.posX, this.posY + 5, 2);
            }
        }
    }

    public final void renderSprite(Painter painter)
    {
        this.drawLabels(painter);
        // rowY is the baseline for the body and the stacked entities; altitude raises it.
        int rowY = this.posY - this.altitude;
        if (pet != null)
        {
            pet.drawBehind(painter);

            // With a pet and no altitude, the sprite bobs by hoverOffset, which is kept in tenths
            // of a pixel.
            if (this.altitude == 0)
            {
                rowY = this.posY - this.hoverOffset / 10;
            }

            pet.drawAbove(painter);
        }
        else if (!this.invisible)
        {
            this.drawShadow(painter, this.posX - this.drawOffsetX);
        }

        if (!this.invisible)
        {
            this.drawSprite(painter, this.posX - this.drawOffsetX, rowY);
            this.drawEffects(painter);

            int slot = WorldScreen.entities.size();

            // other entities are drawn stacked beside the player, last one first
            for (int i = WorldScreen.entities.size() - 1; i >= 0; --i)
            {
                Actor other;
                if ((other = (Actor)WorldScreen.entities.get(i)) != this)
                {
                    other.mirror = this.mirror;
                    // With four entities, one of them this actor, the others are drawn 28, 21 and
                    // 14 px to the right, in that order.
                    int x = this.posX - this.drawOffsetX + slot * 7;
                    other.drawBody(painter, x, rowY);
                    --slot;
                }
            }

            this.drawBody(painter, this.posX - this.drawOffsetX, rowY);
        }

        if (pet != null)
        {
            pet.drawFront(painter);
        }

        if (!this.invisible)
        {
            this.drawOverlay(painter, this.posX - this.drawOffsetX, rowY);
            this.drawBack(painter);
        }
    }

    public static void warmUp()
    {
    }

    /**
     * Per-frame update. Blocking effects zero the velocity before the slide and collision checks
     * read it, and super.update() runs last so it sees this frame's velocity, target and path.
     */
    public final void update()
    {
        DebugConsole debug = DebugConsole.getInstance();

        // Failures in the console and menu ticks are printed and swallowed, so the rest of the
        // frame still runs.
        try
        {
            debug.commands.update();

            if (debug.showLog)
            {
                if (WorldScreen.clearAll.actionState == 4 || WorldScreen.clearAll.hp <= 0)
                {
                    // While showLog is on and clearAll is dead, a status report goes out at most
                    // once a second.
                    if (System.currentTimeMillis() - debug.lastTime >= 1000L)
                    {
                        Network.getInstance().sendStatus((byte)1);
                        debug.lastTime = System.currentTimeMillis();
                    }
                }
            }

            MenuActions.getInstance().tick();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (this.moveCommand != 0)
        {
            this.updateState();
        }

        this.tickStatus();

        // A blocking status (effect kind 1 or 8, or a condition with status 1) pins the actor and
        // drops any path. A running unitAi keeps executing.
        if (this.hasBlockingEffect())
        {
            this.velX = 0;
            this.velY = 0;

            if (this.actionState == 1)
            {
                this.actionState = 0;
            }

            if (this.unitAi != null)
            {
                if (this.unitAi.finished)
                {
                    this.unitAi = null;
                }
                else
                {
                    this.unitAi.execute();

                    // lockTimer is armed only when idleTimer had already run out; idleTimer is
                    // then refilled to 150 on every blocked frame.
                    if (this.idleTimer <= 0)
                    {
                        this.lockTimer = 20;
                    }

                    this.idleTimer = 150;
                }
            }

            if (this.path != null)
            {
                this.path = null;
            }

            // Effect kind 1 also forces the facing back to defaultDirection.
            if (this.hasEffect((short)1))
            {
                this.direction = this.defaultDirection;
            }
        }

        this.clampToMap();

        if (this.actionState != 2 && !this.returning)
        {
            if (this.moveCommand == 0)
            {
                // Tile value 1 stops the move here; the slide checks below accept 0 or 2 as open.
                if (GameState.map.tileAt(this.posX + this.velX, this.posY + this.velY) == 1)
                {
                    int nextX = this.posX + this.velX;
                    int nextY = this.posY + this.velY;
                    GameConfig map = GameState.map;
                    int tileIndex = nextY / GameConfig.tileSize * map.cols + nextX / GameConfig.tileSize;

                    // blocked: try to slide around the obstacle
                    if (this.velY != 0)
                    {
                        // Slide left only when the target tile is not in column 0 and both the
                        // cell left of the target and the cell left of the current position are
                        // open. Otherwise try right, never past the last column. Failing both,
                        // drop the vertical part.
                        if (tileIndex % GameState.map.cols > 0 && (GameState.map.tileAt(this.posX + this.velX - GameConfig.tileSize, this.posY + this.velY) == 0 ||
                                GameState.map.tileAt(this.posX + this.velX - GameConfig.tileSize, this.posY + this.velY) == 2) &&
                                (GameState.map.tileAt(this.posX + this.velX - GameConfig.tileSize, this.posY) == 0 ||
                                GameState.map.tileAt(this.posX + this.velX - GameConfig.tileSize, this.posY) == 2))
                        {
                            this.velX = -this.stepSize;
                            this.direction = 0;
                            this.velY = 0;
                        }
                        else if (tileIndex % GameState.map.cols < GameState.map.cols - 1 &&
                                (GameState.map.tileAt(this.posX + this.velX + GameConfig.tileSize, this.posY + this.velY) == 0 ||
                                GameState.map.tileAt(this.posX + this.velX + GameConfig.tileSize, this.posY + this.velY) == 2) &&
                                (GameState.map.tileAt(this.posX + this.velX + GameConfig.tileSize, this.posY) == 0 ||
                                GameState.map.tileAt(this.posX + this.velX + GameConfig.tileSize, this.posY) == 2))
                        {
                            this.velX = this.stepSize;
                            this.direction = 2;
                            this.velY = 0;
                        }
                        else
                        {
                            this.velY = 0;
                        }
                    }
                    else if (this.velX != 0)
                    {
                        // A blocked horizontal move tries one tile up, then one tile down. The
                        // horizontal part is dropped either way.
                        if ((GameState.map.tileAt(this.posX + this.velX, this.posY + this.velY - GameConfig.tileSize) == 0 ||
                                GameState.map.tileAt(this.posX + this.velX, this.posY + this.velY - GameConfig.tileSize) == 2) &&
                                (GameState.map.tileAt(this.posX, this.posY + this.velY - GameConfig.tileSize) == 0 ||
                                GameState.map.tileAt(this.posX, this.posY + this.velY - GameConfig.tileSize) == 2))
                        {
                            this.velY = -this.stepSize;
                            this.direction = 1;
                        }
                        else if ((GameState.map.tileAt(this.posX + this.velX, this.posY + this.velY + GameConfig.tileSize) == 0 ||
                                GameState.map.tileAt(this.posX + this.velX, this.posY + this.velY + GameConfig.tileSize) == 2) &&
                                (GameState.map.tileAt(this.posX, this.posY + this.velY + GameConfig.tileSize) == 0 ||
                                GameState.map.tileAt(this.posX, this.posY + this.velY + GameConfig.tileSize) == 2))
                        {
                            this.velY = this.stepSize;
                            this.direction = 3;
                        }

                        this.velX = 0;
                    }

                    // With no velocity left, walking ends, but a dead actor (actionState 4) keeps
                    // its state.
                    if (this.velX == 0 && this.velY == 0)
                    {
                        if (this.actionState != 4)
                        {
                            this.actionState = 0;
                        }
                    }
                }
                else if (GameConfig.mode == 4)
                {
                    // Only an actor whose body belongs to it (body.actorId equals id) takes part
                    // in this collision; one blocking neighbour within 50 px is enough to stop the
                    // move.
                    if (this.body != null && this.id == this.body.actorId)
                    {
                        this.body.offset(this.velX, this.velY);

                        for (int i = 0; i < WorldScreen.entities.size(); ++i)
                        {
                            Actor person;
                            if ((person = (Actor)WorldScreen.entities.get(i)) != this && person.body != null &&
                                    person.id == person.body.actorId && Actor.isNear(person.posX, person.posY, 50, 50))
                            {
                                person.body.offset(0, 0);

                                // The move stops only when heading toward the overlapping
                                // neighbour, so overlapping actors can still move apart.
                                if (MathUtil.overlaps(this.body, person.body) &&
                                        (this.velX > 0 && this.posX < person.posX || this.velX < 0 && this.posX > person.posX ||
                                        this.velY > 0 && this.posY <= person.posY || this.velY < 0 && this.posY > person.posY))
                                {
                                    if (this.actionState != 4)
                                    {
                                        this.actionState = 0;
                                    }

                                    this.velX = 0;
                                    this.velY = 0;
                                    break;
                                }
                            }
                        }
                    }
                }

                // standing on a blocked tile: search outward in a spiral for a free one
                if (this.velX == 0 && this.velY == 0 && GameConfig.isPassable(GameState.map.tileAt(this.posX, this.posY)))
                {
                    // Each ring probes 9 angles (0, 44 … 352), and then the radius grows by 24:
                    // 24, 48, 72 and so on. Positions are scaled by 1000 and each candidate is
                    // divided back before the tile lookup. The loop ends only when a candidate
                    // with non-negative coordinates lands on tile 0 or 2.
                    int radius = 24;
                    int scaledX = this.posX * 1000;
                    int scaledY = this.posY * 1000;
                    int angle = 0;

                    boolean found;
                    do
                    {
                        found = false;
                        int candX = scaledX + MathUtil.randomCos(angle) * radius;
                        int candY = scaledY + MathUtil.randomSin(angle) * radius;
                        int tile;
                        if (candX >= 0 && candY >= 0 && ((tile = GameState.map.tileAt(candX / 1000, candY / 1000)) == 0 || tile == 2))
                        {
                            this.posX = candX / 1000;
                            this.posY = candY / 1000;
                            this.resetMotion();
                            found = true;
                        }

                        angle += 44;

                        if (angle >= 360)
                        {
                            angle = 0;
                            radius += 24;
                        }
                    }
                    while (!found);
                }
            }
        }

        if (GameConfig.mode == 3)
        {
            this.chooseTarget1();
        }

        if (this.hp <= 0)
        {
            this.hp = 0;
            this.energy = 0;

            if (this.actionState != 4)
            {
                if (this.hitTarget != null)
                {
                    this.hitTarget = null;
                }

                if (this.unitAi != null)
                {
                    this.unitAi.finished = true;
                }

                if (this.path != null)
                {
                    this.path = null;
                }

                setMoving(false);
                Formatter.indicators.clear();
                this.syncState();

                // From the 40th dead frame on, chooseNext(null) runs every frame until actionState
                // becomes 4.
                ++this.deathTimer;

                if (this.deathTimer >= 40L)
                {
                    this.chooseNext((Actor)null);
                }
            }

            // With regenCooldown at 100, the first revive request goes out after 100 dead frames
            // and then one every 101 frames.
            if (regenerating != 0)
            {
                if (regenCooldown <= 0)
                {
                    Network.getInstance().sendRevive();
                    regenCooldown = 100;
                }
                else
                {
                    --regenCooldown;
                }
            }
        }

        if (this.path != null)
        {
            // A waypoint counts as reached within stepSize on both axes. The next entry then
            // becomes the waypoint, or the path is dropped after the last one.
            if (MathUtil.abs(this.posX - this.waypointX) <= this.stepSize && MathUtil.abs(this.posY - this.waypointY) <= this.stepSize)
            {
                if (this.pathIndex > this.path.length - 1)
                {
                    this.pathIndex = 0;
                    this.path = null;
                }
                else
                {
                    // each path entry packs the tile column in the high byte and the row in the low byte
                    byte targetX = (byte)(this.path[this.pathIndex] >> 8);
                    byte targetY = (byte)this.path[this.pathIndex];

                    // Waypoints are tile centres: column 3 with a tileSize of 16 gives x = 3 * 16
                    // + 8 = 56.
                    this.waypointX = targetX * GameConfig.tileSize + GameConfig.tileSize / 2;
                    this.waypointY = targetY * GameConfig.tileSize + GameConfig.tileSize / 2;
                    ++this.pathIndex;
                }
            }

            this.autoSeekTick();
        }
        else if (!started)
        {
            // started is set on the first frame without a path, and position updates are not sent
            // before it.
            started = true;
            this.lastPosX = this.posX;
            this.lastPosY = this.posY;
        }

        DebugConsole syncClock = DebugConsole.getInstance();

        // Position sync is checked at most once every 225 ms.
        boolean moved;

        if (System.currentTimeMillis() - syncClock.startTime >= 225L && Actor.distance(this.lastPosX, this.lastPosY, this.posX, this.posY) > 0)
        {
            syncClock.startTime = System.currentTimeMillis();
            moved = true;
        }
        else
        {
            moved = false;
        }

        if (moved)
        {
            this.lastPosX = this.posX;
            this.lastPosY = this.posY;

            // Moving ends a long idle (over 20 ticks) by marking idleTicks -1, and marks a spent
            // flashTimer as -1.
            if (this.idleTicks > 20)
            {
                this.idleTicks = -1;
            }

            if (this.flashTimer == 0)
            {
                this.flashTimer = -1;
            }

            // The server only gets positions from free movement: not during a moveCommand, a
            // blocking effect, or mode 3.
            if (started && !this.hasBlockingEffect() && GameConfig.mode != 3 && this.moveCommand == 0)
            {
                Network.getInstance().sendPosition((short)this.posX, (short)this.posY);
            }
        }

        // pendingIds is copied into a fresh friendIds and cleared, so each hand-over is applied
        // once.
        if (pendingIds != null)
        {
            friendIds = new short[pendingIds.length];

            for (int i = 0; i < pendingIds.length; ++i)
            {
                friendIds[i] = pendingIds[i];
            }

            pendingIds = null;
        }

        // Every 20 frames in mode 4, idle actors whose body overlaps this one are moved off.
        if (GameConfig.mode == 4 && this.body != null && this.body.actorId == this.id && GameState.frame % 20 == 0)
        {
            this.body.offset(0, 0);

            for (int i = 0; i < WorldScreen.entities.size(); ++i)
            {
                Actor other;
                if ((other = (Actor)WorldScreen.entities.get(i)) != this && other.body != null &&
                        other.body.actorId == other.id && other.velX == 0 && other.velY == 0)
                {
                    other.body.offset(0, 0);

                    if (MathUtil.overlaps(this.body, other.body))
                    {
                        // Within 48 px of its home on both axes, the actor walks back home, and
                        // its current spot becomes the new home.
                        if (MathUtil.abs(other.homeX - other.posX) < 48 && MathUtil.abs(other.homeY - other.posY) < 48)
                        {
                            other.waypointX = other.homeX;
                            other.waypointY = other.homeY;
                            other.homeX = other.posX;
                            other.homeY = other.posY;
                        }
                        else
                        {
                            int newX = 0;
                            int newY = 0;

                            // Up to 4 random offsets of randomRange(24, 48) on each axis are
                            // tried. The loop stops at the first whose tile fails isPassable;
                            // otherwise the fourth offset is used anyway.
                            for (int attempt = 0; attempt < 4; ++attempt)
                            {
                                newX = other.posX + MathUtil.randomRange(24, 48);
                                newY = other.posY + MathUtil.randomRange(24, 48);

                                if (!GameConfig.isPassable(GameState.map.tileAt(newX, newY)))
                                {
                                    break;
                                }
                            }

                            other.waypointX = newX;
                            other.waypointY = newY;
                            other.homeX = other.posX;
                            other.homeY = other.posY;
                        }
                    }
                }
            }
        }

        this.updateTarget(false);

        this.syncState();
        // Potion timers count frames. After 500 frames the chosen stack is looked up again even if
        // it still has count left.
        ++this.potionTimerA;
        ++this.potionTimerB;

        autoActions:
        {
            if (this.actionState != 4 && this.hp > 0 && !hidden)
            {
                if (autoPath)
                {
                    if (this.canUsePotion((byte)1))
                    {
                        if (this.potionA == null || this.potionA.count <= 0 || this.potionTimerA >= 500)
                        {
                            this.potionA = findPotion((byte)1);
                            this.potionTimerA = 0;
                        }

                        if (this.potionA != null && this.potionA.count > 0)
                        {
                            // onUse runs on every frame the threshold is met, as long as the
                            // chosen stack has count left.
                            this.potionA.onUse();
                        }
                    }

                    if (this.canUsePotion((byte)2))
                    {
                        if (this.potionB == null || this.potionB.count <= 0 || this.potionTimerB >= 500)
                        {
                            this.potionB = findPotion((byte)2);
                            this.potionTimerB = 0;
                        }

                        if (this.potionB != null && this.potionB.count > 0)
                        {
                            this.potionB.onUse();
                        }
                    }
                }

                // Auto combat needs a non-zero actionMode, actionState other than 2,
                // Formatter.autoEnabled, and idle console commands. actionMode 2 fires a single
                // slot per call.
                if (actionMode > 0 && this.actionState != 2 && Formatter.autoEnabled && !DebugConsole.getInstance().commands.busy)
                {
                    this.autoFireStep(actionMode == 2);

                    // AutoSkills entries are checked on frames where frame % 5 == 1. Each entry
                    // holds an item id and a flag that must be 1.
                    if (autoFire == 1 && AutoSkills.entries != null && GameState.frame % 5 == 1)
                    {
                        // cast the first configured skill that is available
                        int index = 0;

                        while (index < AutoSkills.entries.length)
                        {
                            if (AutoSkills.entries[index][1] == 1)
                            {
                                GameItem skill;
                                if ((skill = GameItem.findItem(AutoSkills.entries[index][0])) != null && applyBonus((int)skill.cost) <=
                                        this.energy && CountdownIndicator.get(skill.cooldownId).isReady() && this.tryCast(skill))
                                {
                                    break;
                                }
                            }

                            ++index;
                        }
                    }
                }

                if (scanEnemies)
                {
                    // Every 200 frames, once skills holds minCount entries (40 by default),
                    // readyToLeave is set. On each later 200-frame check the time-up message
                    // shows, and the rest of the auto block, pickup included, is skipped for that
                    // frame.
                    if (GameState.frame % 200 == 0)
                    {
                        if (readyToLeave)
                        {
                            Formatter.showMessage(Strings.timeUp, Fonts.fontDefault);
                            break autoActions;
                        }

                        if (skills.size() >= minCount)
                        {
                            readyToLeave = true;
                        }
                    }

                    for (int i = 0; i < WorldScreen.entities.size(); ++i)
                    {
                        Actor drop;
                        if ((drop = (Actor)WorldScreen.entities.get(i)) != null && !drop.queued && drop.owner == null)
                        {
                            boolean ok = false;

                            if (drop.name != "")
                            {
                                ok = false;
                            }
                            else if (drop.category != 5 && drop.category != 7)
                            {
                                if (drop.category == 4 || drop.category == 3)
                                {
                                    if (drop.category == 4)
                                    {
                                        // Category 4 at level 5 follows filters[2], where 0 means
                                        // collect. Other category 4 drops follow filters[1]: 0
                                        // takes all, 2 only level 4, 1 only level 6, and 3 none.
                                        if (drop.level == 5)
                                        {
                                            if (ShopScene.filters[2] == 0)
                                            {
                                                ok = true;
                                            }
                                            else
                                            {
                                                ok = false;
                                            }
                                        }
                                        else if (ShopScene.filters[1] != 3)
                                        {
                                            if (ShopScene.filters[1] == 0)
                                            {
                                                ok = true;
                                            }
                                            else if (drop.level == 4 && ShopScene.filters[1] == 2)
                                            {
                                                ok = true;
                                            }
                                            else if (drop.level == 6 && ShopScene.filters[1] == 1)
                                            {
                                                ok = true;
                                            }
                                            else
                                            {
                                                ok = false;
                                            }
                                        }
                                        else
                                        {
                                            ok = false;
                                        }
                                    }
                                    else if (drop.category == 3 && !readyToLeave && ShopScene.filters[0] != 3)
                                    {
                                        if (ShopScene.filters[0] == 0)
                                        {
                                            ok = true;
                                        }
                                        else if (drop.level > ShopScene.filters[0])
                                        {
                                            ok = true;
                                        }
                                        else
                                        {
                                            ok = false;
                                        }
                                    }
                                    else
                                    {
                                        ok = false;
                                    }
                                }
                            }
                            else
                            {
                                ok = true;
                            }

                            // The drop must be closer than attackRange; queued is set with the
                            // request, so each drop is asked for once.
                            if (ok && Actor.distance(this.posX, this.posY, drop.posX, drop.posY) < attackRange)
                            {
                                Network.getInstance().sendPickup(drop.id, drop.category);
                                drop.queued = true;
                            }
                        }
                    }
                }
            }
            else
            {
                setMoving(false);
            }
        }

        if (this.returning)
        {
            // While returning, any path is dropped every frame. returning clears within stepSize
            // of the waypoint (strictly less, unlike the path check).
            this.updateRetreat();

            if (this.path != null)
            {
                this.path = null;
            }

            if (MathUtil.abs(this.posX - this.waypointX) < this.stepSize && MathUtil.abs(this.posY - this.waypointY) < this.stepSize)
            {
                this.returning = false;
            }
        }
        else if (this.path == null && this.unitAi != null)
        {
            if (this.unitAi.finished)
            {
                this.unitAi = null;
            }
            else
            {
                this.unitAi.update();
            }
        }

        // Each countdown loses the time since its last stamp. Once remaining is -150 or below, it
        // stops changing.
        Enumeration keys = effects.keys();
        while (keys.hasMoreElements())
        {
            String key = (String)keys.nextElement();
            CountdownIndicator indicator;
            if ((indicator = (CountdownIndicator)effects.get(key)).remaining > -150)
            {
                indicator.remaining = (int)((long)indicator.remaining - (GameState.now - indicator.startTime));
                indicator.startTime = GameState.now;
            }
        }

        // timerDone becomes true on the 61st call and is not reset here.
        if (!timerDone && ++frameCounter > 60)
        {
            timerDone = true;
            frameCounter = 0;
        }

        if (WorldScreen.freezeCamera && this.actionState != 2)
        {
            WorldScreen.freezeCamera = false;
        }

        // the displayed value approaches the real one in steps of at least 100
        if (elapsed > this.cooldownValue)
        {
            // Example: elapsed 5000 and cooldownValue 1000 give a step of 400. The first frame
            // only computes it, then elapsed runs 4600, 4200 … until it is clamped at 1000. A gap
            // of 500 gives 50, which is raised to 100.
            Formatter.timerA = 60;
            Formatter.timerB = 0;

            if (elapsedStep == 0L)
            {
                elapsedStep = (elapsed - this.cooldownValue) / 10L;

                if (elapsedStep < 100L)
                {
                    elapsedStep = 100L;
                }
            }
            else
            {
                elapsed -= elapsedStep;

                if (elapsed <= this.cooldownValue)
                {
                    elapsed = this.cooldownValue;
                    elapsedStep = 0L;
                }
            }
        }
        else
        {
            elapsed = this.cooldownValue;
            elapsedStep = 0L;
        }

        // Auto-run state machine. State 0 decides, 1 moves clearAll to the rally point, 2 waits
        // for the path to end, and 5 hunts. States 3 and 4 are left unchanged here.
        if (state != 4 && state != 3)
        {
            if (state == 0)
            {
                stepCount = 0;

                if (!GameState.map.isFinished())
                {
                    // A rally coordinate of 0 on either axis counts as unset and ends the sequence
                    // (state 4).
                    if (rallyX != 0 && rallyY != 0)
                    {
                        state = 1;
                    }
                    else
                    {
                        state = 4;
                    }
                }
                else
                {
                    state = 4;
                }
            }
            else if (state == 1)
            {
                WorldScreen.clearAll.posX = rallyX;
                WorldScreen.clearAll.posY = rallyY;
                state = 2;
            }
            else if (state == 2)
            {
                if (this.path == null)
                {
                    this.selectNearestEnemy();
                    setMoving(true);
                    state = 5;
                    // Each start appends a line with the current time to logText and shows the
                    // whole log.
                    logText = new StringBuffer().append(logText).append(Strings.reportLine).append(GameState.timeString()).append("\n").toString();
                    GameState.popupScreen.showTitle(Strings.reportTitle, "", logText, (byte)1, false);
                }
            }
            else if (state == 5)
            {
                ++stepCount;

                // Every 200 steps, while actionMode differs from defaultMode, up to 10
                // nearest-enemy scans run until a category 1 target is held. Once actionMode
                // equals defaultMode, the run ends.
                if (stepCount % 200 == 0)
                {
                    if (actionMode != defaultMode)
                    {
                        int tries = 0;
                        do
                        {
                            ++tries;
                            this.selectNearestEnemy();
                        }
                        while (tries != 10 &&
                                (WorldScreen.target == null || WorldScreen.target.category != 1));

                        setMoving(true);
                        stepCount = 0;
                    }
                    else
                    {
                        state = 4;
                    }
                }
            }
        }

        if (this.afk)
        {
            ++this.afkTicks;

            // From the 88th afk tick on, the world is deactivated and an idle report is sent on
            // every frame while afk stays set.
            if (this.afkTicks > 87)
            {
                GameState.world.setActive(false);
                Network.getInstance().sendIdle((byte)3);
            }
        }

        super.update();
    }

    /**
     * Lane runner step. Lanes 0 to 3 sit 24 px apart at y = Arena.laneTop - 48 + lane * 24, so
     * lane 0 is at laneTop - 48 and lane 3 at laneTop + 24. Movement and effects run only when
     * body exists; clamping and speed always apply, except after an early return.
     */
    public final void moveStep()
    {
        if (this.body != null)
        {
            this.posY += this.velY;
            this.posX += this.velX;

            if (this.turnCooldown > 0)
            {
                --this.turnCooldown;
            }

            // A lane change moves 4 px per tick for 6 ticks, exactly one 24 px lane, then snaps to
            // the lane. The 50-tick turnCooldown holds off the next random change.
            if (this.facing != this.lastFacing)
            {
                this.moveTicks = 6;

                if (this.facing > this.lastFacing)
                {
                    this.velY = 4;
                }
                else
                {
                    this.velY = -4;
                }

                this.lastFacing = this.facing;
                this.turnCooldown = 50;
            }

            // A pending turn snaps to the current lane if not mid-move, then steps one lane. From
            // lanes 0 and 3 it always steps inward; otherwise it goes up or down at random.
            if (turnPending)
            {
                if (this.moveTicks == 0)
                {
                    this.posY = Arena.laneTop - 48 + this.lastFacing * 24;
                }

                if (this.facing == 0)
                {
                    this.facing = 1;
                }
                else if (this.facing == 3)
                {
                    this.facing = 2;
                }
                else if (MathUtil.random(2) == 0)
                {
                    ++this.facing;
                }
                else
                {
                    --this.facing;
                }

                turnPending = false;
            }

            if (this.body != null)
            {
                this.body.place(this.posX, this.posY, 0, (byte)this.mirror);
            }

            if (this.velY != 0)
            {
                this.body.animate();
            }

            if (this.moveTicks > 0)
            {
                --this.moveTicks;

                if (this.moveTicks == 0)
                {
                    this.velY = 0;
                    this.posY = Arena.laneTop - 48 + this.lastFacing * 24;
                }
            }

            if (GameState.frame % 8 == 0)
            {
                this.body.emit(this.posX, this.posY, -1, (byte)this.mirror, -3);
            }

            if (MathUtil.random(4) == 0)
            {
                this.body.emit(this.posX, this.posY, 0, (byte)(this.mirror == 0 ? 2 : 0), -3);
            }

            if (GameState.frame % 6 == 0)
            {
                this.body.emit(this.posX, this.posY, 2, (byte)this.mirror, -3);
            }

            if (this.body != null)
            {
                this.body.update();
            }

            // A random lane change happens only when MathUtil.random(120) gives 0, the lane is
            // settled, the cooldown is over, and moveState is 0.
            if (this.turnCooldown <= 0 && MathUtil.random(120) == 0 && this.lastFacing == this.facing && this.moveState == 0)
            {
                if (this.facing == 0)
                {
                    this.facing = 1;
                }
                else if (this.facing == 3)
                {
                    this.facing = 2;
                }
                else if (MathUtil.random(2) == 0)
                {
                    ++this.facing;
                }
                else
                {
                    --this.facing;
                }
            }

            if (this.moveState != 0 && this.moveState != 2)
            {
                if (this.moveState == 1)
                {
                    // With moveState 1, the first obstacle in the current lane inside the 50 to 65
                    // px window stops scrolling and starts a slide left, drifting toward the
                    // middle lanes. The return skips clampToMapAlt and applySpeed for this tick.
                    if (phase == 0)
                    {
                        for (int i = 0; i < Arena.obstacles.size(); ++i)
                        {
                            Particle obstacle;
                            if ((obstacle = (Particle)Arena.obstacles.get(i)).lane == this.facing
                                    && obstacle.x + obstacle.width > Arena.scrollX + 50
                                    && obstacle.x + obstacle.width < Arena.scrollX + 65)
                            {
                                phase = 1;
                                Arena.scrollSpeed = 0;
                                WorldScreen.clearAll.velX = -3;

                                if (this.lastFacing < 2)
                                {
                                    WorldScreen.clearAll.velY = 1;
                                    return;
                                }

                                WorldScreen.clearAll.velY = -1;
                                return;
                            }
                        }
                    }
                    else if (phase == 1 && this.posX < 0)
                    {
                        Network.getInstance().sendArenaResult((byte)1, (byte)0);
                        phase = 11;
                    }
                }
            }
            else
            {
                // With moveState 0 or 2, an obstacle in the current lane 80 to 120 px ahead
                // requests a turn for the next tick. The return skips clamping and speed for this
                // tick.
                for (int i = 0; i < Arena.obstacles.size(); ++i)
                {
                    Particle obstacle;
                    if ((obstacle = (Particle)Arena.obstacles.get(i)).lane == this.facing && obstacle.x + obstacle.width > Arena.scrollX + 80
                            && obstacle.x + obstacle.width < Arena.scrollX + 120)
                    {
                        turnPending = true;
                        return;
                    }
                }

                // Phase 2 ends after 100 ticks or when no obstacles remain. Phase 12 then runs
                // right and finishes 50 px before the right edge.
                if (phase == 2)
                {
                    ++this.climbCount;

                    if (Arena.obstacles.size() == 0 || this.climbCount > 100)
                    {
                        phase = 12;
                        Arena.scrollSpeed = 0;
                        WorldScreen.clearAll.velX = 5;
                    }
                }

                if (phase == 12 && this.posX > GameCanvas.screenWidth - 50)
                {
                    Arena.finish();
                }
            }
        }

        this.clampToMapAlt();
        this.applySpeed(this.speed);
    }

    /**
     * Checks whether hp (kind 1) or energy (kind 2) is at or below the configured threshold.
     */
    private boolean canUsePotion(byte kind)
    {
        if (kind == 1)
        {
            // hp potions are never used on these two map ids.
            if (GameState.map.mapId == 986 || GameState.map.mapId == 985)
            {
                return false;
            }

            // Percentages use integer division: hp 45 of 120 gives 37, which triggers when level1
            // is 37 or more. maxHp and maxEnergy must be non-zero here.
            if (this.hp * 100 / this.maxHp <= SettingsPanel.level1)
            {
                return true;
            }
        }
        else if (kind == 2 && this.energy * 100 / this.maxEnergy <= SettingsPanel.level2)
        {
            return true;
        }

        return false;
    }

    /**
     * Picks a kind 4 stack whose flags equal kind and that has count left. selectedOption 0
     * prefers the lowest weight, 1 the highest, and any other value the first match; ties keep the
     * earlier stack. Returns null when nothing matches.
     */
    private static ItemStack findPotion(byte kind)
    {
        ItemStack bestFit = null;

        for (int i = 0; i < skills.size(); ++i)
        {
            ItemStack potion;
            if ((potion = (ItemStack)skills.get(i)).kind == 4 && kind == potion.flags && potion.count > 0 &&
                    (bestFit == null || SettingsPanel.selectedOption == 0 && potion.weight < bestFit.weight
                    || SettingsPanel.selectedOption == 1 && potion.weight > bestFit.weight))
            {
                bestFit = potion;
            }
        }

        return bestFit;
    }

    /**
     * Mode 3 driver: restores the auto soft keys, pings every 125 frames, and sets a new wander
     * goal now and then.
     */
    public final void chooseTarget1()
    {
        if (GameState.world.leftKey != GameState.world.autoLeftKey || GameState.world.rightKey != GameState.world.autoRightKey)
        {
            WorldScreen world = GameState.world;
            world.leftKey = world.autoLeftKey;
            world = GameState.world;
            world.rightKey = world.autoRightKey;
            this.focusPanel = null;
        }

        if (GameState.frame % 125 == 0)
        {
            Network.getInstance().sendPing((byte)0);
        }

        // A new goal is chosen on the first call or on every 75th frame, each with a one in three
        // chance, and never in actionState 2.
        if ((GameState.frame % 75 == 0 || !this.waypointSet) &&
                MathUtil.random(3) == 0 && this.actionState != 2)
        {
            GameData self = WorldScreen.clearAll;
            self.waypointX = self.posX;
            self = WorldScreen.clearAll;
            self.waypointY = self.posY;

            if (WorldScreen.clearAll.path != null)
            {
                WorldScreen.clearAll.pathIndex = 1;
            }

            // Up to 10 draws for a spawn offset different from the last one; if all repeat,
            // lastSlot stays.
            for (int i = 0; i < 10; ++i)
            {
                int pick;
                if ((pick = MathUtil.random(Actor.spawnOffsets.length)) != lastSlot)
                {
                    lastSlot = pick;
                    break;
                }
            }

            // findPath takes the destination tile first and the start tile second.
            this.path = GameState.map.findPath(Actor.spawnOffsets[lastSlot][0],
                    Actor.spawnOffsets[lastSlot][1],
                    WorldScreen.clearAll.posX / GameConfig.tileSize,
                    WorldScreen.clearAll.posY / GameConfig.tileSize, 200, this);
            // actionMode is cleared while wandering; setMoving(true) below restores it once the
            // path is done.
            actionMode = 0;
            this.waypointSet = true;
        }

        if (this.path == null)
        {
            setMoving(true);
        }
    }

    public final void handleInput()
    {
        // Skipped entirely in mode 3, during a moveCommand, or while frozen. While hidden,
        // movement and keys 6 and 8 are ignored, but slot and menu keys still work.
        if (GameConfig.mode != 3 && this.moveCommand == 0 && !frozen)
        {
            if (!hidden)
            {
                boolean walked = false;
                // Keyboard movement needs the actor alive, started, not on a path, and in an
                // actionState other than 2, 3 or 4.
                if (this.actionState != 4 && this.actionState != 2 && this.actionState != 3 && started && this.path == null && this.hp > 0)
                {
                    this.velX = 0;
                    this.velY = 0;

                    // remember the order in which direction keys were pressed
                    for (int dir = 0; dir < 4; ++dir)
                    {
                        if (GameState.isKeyDown(dir))
                        {
                            if (this.keyHold[dir] == -1)
                            {
                                this.keyHold[dir] = this.pressCount++;
                            }
                        }
                        else
                        {
                            this.keyHold[dir] = -1;
                        }
                    }

                    // The held key pressed most recently wins: pressing right while holding up
                    // turns right, and releasing it returns to up.
                    int latest = -1;
                    int latestDir = -1;
                    for (int dir = 0; dir < this.keyHold.length; ++dir)
                    {
                        if (this.keyHold[dir] > latest)
                        {
                            latest = this.keyHold[dir];
                            latestDir = dir;
                        }
                    }

                    if (latestDir >= 0)
                    {
                        switch (latestDir)
                        {
                            case 0:
                                this.actionState = 1;
                                this.direction = 0;
                                this.velX = -this.stepSize;
                                this.velY = 0;
                                break;
                            // Vertical keys leave direction unchanged; mode 4 uses verticalStep
                            // instead of stepSize.
                            case 1:
                                this.actionState = 1;
                                if (GameConfig.mode == 4)
                                {
                                    this.velY = -this.verticalStep;
                                }
                                else
                                {
                                    this.velY = -this.stepSize;
                                }
                                this.velX = 0;
                                break;
                            case 2:
                                this.actionState = 1;
                                this.direction = 2;
                                this.velX = this.stepSize;
                                this.velY = 0;
                                break;
                            case 3:
                                this.actionState = 1;
                                if (GameConfig.mode == 4)
                                {
                                    this.velY = this.verticalStep;
                                }
                                else
                                {
                                    this.velY = this.stepSize;
                                }
                                this.velX = 0;
                                break;
                            default:
                                break;
                        }
                    }
                    else
                    {
                        // With no direction key held, the press counter restarts at 0.
                        this.pressCount = 0;
                    }

                    if (this.velX == 0 && this.velY == 0)
                    {
                        if (this.idleTicks != -1)
                        {
                            ++this.idleTicks;
                        }
                    }
                    else
                    {
                        // Walking by keys turns auto combat off and, below, drops any unitAi.
                        walked = true;
                        this.idleTicks = 0;
                        setMoving(false);
                    }
                }

                if (walked)
                {
                    this.unitAi = null;
                }

                if (GameState.isKeyPressed(6) && WorldScreen.target != null)
                {
                    GameState.clearKey(6);
                    if (!GameState.map.isFinished())
                    {
                        WorldScreen.overlay.open(2);
                    }
                }

                if (GameState.isKeyPressed(8))
                {
                    GameState.clearKey(8);
                    GameState.world.mapKey.activate();
                }
            }

            // At most one slot key acts per frame, checked in this order. Keys 1, 3, 5 and 7 map
            // to slots 0 to 3, and key 9 to the special slot 999.
            if (GameState.isKeyPressed(1))
            {
                this.useSlot(0);
            }
            else if (GameState.isKeyPressed(3))
            {
                this.useSlot(1);
            }
            else if (GameState.isKeyPressed(5))
            {
                this.useSlot(2);
            }
            else if (GameState.isKeyPressed(7))
            {
                this.useSlot(3);
            }
            else if (GameState.isKeyPressed(9))
            {
                this.useSlot(999);
            }

            if (GameState.isKeyPressed(10))
            {
                GameState.clearKey(10);
                GameState.world.questKey.activate();
            }

            // Both key codes are released, so one press activates the menu or chat once.
            if (GameState.keys[40] || GameState.debugMode && GameState.keys[12])
            {
                GameState.releaseKey(40);
                GameState.releaseKey(12);
                GameState.world.menuKey.activate();
            }

            if (GameState.keys[41] || GameState.debugMode && GameState.keys[13])
            {
                GameState.releaseKey(41);
                GameState.releaseKey(13);
                GameState.world.chatKey.activate();
            }

            if (GameState.isKeyPressed(4))
            {
                GameState.clearKey(4);
                if (GameState.debugMode)
                {
                    Formatter.openMenu();
                }
                else
                {
                    this.useItem((byte)4);
                }
            }

            // Each shortcut returns after it is handled, so only one tab opens per frame; key 15
            // does not return.
            if (GameState.shortcutsEnabled())
            {
                if (GameState.isKeyPressed(11))
                {
                    GameState.clearKey(11);
                    this.useItem((byte)11);
                    return;
                }

                if (GameState.isKeyPressed(12))
                {
                    GameState.clearKey(12);
                    this.useItem((byte)12);
                    return;
                }

                if (GameState.isKeyPressed(13))
                {
                    GameState.clearKey(13);
                    this.useItem((byte)13);
                    return;
                }

                if (GameState.isKeyPressed(14))
                {
                    GameState.clearKey(14);
                    this.useItem((byte)14);
                    return;
                }

                if (GameState.isKeyPressed(16))
                {
                    GameState.clearKey(16);
                    this.useItem((byte)16);
                    return;
                }

                if (GameState.isKeyPressed(15))
                {
                    GameState.clearKey(15);
                    GameState.world.friendKey.activate();
                }
            }
        }
    }

    /**
     * Opens the menu. If the menu became the current screen, it selects the shortcut's tab: 11 to
     * tab 0, 16 to 1, 13 to 2, 14 to 3, 12 to 4, and 4 to 5 only when six tabs exist.
     */
    private void useItem(byte slotId)
    {
        Network.getInstance().sendStop();
        GameState.actionBar.setStatus((byte)0);
        GameState.menuScreen.setParent(GameState.world);
        this.resetMotion();
        GameState.showEffectView();

        if (GameState.currentScreen == GameState.menuScreen)
        {
            if (slotId == 11)
            {
                GameState.menuScreen.selectedTab = 0;
            }
            else if (slotId == 12)
            {
                GameState.menuScreen.selectedTab = 4;
            }
            else if (slotId == 13)
            {
                GameState.menuScreen.selectedTab = 2;
            }
            else if (slotId == 14)
            {
                GameState.menuScreen.selectedTab = 3;
            }
            else if (slotId == 16)
            {
                GameState.menuScreen.selectedTab = 1;
            }
            else if (slotId == 4 && GameState.menuScreen.tabs.size() == 6)
            {
                GameState.menuScreen.selectedTab = 5;
            }

            GameState.menuScreen.layout();
            GameState.menuScreen.list.refresh();
        }
    }

    /**
     * Keeps WorldScreen.target current. In hunt or tutorial modes it only drops a dead or downed
     * category 1 target. Otherwise it also drops a target beyond attackRange + 60 and picks a new
     * one within attackRange. With the default 140, a target is picked within 140 and kept up to
     * 200, so it does not flicker at the edge.
     */
    public final void updateTarget(boolean autoAttack)
    {
        if (!WorldScreen.huntMode && !WorldScreen.tutorialDone && !WorldScreen.tutorialTwo)
        {
            if (!WorldScreen.tutorialDone && !WorldScreen.tutorialTwo)
            {
                if (WorldScreen.target != null && (WorldScreen.target.category == 1
                        && (WorldScreen.target.actionState == 4 || WorldScreen.target.downed)
                        || Actor.distance(WorldScreen.target.posX,
                                WorldScreen.target.posY, this.posX, this.posY) > attackRange + 60))
                {
                    WorldScreen.target = null;
                    GameState.world.centerKey = null;

                    if (Formatter.targetLocked)
                    {
                        Formatter.targetLocked = false;
                    }
                }

                if (this.actionState != 2 && this.actionState != 4 && WorldScreen.target == null)
                {
                    int count = WorldScreen.entities.size();

                    if (this.nextIndex > count - 1)
                    {
                        this.nextIndex = count - 1;
                    }

                    int bestScore = 1000;
                    byte bestPriority = -1;
                    Actor bestTarget = null;
                    int bestIndex = this.nextIndex;

                    // scanning starts after the last pick so targets rotate
                    for (int i = 0; i < count; ++i)
                    {
                        Actor entity;
                        int dist;
                        if ((dist = Actor.distance((entity
                                = (Actor)WorldScreen.entities.get((i + this.nextIndex) % count)).posX,
                                entity.posY, this.posX, this.posY)) <= attackRange)
                        {
                            byte category = entity.category;
                            byte priority = -1;

                            // Category 2 ranks highest (3), then 3 and 4 (2), 1 (1) and 0 (0).
                            // Other categories get -1 and win only when nothing else qualifies. A
                            // higher rank always wins; within one rank the nearer entity wins.
                            switch (category)
                            {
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

                            // With autoAttack, category 2 is never picked.
                            if (priority >= bestPriority && !isIgnored(entity) && (entity.category != 2 || !autoAttack)
                                    && (dist < bestScore || priority > bestPriority))
                            {
                                bestTarget = entity;
                                bestScore = dist;
                                bestIndex = i;
                                bestPriority = priority;
                            }
                        }
                    }

                    if (bestTarget != null)
                    {
                        this.nextIndex = bestIndex;
                        WorldScreen.target = bestTarget;

                        if (!GameState.debugMode)
                        {
                            GameState.world.centerKey = WorldScreen.target.getPortrait();
                        }
                    }
                }
            }
        }
        else if (WorldScreen.target != null && WorldScreen.target.category == 1 &&
                (WorldScreen.target.actionState == 4 || WorldScreen.target.downed))
        {
            WorldScreen.target = null;
            GameState.world.centerKey = null;

            if (Formatter.targetLocked)
            {
                Formatter.targetLocked = false;
            }
        }
    }

    /**
     * Excludes self, the current target, untargetable actors, category 10, and dead or downed
     * actors unless they are category 0.
     */
    private static boolean isIgnored(Actor entity)
    {
        return entity == WorldScreen.clearAll
                || (entity.actionState == 4 || entity.downed) && entity.category != 0
                || entity.untargetable || WorldScreen.target != null && entity == WorldScreen.target
                || entity.category == 10;
    }

    /**
     * Moves to the next eligible entity within attackRange after the current target, wrapping to
     * the start. Team 0 first looks for category 0 from the current target onward, and later
     * passes skip category 0. Because isIgnored skips the current target, the choice always moves
     * on. With no current target, only the pass from index 0 runs.
     */
    public final void pickTarget()
    {
        setMoving(false);

        if (this.actionState != 2)
        {
            int index = -1;

            if (WorldScreen.target != null)
            {
                for (int i = 0; i < WorldScreen.entities.size(); ++i)
                {
                    if ((Actor)WorldScreen.entities.get(i) == WorldScreen.target)
                    {
                        index = i;
                        break;
                    }
                }
            }

            Actor entity;
            if (this.team == 0)
            {
                if (index >= 0)
                {
                    for (int i = index; i < WorldScreen.entities.size(); ++i)
                    {
                        if ((entity = (Actor)WorldScreen.entities.get(i)).category == 0 &&
                                !isIgnored(entity) && Actor.distance(entity.posX, entity.posY, this.posX, this.posY) < attackRange)
                        {
                            WorldScreen.target = entity;

                            if (!GameState.debugMode)
                            {
                                GameState.world.centerKey = WorldScreen.target.getPortrait();
                            }

                            return;
                        }
                    }
                }
                else
                {
                    index = WorldScreen.entities.size();
                }
            }

            if (index >= 0)
            {
                for (int i = index; i < WorldScreen.entities.size(); ++i)
                {
                    if (!isIgnored(entity = (Actor)WorldScreen.entities.get(i)) && (this.team != 0 || entity.category != 0)
                            && Actor.distance(entity.posX, entity.posY, this.posX, this.posY) < attackRange)
                    {
                        WorldScreen.target = entity;

                        if (!GameState.debugMode)
                        {
                            GameState.world.centerKey = WorldScreen.target.getPortrait();
                        }

                        return;
                    }
                }
            }
            else
            {
                index = WorldScreen.entities.size();
            }

            for (int i = 0; i < index; ++i)
            {
                if (!isIgnored(entity = (Actor)WorldScreen.entities.get(i)) && (this.team != 0 || entity.category != 0) &&
                        Actor.distance(entity.posX, entity.posY, this.posX, this.posY) < attackRange)
                {
                    WorldScreen.target = entity;

                    if (!GameState.debugMode)
                    {
                        GameState.world.centerKey = WorldScreen.target.getPortrait();
                    }

                    return;
                }
            }
        }
    }

    /**
     * Picks the nearest living, unqueued category 1 actor strictly within 1.5 × attackRange (210
     * with the default 140). missCount counts consecutive scans that found nothing. Does nothing
     * during either tutorial flag.
     */
    private void selectNearestEnemy()
    {
        if (!WorldScreen.tutorialDone && !WorldScreen.tutorialTwo)
        {
            int bestScore = attackRange * 3 / 2;
            Actor bestTarget = null;

            for (int i = 0; i < WorldScreen.entities.size(); ++i)
            {
                Actor entity;
                int dist;
                if ((entity = (Actor)WorldScreen.entities.get(i)) != null && entity.actionState != 4 &&
                        !entity.queued && entity.category != 10 && entity.category == 1
                        && (dist = Actor.distance(this.posX, this.posY, entity.posX, entity.posY)) < bestScore)
                {
                    bestScore = dist;
                    bestTarget = entity;
                }
            }

            if (bestTarget != null)
            {
                WorldScreen.target = bestTarget;
                this.missCount = 0;
            }
            else
            {
                ++this.missCount;
            }
        }
    }

    public final void useSlot(int slot)
    {
        if (slot != 999)
        {
            GameState.showEffectView();
            // While hidden, presses are only recorded and sent. queue keeps the last 4.
            if (hidden)
            {
                Hero2 press;
                (press = new Hero2()).width = slot;
                queue.add(press);

                if (queue.size() > 4)
                {
                    queue.removeAt(0);
                }

                Network.getInstance().sendSlot((byte)slot);
            }
            else if (this.actionState != 2 && this.actionState != 4 && this.hp > 0)
            {
                // An item in the slot is used first, then a castable type 2 skill; otherwise the
                // press goes to the target's triggerSlot.
                ItemSlot cell;
                if ((cell = abilitySlots[weaponSet][slot]).item != null)
                {
                    cell.item.onUse();
                }
                else if (cell.unit != null && cell.unit.usable && !GameState.map.isFinished() && this.canSpawn(cell))
                {
                    this.castFrom(cell);
                }
                else if (WorldScreen.target != null)
                {
                    WorldScreen.target.triggerSlot(slot);
                }
            }
        }
        else
        {
            GameState.showEffectView();

            for (int i = 0; i < WorldScreen.entities.size(); ++i)
            {
                WorldScreen.entities.get(i);
            }
        }
    }

    public final void useQuickSlot(int slot)
    {
        GameState.showEffectView();
        ItemSlot cell;
        // Empty quick slots are skipped. slot must be 0 to 5.
        if (this.actionState != 2 && this.actionState != 4 && this.hp > 0
                && (cell = quickSlots[slot]) != null && cell.unit != null && !GameState.map.isFinished()
                && this.canSpawn(cell))
        {
            this.castFrom(cell);
        }
    }

    /**
     * Only type 2 skills qualify. targetMode 1 and 2 always pass, 3 needs a valid current target,
     * and anything else fails.
     */
    private boolean canSpawn(ItemSlot cell)
    {
        GameItem item;

        if ((item = GameItem.findItem(cell.unit.skillId)).type == 2)
        {
            if (item.targetMode == 1 || item.targetMode == 2)
            {
                return true;
            }

            if (item.targetMode == 3)
            {
                return this.isValidTarget(WorldScreen.target);
            }
        }

        return false;
    }

    public final void autoCast()
    {
        if (this.actionState != 4 && this.hp > 0)
        {
            for (int i = 0; i < abilitySlots[0].length; ++i)
            {
                // slot 2 is tried first, then slots 0 and 1, then the rest in order
                int slot = i;

                if (i == 0)
                {
                    slot = 2;
                }
                else if (i <= 2)
                {
                    slot = i - 1;
                }

                ItemSlot cell;
                GameItem item;

                // One cast per call: the first slot in the order 2, 0, 1, 3, 4, 5 that is off
                // cooldown and affordable after applyBonus.
                if ((cell = abilitySlots[weaponSet][slot]).unit != null &&
                        CountdownIndicator.get((item = GameItem.findItem(cell.unit.skillId)).cooldownId).isReady() &&
                        this.energy >= applyBonus((int)item.cost))
                {
                    this.castFrom(cell);
                    return;
                }
            }
        }
    }

    /**
     * Checks run in order: cooldown, energy after applyBonus, then status effects of kind 1 or 5
     * and conditions with status 1. setMoving(true) runs before any check, so even a rejected cast
     * switches auto mode on. Returns true only when a UnitAi was started.
     */
    public final boolean tryCast(GameItem item)
    {
        if (item == null)
        {
            return false;
        }

        setMoving(true);
        if (!CountdownIndicator.get(item.cooldownId).isReady())
        {
            return false;
        }

        if (GameConfig.mode == 4 && item.type == 1 || GameConfig.mode != 4 && item.type == 4)
        {
            Formatter.showMessage(Strings.skillRestricted, Fonts.fontDefault);
            return false;
        }

        if (this.energy < applyBonus((int)item.cost))
        {
            Formatter.showMessage(Strings.notEnoughEnergy, Fonts.fontDefault);
            return false;
        }

        boolean blocked = false;

        for (int i = 0; i < this.statusEffects.size(); ++i)
        {
            Effect effect;
            if ((effect = (StatusEffect)this.statusEffects.get(i)).kind == 1 || effect.kind == 5)
            {
                blocked = true;
                break;
            }
        }

        if (!blocked)
        {
            for (int i = 0; i < this.conditions.size(); ++i)
            {
                Quest condition;
                if ((condition = (Quest)this.conditions.get(i)) != null && condition.status == 1)
                {
                    blocked = true;
                    break;
                }
            }
        }

        if (blocked)
        {
            return false;
        }

        new ObjectList();
        ObjectList targets = new ObjectList();

        // Type 2 skills target the caster for targetMode 1 or 2. They also target the current
        // target for mode 3, or for mode 2 when that target is category 0.
        if (item.type == 2)
        {
            if (item.targetMode == 1 || item.targetMode == 2 || item.targetMode == 2)
            {
                targets.add(new Placement(this.id, this.category));
            }

            if (WorldScreen.target != null && (item.targetMode == 2 && WorldScreen.target.category == 0 || item.targetMode == 3))
            {
                targets.add(new Placement(WorldScreen.target.id, WorldScreen.target.category));
            }
        }
        else
        {
            // Other types need a current target. Up to maxTargets in total are collected; extra
            // targets must share its category, be active and valid, and lie within 320 px of it.
            if (WorldScreen.target == null)
            {
                return false;
            }

            targets.add(new Placement(WorldScreen.target.id, WorldScreen.target.category));
            byte cat = WorldScreen.target.category;

            for (int i = 0; i < WorldScreen.entities.size() && targets.size() < item.maxTargets; ++i)
            {
                Actor cand;
                if ((cand = (Actor)WorldScreen.entities.get(i)).category == cat && cand != WorldScreen.target)
                {
                    DebugConsole.getInstance();

                    if (DebugConsole.isActive(cand) && this.isValidTarget(cand)
                            && Actor.distance(WorldScreen.target.posX, WorldScreen.target.posY, cand.posX, cand.posY) <= 320)
                    {
                        targets.add(new Placement(cand.id, cat));
                    }
                }
            }
        }

        if (GameConfig.mode == 3)
        {
            // In mode 3 each placement is preset from the victim's hp: maxHp 500 and hp 300 give
            // 50 and 250.
            for (int i = 0; i < targets.size(); ++i)
            {
                Placement place;
                Actor hit;
                if ((hit = Actor.findById((int)(place = (Placement)targets.get(i)).targetId,
                        place.category)) != null)
                {
                    place.setPosition(hit.maxHp / 10, hit.hp - hit.maxHp / 10, 0);
                }
            }
        }

        ActionEvent event;

        if (item == null)
        {
            event = null;
        }
        else
        {
            ActionEvent created = new ActionEvent(item.iconId, item.skillId);

            if (item.type == 2)
            {
                created.setParams((byte)1, (short)46, (short)0);
            }

            created.range = item.range;
            created.duration = item.duration;
            created.cooldownId = item.cooldownId;
            created.cost = item.cost;
            created.castTime = (short)item.castTime;
            created.effectId = item.effectId;
            event = created;
        }

        if (event != null && targets.size() != 0)
        {
            // lastTargetEntity lets autoFireStep skip the leash check while the same target stays
            // selected.
            if (item.type == 1 || item.type == 4)
            {
                this.lastTargetEntity = WorldScreen.target;
            }

            this.unitAi = new UnitAi(this, targets, event);
            this.unitAi.update();

            // With effect 8, the action runs its first update and then ends.
            if (this.hasEffect((short)8))
            {
                this.unitAi.finished = true;
            }

            return true;
        }

        return false;
    }

    /**
     * Adds the bonus multiplier, given in tenths of a percent.
     */
    public static int applyBonus(int value)
    {
        // Example: value 200 with bonusMultiplier 50 gives 200 + 10000 / 1000 = 210, with the
        // fraction truncated.
        return value + value * bonusMultiplier / 1000;
    }

    public final void setSlot2(int slot)
    {
        this.castFrom(abilitySlots[weaponSet][slot]);
    }

    private void castFrom(ItemSlot cell)
    {
        if (cell.unit != null)
        {
            this.tryCast(GameItem.findItem(cell.unit.skillId));
        }
    }

    /**
     * Sets the soft keys. Mode 3 uses the auto keys. A dead actor gets the revive key, except in
     * modes 1, 2, 10 and 11. Otherwise menu and chat are used, and viewState 1 uses the view keys
     * with no center key.
     */
    private void syncState()
    {
        if (WorldScreen.viewState == 0)
        {
            if (GameState.currentScreen == GameState.world)
            {
                if (GameConfig.mode == 3)
                {
                    if (GameState.world.leftKey != GameState.world.autoLeftKey || GameState.world.rightKey != GameState.world.autoRightKey)
                    {
                        WorldScreen world = GameState.world;
                        world.leftKey = world.autoLeftKey;
                        world = GameState.world;
                        world.rightKey = world.autoRightKey;
                        this.focusPanel = null;
                    }
                }
                else if (this.actionState == 4)
                {
                    if (GameConfig.mode != 1 && GameConfig.mode != 2 && GameConfig.mode != 10 && GameConfig.mode != 11)
                    {
                        if (!GameState.debugMode)
                        {
                            if (GameState.world.leftKey != GameState.world.reviveKey)
                            {
                                WorldScreen world = GameState.world;
                                world.leftKey = world.reviveKey;
                            }
                        }
                        else if (GameState.world.centerKey != GameState.world.reviveKey)
                        {
                            WorldScreen world = GameState.world;
                            world.centerKey = world.reviveKey;
                            world = GameState.world;
                            world.reviveKey = UiPainter.onPress(world.reviveKey, 0);
                        }
                    }
                }
                else if (!GameState.debugMode)
                {
                    if (GameState.world.leftKey != GameState.world.menuKey)
                    {
                        WorldScreen world = GameState.world;
                        world.leftKey = world.menuKey;
                    }

                    if (GameState.world.rightKey != GameState.world.chatKey)
                    {
                        WorldScreen world = GameState.world;
                        world.rightKey = world.chatKey;
                    }
                }
                else if (GameState.world.centerKey == GameState.world.reviveKey || GameState.world.centerKey == GameState.world.talkKey)
                {
                    GameState.world.centerKey = null;
                }
            }
        }
        else if (WorldScreen.viewState == 1)
        {
            if (GameState.world.leftKey != GameState.world.viewLeftKey)
            {
                WorldScreen world = GameState.world;
                world.leftKey = world.viewLeftKey;
            }

            if (GameState.world.rightKey != GameState.world.viewRightKey)
            {
                WorldScreen world = GameState.world;
                world.rightKey = world.viewRightKey;
            }

            if (GameState.world.centerKey != null)
            {
                GameState.world.centerKey = null;
            }
        }
    }

    /**
     * Rules apply in order, and the first that decides returns. Nothing is valid while the map is
     * finished. Category 1 is valid unless shielded on the same team; category 2 never is. Then
     * the attackStyle pairs decide, and a negative sightLevel rejects.
     */
    public final boolean isValidTarget(Actor target)
    {
        if (target != null && !target.isDefeated() && target.actionState != 4)
        {
            if (GameState.map.isFinished())
            {
                return false;
            }

            if (target.category == 1)
            {
                return !target.isShielded() || this.team != target.team;
            }

            if (target.category == 2)
            {
                return false;
            }

            if (this.attackStyle != -1)
            {
                if (target.attackStyle == this.attackStyle && target.ownerId == this.id)
                {
                    return false;
                }

                if ((this.attackStyle == 0 || this.attackStyle == 1) && target.attackStyle == 2)
                {
                    return true;
                }

                if (this.attackStyle == 2 && target.attackStyle != -1)
                {
                    return true;
                }
            }

            if (target.sightLevel < 0)
            {
                return false;
            }

            // Team 0 accepts anyone, and targets on team 0 or 1 are always valid. Team 2 accepts
            // any non-negative team. Team 3 accepts non-negative teams outside its own party. Team
            // 4 and up accept other non-negative teams unless allianceType is 2 or 3. Team 1
            // otherwise accepts only ids listed in friendIds.
            if (this.team == 0)
            {
                return true;
            }

            if (target.team == 0)
            {
                return true;
            }

            if (target.team == 1)
            {
                return true;
            }

            if (this.team == 2 && target.team >= 0)
            {
                return true;
            }

            if (this.team == 3 && (this.party == null || target.party == null || this.party.id != target.party.id)
                    && target.team >= 0)
            {
                return true;
            }

            if (this.team >= 4 && target.team >= 0 && target.team != this.team &&
                    target.allianceType != 2 && target.allianceType != 3)
            {
                return true;
            }

            if (this.team != 1)
            {
                return false;
            }

            for (int i = 0; i < friendIds.length; ++i)
            {
                if (target.id == friendIds[i])
                {
                    return true;
                }
            }

            return false;
        }

        return false;
    }

    /**
     * Handles an action's result: flash, tutorial hint, kill credit for quests, then either
     * merging into a waiting projectile or applying damage.
     */
    public final void dispatchAction2(ActionEvent act, ObjectList targets)
    {
        this.flashTimer = 70;

        if (WorldScreen.hintStage == 2)
        {
            TutorialHint.setVisible(false);
        }

        Placement placement;
        // The loop stops at the first placement outside category 1, so kill credit needs category
        // 1 placements first.
        for (int i = 0; i < targets.size() && (placement = (Placement)targets.get(i)).category == 1; ++i)
        {
            // An amount of 0 or less counts as a kill. A failure while crediting one placement is
            // swallowed, and the loop moves on.
            if (placement.amount <= 0)
            {
                try
                {
                    Monster2 creature;
                    if ((creature = (Monster2)Actor.findById((int)placement.targetId, (byte)1)) != null)
                    {
                        Item mission = null;
                        boolean primaryFound = false;

                        int j;

                        // Among active (state 1) entries with an unfinished kill task for this
                        // creature, the first with priority 1 wins; otherwise the last match does.
                        for (j = 0; j < skillBook.size() && !primaryFound; ++j)
                        {
                            Item candidate;

                            if ((candidate = (Item)skillBook.get(j)).state == 1)
                            {
                                for (int k = 0; k < candidate.tasks.size(); ++k)
                                {
                                    EventTag tag;
                                    if ((tag = (EventTag)candidate.tasks.get(k)).type == 1 &&
                                            tag.targetId == creature.skillId &&
                                            tag.progress < tag.required)
                                    {
                                        mission = candidate;

                                        if (candidate.priority == 1)
                                        {
                                            primaryFound = true;
                                        }
                                    }
                                }
                            }
                        }

                        if (mission != null)
                        {
                            // Every unfinished matching task in that entry advances by one.
                            for (j = 0; j < mission.tasks.size(); ++j)
                            {
                                EventTag tag;
                                if ((tag = (EventTag)mission.tasks.get(j)).type == 1 &&
                                        tag.targetId == creature.skillId &&
                                        tag.progress < tag.required)
                                {
                                    ++tag.progress;

                                    if (WorldScreen.tutorialDone)
                                    {
                                        AutoPilot.searchPending = true;
                                        AutoPilot.target = null;
                                        AutoPilot.usingFallback = false;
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

        boolean cannotStack = true;

        // The first idle, unlocked projectile of the same type aimed at clearAll with extentB -1
        // takes the targets. It is locked so it is reused once.
        for (int i = 0; i < WorldScreen.projectiles.size(); ++i)
        {
            Effect proj;
            if ((proj = (Effect)WorldScreen.projectiles.get(i)).speedCapX == 0 && !proj.locked && !proj.paused &&
                    proj.kind == act.type && proj.extentB == -1 && proj.targetEntity != null &&
                    proj.targetEntity == WorldScreen.clearAll)
            {
                proj.handleEvent(targets);
                proj.finished = false;
                proj.locked = true;
                cannotStack = false;
                break;
            }
        }

        BossStage.applyDamage(targets, this, cannotStack);
    }

    public static void setSlot(int slot, ActionEvent ev, ItemStack item)
    {
        // ev takes precedence over item; with both null the slot keeps its content. The panel
        // refresh is skipped in mode 4.
        if (ev != null)
        {
            abilitySlots[weaponSet][slot].setUnit(ev, ev.rank);
        }
        else if (item != null)
        {
            abilitySlots[weaponSet][slot].setItem(item);
        }

        if (GameConfig.mode != 4)
        {
            ItemPanel.refreshPanel();
        }
    }

    /**
     * Debug mode only: clears quickSlots and fills up to 6 of them from equipped type 2 items in
     * equipList order. The remaining cells stay null.
     */
    public static void init()
    {
        if (GameState.debugMode && equipList != null)
        {
            if (quickSlots == null)
            {
                quickSlots = new ItemSlot[6];
            }

            int count;
            for (count = 0; count < quickSlots.length; ++count)
            {
                quickSlots[count] = null;
            }

            count = 0;

            for (int i = 0; i < equipList.size(); ++i)
            {
                GameItem equipped;
                if ((equipped = (GameItem)equipList.get(i)).slotIndex >= 0 && equipped.type == 2)
                {
                    ActionEvent event = new ActionEvent(equipped.iconId, equipped.skillId);
                    quickSlots[count] = new ItemSlot();
                    event.cooldownId = equipped.cooldownId;
                    quickSlots[count].setUnit(event, equipped.rank);
                    ++count;
                }

                if (count == 6)
                {
                    return;
                }
            }
        }
    }

    /**
     * Example: 2000 ms with effect 8 becomes 3000, and bonusPercent 100 removes 300, leaving 2700,
     * which is stored as 2705. fixed skips both adjustments. Anything under 500 becomes 500.
     */
    public static void setBuffTimer(int cooldownId, int duration, boolean fixed, byte type)
    {
        CountdownIndicator indicator = CountdownIndicator.get(cooldownId);
        if (!fixed)
        {
            if (WorldScreen.clearAll.hasEffect((short)8))
            {
                duration += duration / 2;
            }

            duration -= duration * bonusPercent / 1000;
        }

        if (duration < 500)
        {
            duration = 500;
        }

        indicator.startTime = GameState.now;
        indicator.remaining = duration + 5;
        indicator.total = duration + 5;
        indicator.type = type;
    }

    public final void spendEnergy(int amount)
    {
        // The cost includes the bonus: 200 with bonusMultiplier 50 spends 210.
        this.energy -= applyBonus(amount);
    }

    public final void autoFireStep(boolean once)
    {
        // Acts only 500 ms after the last fired slot and while no unitAi runs.
        if (GameState.now - this.lastAction > 500L && this.unitAi == null)
        {
            if (retreating)
            {
                // Retreat ends within two tiles of the rally point.
                if (Actor.distance(this.posX, this.posY, rallyX, rallyY) <= GameConfig.tileSize << 1)
                {
                    retreating = false;
                }

                if (this.path == null && this.actionState == 0)
                {
                    GameData self = WorldScreen.clearAll;
                    self.waypointX = self.posX;
                    self = WorldScreen.clearAll;
                    self.waypointY = self.posY;
                    this.path = GameState.map.findPath(rallyX / GameConfig.tileSize, rallyY / GameConfig.tileSize, this.posX / GameConfig.tileSize, this.posY / GameConfig.tileSize, 80, this);

                    // Paths over 80 entries are discarded, and the retreat waits for a later call.
                    if (this.path != null && this.path.length > 80)
                    {
                        this.path = null;
                    }
                }
            }
            else if (this.lastTargetEntity == null || WorldScreen.target == null || this.lastTargetEntity != WorldScreen.target)
            {
                // fall back to the rally point when drifting too far from it
                if ((distance = Actor.distance(this.posX, this.posY, rallyX, rallyY)) <= leashRange + 200)
                {
                    // With leashRange 200, beyond 400 px the actor always retreats. From 301 to
                    // 400 it stays only if the target is at or below a tenth of maxHp and has
                    // threat. From 201 to 300 it stays only if the target has lost at least 5 %:
                    // with maxHp 1000 that means hp 950 or less, and it needs threat. Within 200
                    // no retreat starts.
                    if (distance > leashRange + 100 && (WorldScreen.target == null || WorldScreen.target.hp > WorldScreen.target.maxHp / 10 || WorldScreen.target.threat == 0))
                    {
                        retreating = true;
                    }
                    else if (distance > leashRange && (WorldScreen.target == null || WorldScreen.target.hp > WorldScreen.target.maxHp - WorldScreen.target.maxHp / 20
                            || WorldScreen.target.threat == 0))
                    {
                        retreating = true;
                    }
                }
                else
                {
                    retreating = true;
                }
            }

            if (retreating)
            {
                // Retreating gives up after 200 calls; stuckCount resets once a call gets past the
                // retreat.
                ++this.stuckCount;

                if (this.stuckCount > 200)
                {
                    retreating = false;
                }

                return;
            }

            this.stuckCount = 0;

            // During a tutorial with no target, auto mode stops.
            if (WorldScreen.tutorialDone && WorldScreen.target == null || WorldScreen.tutorialTwo && WorldScreen.target == null)
            {
                actionMode = 0;
                return;
            }

            Actor current = WorldScreen.target;
            // In hunt mode a lost target is reported to AutoHunt, but a remaining target object
            // still gets fired at.
            if (WorldScreen.huntMode)
            {
                if (current == null || current.untargetable || current.downed || current.hp <= 0)
                {
                    AutoHunt.targetLost = true;

                    if (WorldScreen.target == null)
                    {
                        return;
                    }
                }
            }
            else if (current != null && current.category == 0 && (this.lastTargetEntity == null || this.lastTargetEntity.category == 0))
            {
                if (!this.isValidTarget(current))
                {
                    actionMode = 0;
                    return;
                }
            }
            else
            {
                // A dead or non-category 1 target is replaced by the nearest category 1 actor,
                // which gets command 24 and a lock.
                if (current == null || current.isDefeated() || current.category != 1 || current.downed || current.hp <= 0)
                {
                    this.selectNearestEnemy();

                    if (WorldScreen.target != null)
                    {
                        if (WorldScreen.target.category != 1)
                        {
                            return;
                        }

                        WorldScreen.issueCommand((short)24, 0, WorldScreen.target.posX, WorldScreen.target.posY, WorldScreen.target.id, WorldScreen.target.category, (byte)0,
                                (Actor)null);
                        Formatter.targetLocked = true;
                    }
                }

                if ((current = WorldScreen.target) == null || current.category != 1)
                {
                    return;
                }
            }

            // Round robin starting at rotation; the next call starts after the slot that fired.
            // With once, only slot rotation % count is tried and rotation becomes 2. Type 2 skills
            // are never fired here.
            int slotCount = abilitySlots[0].length;
            for (int i = 0; i < slotCount; ++i)
            {
                int slot = (i + rotation) % slotCount;

                if (once)
                {
                    slot = rotation % slotCount;
                    rotation = 2;
                }

                ItemSlot cell;
                GameItem skill;
                if ((cell = abilitySlots[weaponSet][slot]).unit != null && CountdownIndicator.get(cell.unit.cooldownId).isReady()
                        && (skill = GameItem.findItem(cell.unit.skillId)).type != 2 && skill != null && applyBonus((int)skill.cost) <= this.energy)
                {
                    WorldScreen.target.triggerSlot(slot);
                    this.lastAction = GameState.now;

                    if (!once)
                    {
                        rotation = slot + 1;
                    }

                    return;
                }

                if (once)
                {
                    return;
                }
            }
        }
    }

    /**
     * Turning on records the rally point at clearAll's position, but only when actionMode actually
     * changes to defaultMode.
     */
    public static void setMoving(boolean enable)
    {
        if (enable)
        {
            if (actionMode != defaultMode)
            {
                actionMode = defaultMode;
                rallyX = WorldScreen.clearAll.posX;
                rallyY = WorldScreen.clearAll.posY;
            }
        }
        else if (actionMode > 0)
        {
            actionMode = 0;
        }
    }

    private boolean hasEffect(short kind)
    {
        for (int i = 0; i < this.statusEffects.size(); ++i)
        {
            if (((StatusEffect)this.statusEffects.get(i)).kind == kind)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * This set (kinds 1 and 8) differs from the one tryCast rejects (kinds 1 and 5).
     */
    private boolean hasBlockingEffect()
    {
        int i;
        for (i = 0; i < this.statusEffects.size(); ++i)
        {
            Effect effect;
            if ((effect = (StatusEffect)this.statusEffects.get(i)).kind == 1 || effect.kind == 8)
            {
                return true;
            }
        }

        for (i = 0; i < this.conditions.size(); ++i)
        {
            Quest condition;
            if ((condition = (Quest)this.conditions.get(i)) != null && condition.status == 1)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * moveCommand 1 stands 24 px below the destination and 3 stands 48 px above it. The left spot
     * is tried first, then the right one. No path, or one over 20 entries, places the actor on the
     * left spot directly. Other commands only reset the waypoint.
     */
    public final void approachTarget()
    {
        this.waypointX = this.posX;
        this.waypointY = this.posY;

        if (this.moveCommand != 1)
        {
            if (this.moveCommand == 3)
            {
                int goalX = this.destX - 24;
                int goalY = this.destY - 48;
                this.path = GameState.map.findPath(goalX / GameConfig.tileSize, goalY / GameConfig.tileSize, this.posX / GameConfig.tileSize, this.posY / GameConfig.tileSize, 20, this);

                if (this.path == null || this.path.length > 20)
                {
                    goalX = this.destX + 24;
                    goalY = this.destY - 48;
                    this.path = GameState.map.findPath(goalX / GameConfig.tileSize, goalY / GameConfig.tileSize, this.posX / GameConfig.tileSize, this.posY / GameConfig.tileSize, 20, this);
                }

                if (this.path == null || this.path.length > 20)
                {
                    this.path = null;
                    this.posX = this.destX - 24;
                    this.posY = this.destY - 48;
                }
            }
        }
        else
        {
            int goalX = this.destX - 24;
            int goalY = this.destY + 24;
            this.path = GameState.map.findPath(goalX / GameConfig.tileSize, goalY / GameConfig.tileSize, this.posX / GameConfig.tileSize, this.posY / GameConfig.tileSize, 20, this);

            if (this.path == null || this.path.length > 20)
            {
                goalX = this.destX + 24;
                goalY = this.destY + 24;
                this.path = GameState.map.findPath(goalX / GameConfig.tileSize, goalY / GameConfig.tileSize, this.posX / GameConfig.tileSize, this.posY / GameConfig.tileSize, 20, this);
            }

            if (this.path == null || this.path.length > 20)
            {
                this.path = null;
                this.posX = this.destX - 24;
                this.posY = this.destY + 24;
            }
        }
    }

    public final void walkToDestination()
    {
        this.waypointX = this.posX;
        this.waypointY = this.posY;
        int goalX = this.destX;
        int goalY = this.destY;
        // Without a path of at most 20 entries, the actor is placed on the destination directly.
        this.path = GameState.map.findPath(goalX / GameConfig.tileSize, goalY / GameConfig.tileSize, this.posX / GameConfig.tileSize, this.posY / GameConfig.tileSize, 20, this);
        WorldScreen.clearAll.pathIndex = 1;

        if (this.path == null || this.path.length > 20)
        {
            this.path = null;
            this.posX = this.destX;
            this.posY = this.destY;
        }
    }

    public final void releasePointer()
    {
        if (PointerHandler.dragging)
        {
            PointerHandler.release(GameState.pointer.x, GameState.pointer.y);
        }
        else
        {
            PointerHandler.press(GameState.pointer.x, GameState.pointer.y);
        }

        this.pointerState = 0;
    }

    public final void walkTo(int x, int y)
    {
        this.waypointX = this.posX;
        this.waypointY = this.posY;
        // There is no fallback here: path may stay null.
        this.path = GameState.map.findPath(x / GameConfig.tileSize, y / GameConfig.tileSize, this.posX / GameConfig.tileSize, this.posY / GameConfig.tileSize, 30, this);
        WorldScreen.clearAll.pathIndex = 1;
    }

    /**
     * Reports kind 7 stacks from skills with code 1; the carried variant reports items with code
     * 2.
     */
    public static void sendStoredSpecials()
    {
        for (int i = 0; i < skills.size(); ++i)
        {
            ItemStack stack;
            if ((stack = (ItemStack)skills.get(i)).kind == 7)
            {
                Network.getInstance().sendItem((byte)1, stack.itemId, stack.kind, stack.count);
            }
        }
    }

    public static void sendCarriedSpecials()
    {
        for (int i = 0; i < items.size(); ++i)
        {
            ItemStack stack;
            if ((stack = (ItemStack)items.get(i)).kind == 7)
            {
                Network.getInstance().sendItem((byte)2, stack.itemId, stack.kind, stack.count);
            }
        }
    }

    public static void sendStoredPotions()
    {
        for (int i = 0; i < skills.size(); ++i)
        {
            ItemStack stack;
            // Only kind 4 stacks whose itemId falls in one of the two listed ranges are reported.
            if ((stack = (ItemStack)skills.get(i)).kind == 4 && (stack.itemId >= 44 && stack.itemId <= 79 || stack.itemId >= 362 && stack.itemId <= 367))
            {
                Network.getInstance().sendItem((byte)1, stack.itemId, stack.kind, stack.count);
            }
        }
    }

    public static void sendCarriedPotions()
    {
        for (int i = 0; i < items.size(); ++i)
        {
            ItemStack stack;
            if ((stack = (ItemStack)items.get(i)).kind == 4 && (stack.itemId >= 44 && stack.itemId <= 79 || stack.itemId >= 362 && stack.itemId <= 367))
            {
                Network.getInstance().sendItem((byte)2, stack.itemId, stack.kind, stack.count);
            }
        }
    }

    public final void resetMotion()
    {
        // Held keys must be pressed again to register after a reset, since the press order
        // restarts.
        this.keyHold = new int[]{-1, -1, -1, -1};
        super.resetMotion();
    }

    public final void updateAnimation()
    {
        if (this.flashTimer > 0)
        {
            --this.flashTimer;
        }

        // animFrame wraps to 0 past the last frame and is pinned to 0 while hidden. walkFrames
        // must not be empty.
        if (this.animFrame > this.walkFrames.length - 1)
        {
            this.animFrame = 0;
        }

        if (hidden)
        {
            this.animFrame = 0;
        }

        this.currentFrame = this.walkFrames[this.animFrame];
    }

    public static void refreshBonus()
    {
        moveQueue.size();
        // bonusPercent follows bonusStat; setBuffTimer reads it in tenths of a percent.
        bonusPercent = (short)(0 + bonusStat);
    }

    public final void tickCooldown()
    {
        // Needs strictly more than 1000 ms. The stamp advances by exactly 1000, so after a stall
        // one second is caught up per call.
        if (this.cooldownSeconds > 0 && (int)(GameState.now - this.cooldownStamp) > 1000)
        {
            --this.cooldownSeconds;
            this.cooldownStamp += 1000L;
        }
    }

    public final void castEffect(byte kind, short skillId, short value)
    {
        // A pending unitAi step runs before the self-targeted effect, which carries the current
        // hp.
        if (this.unitAi != null)
        {
            this.unitAi.execute();
        }

        ObjectList targets = new ObjectList();
        Placement self;
        (self = new Placement(this.id, this.category)).setPosition(0, this.hp, 0);
        targets.add(self);
        ActionEvent event;
        (event = new ActionEvent((short)-1, skillId)).setParams(kind, skillId, value);
        this.performAction(event, targets);
    }

    public final void addEffect(Building building)
    {
        // An entry with the same id is replaced; the index steps back after each removal so no
        // entry is skipped.
        for (int i = 0; i < this.effectsList.size(); ++i)
        {
            if (((Building)this.effectsList.get(i)).id == building.id)
            {
                this.effectsList.removeAt(i);
                markRemoved(building.id);
                --i;
            }
        }

        building.attach(this);
        this.effectsList.add(building);
        ItemStack popup = new HeroSprite(building.iconId, building.id, 1000);
        Formatter.showPopup(popup);
        // The timer is fixed, so no bonus applies, but the 500 ms floor and the +5 still do.
        setBuffTimer(popup.cooldownId, building.duration, true, (byte)0);
    }

    public final void addBuff(Building building)
    {
        for (int i = 0; i < this.buffList.size(); ++i)
        {
            if (((Building)this.buffList.get(i)).id == building.id)
            {
                this.buffList.removeAt(i);
                markRemoved(building.id);
                --i;
            }
        }

        building.attach(this);
        this.buffList.add(building);
    }

    private static void markRemoved(short id)
    {
        for (int i = 0; i < Formatter.indicators.size(); ++i)
        {
            ItemStack item;
            // Only kind 9 indicators for this id are flagged.
            if ((item = (ItemStack)Formatter.indicators.get(i)).kind == 9 && item.itemId == id)
            {
                item.selected = true;
            }
        }
    }

    /**
     * Restores defaults but leaves abilitySlots untouched; only the constructor creates them.
     */
    public static void cinitclone()
    {
        started = true;
        hidden = false;
        frozen = false;
        actionMode = 0;
        weaponSet = 0;
        autoFire = 0;
        defaultMode = 1;
        regenerating = 0;
        lastTarget = -1;
        attackRange = 140;
        cooldownTicks = 10;
        pendingCount = 0;
        skills = new ObjectList((byte)0);
        items = new ObjectList((byte)0);
        spells = new ObjectList((byte)0);
        buffs = new ObjectList((byte)0);
        friendIds = new short[5];
        slots = new byte[4];
        levels = new byte[4];
        effects = new KeyValueMap();
        shops = new SkillDef[5];
        equipList = new ObjectList((byte)0);
        skillBook = new ObjectList((byte)0);
        queue = new ObjectList((byte)0);
        pendingQueue = new ObjectList((byte)0);
        savedMode = 0;
        maxMode = 10;
        initialMode = 0;
        titleText = "";
        logText = "";
        ready = false;
        selectedSlot = 0;
        selectedId = -1;
        camera = null;
        pages = new PageView[2];
        lastSlot = 0;
        minCount = 40;
        pollInterval = 10;
        targetSlot = -1;
        targetId = -1;
        strength = 0;
        agility = 0;
        intellect = 0;
        vitality = 0;
        luck = 0;
        wisdom = 0;
        moveQueue = new ObjectList((byte)0);
        attackQueue = new ObjectList((byte)0);
        dropQueue = new ObjectList((byte)0);
        tierTable = new
                int[][]{{0, 2, 3, 4, 10, 11, 14}, new int[7]};
        labels = new String[]{"", "", "", "", "", ""};
        autoPath = true;
        scanEnemies = true;
        retreating = false;
        leashRange = 200;
        bonusStat = 0;
        bonusPercent = 0;
        regenCooldown = 100;
        bonusMultiplier = 0;
        pet = null;
        int[] unused = new int[]{0, 0, 1, 1, 2, 2, 2, 2, 1, 1};
        turnPending = false;
        phase = 0;
        readyToLeave = false;
        rotation = 0;
        distance = 0;
        state = 0;
        stepCount = 0;
    }

    /**
     * Afterwards lists and slot arrays are null, so update and the lookups need cinitclone() and a
     * new instance before running again.
     */
    public static void clears()
    {
        started = false;
        hidden = false;
        frozen = false;
        actionMode = 0;
        weaponSet = 0;
        autoFire = 0;
        defaultMode = 0;
        regenerating = 0;
        lastTarget = 0;
        attackRange = 0;
        maxRange = 0;
        cooldownTicks = 0;
        pendingCount = 0;
        skills = null;
        items = null;
        spells = null;
        buffs = null;
        friendIds = null;
        pendingIds = null;
        slots = null;
        levels = null;
        abilitySlots = null;
        quickSlots = null;
        effects = null;
        shops = null;
        savedIds = null;
        equipList = null;
        skillBook = null;
        queue = null;
        pendingQueue = null;
        unusedA = 0;
        savedMode = 0;
        maxMode = 0;
        initialMode = 0;
        lastMode = 0;
        titleText = null;
        logText = null;
        ready = false;
        loaded = false;
        selectedSlot = 0;
        selectedId = 0;
        camera = null;
        pages = null;
        lastSlot = 0;
        minCount = 0;
        pollInterval = 0;
        targetSlot = 0;
        targetId = 0;
        countA = 0;
        startTime = 0L;
        strength = 0;
        agility = 0;
        intellect = 0;
        vitality = 0;
        luck = 0;
        wisdom = 0;
        hud = null;
        moveQueue = null;
        attackQueue = null;
        dropQueue = null;
        timerDone = false;
        frameCounter = 0;
        tierTable = null;
        labels = null;
        autoPath = false;
        scanEnemies = false;
        rallyX = 0;
        rallyY = 0;
        retreating = false;
        leashRange = 0;
        bonusStat = 0;
        bonusSpeed = 0;
        bonusPercent = 0;
        regenCooldown = 0;
        bonusMultiplier = 0;
        pet = null;
        turnPending = false;
        phase = 0;
        readyToLeave = false;
        rotation = 0;
        distance = 0;
        elapsed = 0L;
        elapsedStep = 0L;
        state = 0;
        stepCount = 0;
    }
}
