package game4;

public final class BossEnemy extends Actor2 {
    private int[][] effectOffsets;
    private int camp;
    private int spawnIndex;
    private int waveIndex;
    private int waveCount;
    private int[][] pathOffsets;
    private int[][] hitOffsets;
    private int stage;
    private AnimatedSprite[] sprites;
    private boolean soundEnabled;
    private Actor target3;
    private ObjectList bullets;
    private ObjectList effects;
    private ObjectList effects2;

    private int[] drawOffsetX;
    private int[] drawOffsetY;
    private short[] stepTable;

    private int phaseTimer;
    private int burstCount;
    private int burstDelay;
    private int angle;
    private int centerX;
    private int centerY;
    private int[] angleTable;
    private int spreadSize;
    private int angleIndex;
    private int angleTimer;

    private int hitCount;
    private int flashCount;
    private LinkTo lastTarget;
    private LinkTo nextTarget;
    private int leftIndex;
    private int rightIndex;
    private int animStep;

    /**
     * Builds an effect from a projectile, copying its pathState, camp, lastUpdateTime,
     * respawnTicks and facing. It travels from (inX, inY) toward an end point. All of this runs
     * only when GameSession.ready is set; otherwise only the default tables and counters below are
     * filled in.
     */
    public BossEnemy(Projectile bullet, Actor target, int inX, int inY, ObjectList list_skill_effect) {
        int[][][] directionOffsets = {{{4, -26, -23}, {1, -10, 20}}, {{3, -15, -43}, {1, 5, -26}, {3, -28, -4}, {4, -28, 10}},
                {{0, -27, -90}, {3, -27, -76}, {4, -22, -58}, {2, -10, -30}, {1, 0, -14}},
                {{3, -44, -70}, {0, -44, -45}, {4, -36, -21}, {3, -24, 0}}};
        this.effectOffsets = new int[][]{{3, -15, -35}, {4, -25, -32}, {5, -25, -27}, {0, -30, -20}, {1, -30, -20}, {2, -30, -20}};
        this.spawnIndex = 0;
        this.stage = 0;
        this.soundEnabled = false;
        this.bullets = new ObjectList();
        this.effects = new ObjectList();
        this.effects2 = new ObjectList();
        new ObjectList();
        // Seven step values; they are not read by any method in this class.
        this.stepTable = new short[]{0, 50, 75, 100, 20, 110, 30};
        // Twelve angles 30 degrees apart, covering a full circle from 0 to 330.
        this.angleTable = new int[]{0, 30, 60, 90, 120, 150, 180, 210, 240, 270, 300, 330};
        this.spreadSize = 15;
        this.hitCount = 0;
        this.animStep = 0;
        this.spawnIndex = 0;
        this.pathStep = 0;
        if (GameSession.ready) {
            this.worldX = inX;
            this.worldY = inY;
            this.effects2 = list_skill_effect;
            this.facing = bullet.facing;
            // The end point comes from the first LinkTo in the list. If the list is null or empty,
            // the end point equals the start, so the path has zero length.
            if(effects2 != null && effects2.size() > 0) {

                LinkTo linkEff = (LinkTo)effects2.get(0);
                this.turnThreshold = linkEff.x;
                this.tileSpanY = linkEff.y;
            }else{
                this.turnThreshold = inX;
                this.tileSpanY = inY;
            }
            this.moveCount = -1;
            this.target3 = target;
            this.isRunning = false;
            this.isMoving = false;
            this.tick = -1;
            this.pathState = bullet.pathState;
            this.camp = bullet.camp;
            this.lastUpdateTime = bullet.lastUpdateTime;
            this.respawnTicks = bullet.respawnTicks;
            this.target = target;
            this.isAggressive = true;
            this.walkDirection = 1;
        }

    }

