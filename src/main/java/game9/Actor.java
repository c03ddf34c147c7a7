package game9;

/**
 * Base of every unit on the map: players, monsters, NPCs, pets, drops and map objects. It holds
 * the position and the movement toward a target or along a tile path, hit points, death and status
 * effects, the layered look and its animation frames, the current target and job, and the owner,
 * clan and trade data the screens read. The static finders look actors up in WorldScreen.units.
 */
public class Actor extends HudPanel {
    /** Sheet base of monster bodies (IconLoader.mobImages). */
    private static final short MOB_BASE = 2000;

    // ---- shared statics ----

    /** Shadow drawn under every standing actor. */
    public static GameImage shadowImage;
    /** Coin icon drawn beside gold amounts. */
    public static GameImage goldIcon;
    /** Stand-in picture of a unit whose template has not arrived yet. */
    public static GameImage sprite;
    /** Patrol spots, as {tileX, tileY}, that the auto-roaming hero walks between. */
    public static short[][] spawnPoints;
    /** The same spots as tile-centre pixels {x, y}; idle monsters wander to them. */
    public static int[][] idleWaypoints;
    /** Name list of the last player lookup, split on '\b'. */
    public static String[] nameParts;
    /** Index into nameParts of the entry being shown. */
    public static int nameIndex;

    // ---- identity ----

    /** Network id; unique per kind. */
    public short id;
    /** 0 player, 1 monster, 2 NPC, 10 pet; other values are world objects. */
    public byte kind;
    /** Subtype within the kind (monster or object type). */
    public int type;
    /** Sub-kind used by the assist filter. */
    public int subKind;
    /** Category the tutorial hints look for. */
    public int actorType;
    /** Class of a unit; class 5 gets a wider reach in UnitBehavior. */
    public int unitClass;
    public String name = "";
    public String ownerName = "";
    public Actor owner;
    public short ownerId;
    /** Unit id of a pet. */
    public short entityId;
    /**
     * 0 a player, 1 a monster, 2 an NPC (monsters are built on side 1, -82 and -83 carry it):
     * freeze, gather and kill-all take side 1, auto quest looks for its NPC on side 2.
     */
    public byte side;
    /** 2 marks a hostile unit for AutoTravel (-82 and -83 carry it). */
    public int relation;
    /** A monster's grade (-83): 0 normal, 1 elite, 2 leader; kill-all can leave each out. */
    public int grade;
    public int group;
    public byte team;
    /** 1 or 2 draws a faction marker over a unit. */
    public int faction;
    public int rank;
    public int standing;
    public int level;
    public int extraLevel;
    public int expProgress;
    public int extraExpProgress;
    public long exp;
    public int kills;
    public int score;
    /** World-war standing shown by the HUD's war panel: rank, kills and deaths. */
    public int warRank;
    public int warKills;
    public int warDeaths;
    /**
     * Party column of the HUD (1 left, 2 right, 0 not shown) and the row within it; the row sets
     * the 30 px step of the member's bars.
     */
    public byte partySide;
    public int partySlot;
    /** 1 for a unit a touch prefers when several are near, unless WorldScreen.ignorePriority. */
    public int priority;
    public int playerFlag;
    public int pkState;
    public int tradeBlocked;
    public int partyBlocked;
    public int mode;
    public boolean offline;
    public boolean inactive;
    public boolean showInEvent;
    public int companionId = -1;
    public int mountId = -1;
    public int badgeCount;
    public int extraInfoHeight;
    public ItemTemplate title;
    public ItemTemplate clan;
    public ItemTemplate playerData;
    public String status = "";
    public String dialogText;
    public String label = "";
    public int counter;
    public byte flags;

    // ---- position and movement ----

    public int posX;
    public int posY;
    /** posY + yOffset: the foot line the world screen sorts by. */
    public int sortY;
    public int yOffset;
    public int velX;
    public int velY;
    /** Second velocity, used by walk-ins and jumps. */
    public int velocityX;
    public int velocityY;
    /** Horizontal and vertical step length; see setSpeed. */
    public int speed;
    public int speedY;
    public int baseSpeed;
    public int stepSize = 24;
    public int targetX;
    public int targetY;
    public int goalX;
    public int goalY;
    public int homeX;
    public int homeY;
    public int lastX;
    public int lastY;
    public int spawnX;
    public int spawnY;
    public int prevX;
    public int prevY;
    public int destX;
    public int destY;
    public int anchorX;
    public int anchorY;
    public int serverX;
    public int serverY;
    public int lastSentX;
    public int startY;
    public int originY;
    /** Distance from the server position beyond which the unit resyncs. */
    public int syncDistance = 48;
    public boolean positionDirty;
    public int moveDelay = -1;
    public Object moveLock;
    /** Route job a walker follows; null when it roams freely. */
    public UnitBehavior moveTarget;
    public Object activeMove;
    public int moveDirection;
    public int moveMode;
    public int moveFlag;
    public boolean moving;
    public boolean walking;
    public boolean stuck;
    /** Non-zero while the unit is busy (trading, fighting); its pet then stays put. */
    public int engaged;
    public boolean forcedMove;
    public int travelMode;
    public int arriveDist = 8;
    public int knockbackX;
    public int knockbackY;
    /** 0 faces left, 2 faces right. */
    public int direction;
    /** Walking direction: 0 -X, 1 -Y, 2 +X, 3 +Y. */
    public int heading;
    public int lockedHeading;
    public int effectFacing;
    public int facingDir;
    public int targetDir;
    public int attackDir;
    /** Tile path, each entry (tileX << 8) | tileY. */
    public short[] path;
    public int pathIndex;
    public int pathStep;
    public PathCursor pathIterator;
    public int gridStep = 1;
    public int jumpHeight;
    public int stepCount;
    public int phaseTicks;
    public int tickOffset;
    public int bodyRadius;
    public int rangeRadius;
    public int elevation;
    public int followOffset;
    public int heightOffset;
    public int areaId;
    public Actor vehicle;
    /** Height of a knock-up: the body is drawn this much higher. */
    public int lift;
    public int layer;
    public int pose;
    public boolean held;
    public boolean locked;
    public Actor partner;

    // ---- life ----

