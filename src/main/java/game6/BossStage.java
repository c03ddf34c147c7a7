/*
 * Builds a movable effect entity tied to one or two actors and runs its skill animations. Every
 * constructor fills the same default tables and counters. All but the no-argument one go further
 * only while GameScreen.paused is true: they then bind the actors, set the start point and aim at
 * a waypoint or at a second actor. The private routines load sprite sheets and anchor the effect
 * to the local player or to target9, then advance frame counters on every third tick. When their
 * phase counts are reached they call onFinish. The tick, lock flags and counters they share are
 * not declared here, so they come from MovableEntity or its ancestors.
 */
package game6;

public final class BossStage extends MovableEntity {

    private int[][] offsets;
    /**
     * Copied from the spec in the two ActionSpec constructors and set to 0 by the two
     * Placement-list constructors.
     */
    private int facingSign;
    private int spawnIndex;
    private int savedX;
    private int savedY;
    private int[][] offsets2;
    private int[][] spawnPattern;
    private int hitCount;
    private AnimatedSprite[] animations;
    private boolean soundEnabled;
    /**
     * The second actor. The ActionSpec constructors set it to the passed unit, and the
     * Placement-list constructors create it from the first placement. initSkill1Effects and
     * updateSkillPhases read its position, so it must be non-null before they run.
     */
    private Actor target9;
    private ObjectList projectiles;
    private ObjectList particles;
    /**
     * Holds Waypoint objects in the home-position constructor, where the first element becomes the
     * aim point.
     */
    private ObjectList targets;
    /**
     * Four horizontal offsets paired index by index with offsetY4; both are filled by
     * initSkill1Effects.
     */
    private int[] offsetX;
    private int[] offsetY4;
    private short[] damageValues;
    private int homeX;
    private int velX2;
    private int velY2;
    private int hitCount2;
    private int angle;
    private int angleStep;
    private int[] angleTable3;
    private int chargeTimer;
    private int turnThreshold;
    private int cooldown;
    private int burstCounter;
    private int flashCount;
    private Waypoint leftShot;
    private Waypoint rightShot;
    private int burstCount;
    private int burstIndex;
    private int bounceStep;

    public BossStage(ActionSpec spec, Actor unit) {
        final int[][][] table = {
                {{4, -26, -23}, {1, -10, 20}},
                {{3, -15, -43}, {1, 5, -26}, {3, -28, -4}, {4, -28, 10}},
                {{0, -27, -90}, {3, -27, -76}, {4, -22, -58}, {2, -10, -30}, {1, 0, -14}},
                {{3, -44, -70}, {0, -44, -45}, {4, -36, -21}, {3, -24, 0}},
        };
        offsets = new int[][]{
                {3, -15, -35},
                {4, -25, -32},
                {5, -25, -27},
                {0, -30, -20},
                {1, -30, -20},
                {2, -30, -20},
        };
        spawnIndex = 0;
        hitCount = 0;
        soundEnabled = false;
        projectiles = new ObjectList();
        particles = new ObjectList();
        targets = new ObjectList();
        new ObjectList();
        damageValues = new short[]{0, 50, 75, 100, 20, 110, 30};
        // Twelve evenly spaced values from 0 to 330 in steps of 30.
        angleTable3 = new int[]{0, 30, 60, 90, 120, 150, 180, 210, 240, 270, 300, 330};
        chargeTimer = 15;
        burstCounter = 0;
        bounceStep = 0;
        this.spawnIndex = 0;
        this.turnRate = 0;
        // The rest of this constructor runs only while GameScreen.paused is true. Otherwise the
        // object keeps just the defaults set above.
        if (!GameScreen.paused) {
            return;
        }
        this.maxSpeed = -1;
        this.target9 = unit;
        this.visible = false;
        this.active = false;
        // With tick at -1, tick % 3 evaluates to -1 in Java, so the every-third-tick counters do
        // not advance until tick moves off -1.
        this.tick = -1;
        this.index = spec.index;
        this.facingSign = spec.facingSign;
        this.seed = spec.seed;
        // The same unit is both target and target9 here.
        this.target = unit;
        this.hasTarget = true;
        this.speedLevel = 1;
    }