    /**
     * Same setup as the projectile constructor, but no position is assigned. worldX, worldY,
     * turnThreshold and tileSpanY keep whatever values they already hold, so the caller must set
     * them before the effect moves.
     */
    public BossEnemy(Projectile bullet, Actor target) {
        int[][][] directionOffsets = {{{4, -26, -23}, {1, -10, 20}}, {{3, -15, -43}, {1, 5, -26}, {3, -28, -4}, {4, -28, 10}},
                {{0, -27, -90}, {3, -27, -76}, {4, -22, -58}, {2, -10, -30}, {1, 0, -14}},
                {{3, -44, -70}, {0, -44, -45}, {4, -36, -21}, {3, -24, 0}}};
        this.effectOffsets = new int[][]{{3, -15, -35}, {4, -25, -32}, {5, -25, -27}, {0, -30, -20}, {1, -30, -20}, {2, -30, -20}};
        this.spawnIndex = 0;
        this.stage = 0;
        this.soundEnabled = false;
        this.bullets = new ObjectList();
        this.effects = new ObjectList();
        this.effects2 = new ObjectList();
        new ObjectList();
        this.stepTable = new short[]{0, 50, 75, 100, 20, 110, 30};
        this.angleTable = new int[]{0, 30, 60, 90, 120, 150, 180, 210, 240, 270, 300, 330};
        this.spreadSize = 15;
        this.hitCount = 0;
        this.animStep = 0;
        this.spawnIndex = 0;
        this.pathStep = 0;
        if (GameSession.ready) {
            this.moveCount = -1;
            this.target3 = target;
            this.isRunning = false;
            this.isMoving = false;
            this.tick = -1;
            this.pathState = bullet.pathState;
            this.camp = bullet.camp;
            this.lastUpdateTime = bullet.lastUpdateTime;
            this.target = target;
            this.isAggressive = true;
            this.walkDirection = 1;
            return;
        }

    }

    /**
     * Sets only the tables and counters. It does not check GameSession.ready and does not reset
     * spawnIndex a second time or pathStep; those keep their inherited defaults.
     */
    public BossEnemy() {
        int[][][] directionOffsets = {{{4, -26, -23}, {1, -10, 20}}, {{3, -15, -43}, {1, 5, -26}, {3, -28, -4}, {4, -28, 10}},
                {{0, -27, -90}, {3, -27, -76}, {4, -22, -58}, {2, -10, -30}, {1, 0, -14}},
                {{3, -44, -70}, {0, -44, -45}, {4, -36, -21}, {3, -24, 0}}};
        this.effectOffsets = new int[][]{{3, -15, -35}, {4, -25, -32}, {5, -25, -27}, {0, -30, -20}, {1, -30, -20}, {2, -30, -20}};
        this.spawnIndex = 0;
        this.stage = 0;
        this.soundEnabled = false;
        this.bullets = new ObjectList();
        this.effects = new ObjectList();
        this.effects2 = new ObjectList();
        new ObjectList();
        this.stepTable = new short[]{0, 50, 75, 100, 20, 110, 30};
        this.angleTable = new int[]{0, 30, 60, 90, 120, 150, 180, 210, 240, 270, 300, 330};
        this.spreadSize = 15;
        this.hitCount = 0;
        this.animStep = 0;
    }