    /** 0 idle, 1 walking, 2 busy with a job, 3 hit, 4 dead, 5 jumping. */
    public int state;
    public int hp;
    public int maxHp;
    /** An older hp value the HUD gauges paint behind the fill, so the part just lost shows; 0 shows none. */
    public int hpDelay;
    public int mp;
    public int maxMp;
    public int energy;
    public int hpShield;
    public int shieldLevel;
    public boolean dead;
    public boolean ghost;
    public boolean hidden;
    public boolean removed;
    public int hiddenTicks;
    public int fadeTicks;
    public long deathTime;
    public int deathX;
    public int deathY;
    public int deathOffset;
    public long deadTicks;
    public int respawnDelay;
    public int removeState;
    public int hitFlash;
    public int flashTimer;
    public int combatTimer;
    public int cooldown;
    public int cooldownTimer = -1;
    public int[] cooldowns;
    public int lockTimer;
    public int pauseTicks;
    public int regenTimer;
    public int regenTicks;
    public int attackTimer;
    public int stacks;
    public long stackTime;
    public int threat;
    public boolean claimed;
    public boolean marked;
    public int markTicks;
    public int attackableFlag;
    public int damage;
    public int power;
    public int weight;
    public int cost;
    public int costCopy;
    public int slots;
    /**
     * The lists are created per unit and never set to null in this class, so size() is called on
     * them without a check.
     */
    public ObjectList statusEffects = new ObjectList((byte) 0);
    public ObjectList trapList = new ObjectList((byte) 0);
    public ObjectList buildings = new ObjectList((byte) 0);
    public ObjectList walls = new ObjectList((byte) 0);
    public long spawnTime;
    public int spawnState;
    public int pendingState;
    public int lifeSeconds;
    public boolean hasPet;
    public int inventoryAmount;
    public int inventoryState;
    public int autoMode;
    public int funds;
    public int progress;
    public int[] vitals;
    public int enhanceThreshold;
    public int playerClass;
    public int drawGap;
    public int wakeButton;
    public ObjectList activeEffects = new ObjectList((byte) 0);
    public ObjectList stats = new ObjectList((byte) 0);
    public ObjectList equippedItems = new ObjectList((byte) 0);
    public Object shopData;
    public Object pendingMove;

    // ---- look and animation ----

    /** Base (head) sheet of the layered look. */
    public short baseSheet;
    /** Overlay (body) sheet of the layered look. */
    public short overlaySheet;
    public short drawIndex;
    public short effectIndex;
    public short frontSheet;
    public short backSheet;
    public short layerFlags;
    /** Equipment sheet per body slot, drawn in slot order. */
    public short[] slotIds;
    public short[] layers;
    public short bodyType;
    public short bodyId;
    public short bodyVariant;
    public short spriteId = -1;
    /** Icon id shown for the unit in popups. */
    public short icon;
    public short skinId;
    public short portraitId;
    public int typeCode;
    public int animFrame;
    public int animX;
    public int animY;
    public int frame;
    public int frameIndex;
    public int frameCount = 1;
    public int currentFrame;
    public int tickRate = 1;
    public int[][] frames;
    public int[] altFrames;
    public short[] animFrames;
    public short[] frameSetA;
    public short[] frameSetB;
    public boolean altIdle;
    /** Animation action: 0 idle, 1 walk, 2 attack, 3 hurt, 4 hidden. */
    public int animState;
    public int offsetX;
    public int offsetY;
    public int drawOffsetX;
    public int drawOffsetY;
    public int drawX;
    public int drawY;
    public int spriteWidth;
    public int spriteHeight;
    public int height;
    public int bodyHeight = 40;
    public int headHeight;
    public int labelOffset;
    public byte labelStyle;
    public int shadowSize = 1;
    public int bounce;
    public int bobBase;
    public int bobOffset;
    public int bobStep;
    public int visState;
    public boolean blinking;
    public boolean hideBody;
    public boolean hideHpBar;
    public boolean hideMarker;
    public int markerFrame;
    public int barStyle;
    public int boxWidth;
    public int boxHeight;
    public Tooltip chatBubble;
    public String pendingChat;

    // ---- jobs and targets ----

    public Actor target;
    public UnitBehavior currentBehavior;
    /** Job the hero is running. */
    public UnitBehavior action;
    public ObjectList behaviorQueue = new ObjectList((byte) 0);
    public ObjectList jobs = new ObjectList((byte) 0);
    public ObjectList pendingJobs = new ObjectList((byte) 0);
    public ObjectList finishedJobs = new ObjectList((byte) 0);
    public ObjectList actionQueue = new ObjectList((byte) 0);
    public ActionTask activeTask;
    public ActionTask pendingTask;
    public ActionTask currentTask;
    public Command2 currentCommand;
    public int retries;
    public int stage;
    public Point3 exitPoint;
    public long lastTick;
    public int jobStep;
    public boolean paused;
    public boolean lockedTemplate;
    /** Set once the unit's template has been applied, so the full sprite is drawn. */
    public boolean loaded;
    public long lastSyncTime;
    public int behaviorMode;
    public int behaviorPhase;
    public short[] attackSkills;
    public Cursor linkedCursor;
    public int cursorStyle;
    public int cursorColor;
    public Object spawnEffect;
    public Object pendingInteraction;
    public int comboStep;
    public int pendingAction = -1;
    public int repathFlag;
    public int ticks;
    public int waitCount;

    // ---- state a boss stage (SkillEffect) puts on the unit it acts on ----

    /** World screen that follows this unit; boss stages switch its view mode while they hold it. */
    public WorldScreen worldScreen;
    /** Object the unit carries; a grab drops it. */
    public Object carried;
    /** Point of the unit that boss bolts and beams fly to. */
    public int hitX;
    public int hitY;
    /** The unit is held in a boss attack pose. */
    public boolean attacking;
    /** The unit is guarding. */
    public boolean guarding;
    public boolean inAttack;
    public boolean frozen;
    /** The player's input is locked. */
    public boolean lockInput;
    /** The unit is knocked down (second half of a knock-up). */
    public boolean lockedDown;
    public boolean spawnLocked;
    public boolean vanished;
    public boolean canAct;
    public boolean canBeHit;
    /** The unit is shown speaking. */
    public boolean speaking;
    public boolean teleporting;
    public boolean cutscene;
    /** The unit was struck this step. */
    public boolean hit;
    /** Whether the unit's effects are drawn (boss stage render checks it). */
    public boolean targetVisible;
    public boolean affected;
    public boolean effectsOn;
    public boolean finished;
    public boolean finaleReady;
    public boolean pickupPending;
    /** Random 0/1 pick a stage copies into its animation time. */
    public int turn;
    /** Zoom or shake strength a stage ramps up on the unit. */
    public int zoom;
    public int shakeX;
    public int spin;
    public int sway;
    public int shieldPower;
    /** Facing stored by a stage before it turns the unit. */
    public int savedFacing;
    public int lastFacing;
    /** Horizontal speed stored by a stage before it moves the unit. */
    public int savedSpeedX;
    /** Sideways drift a stage gives the unit while it carries it along. */
    public int driftX;

    // ---- trade, items and money ----

    public ObjectList items = new ObjectList((byte) 0);
    /** The worn items by slot (packet 65); the item menus compare an item with the one worn in its slot (baseItems). */
    public ObjectTable equipment = new ObjectTable();
    /**
     * baseItems starts as the same table object as equipment. Entries put into equipment show
     * through baseItems, but assigning a new table to equipment leaves baseItems on the old one.
     */
    public ObjectTable baseItems = equipment;
    public int tradeState;
    public int gold;
    public int goldCount;
    public int gemCount;
    public int keyCount;
    public int ticketCount;
    public int amount;
    public int value;
    public int valueRaw;

    public Actor() {
    }

    // ---- static helpers ----