    public BossStage(ActionSpec spec, Actor unit, int homeX, int homeY, ObjectList spawns) {
        final int[][][] table = {
                {{4, -26, -23}, {1, -10, 20}},
                {{3, -15, -43}, {1, 5, -26}, {3, -28, -4}, {4, -28, 10}},
                {{0, -27, -90}, {3, -27, -76}, {4, -22, -58}, {2, -10, -30}, {1, 0, -14}},
                {{3, -44, -70}, {0, -44, -45}, {4, -36, -21}, {3, -24, 0}},
        };
        offsets = new int[][]{
                {3, -15, -35},
                {4, -25, -32},
                {5, -25, -27},
                {0, -30, -20},
                {1, -30, -20},
                {2, -30, -20},
        };
        spawnIndex = 0;
        hitCount = 0;
        soundEnabled = false;
        projectiles = new ObjectList();
        particles = new ObjectList();
        this.targets = new ObjectList();
        new ObjectList();
        damageValues = new short[]{0, 50, 75, 100, 20, 110, 30};
        angleTable3 = new int[]{0, 30, 60, 90, 120, 150, 180, 210, 240, 270, 300, 330};
        chargeTimer = 15;
        burstCounter = 0;
        bounceStep = 0;
        this.spawnIndex = 0;
        this.turnRate = 0;
        if (!GameScreen.paused) {
            return;
        }
        // The start point comes from the caller, not from either actor.
        this.posX = homeX;
        this.posY = homeY;
        // The passed list replaces the fresh one, so it may be null; the check below covers that
        // case.
        this.targets = spawns;
        this.facing = spec.facing;
        // Aim at the first waypoint if there is one, otherwise stay at the start point
        if (this.targets != null && this.targets.size() > 0) {
            Waypoint first = (Waypoint) this.targets.get(0);
            this.offsetZ = first.x;
            this.offsetY = first.y;
        } else {
            this.offsetZ = homeX;
            this.offsetY = homeY;
        }
        this.maxSpeed = -1;
        this.target9 = unit;
        this.visible = false;
        this.active = false;
        this.tick = -1;
        this.index = spec.index;
        this.facingSign = spec.facingSign;
        this.seed = spec.seed;
        // Only this constructor copies the layer from the spec.
        this.layer = spec.layer;
        this.target = unit;
        this.hasTarget = true;
        this.speedLevel = 1;
    }

    public BossStage() {
        final int[][][] table = {
                {{4, -26, -23}, {1, -10, 20}},
                {{3, -15, -43}, {1, 5, -26}, {3, -28, -4}, {4, -28, 10}},
                {{0, -27, -90}, {3, -27, -76}, {4, -22, -58}, {2, -10, -30}, {1, 0, -14}},
                {{3, -44, -70}, {0, -44, -45}, {4, -36, -21}, {3, -24, 0}},
        };
        offsets = new int[][]{
                {3, -15, -35},
                {4, -25, -32},
                {5, -25, -27},
                {0, -30, -20},
                {1, -30, -20},
                {2, -30, -20},
        };
        spawnIndex = 0;
        hitCount = 0;
        soundEnabled = false;
        projectiles = new ObjectList();
        particles = new ObjectList();
        targets = new ObjectList();
        new ObjectList();
        damageValues = new short[]{0, 50, 75, 100, 20, 110, 30};
        angleTable3 = new int[]{0, 30, 60, 90, 120, 150, 180, 210, 240, 270, 300, 330};
        chargeTimer = 15;
        burstCounter = 0;
        bounceStep = 0;
    }

    /**
     * Starts from a list of Placement entries. The first entry decides which actor target9
     * becomes, and the effect then runs from the target toward it.
     */
    public BossStage(int index, int type, Actor unit, ObjectList spawns) {
        final int[][][] table = {
                {{4, -26, -23}, {1, -10, 20}},
                {{3, -15, -43}, {1, 5, -26}, {3, -28, -4}, {4, -28, 10}},
                {{0, -27, -90}, {3, -27, -76}, {4, -22, -58}, {2, -10, -30}, {1, 0, -14}},
                {{3, -44, -70}, {0, -44, -45}, {4, -36, -21}, {3, -24, 0}},
        };
        offsets = new int[][]{
                {3, -15, -35},
                {4, -25, -32},
                {5, -25, -27},
                {0, -30, -20},
                {1, -30, -20},
                {2, -30, -20},
        };
        spawnIndex = 0;
        hitCount = 0;
        soundEnabled = false;
        projectiles = new ObjectList();
        particles = new ObjectList();
        targets = new ObjectList();
        new ObjectList();
        damageValues = new short[]{0, 50, 75, 100, 20, 110, 30};
        angleTable3 = new int[]{0, 30, 60, 90, 120, 150, 180, 210, 240, 270, 300, 330};
        chargeTimer = 15;
        burstCounter = 0;
        bounceStep = 0;
        this.spawnIndex = 0;
        this.turnRate = 0;
        if (!GameScreen.paused) {
            return;
        }
        this.maxSpeed = -1;
        this.target9 = null;
        this.facingSign = 0;
        this.visible = false;
        this.active = false;
        // A null or empty list returns here with path unset and target9 null.
        if (spawns == null || spawns.size() == 0) {
            return;
        }
        this.path = spawns;
        this.tick = -1;
        this.index = index;
        this.seed = GameState.DEFAULT_SEED;
        this.target = unit;
        // Only the first placement is read; Actor.create gets its kind as an int and its level.
        Placement p = (Placement) this.path.get(0);
        if (p != null) {
            this.target9 = Actor.create((int) p.kind, p.level);
        }
        if (this.target9 != null && this.target != null) {
            this.hasTarget = false;
            // hasTarget ends up true only when the target is the local player and GameState2.mode
            // is not 3.
            if (this.target == WorldScreen.localPlayer && GameState2.mode != 3) {
                this.hasTarget = true;
            }
            this.speedLevel = 1;
            this.posX = this.target.x;
            // Starts at the target's vertical middle. For example, y 200 with height 40 gives posY
            // 180. The aim point at target9 is derived the same way.
            this.posY = this.target.y - this.target.height / 2;
            this.offsetZ = this.target9.x;
            this.offsetY = this.target9.y - this.target9.height / 2;
            // Facing is updated only for two distinct actors, and the result is copied into both
            // of the target's last-facing fields.
            if (this.target != this.target9) {
                this.updateFacing();
                this.target.lastFacingX = this.facing;
                this.target.lastFacingW = this.facing;
            }
        }
    }