    /**
     * Builds an effect from a mesh list. The effect runs from the owner toward the actor named by
     * the first Mesh, which is looked up by its kind and level. Both ends are taken at mid-height
     * of their actors. The state argument becomes pathState.
     */
    public BossEnemy(int state, int index, Actor owner, ObjectList meshes) {
        int[][][] directionOffsets = {{{4, -26, -23}, {1, -10, 20}}, {{3, -15, -43}, {1, 5, -26}, {3, -28, -4}, {4, -28, 10}},
                {{0, -27, -90}, {3, -27, -76}, {4, -22, -58}, {2, -10, -30}, {1, 0, -14}},
                {{3, -44, -70}, {0, -44, -45}, {4, -36, -21}, {3, -24, 0}}};
        this.effectOffsets = new int[][]{{3, -15, -35}, {4, -25, -32}, {5, -25, -27}, {0, -30, -20}, {1, -30, -20}, {2, -30, -20}};
        this.spawnIndex = 0;
        this.stage = 0;
        this.soundEnabled = false;
        this.bullets = new ObjectList();
        this.effects = new ObjectList();
        this.effects2 = new ObjectList();
        new ObjectList();
        this.stepTable = new short[]{0, 50, 75, 100, 20, 110, 30};
        this.angleTable = new int[]{0, 30, 60, 90, 120, 150, 180, 210, 240, 270, 300, 330};
        this.spreadSize = 15;
        this.hitCount = 0;
        this.animStep = 0;
        this.spawnIndex = 0;
        this.pathStep = 0;
        if (GameSession.ready) {
            this.moveCount = -1;
            this.target3 = null;
            this.camp = 0;
            this.isRunning = false;
            this.isMoving = false;
            Mesh mesh;
            // With a null or empty mesh list, target3 stays null and the effect gets no position,
            // facing or animation.
            if (meshes != null && meshes.size() != 0) {
                this.animation = meshes;
                this.tick = -1;
                this.pathState = state;
                this.lastUpdateTime = GameState.frameTime;
                this.target = owner;
                // A null first entry leaves target3 null, and the positioning block below is then
                // skipped.
                if ((mesh = (Mesh)this.animation.get(0)) != null) {
                    this.target3 = Actor.getInstance((int)mesh.kind, mesh.level);
                }

                // Positions and facing are set only when both ends are known. If the lookup
                // returns null or owner is null, worldX and worldY stay unset.
                if (this.target3 != null && this.target != null) {
                    this.isAggressive = false;
                    // Aggressive only for the local player outside view mode 3. For example, a
                    // remote owner, or the local player with viewMode 3, gives false.
                    if (this.target == PlayScene.localPlayer && GameConfig.viewMode != 3) {
                        this.isAggressive = true;
                    }

                    this.walkDirection = 1;
                    this.worldX = this.target.posX;
                    // Starts at the owner's vertical middle. For example, posY 200 and height 40
                    // give worldY 180.
                    this.worldY = this.target.posY - this.target.height / 2;
                    this.turnThreshold = this.target3.posX;
                    this.tileSpanY = this.target3.posY - this.target3.height / 2;
                    // When the owner targets itself, updateFacing is skipped, so the owner keeps
                    // its current facing and nextFacing.
                    if (this.target != this.target3) {
                        this.updateFacing();
                        this.target.facing = this.facing;
                        this.target.nextFacing = this.facing;
                    }
                }
            }
        }

    }