    /** Length of the vector (dx, dy), rounded down; for example distance(3, 4) is 5. */
    public static int distance(int dx, int dy) {
        // Squaring in long keeps large gaps from wrapping: 50000 * 50000 is already past
        // Integer.MAX_VALUE. A zero vector returns 0 at once.
        long sq = (long) dx * dx + (long) dy * dy;
        if (sq <= 0L) {
            return 0;
        }
        // Newton steps on the integer square root.
        long r = sq;
        long next = (r + 1L) / 2L;
        // The loop stops once the estimate no longer shrinks, which leaves floor(sqrt(sq)). For sq
        // = 24 the estimates run 24, 12, 7, 5, 4, and it returns 4.
        while (next < r) {
            r = next;
            next = (r + sq / r) / 2L;
        }
        return (int) r;
    }

    /** Distance between the points (x1, y1) and (x2, y2). */
    public static int distance(int x1, int y1, int x2, int y2) {
        return distance(x2 - x1, y2 - y1);
    }

    /** The actor with this network id and kind in WorldScreen.units, or null. */
    public static Actor findActor(int id, byte kind) {
        if (WorldScreen.units == null) {
            return null;
        }
        // Null entries are skipped and the first match wins. Every entry must be an Actor.
        for (int i = 0; i < WorldScreen.units.size(); i++) {
            Actor a = (Actor) WorldScreen.units.get(i);
            if (a != null && a.id == id && a.kind == kind) {
                return a;
            }
        }
        return null;
    }

    /** The pet (kind 10) whose owner has this id, or null. */
    public static Actor findActor(int ownerId) {
        if (WorldScreen.units == null) {
            return null;
        }
        for (int i = 0; i < WorldScreen.units.size(); i++) {
            Actor a = (Actor) WorldScreen.units.get(i);
            if (a != null && a.kind == 10 && a.ownerId == ownerId) {
                return a;
            }
        }
        return null;
    }

    /** Whether a w by h box centred on the world point (x, y) overlaps the visible view. */
    public static boolean isOnScreen(int x, int y, int w, int h) {
        if (Screen.worldView == null) {
            return false;
        }
        int left = Screen.worldView.x;
        int top = Screen.worldView.y;
        // w and h act as half sizes: the box spans x - w to x + w and y - h to y + h. Touching the
        // view edge counts as on screen.
        return x + w >= left && x - w <= left + GameCanvas.screenWidth && y + h >= top && y - h <= top + GameCanvas.screenHeight;
    }

    /** The hero and the selected target are always drawn, even outside the view. */
    public static boolean isAlwaysDrawn(Actor a) {
        return a != null && (a == WorldScreen.session || a == WorldScreen.target);
    }

    /** Whether a is busy: engaged in a trade or fight, or still in combat. */
    public static boolean isOccupied(Actor a) {
        // a must not be null.
        return a.engaged != 0 || a.combatTimer > 0;
    }

    /**
     * Draws a standing figure from its three look ids (base, overlay and equipment sheet) with its
     * feet at (x, y); transform 2 mirrors it.
     */
    public static void drawPreview(ScreenGraphics g, short base, short overlay, short gear, int x, int y, int transform) {
        drawSheet(g, base, 0, x, y, transform);
        drawSheet(g, overlay, 0, x, y, transform);
        // A gear id of 0 or less draws the figure without equipment.
        if (gear > 0) {
            ItemEntry2.drawItemIcon(g, gear, 0, x, y, 0, transform);
        }
    }

    /** drawPreview facing left. */
    public static void drawPreview(ScreenGraphics g, short base, short overlay, short gear, int x, int y) {
        drawPreview(g, base, overlay, gear, x, y, 0);
    }

    /** Draws frame row `frame` of the body sheet id with its feet at (x, y). */
    public static void draw(ScreenGraphics g, short id, byte frame, int x, int y) {
        drawSheet(g, id, frame, x, y, 0);
    }

    /** Frames of a body sheet are stacked vertically, each as wide as the sheet and square. */
    private static void drawSheet(ScreenGraphics g, short id, int frame, int x, int y, int transform) {
        // A negative sheet id draws nothing.
        if (id < 0) {
            return;
        }
        AnimState sheet = IconLoader.load(id, IconLoader.mobImages, MOB_BASE);
        if (sheet == null || sheet.sprite == null) {
            return;
        }
        int w = GameImage.getScaledWidth(sheet.sprite.image);
        // Frames are square, so the row count is height / width. A 32 x 128 sheet holds 4 rows of
        // 32. A sheet wider than tall gives 0, which is clamped to one row covering the whole
        // image.
        int rows = GameImage.getScaledHeight(sheet.sprite.image) / w;
        if (rows < 1) {
            rows = 1;
        }
        int h = GameImage.getScaledHeight(sheet.sprite.image) / rows;
        // frame % rows wraps frame numbers past the last row. On a 4-row sheet, frame 5 draws row
        // 1.
        g.drawRegion(sheet.sprite, 0, frame % rows * h, w, h, transform, x, y, 33);
    }

    // ---- life ----

    /** A unit counts as dead once it is flagged dead, has reached state 4, or was removed. */
    public boolean isDead() {
        return this.dead || this.state == 4 || this.removed;
    }

    /** Dead units, hidden units and pets cannot be attacked. */
    public boolean isProtected() {
        // State 4 both counts as dead and protects, but a unit only flagged dead or removed is not
        // protected here.
        return this.hidden || this.kind == 10 || this.state == 4;
    }

    /** A player with PK mode off (pkState 0) may not be attacked by other groups. */
    public boolean isPeaceful() {
        return this.pkState == 0;
    }

    /** Subtype of the unit, for example 19 for a self-destructing one. */
    public int getType() {
        return this.type;
    }

    /** Stops the unit and enters state 4; the killer, if any, becomes the last attacker. */
    public void die(Actor killer) {
        this.state = 4;
        this.hp = 0;
        this.dead = true;
        this.velX = 0;
        this.velY = 0;
        this.path = null;
        this.deathX = this.posX;
        this.deathY = this.posY;
        this.deathTime = GameState.nowMillis;
        if (killer != null) {
            this.target = killer;
        }
    }

    /**
     * Base collision: the unit is struck by other. It flashes, drops to state 3 for a moment and is
     * pushed away from other.
     */
    public void onCollide(Actor other) {
        this.hitFlash = 20;
        // A dead unit, or one busy with a job (state 2), keeps its state when struck. The hit only
        // flashes and pushes it.
        if (this.state != 4 && this.state != 2) {
            this.state = 3;
        }
        if (other != null) {
            // With equal x the unit is pushed right; the push is always horizontal.
            this.knockbackX = this.posX < other.posX ? -4 : 4;
            this.knockbackY = 0;
        }
    }

    /** Restarts the hurt animation after a hit. */
    public void refreshState() {
        this.frameIndex = 0;
        this.animState = 3;
        this.hitFlash = 10;
    }

    /** Adds a status effect, replacing one of the same type. */
    public void addStatusEffect(StatusEffect effect) {
        // Only the first effect with the same buffId is removed. The new one goes to the end, so a
        // refreshed effect moves to the last icon slot.
        for (int i = 0; i < this.statusEffects.size(); i++) {
            if (((StatusEffect) this.statusEffects.get(i)).buffId == effect.buffId) {
                this.statusEffects.removeAt(i);
                break;
            }
        }
        this.statusEffects.add(effect);
    }