    /**
     * Works like the Placement-list constructor above, but index is fixed at -1 and the start
     * point is the given home position instead of the target's middle.
     */
    public BossStage(int type, Actor unit, ObjectList spawns, int homeX, int homeY) {
        final int[][][] table = {
                {{4, -26, -23}, {1, -10, 20}},
                {{3, -15, -43}, {1, 5, -26}, {3, -28, -4}, {4, -28, 10}},
                {{0, -27, -90}, {3, -27, -76}, {4, -22, -58}, {2, -10, -30}, {1, 0, -14}},
                {{3, -44, -70}, {0, -44, -45}, {4, -36, -21}, {3, -24, 0}},
        };
        offsets = new int[][]{
                {3, -15, -35},
                {4, -25, -32},
                {5, -25, -27},
                {0, -30, -20},
                {1, -30, -20},
                {2, -30, -20},
        };
        spawnIndex = 0;
        hitCount = 0;
        soundEnabled = false;
        projectiles = new ObjectList();
        particles = new ObjectList();
        targets = new ObjectList();
        new ObjectList();
        damageValues = new short[]{0, 50, 75, 100, 20, 110, 30};
        angleTable3 = new int[]{0, 30, 60, 90, 120, 150, 180, 210, 240, 270, 300, 330};
        chargeTimer = 15;
        burstCounter = 0;
        bounceStep = 0;
        this.spawnIndex = 0;
        this.turnRate = 0;
        if (!GameScreen.paused) {
            return;
        }
        this.maxSpeed = -1;
        this.target9 = null;
        this.facingSign = 0;
        this.visible = false;
        this.active = false;
        // An empty list returns before path, tick or target are set.
        if (spawns.size() == 0) {
            return;
        }
        this.path = spawns;
        this.tick = -1;
        this.index = -1;
        this.seed = GameState.DEFAULT_SEED;
        this.target = unit;
        Placement p = (Placement) this.path.get(0);
        if (p != null) {
            this.target9 = Actor.create((int) p.kind, p.level);
        }
        if (this.target9 != null && this.target != null) {
            this.hasTarget = false;
            if (this.target == WorldScreen.localPlayer && GameState2.mode != 3) {
                this.hasTarget = true;
            }
            this.speedLevel = 1;
            this.posX = homeX;
            this.posY = homeY;
            this.offsetZ = this.target9.x;
            this.offsetY = this.target9.y - this.target9.height / 2;
            if (this.target != this.target9) {
                this.updateFacing();
                this.target.lastFacingX = this.facing;
                this.target.lastFacingW = this.facing;
            }
        }
    }

    /**
     * Anchors an effect sprite at the local player's position and sets PlayerHero.locked;
     * advanceSkill1Timer clears that lock when it finishes. startY is reset to 0 so that timer's
     * phase check starts fresh.
     */
    private void initSkill2Effect() {
        if (this.soundEnabled) {
            float bf = Settings2.scaleFactor;
            Settings2.hookB();
        }
        this.startY = 0;
        this.bodyModel = new AnimatedSprite(GameImage.loadFromPath("/test_eff/skill2/eff.png"), 18);
        this.posX = WorldScreen.localPlayer.x;
        this.posY = WorldScreen.localPlayer.y;
        PlayerHero.locked = true;
    }