    /**
     * Same as the mesh constructor, except the start point is the explicit (inX, inY) rather than
     * the owner's centre, and pathState is fixed at -1. meshes must be non-null here because
     * size() is called on it without a check.
     */
    public BossEnemy(int index, Actor owner, ObjectList meshes, int inX, int inY) {
        int[][][] directionOffsets = {{{4, -26, -23}, {1, -10, 20}}, {{3, -15, -43}, {1, 5, -26}, {3, -28, -4}, {4, -28, 10}},
                {{0, -27, -90}, {3, -27, -76}, {4, -22, -58}, {2, -10, -30}, {1, 0, -14}},
                {{3, -44, -70}, {0, -44, -45}, {4, -36, -21}, {3, -24, 0}}};
        this.effectOffsets = new int[][]{{3, -15, -35}, {4, -25, -32}, {5, -25, -27}, {0, -30, -20}, {1, -30, -20}, {2, -30, -20}};
        this.spawnIndex = 0;
        this.stage = 0;
        this.soundEnabled = false;
        this.bullets = new ObjectList();
        this.effects = new ObjectList();
        this.effects2 = new ObjectList();
        new ObjectList();
        this.stepTable = new short[]{0, 50, 75, 100, 20, 110, 30};
        this.angleTable = new int[]{0, 30, 60, 90, 120, 150, 180, 210, 240, 270, 300, 330};
        this.spreadSize = 15;
        this.hitCount = 0;
        this.animStep = 0;
        this.spawnIndex = 0;
        this.pathStep = 0;
        if (GameSession.ready) {
            this.moveCount = -1;
            this.target3 = null;
            this.camp = 0;
            this.isRunning = false;
            this.isMoving = false;
            Mesh mesh;
            // An empty list leaves target3 null and the effect unpositioned, just as in the other
            // mesh constructor.
            if (meshes.size() != 0) {
                this.animation = meshes;
                this.tick = -1;
                this.pathState = -1;
                this.lastUpdateTime = GameState.frameTime;
                this.target = owner;
                if ((mesh = (Mesh)this.animation.get(0)) != null) {
                    this.target3 = Actor.getInstance((int)mesh.kind, mesh.level);
                }

                if (this.target3 != null && this.target != null) {
                    this.isAggressive = false;
                    if (this.target == PlayScene.localPlayer && GameConfig.viewMode != 3) {
                        this.isAggressive = true;
                    }

                    this.walkDirection = 1;
                    this.worldX = inX;
                    this.worldY = inY;
                    this.turnThreshold = this.target3.posX;
                    this.tileSpanY = this.target3.posY - this.target3.height / 2;
                    if (this.target != this.target3) {
                        this.updateFacing();
                        this.target.facing = this.facing;
                        this.target.nextFacing = this.facing;
                    }
                }
            }
        }

    }

    /**
     * Sets up the second skill effect: resets the animEnd counter that advanceFrame watches, loads
     * an 18-frame sprite and places the effect on the local player. Player.skillLocked stays true
     * until advanceFrame sees animEnd rise above zero.
     */
    private void initSkillTwo() {
        if (soundEnabled) {
            float bounce = GameSettings.bounceFactor;
            GameSettings.shutdown();
        }

        this.animEnd = 0;
        this.idleModel = new AnimatedSprite(TileImage.loadFromResource("/test_eff/skill2/eff.png"), 18);
        this.worldX = PlayScene.localPlayer.posX;
        this.worldY = PlayScene.localPlayer.posY;
        Player.skillLocked = true;
    }

    /**
     * Sets up the first skill effect. Its three pulse counters start at -1, so the first increment
     * brings each to 0. It loads three 4-frame sprites and centres the effect on target3, which
     * must be non-null. drawOffsetX and drawOffsetY hold four paired points around the target;
     * updateSkillEffects may rewrite them.
     */
    private void initSkillOne() {
        this.animEnd = 0;
        this.attackDelay = -1;
        this.animStart = -1;
        this.stunTimer = -1;
        this.scaleDivisor = 24;
        this.idleModel = new AnimatedSprite(TileImage.loadFromResource("/test_eff/skill1/eff1.png"), 4);
        this.walkModel = new AnimatedSprite(TileImage.loadFromResource("/test_eff/skill1/eff2.png"), 4);
        this.runModel = new AnimatedSprite(TileImage.loadFromResource("/test_eff/skill1/eff3.png"), 4);
        this.worldX = this.target3.posX;
        this.worldY = this.target3.posY;
        // Index i of drawOffsetX pairs with index i of drawOffsetY, so both arrays must stay the
        // same length.
        this.drawOffsetX = new int[]{-50, 70, 55, -30};
        this.drawOffsetY = new int[]{-30, -20, 30, 20};
        if (this.soundEnabled) {
            float bounce = GameSettings.bounceFactor;
            GameSettings.shutdown();
        }

    }

    /**
     * Drives the timing for the second skill. attackDelay rises once per call whenever tick is a
     * multiple of 3 and isVisibleFlag is false. When it passes 18 it wraps to 0 and animEnd
     * increases. Starting from 0, that takes nineteen such increments.
     */
    private void advanceFrame() {
        if (this.tick % 3 == 0 && !this.isVisibleFlag) {
            ++this.attackDelay;
        }

        if (this.attackDelay > 18) {
            this.attackDelay = 0;
            ++this.animEnd;
        }

        // Once animEnd is above zero, every call releases the skill lock and calls onStart again,
        // not just the first call.
        if (this.animEnd > 0) {
            Player.skillLocked = false;
            this.onStart();
        }

    }