    /**
     * Puts status id on the unit for duration ms (0 lasts until removed), as a boss hit's effect
     * list asks (SkillEffect.applyDamage).
     */
    public void applyStatus(short id, short duration) {
        StatusEffect effect = new StatusEffect(id);
        effect.setDuration(duration);
        effect.attach(this);
        this.addStatusEffect(effect);
    }

    /** Ticks the status effects down and drops the expired ones. */
    public void updateStatus() {
        // Walking backwards lets removeAt drop an entry without skipping the one that slides into
        // its index.
        for (int i = this.statusEffects.size() - 1; i >= 0; i--) {
            StatusEffect effect = (StatusEffect) this.statusEffects.get(i);
            if (effect.isExpired()) {
                this.statusEffects.removeAt(i);
            }
        }
        if (this.hitFlash > 0) {
            this.hitFlash--;
        }
        if (this.flashTimer > 0) {
            this.flashTimer--;
        }
        if (this.lockTimer > 0) {
            this.lockTimer--;
        }
        // marked ends only as markTicks reaches 0. A mark set with no ticks stays.
        if (this.markTicks > 0 && --this.markTicks == 0) {
            this.marked = false;
        }
    }

    /** Counts the cooldown and regeneration timers down; hp regenerates slowly while idle. */
    public void updateCooldowns() {
        if (this.cooldown > 0) {
            this.cooldown--;
        }
        if (this.attackTimer > 0) {
            this.attackTimer--;
        }
        // The short-circuit keeps regenTicks from counting while the unit is dead, at full hp, or
        // has regenTimer 0. With regenTimer 30, the unit gains one hp every 30 updates.
        if (this.state != 4 && this.regenTimer > 0 && this.hp < this.maxHp && ++this.regenTicks >= this.regenTimer) {
            this.regenTicks = 0;
            this.hp++;
        }
    }

    /** Ends the timed effects of a dead unit: it fades out and is removed once its timer runs out. */
    public void updateEffects() {
        // fadeTicks only counts while the unit is in state 4. Removal happens only on the frame it
        // reaches 0. If respawnDelay is still above 0 then, fadeTicks stays 0 and this method
        // never removes the unit.
        if (this.state == 4 && this.fadeTicks > 0 && --this.fadeTicks == 0 && this.respawnDelay <= 0) {
            this.removed = true;
        }
    }

    /** Drops a target that died or left the world. */
    public void updateTargets() {
        // Only state 4 or removal drops the target; the dead flag alone does not.
        if (this.target != null && (this.target.removed || this.target.state == 4)) {
            this.target = null;
        }
    }

    public void clearTarget() {
        this.target = null;
    }

    // ---- movement ----

    /** Sets the horizontal and vertical step length. */
    public void setSpeed(int stepX, int stepY) {
        this.speed = stepX;
        this.speedY = stepY;
    }

    public void setVelocity(int vx, int vy) {
        this.velX = vx;
        this.velY = vy;
    }

    public void setPosition(int x, int y) {
        this.posX = x;
        this.posY = y;
        this.sortY = y + this.yOffset;
    }

    /** Places the unit and turns it; layer is the draw layer it moves to. */
    public void setPosition(int x, int y, int layer, byte facing) {
        this.setPosition(x, y);
        this.layer = layer;
        this.direction = facing;
    }

    /** Drops any velocity and path and leaves walking for idle. */
    public void stopMoving() {
        this.velX = 0;
        this.velY = 0;
        this.velocityX = 0;
        this.velocityY = 0;
        this.path = null;
        this.pathIterator = null;
        this.targetX = this.posX;
        this.targetY = this.posY;
        if (this.state == 1) {
            this.state = 0;
        }
    }

    public void clearPath() {
        this.path = null;
        this.pathIndex = 0;
        this.pathIterator = null;
    }

    /** Resets a unit that has nothing left to do: it stands still facing the way it walked. */
    public void idle() {
        this.velX = 0;
        this.velY = 0;
        this.animState = 0;
        this.frameIndex = 0;
    }

    /**
     * Sets the velocity toward (targetX, targetY): one speed step per axis, or the remaining gap
     * when it is shorter. With snap set the unit is put exactly on the target once it is within
     * one step.
     */
    public void stepMovement(boolean snap) {
        int dx = this.targetX - this.posX;
        int dy = this.targetY - this.posY;
        // A speed of 0 or less still moves 1 px per update. Without a vertical speed, the vertical
        // step equals the horizontal one.
        int sx = this.speed > 0 ? this.speed : 1;
        int sy = this.speedY > 0 ? this.speedY : sx;
        // Within one step, the velocity on that axis is zeroed. Without snap the unit stops where
        // it is, up to one step short. With speed 4 and a gap of 3, it stays 3 px off.
        if (MathUtil.abs(dx) <= sx) {
            this.velX = 0;
            if (snap) {
                this.posX = this.targetX;
            }
        } else {
            this.velX = dx > 0 ? sx : -sx;
        }
        if (MathUtil.abs(dy) <= sy) {
            this.velY = 0;
            if (snap) {
                this.posY = this.targetY;
            }
        } else {
            this.velY = dy > 0 ? sy : -sy;
        }
        // A purely vertical move keeps the facing it had.
        if (this.velX > 0) {
            this.direction = 2;
        } else if (this.velX < 0) {
            this.direction = 0;
        }
    }

    /** Walk-in step: sets velocityX/velocityY toward the target, zero once it is reached. */
    public void stepMove() {
        int dx = this.targetX - this.posX;
        int dy = this.targetY - this.posY;
        int sx = this.speed > 0 ? this.speed : 1;
        int sy = this.speedY > 0 ? this.speedY : sx;
        // Unlike stepMovement, the last step covers the exact remaining gap. With speed 4 and a
        // gap of 3, velocityX is 3, so the unit lands on the target.
        this.velocityX = MathUtil.abs(dx) <= sx ? dx : (dx > 0 ? sx : -sx);
        this.velocityY = MathUtil.abs(dy) <= sy ? dy : (dy > 0 ? sy : -sy);
        if (this.velocityX > 0) {
            this.direction = 2;
        } else if (this.velocityX < 0) {
            this.direction = 0;
        }
        if (this.velocityX != 0 || this.velocityY != 0) {
            // Stopping does not switch the animation back to idle; updateAnimation does that once
            // the velocities are zero.
            this.animState = 1;
        }
    }

    /** Heads for the current path waypoint (targetX, targetY); state 1 while walking. */
    public void followPath() {
        this.stepMovement(false);
        if (this.velX != 0 || this.velY != 0) {
            if (this.state == 0) {
                this.state = 1;
            }
            // On a diagonal step, the horizontal direction wins the heading.
            if (this.velX != 0) {
                this.heading = this.velX > 0 ? 2 : 0;
            } else {
                this.heading = this.velY > 0 ? 3 : 1;
            }
        }
    }

    /** Forced move (knock-back or pull): straight to the target, ignoring walls, then idle. */
    public void moveForced() {
        this.stepMovement(true);
        if (this.velX == 0 && this.velY == 0) {
            this.forcedMove = false;
            if (this.state != 4 && this.state != 2) {
                this.state = 0;
            }
        }
    }