    /**
     * Resets the three frame counters to -1, so each one reaches 0 on its first advance. It then
     * loads three four-frame-argument sprite sheets and places the effect on target9.
     */
    private void initSkill1Effects() {
        this.startY = 0;
        this.targetX = -1;
        this.startX = -1;
        this.targetY = -1;
        this.scale = 24;
        this.bodyModel = new AnimatedSprite(GameImage.loadFromPath("/test_eff/skill1/eff1.png"), 4);
        this.headModel = new AnimatedSprite(GameImage.loadFromPath("/test_eff/skill1/eff2.png"), 4);
        this.legModel = new AnimatedSprite(GameImage.loadFromPath("/test_eff/skill1/eff3.png"), 4);
        this.posX = this.target9.x;
        this.posY = this.target9.y;
        // Four offset points around target9; updateSkillPhases may mirror their vertical parts
        // against terrain.
        this.offsetX = new int[]{-50, 70, 55, -30};
        this.offsetY4 = new int[]{-30, -20, 30, 20};
        if (this.soundEnabled) {
            float bf = Settings2.scaleFactor;
            Settings2.hookB();
        }
    }

    /**
     * Advances targetX on every third tick unless locked. Once targetX passes 18, it wraps to 0
     * and startY rises to 1, which makes the final check release the player lock and call onFinish
     * in the same call.
     */
    private void advanceSkill1Timer() {
        if (this.tick % 3 == 0 && !this.locked) {
            this.targetX++;
        }
        if (this.targetX > 18) {
            this.targetX = 0;
            this.startY++;
        }
        if (this.startY > 0) {
            PlayerHero.locked = false;
            this.onFinish();
        }
    }

    /**
     * Runs three phases at once, all following target9. The main phase counts startY up to 5, and
     * the phases counted by width and height each go up to 4. The latter two only advance once
     * startY is above 0. After each completed cycle a phase pauses for 300 ms, and onFinish runs
     * when all three counts are complete.
     */
    private void updateSkillPhases() {
        this.posX = this.target9.x;
        this.posY = this.target9.y;
        for (int i = 0; i < this.offsetX.length; ++i) {
            // If the terrain cell at an offset point is 1, that point's vertical offset is negated
            // and a value from MathUtil.randomBetween(10, 20) is added. For example, 20 becomes
            // -20 + 15 = -5 when the random value is 15.
            if (GameState.terrain.cellAt(this.posX + this.offsetX[i], this.posY + this.offsetY4[i]) == 1) {
                final int[] offsetY4 = this.offsetY4;
                final int n = i;
                offsetY4[n] = -offsetY4[n] + MathUtil.randomBetween(10, 20);
            }
        }
        if (this.startY < 5) {
            if (this.tick % 3 == 0 && !this.locked) {
                this.targetX++;
            }
            // From the initial -1, the first cycle needs five advances to exceed 3; later cycles
            // start from 0 and need four.
            if (this.targetX > 3) {
                this.lastTime = System.currentTimeMillis();
                this.locked = true;
                this.targetX = 0;
                this.startY++;
            }
            if (this.locked) {
                // These two pickups are created on every call while locked, so they repeat
                // throughout the 300 ms window.
                WorldScreen.createPickup((short) 63, 0, this.posX, this.posY, this.facing, this.owner);
                WorldScreen.createPickup((short) 59, 0, this.posX, this.posY, this.facing, this.owner);
                if (System.currentTimeMillis() - this.lastTime >= 300L) {
                    this.locked = false;
                }
            }
        }
        // width and height serve as phase counters here, capped at 4 by their guards.
        if (this.width < 4) {
            if (this.tick % 3 == 0 && !this.blocked && this.startY > 0) {
                this.targetY++;
            }
            if (this.targetY > 3) {
                this.startTime = System.currentTimeMillis();
                this.blocked = true;
                this.targetY = 0;
                ++this.width;
            }
            if (this.blocked && System.currentTimeMillis() - this.startTime >= 300L) {
                this.blocked = false;
            }
        }
        if (this.height < 4) {
            if (this.tick % 3 == 0 && !this.paused && this.startY > 0) {
                this.startX++;
            }
            if (this.startX > 3) {
                this.deadline = System.currentTimeMillis();
                this.paused = true;
                this.startX = 0;
                ++this.height;
            }
            if (this.paused && System.currentTimeMillis() - this.deadline >= 300L) {
                this.paused = false;
            }
        }
        // Each counter stops at its guard value, so the exact-equality check is met once all three
        // phases are done.
        if (this.startY == 5 && this.width == 4 && this.height == 4) {
            this.onFinish();
        }
    }

}