    /**
     * Advances the first skill each call. The effect follows target3, then runs three pulse
     * counters with caps of 5, 4 and 4. Each counter rises on calls where tick is a multiple of 3.
     * When it passes 3, it resets and opens a 300 ms window, and it does not count during that
     * window. The skill ends once all three counters reach their caps.
     */
    private void updateSkillEffects() {
        this.worldX = this.target3.posX;
        this.worldY = this.target3.posY;
        // flip an offset back with some jitter when it lands on a blocked cell
        for(int i = 0; i < this.drawOffsetX.length; ++i) {
            // A cell value of 1 counts as blocked. For example, an offset Y of 30 on a blocked
            // cell becomes -30 plus 10 to 20, giving a value between -20 and -10. Only Y changes,
            // and the changed value carries into later calls.
            if (GameState.collisionMap.getCell(this.worldX + this.drawOffsetX[i], this.worldY + this.drawOffsetY[i]) == 1) {
                this.drawOffsetY[i] = -this.drawOffsetY[i] + GameMath.randomRange(10, 20);
            }
        }

        // Starting from -1, the first pulse needs five qualifying increments (-1 up to 4). Each
        // later pulse needs four, from 0 up to 4.
        if (this.animEnd < 5) {
            if (this.tick % 3 == 0 && !this.isVisibleFlag) {
                ++this.attackDelay;
            }

            if (this.attackDelay > 3) {
                this.spawnTime = System.currentTimeMillis();
                this.isVisibleFlag = true;
                this.attackDelay = 0;
                ++this.animEnd;
            }

            // While the window is open, both effects are spawned on every call, not once per
            // pulse.
            if (this.isVisibleFlag) {
                PlayScene.spawnEffect((short)63, 0, this.worldX, this.worldY, this.facing, this.attacker);
                PlayScene.spawnEffect((short)59, 0, this.worldX, this.worldY, this.facing, this.attacker);
                // The window is timed by the system clock, so it closes after 300 ms no matter how
                // often tick advances.
                if (System.currentTimeMillis() - this.spawnTime >= 300L) {
                    this.isVisibleFlag = false;
                }
            }
        }

        if (this.animFrame < 4) {
            // This counter waits until animEnd is above zero, so its pulses start after the first
            // spawn pulse.
            if (this.tick % 3 == 0 && !this.isInteracting && this.animEnd > 0) {
                ++this.stunTimer;
            }

            if (this.stunTimer > 3) {
                this.deathTime = System.currentTimeMillis();
                this.isInteracting = true;
                this.stunTimer = 0;
                ++this.animFrame;
            }

            if (this.isInteracting && System.currentTimeMillis() - this.deathTime >= 300L) {
                this.isInteracting = false;
            }
        }

        if (this.animSpeed < 4) {
            // This counter is also held back until the first spawn pulse, and it has its own 300
            // ms window through isLocked and lastHitTime.
            if (this.tick % 3 == 0 && !this.isLocked && this.animEnd > 0) {
                ++this.animStart;
            }

            if (this.animStart > 3) {
                this.lastHitTime = System.currentTimeMillis();
                this.isLocked = true;
                this.animStart = 0;
                ++this.animSpeed;
            }

            if (this.isLocked && System.currentTimeMillis() - this.lastHitTime >= 300L) {
                this.isLocked = false;
            }
        }

        // Each block stops counting at its cap, so exact equality is enough to detect that all
        // three are finished. onStart then runs on this call and on every later call.
        if (this.animEnd == 5 && this.animFrame == 4 && this.animSpeed == 4) {
            this.onStart();
        }

    }
}