    /**
     * Keeps the unit inside the map and derives the walking state and facing from the velocity:
     * moving units walk, a walker without velocity stands.
     */
    public void updateMovement() {
        Config3 map = GameState.map;
        // A map with width 0 is not yet loaded and leaves the position unclamped. The bounds
        // themselves, 0 and width, are allowed.
        if (map != null && map.width > 0) {
            if (this.posX < 0) {
                this.posX = 0;
            } else if (this.posX > map.width) {
                this.posX = map.width;
            }
            if (this.posY < 0) {
                this.posY = 0;
            } else if (this.posY > map.height) {
                this.posY = map.height;
            }
        }
        if (this.velX != 0 || this.velY != 0) {
            if (this.state == 0) {
                this.state = 1;
            }
            if (this.velX > 0) {
                this.direction = 2;
            } else if (this.velX < 0) {
                this.direction = 0;
            }
        } else if (this.state == 1) {
            this.state = 0;
        }
    }

    /**
     * Travel modes move the unit without input: 1 follows its path to the end, 2 and 3 head for the
     * destination; the mode returns to 0 on arrival.
     */
    public void updateTravel() {
        // Mode 1 only waits for the path to be cleared elsewhere. Every other mode steers straight
        // to (destX, destY) and snaps onto it.
        if (this.travelMode == 1) {
            if (this.path == null) {
                this.travelMode = 0;
            }
            return;
        }
        this.targetX = this.destX;
        this.targetY = this.destY;
        this.stepMovement(true);
        if (this.velX == 0 && this.velY == 0) {
            this.travelMode = 0;
        }
    }

    /** Applies one tile type under the unit: tile 2 (water or mud) halves the walk-in speed. */
    public void applyTile(int tile) {
        // Tiles 1 and -1 stop the walk-in outright. Halving truncates toward zero, so 3 becomes 1
        // and 1 becomes 0.
        if (tile == 2) {
            this.velocityX /= 2;
            this.velocityY /= 2;
        } else if (tile == 1 || tile == -1) {
            this.velocityX = 0;
            this.velocityY = 0;
        }
    }

    /** A unit that has not moved for many frames while walking gives up and stands. */
    public void checkStuck() {
        if (this.state == 1 && this.velX == 0 && this.velY == 0 && this.velocityX == 0 && this.velocityY == 0) {
            // A walker gives up on the 61st stalled update, counting both velocity pairs.
            if (++this.pauseTicks > 60) {
                this.state = 0;
                this.pauseTicks = 0;
            }
        }
    }

    // ---- animation ----

    /** Advances frameIndex every step frames (step below 1 counts as 1). */
    public void clampTo(int step) {
        if (step < 1) {
            step = 1;
        }
        // Frames advance on the global frame count, so units with the same step change frame
        // together. frameIndex keeps growing, and the readers wrap it by division and modulo.
        if (GameState.frameCount % step == 0) {
            this.frameIndex++;
        }
    }

    /**
     * Turns the unit the way it moves and switches between the walk (1) and idle (0) actions with
     * the velocity; other actions (attack, hurt) play on.
     */
    public void advanceFrame() {
        boolean moving = this.velX != 0 || this.velY != 0;
        if (this.velX > 0) {
            this.direction = 2;
        } else if (this.velX < 0) {
            this.direction = 0;
        }
        // Only walk and idle are swapped here; attack, hurt and dead actions are left to finish.
        if (moving && this.animState == 0) {
            this.applyAnimation(1);
        } else if (!moving && this.animState == 1) {
            this.applyAnimation(0);
        }
    }

    /**
     * Counts the combat timer down and picks the animation action from the state: dead in state 4,
     * hurt in state 3, walk while moving, else idle. A running attack (2) first plays for three
     * frame cycles.
     */
    public void updateAnimation() {
        if (this.combatTimer > 0) {
            this.combatTimer--;
        }
        // The hold counts frame steps from 0, as applyCommand sets it. With frameCount 2 and
        // tickRate 3, that is 6 steps, about 18 updates. Death cuts it short.
        if (this.animState == 2 && this.state != 4 && this.frameIndex < this.frameCount * 3) {
            return;
        }
        int next;
        if (this.state == 4) {
            next = 4;
        } else if (this.state == 3) {
            next = 3;
        } else if (this.velX != 0 || this.velY != 0 || this.velocityX != 0 || this.velocityY != 0) {
            next = 1;
        } else {
            next = 0;
        }
        this.applyAnimation(next);
    }

    /** Switches to action; the frame restarts only when the action changes. */
    public void applyAnimation(int action) {
        if (this.animState != action) {
            this.animState = action;
            this.frameIndex = 0;
        }
    }

    /** Steps the animation frame once every tickRate frames. */
    public void updateFrames() {
        this.clampTo(this.tickRate);
    }

    /** Small up and down bob of a floating unit (mounts, boats). */
    public void sway() {
        this.bobOffset += this.bobStep;
        // bobOffset climbs by bobStep until it passes 30, then falls by 2. Once it drops below 0
        // it rests at 0, and restarts only when randomInt(20) returns 0. drawBody shows it as
        // bobOffset / 10 px.
        if (this.bobOffset > 30) {
            this.bobStep = -2;
        } else if (this.bobOffset < 0) {
            this.bobOffset = 0;
            this.bobStep = MathUtil.randomInt(20) == 0 ? 2 : 0;
        }
    }

    /** Leaves a wake effect behind a moving mount at (x, y), shifted by side and dy. */
    public void spawnWake(int x, int y, int side, byte facing, int dy) {
        if (GameState.frameCount % 6 == 0) {
            // A wake is left every 6th frame, offset 4 px per unit of side.
            WorldScreen.addEffect((short) 13, 0, x + side * 4, y + dy, facing, this);
        }
    }

    // ---- look ----

    public void setBase(short id) {
        this.baseSheet = id;
        this.refresh();
    }

    public void setOverlay(short id) {
        this.overlaySheet = id;
        this.refresh();
    }

    public void setLayers(short[] ids) {
        this.slotIds = ids;
        this.refresh();
    }

    public void clearLayers() {
        this.slotIds = null;
        this.layers = null;
        this.refresh();
    }

    /** The look changed: the figure is measured again and its animation restarts. */
    public void refresh() {
        this.height = 0;
        this.frameIndex = 0;
    }

    /** Measures the figure: height becomes the height of one frame of its base sheet. */
    public void measure() {
        AnimState sheet = IconLoader.load(this.baseSheet, IconLoader.mobImages, MOB_BASE);
        if (sheet != null && sheet.sprite != null) {
            // Frames are stacked square, so a sheet taller than wide holds h / w of them.
            int w = GameImage.getScaledWidth(sheet.sprite.image);
            int h = GameImage.getScaledHeight(sheet.sprite.image);
            // When the sheet is not loaded yet, bodyHeight stands in, so height is never left at 0
            // by this method.
            this.height = w > 0 && h > w ? w : h;
        } else {
            this.height = this.bodyHeight;
        }
    }

    // ---- drawing ----

    /** World draw; hidden units draw nothing. */
    public void paint(ScreenGraphics g) {
        if (!this.hidden) {
            this.draw(g);
        }
    }

    /** Lighter draw for crowded screens: shadow and layered figure, without the name. */
    public void paintSimple(ScreenGraphics g) {
        if (!this.hidden) {
            this.drawShadow(g, this.posX);
            this.drawActor(g, 0);
        }
    }

    /** Far-away units are drawn as their shadow only. */
    public void paintShadow(ScreenGraphics g) {
        if (!this.hidden) {
            this.drawShadow(g, this.posX);
        }
    }

    /** Draws the unit at its own position: shadow, layered figure and name. */
    public void draw(ScreenGraphics g) {
        this.drawShadow(g, this.posX);
        this.drawActor(g, 0);
        this.drawName(g, (byte) 0, 0);
    }

    /** Draws the figure with its feet at (x, y). */
    public void draw(ScreenGraphics g, int x, int y) {
        this.drawBody(g, x, y);
    }

    /** front draws only the parts in front of the body; otherwise the whole figure. */
    public void draw(ScreenGraphics g, int x, int y, boolean front) {
        if (front) {
            this.drawFront(g, x, y);
        } else {
            this.drawBack(g, x, y);
            this.drawBody(g, x, y);
            this.drawFront(g, x, y);
        }
    }

    /** Draws the figure at (x, y) with its name underneath when withName is set. */
    public void drawAt(ScreenGraphics g, int x, int y, boolean withName) {
        this.draw(g, x, y, false);
        if (withName && this.name != null) {
            Fonts.smallFont.drawString(g, this.name, x, y + 2, 2);
        }
    }

    /** Draws the figure at (x, y) using layer as its equipment draw mode. */
    public void drawAt(ScreenGraphics g, int x, int y, short layer) {
        this.drawBack(g, x, y);
        this.drawBody(g, x, y);
        this.drawLayers(g, layer);
    }

    /** Layered figure at the unit's position (see paintLayers), lifted by yOffset. */
    public void drawActor(ScreenGraphics g, int yOffset) {
        // Only an offset of 0 draws the full layering with aura, status icons and overlay. A
        // raised figure gets just its back, body and front.
        if (yOffset == 0) {
            this.paintLayers(g);
            return;
        }
        int x = this.posX - this.drawOffsetX;
        int y = this.posY - this.drawOffsetY - this.lift - this.jumpHeight - yOffset;
        this.drawBack(g, x, y);
        this.drawBody(g, x, y);
        this.drawFront(g, x, y);
    }

    /** Draw order: aura, back parts, status icons, body, front parts, then the overlay. */
    public void paintLayers(ScreenGraphics g) {
        int x = this.posX - this.drawOffsetX;
        int y = this.posY - this.drawOffsetY - this.lift - this.jumpHeight;
        this.drawAura(g);
        this.drawBack(g, x, y);
        this.drawEffects(g);
        this.drawBody(g, x, y);
        this.drawFront(g, x, y);
        this.drawOverlay(g);
    }

    /**
     * Whole figure with its feet at (x, y), showing the given frame of animation action mode;
     * mirrored draws it facing right.
     */
    public void drawActor(ScreenGraphics g, int x, int y, int frame, int mode, boolean mirrored) {
        // This draw borrows the live animation fields, so they are restored afterwards. Otherwise
        // a preview would change the unit's own frame, action and facing in the world.
        int savedFrame = this.frameIndex;
        int savedState = this.animState;
        int savedDirection = this.direction;
        this.frameIndex = frame;
        this.animState = mode;
        this.direction = mirrored ? 2 : 0;
        this.drawBack(g, x, y);
        this.drawBody(g, x, y);
        this.drawFront(g, x, y);
        this.frameIndex = savedFrame;
        this.animState = savedState;
        this.direction = savedDirection;
    }

    /** Shadow under the unit at x; it stays on the ground while the body is lifted. */
    public void drawShadow(ScreenGraphics g, int x) {
        this.drawShadow(g, x, this.posY);
    }

    public void drawShadow(ScreenGraphics g, int x, int y) {
        if (shadowImage != null) {
            g.drawImage(shadowImage, x, y, 3);
        }
    }

    /** Shadow at x on the unit's foot line shifted by dy; size 0 draws the small one. */
    public void drawShadow(ScreenGraphics g, int x, int dy, int size) {
        if (shadowImage != null && size >= 0) {
            if (size == 0) {
                int w = GameImage.getScaledWidth(shadowImage.image);
                int h = GameImage.getScaledHeight(shadowImage.image);
                // Size 0 draws only the middle half of the shadow image, from w / 4 to 3w / 4.
                g.drawRegion(shadowImage, w / 4, 0, w / 2, h, 0, x, this.posY + dy, 3);
            } else {
                g.drawImage(shadowImage, x, this.posY + dy, 3);
            }
        }
    }

    /** Parts behind the body (cape, wings): the overlay sheet's back row. */
    public void drawBack(ScreenGraphics g, int x, int y) {
        if (this.backSheet > 0) {
            // The back row changes every 3 frame steps. drawSheet wraps it to the rows the sheet
            // has.
            drawSheet(g, this.backSheet, this.frameIndex / 3, x, y, this.direction == 2 ? 2 : 0);
        }
    }

    /**
     * The body: players are drawn from their equipment sheets in slot order, other units from the
     * base and overlay sheets of their look.
     */
    public void drawBody(ScreenGraphics g, int x, int y) {
        int transform = this.direction == 2 ? 2 : 0;
        // A unit with slotIds is drawn only from them, and base and overlay sheets are ignored.
        // The slot index doubles as the draw mode of each item icon.
        if (this.slotIds != null) {
            for (int i = 0; i < this.slotIds.length; i++) {
                if (this.slotIds[i] > 0) {
                    ItemEntry2.drawItemIcon(g, this.slotIds[i], i, x, y, this.bobOffset / 10, transform);
                }
            }
            return;
        }
        // Each action owns two rows that alternate every 6 frame steps. Walk (1) at frameIndex 7
        // gives 1 * 2 + 7 / 6 % 2 = 3. Dead (4) asks for rows 8 and 9, which drawSheet wraps on
        // shorter sheets.
        int row = this.animState * 2 + this.frameIndex / 6 % 2;
        drawSheet(g, this.baseSheet, row, x, y, transform);
        if (this.overlaySheet > 0) {
            drawSheet(g, this.overlaySheet, row, x, y, transform);
        }
    }

    /** Parts in front of the body (weapon, hat). */
    public void drawFront(ScreenGraphics g, int x, int y) {
        if (this.frontSheet > 0) {
            drawSheet(g, this.frontSheet, this.frameIndex / 3, x, y, this.direction == 2 ? 2 : 0);
        }
    }

    /** Equipment layers in the given draw mode over a figure at the unit's draw position. */
    public void drawLayers(ScreenGraphics g, short mode) {
        if (this.layers != null) {
            int transform = this.direction == 2 ? 2 : 0;
            for (int i = 0; i < this.layers.length; i++) {
                if (this.layers[i] > 0) {
                    ItemEntry2.drawItemIcon(g, this.layers[i], mode, this.drawX, this.drawY, 0, transform);
                }
            }
        }
    }

    /** Ring under a unit with an active status effect. */
    public void drawAura(ScreenGraphics g) {
        // The ring blinks, shown for 4 frames and hidden for 4.
        if (this.statusEffects.size() > 0 && shadowImage != null && GameState.frameCount / 4 % 2 == 0) {
            g.drawImage(shadowImage, this.posX, this.posY + 1, 3);
        }
    }

    /** Status effect icons above the head. */
    public void drawEffects(ScreenGraphics g) {
        int count = this.statusEffects.size();
        int x = this.posX - count * 6;
        int y = this.posY - this.bodyHeight - this.headHeight - 12;
        for (int i = 0; i < count; i++) {
            StatusEffect effect = (StatusEffect) this.statusEffects.get(i);
            AnimState icon = IconLoader.load(effect.iconId, IconLoader.itemSheet, (short) 9000);
            if (icon != null && icon.sprite != null) {
                g.drawImage(icon.sprite, x + i * 12, y, 3);
            }
        }
    }

    /** The hit flash over the body and the chat bubble. */
    public void drawOverlay(ScreenGraphics g) {
        // The flash outline is drawn 2 frames on, 2 off, while hitFlash counts down.
        if (this.hitFlash > 0 && this.hitFlash % 4 < 2) {
            g.setColor(0xFFFFFF);
            g.drawRectOutline(this.posX - 12, this.posY - this.bodyHeight, 24, this.bodyHeight);
        }
        if (this.chatBubble != null) {
            this.chatBubble.paint(g);
        }
    }

    /** Name plate over the head in the given colour style; dy -1 places it at the default height. */
    public void drawOverlay(ScreenGraphics g, int color, int dy) {
        if (this.name != null && this.name.length() > 0) {
            // A negative dy adds nothing. Unlike drawName, this subtracts lift, so the plate rises
            // with a knocked-up body.
            int y = this.posY - this.lift - this.bodyHeight - this.headHeight - 14 - (dy < 0 ? 0 : dy);
            HudPanel.fontForStyle(color).drawString(g, this.name, this.posX, y, 2);
        }
    }

    /** Name over the head in the given font style, raised by dy. */
    public void drawName(ScreenGraphics g, byte style, int dy) {
        if (this.name == null || this.name.length() == 0) {
            return;
        }
        HudPanel.fontForStyle(style).drawString(g, this.name, this.posX, this.posY - this.bodyHeight - this.headHeight - 14 - dy, 2);
    }

    /** Arrow or ring marking the selected target; frame picks the marker sprite's frame. */
    public void paintTargetMarker(ScreenGraphics g, int frame, int style) {
        // The marker bobs 0 to 2 px, one step every 3 frames.
        int y = this.posY - this.bodyHeight - this.headHeight - 8 - GameState.frameCount / 3 % 3;
        if (style == 1 && shadowImage != null) {
            g.drawImage(shadowImage, this.posX, this.posY, 3);
        }
        // The marker alternates red and yellow with the frame's parity.
        g.setColor(frame % 2 == 0 ? 0xFF0000 : 0xFFFF00);
        g.drawLine(this.posX - 4, y - 4, this.posX, y);
        g.drawLine(this.posX, y, this.posX + 4, y - 4);
    }

    /** Level, hp and mp bars at (x, y) of an info panel. */
    public void drawStats(ScreenGraphics g, int y, int x) {
        Fonts.smallFont.drawString(g, Strings.levelLabel + this.level, x, y, 2);
        // The bars are 66 px wide and centred on x; the hp bar also shows hpShield.
        Camera.drawBar(g, (byte) 1, this.hp, this.maxHp, x - 33, y + 14, 0, 9, 66, 0, false, 0, false, this.hpShield);
        Camera.drawBar(g, (byte) 2, this.mp, this.maxMp, x - 33, y + 25, 0, 9, 66, 0, false, 0, false, 0);
    }

    /**
     * Small figure for the HUD panels (party bars, PvP header, target list) with its feet at
     * (x, y): the first idle frame, facing right when direction is 2 and left otherwise.
     */
    public void drawAvatar(ScreenGraphics g, int x, int y, int direction) {
        this.drawActor(g, x, y, 0, 0, direction == 2);
    }

    /** Portrait with the name underneath; full adds the clan name. */
    public void drawInfo(ScreenGraphics g, int x, int y, boolean full) {
        this.draw(g, x, y + 40, false);
        if (this.name != null) {
            Fonts.smallFont.drawString(g, this.name, x, y + 44, 2);
        }
        if (full && this.clan != null && this.clan.name != null) {
            Fonts.smallFont.drawString(g, this.clan.name, x, y + 58, 2);
        }
    }

    /** Whether this unit overlaps the visible view. */
    public boolean isOnScreen() {
        // The box is centred on the middle of the body, 24 px to each side and bodyHeight up and
        // down. A figure partly past the edge still counts.
        return isOnScreen(this.posX, this.posY - this.bodyHeight / 2, 24, this.bodyHeight);
    }

    // ---- per-frame ----

    /**
     * Base per-frame step: timers, the chat bubble, the delayed server move, the velocity, and the
     * animation frame. Subclasses that move themselves call it last.
     */
    public void update() {
        this.updateBubble();
        this.updateBehavior();
        // A server move is started moveDelay frames after it arrives.
        if (this.moveDelay > 0 && --this.moveDelay == 0) {
            this.moveDelay = -1;
            this.targetX = this.destX;
            this.targetY = this.destY;
            this.walking = true;
        }
        // A dead unit stops walking toward a pending server move.
        if (this.walking && this.state != 4) {
            this.stepMovement(true);
            if (this.velX == 0 && this.velY == 0) {
                this.walking = false;
            }
        }
        if (this.knockbackX != 0 || this.knockbackY != 0) {
            this.posX += this.knockbackX;
            this.posY += this.knockbackY;
            // The push decays to two thirds each frame, truncated toward zero. A knock-back of 4
            // moves 4, 2, 1 px, 7 in all, over three frames. -4 mirrors it.
            this.knockbackX = this.knockbackX * 2 / 3;
            this.knockbackY = this.knockbackY * 2 / 3;
        }
        this.posX += this.velX;
        this.posY += this.velY;
        this.updateMovement();
        this.updateFrames();
        this.updateAnimation();
        // sortY is set after the map clamp and the velocity step, so the draw order uses the
        // position the unit is drawn at.
        this.sortY = this.posY + this.yOffset;
    }

    /** Turns pending chat text into a bubble over the head and drops it once it expires. */
    public void updateBubble() {
        // One bubble is reused. New text replaces what it shows instead of stacking a second
        // bubble.
        if (this.pendingChat != null) {
            if (this.chatBubble == null) {
                this.chatBubble = new Tooltip();
            }
            this.chatBubble.setText(this.pendingChat, true);
            this.pendingChat = null;
        }
        if (this.chatBubble != null) {
            if (this.chatBubble.isExpired()) {
                this.chatBubble = null;
            } else {
                // The bubble is re-centred every update, so it follows the head.
                this.chatBubble.setCenter(this.posX, this.posY - this.bodyHeight - this.headHeight - 20);
            }
        }
    }

    // ---- actions ----

    /** Tapping a unit: asks the server to interact with it. */
    public void interact() {
        Network.getInstance().sendInteract(this.id, this.kind);
    }

    /** Makes this unit the world screen's focused unit, the one its unit commands act on. */
    public void focus() {
        WorldScreen.focus = this;
    }

    /** Button the centre key shows while this unit is the target. */
    public MapActor getCenterButton() {
        return WorldScreen.targetActionButton;
    }

    /** The hero casts the skill of the given quick slot at this unit, which becomes the target. */
    public void receiveAttack(int slot) {
        HeroActor hero = WorldScreen.session;
        SlotSelection selection;
        // slot must index the hero's current skill row. The hero never targets itself, and an
        // empty slot does nothing.
        if (hero != null && hero != this && HeroActor.skillSlots != null
                && (selection = HeroActor.skillSlots[HeroActor.skillSet][slot]) != null && selection.skill != null) {
            // The target is set before useSlot, so the skill aims at this unit.
            WorldScreen.target = this;
            hero.useSlot(slot);
        }
    }

    /** The hero uses the skill in the given quick slot on the selected target. */
    public void useSkill(int slot) {
        // Nothing happens while this unit is itself the selected target.
        if (WorldScreen.target != null && WorldScreen.target != this) {
            WorldScreen.target.receiveAttack(slot);
        }
    }

    /**
     * Carries a skill command out: the unit turns to its first target and plays its attack, and
     * the skill's hits on targets (SpriteData entries) are queued on the world screen.
     */
    public void applyCommand(Command2 command, ObjectList targets) {
        if (targets != null && targets.size() > 0) {
            SpriteData first = (SpriteData) targets.get(0);
            // The first entry's typeId and level are looked up as network id and kind. Only that
            // first target decides which way the unit faces.
            Actor victim = findActor((int) first.typeId, first.level);
            if (victim != null && victim != this) {
                this.direction = victim.posX < this.posX ? 0 : 2;
            }
            WorldScreen.addSkillHits(command, this, targets);
        } else {
            // Without targets, the skill plays as an effect on this unit alone and queues no hits.
            WorldScreen.addSkillEffect(command, this);
        }
        this.animState = 2;
        this.frameIndex = 0;
        // This keeps isOccupied true for 150 updates; updateAnimation counts it down once per
        // update.
        this.combatTimer = 150;
    }

    /** Ends the running behavior and queues an attack with command on targets. */
    public void queueAttack(Command2 command, ObjectList targets) {
        if (this.currentBehavior != null) {
            // Only the running behavior is ended. Behaviors already queued still run before the
            // new attack.
            this.currentBehavior.finish();
        }
        this.behaviorQueue.add(new UnitBehavior(this, targets, command));
    }

    /** Runs the current behavior and takes the next queued one once it finishes. */
    private void updateBehavior() {
        // A finished behavior is replaced and the next queued one runs in the same update, so
        // there is no idle frame between queued jobs.
        if (this.currentBehavior != null && this.currentBehavior.finished) {
            this.currentBehavior = null;
        }
        if (this.currentBehavior == null && this.behaviorQueue.size() > 0) {
            this.currentBehavior = (UnitBehavior) this.behaviorQueue.get(0);
            this.behaviorQueue.removeAt(0);
        }
        if (this.currentBehavior != null) {
            this.currentBehavior.update();
        }
    }

    /** Hands the hero's auto mode the given action (0 off, 1 move, 2 fight). */
    public void setAction(int mode) {
        // The mode is static on HeroActor, so the actor this is called on does not matter.
        HeroActor.autoMode = (byte) mode;
    }

    /** Starts the queued job at the head of the job list. */
    public void startJob() {
        this.jobStep = 0;
        this.state = 2;
    }

    /** A job begins: the unit stops walking and its job step restarts. */
    public void beginTask() {
        this.velX = 0;
        this.velY = 0;
        this.jobStep = 0;
    }

    /** Whether the unit is drawn at all this frame (not hidden, removed or off screen). */
    public boolean isRenderable() {
        return !this.hidden && !this.removed && this.isOnScreen();
    }

    /** Applies a unit template that has arrived: kind, name, body size and stats. */
    public void configure(SpawnConfig template) {
        this.kind = template.kind;
        this.name = template.label;
        this.bodyRadius = template.bodyRadius;
        this.cost = template.cost;
        this.weight = template.weight;
        this.power = template.power;
        this.slots = template.slots;
        this.loaded = true;
    }

    /** Default template values of a freshly placed unit. */
    public void initDefaults() {
        this.state = 0;
        // A freshly placed unit faces left or right at random.
        this.direction = MathUtil.randomInt(2) == 0 ? 0 : 2;
        this.cooldownTimer = -1;
        this.frameIndex = 0;
        this.tickRate = 3;
        // Afterwards maxHp is at least 1 and hp is positive. A unit with hp 0 and maxHp 0 starts
        // at 1 of 1.
        if (this.maxHp <= 0) {
            this.maxHp = this.hp > 0 ? this.hp : 1;
        }
        if (this.hp <= 0) {
            this.hp = this.maxHp;
        }
    }

    /** Plays animation from frame first to frame last once. */
    public void setAnimation(int first, int last) {
        this.animState = first;
        this.frameIndex = 0;
        // Frames 3 to 5 give frameCount 3.
        this.frameCount = last - first + 1;
    }

    /** Walks through a tile path one step at a time; next() is -1 once it is used up. */
    public static final class PathCursor {
        private final short[] steps;
        private int index;

        /**
         * The cursor reads the given array itself, so later changes to it show up in the walk.
         */
        public PathCursor(short[] steps) {
            this.steps = steps;
        }

        /**
         * -1 also marks the end. A step at tile (255, 255) packs to 0xFFFF, which as a short is
         * -1, so it reads as the end of the path.
         */
        public int next() {
            if (this.steps == null || this.index >= this.steps.length) {
                return -1;
            }
            return this.steps[this.index++];
        }
    }

    static {
        // The statics are loaded as soon as the class is registered.
        Static.regClass(48);
        cinitclone();
    }

    public static void cinitclone() {
        shadowImage = GameImage.loadImage("/interface/shadow.png");
        goldIcon = GameImage.loadImage("/interface/gold.png");
        sprite = GameImage.loadImage("/interface/unit.png");
        // The patrol spots are the first row of the monsters' spawn table. A reset clears every
        // class before re-initialising them, and Actor registers before Monster, so the table may
        // still be empty here.
        if (Monster.spawnTable == null) {
            // The spawn table is initialised here if it is still empty.
            Monster.initStatics();
        }
        spawnPoints = Monster.spawnTable[0];
        idleWaypoints = new int[spawnPoints.length][2];
        for (int i = 0; i < spawnPoints.length; i++) {
            // Tile-centre pixels. With a tile size of 24, tile (3, 5) becomes (84, 132).
            idleWaypoints[i][0] = spawnPoints[i][0] * Config3.tileSize + Config3.tileSize / 2;
            idleWaypoints[i][1] = spawnPoints[i][1] * Config3.tileSize + Config3.tileSize / 2;
        }
        nameParts = null;
        nameIndex = 0;
    }

    public static void clears() {
        // drawShadow, drawAura and paintTargetMarker check shadowImage for null, so a cleared
        // class draws no shadow rather than failing.
        shadowImage = null;
        goldIcon = null;
        sprite = null;
        spawnPoints = null;
        idleWaypoints = null;
        nameParts = null;
        nameIndex = 0;
    }
}
