/*
 * Drives a scene actor through four scripted move modes and an idle goal/spawn loop. changeState
 * picks a mode and sets destX/destY, taken from the scene overlay with the same ownerId for modes
 * 1 and 3 or from the given point for modes 2 and 4. updateState then runs once per tick: the unit
 * approaches, hops, and either takes the overlay and walks off (modes 1 and 3) or returns its held
 * overlay to the scene and walks home (modes 2 and 4). resetStaleTarget ends a mode that has held
 * an overlay too long, and updateAi runs separately.
 */
package game.ui;

/**
 * Actor that walks up to its overlay position, hops onto or off it,
 * and then walks away or is removed.
 */
public class BattleUnit extends Actor {

    public int idleTicks = 0;

    /**
     * Counts ticks on which updateAi did not pick a random goal. Once it passes 80 and spawnTypes
     * is set, a spawn scan runs and the count restarts at 0, so scans come at most every 81 such
     * ticks.
     */
    private int wanderTimer;
    /** Next index into spawnTypes. */
    private int targetIndex;

    public int cooldownTicks = 0;

    public ObjectList queuedActions = new ObjectList((byte) 0);
    public ObjectList pendingActions = new ObjectList((byte) 0);

    public static short[][][] spawnOffsets;
    /**
     * Ticks since the last changeState, incremented at the end of every updateState call whatever
     * the mode. resetStaleTarget treats more than 120 as stale.
     */
    private int stateTicks;

    /**
     * Stops the unit where it stands. Velocity is zeroed and the goal is set to the current
     * position. state goes back to 0 unless it is 2 or 4, which are left as they are.
     */
    public void resetMovement() {
        velY = 0;
        velX = 0;
        goalX = posX;
        goalY = posY;
        if (state != 2 && state != 4) {
            state = 0;
        }
    }

    /**
     * state is set after refreshState, so the unit ends in state 2 whatever refreshState leaves
     * behind. updateAi skips random goals while state is 2.
     */
    public final void startAction(Callback cb, ObjectList events) {
        this.controller = new Controller(cb, this, events);
        refreshState();
        state = 2;
    }

    /**
     * Cancels the running callback, if any, before queueing a new UnitAi for cb and events on
     * eventQueue. Only the active callback is cancelled; queued entries stay.
     */
    public void scheduleAction(Callback cb, ObjectList events) {
        if (this.activeCallback != null) {
            this.activeCallback.cancel();
        }
        this.eventQueue.add(new UnitAi(this, events, cb));
    }

    /**
     * Called per tick. The random-goal branch needs all four conditions: the frame, shifted per
     * unit by tickOffset, is a multiple of 75, randomInt(3) returns 0, state is not 2, and
     * activeCallback is set. Every other tick falls to the else branch and advances wanderTimer.
     */
    public void updateAi() {
        if ((GameState.frameTick + this.tickOffset) % 75 == 0
                && MathUtil.randomInt(3) == 0
                && this.state != 2
                && this.activeCallback != null) {

            int dir = MathUtil.randomInt(Actor.moveOffsets.length);
            this.goalX = Actor.moveOffsets[dir][0];
            this.goalY = Actor.moveOffsets[dir][1];
        } else {
            this.wanderTimer++;
            // Without spawnTypes the timer keeps counting and no scan happens.
            if (this.wanderTimer > 80 && this.spawnTypes != null) {
                this.wanderTimer = 0;
                // The goal is pinned to the current position before the scan, so the unit stops
                // whether or not a target is found.
                this.goalX = this.posX;
                this.goalY = this.posY;

                // Scans actors in list order and acts on the first kind-1 actor closer than
                // Hero.attackRange. The return after scheduling limits each scan to one spawn.
                for (int i = 0; i < WorldScene.actors.size(); i++) {
                    Actor other = (Actor) WorldScene.actors.get(i);
                    int proximity = Actor.distance(this.posX, this.posY, other.posX, other.posY);
                    if (proximity < Hero.attackRange
                            && other.kind == 1) {
                        ObjectList spawns = new ObjectList();
                        SpawnEntry spawn = new SpawnEntry(other.ownerId, other.kind);
                        // The origin comes from the target's size: width 40 and height 60 give (4,
                        // 56, 0).
                        spawn.setOrigin(other.width / 10,
                                other.height - other.width / 10, 0);
                        spawns.add(spawn);
                        // spawnTypes is used round-robin: with three types, targetIndex runs 0, 1,
                        // 2, 0.
                        Callback spawnCallback = new Callback((short) -1, spawnTypes[this.targetIndex]);
                        this.scheduleAction(spawnCallback, spawns);
                        this.targetIndex++;
                        if (this.targetIndex >= spawnTypes.length) {
                            this.targetIndex = 0;
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * Per-tick step for the mode set by changeState. When mode is 0 or any other value, it only
     * counts stateTicks. Each mode has phase 0 (approach, then hop while state is 5) and phase 1
     * (after landing). step is only read here, and lift is the hop height derived from it.
     */
    public final void updateState() {
        if (this.mode == 1) {
            BattleUnit self = this;
            if (this.phase == 0) {
                if (self.state == 5) {
                    // Hop height by step: 0 gives 5, 1 gives 10, 2 and 3 give 12, 4 gives 7, 5
                    // gives 2, and 6 gives -3 before the landing below resets it to 0.
                    if (self.step < 2) {
                        self.lift = (self.step + 1) * 5;
                    } else if (self.step == 2 || self.step == 3) {
                        self.lift = 12;
                    } else if (self.step > 3) {
                        self.lift = 12 - (self.step - 3) * 5;
                    }
                    // On landing at step 6 the unit is placed exactly on dest and stopped. It then
                    // takes the first scene overlay with its ownerId, deactivating it and holding
                    // it in ownPosOverlay. If it holds none, it is removed.
                    if (self.step == 6) {

                        self.posX = self.destX;
                        self.posY = self.destY;
                        self.goalX = self.posX;
                        self.goalY = self.posY;
                        self.lift = 0;
                        self.state = 0;
                        self.velX = 0;
                        self.velY = 0;
                        self.phase = 1;
                        self.setAnimation(3, 3);
                        for (int i = 0; i < WorldScene.overlays.size(); i++) {
                            Overlay2 overlay = (Overlay2) WorldScene.overlays.get(i);
                            if (overlay.ownerId != self.ownerId) {
                                continue;
                            }

                            overlay.active = false;
                            self.ownPosOverlay = overlay;
                            break;
                        }

                        if (self.ownPosOverlay == null) {
                            self.requestRemoval();
                        }
                    }
                    // overlayType and facing are set to 2 on every hop tick, not only at landing.
                    self.overlayType = 2;
                    self.facing = 2;
                } else {

                    // phaseTicks counts every tick before the hop. The hop starts once no blocker
                    // is set and the unit is within 48 of dest or more than 40 ticks have passed.
                    this.phaseTicks++;
                    if (this.blocker == null
                            && (Actor.distance(this.posX, this.posY, this.destX, this.destY) <= 48
                            || this.phaseTicks > 40)) {
                        // Velocity is one sixth of the remaining gap with integer division, e.g. a
                        // gap of 65 gives 10. phaseTicks is reset here so phase 1 counts from
                        // zero.
                        this.velX = (this.destX - this.posX) / 6;
                        this.velY = (this.destY - this.posY) / 6;
                        this.step = 0;
                        this.state = 5;
                        this.overlayType = 2;
                        this.facing = 2;
                        this.phaseTicks = 0;
                    }
                }
            } else if (this.phase == 1) {

                // After landing, the goal moves 120 to the right at tick 20 and the unit is
                // removed at tick 50, so it walks for 30 ticks before vanishing.
                this.phaseTicks++;
                if (this.phaseTicks == 20) {
                    this.setTarget(this.posX + 120, this.posY);
                }
                if (this.phaseTicks == 50) {
                    this.requestRemoval();
                }
            }
        } else if (this.mode == 2) {
            // Mode 2 starts 80 left of dest (see changeState) holding its own overlay. It hops
            // with velX 0 and velY 6 and releases the overlay into the scene at takeoff.
            if (this.phase == 0) {
                if (this.state == 5) {
                    // Landing here happens at step 5, one step earlier than mode 1, and the unit
                    // then heads back to homeX/homeY.
                    if (this.step == 5) {
                        this.lift = 0;
                        this.state = 0;
                        this.velX = 0;
                        this.velY = 0;
                        this.phase = 1;
                        this.setAnimation(7, 7);
                        this.setTarget(this.homeX, this.homeY);
                    } else if (this.step < 2) {
                        this.lift = (this.step + 1) * 5;
                    } else if (this.step == 2 || this.step == 3) {
                        this.lift = 12;
                    } else if (this.step > 3) {
                        this.lift = 12 - (this.step - 3) * 5;
                    }
                } else if (this.blocker == null) {
                    // phaseTicks only advances while blocker is null. The hop starts within 72 of
                    // dest or from the tenth unblocked tick.
                    this.phaseTicks++;
                    if (Actor.distance(this.posX, this.posY, this.destX, this.destY) <= 72
                            || this.phaseTicks >= 10) {
                        this.velX = 0;
                        this.velY = 6;
                        this.step = 0;
                        this.state = 5;
                        this.overlayType = 2;
                        this.facing = 2;
                        if (this.ownPosOverlay != null) {
                            // The overlay goes back to the scene and the reference is cleared, so
                            // resetStaleTarget later finds nothing to return.
                            WorldScene.addOverlayLayer(this.ownPosOverlay, true);
                            this.ownPosOverlay = null;
                        }
                    }
                }
            } else if (this.phase == 1
                    && this.blocker == null) {
                if (Actor.distance(this.posX, this.posY, this.homeX, this.homeY) <= 48) {
                    // The mode ends once the unit is unblocked and within 48 of home; the unit
                    // stays in the scene.
                    this.mode = 0;
                }
            }
        } else if (this.mode == 3) {
            // Mode 3 follows mode 1 but uses a 72 approach radius and aims at destY + 12 instead
            // of destY - 12 (see aimAtDestination).
            BattleUnit self = this;
            if (this.phase == 0) {
                if (self.state == 5) {
                    if (self.step < 2) {
                        self.lift = (self.step + 1) * 5;
                    } else if (self.step == 2 || self.step == 3) {
                        self.lift = 12;
                    } else if (self.lift > 3) {
                        self.lift = 12 - (self.step - 3) * 5;
                    }
                    if (self.step == 6) {

                        self.posX = self.destX;
                        self.posY = self.destY;
                        self.lift = 0;
                        self.state = 0;
                        self.velX = 0;
                        self.velY = 0;
                        self.phase = 1;
                        self.setAnimation(3, 3);
                        for (int i = 0; i < WorldScene.overlays.size(); i++) {
                            Overlay2 overlay = (Overlay2) WorldScene.overlays.get(i);
                            if (overlay.ownerId != self.ownerId) {
                                continue;
                            }

                            overlay.active = false;
                            self.ownPosOverlay = overlay;
                            break;
                        }

                        if (self.ownPosOverlay == null) {
                            self.requestRemoval();
                        }
                    }
                    self.overlayType = 2;
                    self.facing = 2;
                } else {

                    this.phaseTicks++;
                    if (this.blocker == null
                            && (Actor.distance(this.posX, this.posY, this.destX, this.destY) <= 72
                            || this.phaseTicks > 40)) {
                        this.velX = (this.destX - this.posX) / 6;
                        this.velY = (this.destY - this.posY) / 6;
                        this.step = 0;
                        this.state = 5;
                        this.overlayType = 2;
                        this.facing = 2;
                        this.phaseTicks = 0;
                    }
                }
            } else if (this.phase == 1) {

                this.phaseTicks++;
                if (this.phaseTicks == 20) {
                    this.setTarget(this.posX + 120, this.posY);
                }
                if (this.phaseTicks == 50) {
                    this.requestRemoval();
                }
            }
        } else if (this.mode == 4) {
            // Mode 4 is like mode 2 but hops with velY -12. It has no tick timeout and does not
            // count phaseTicks, so only the 48 radius starts the hop.
            if (this.phase == 0) {
                if (this.state == 5) {
                    if (this.step < 2) {
                        this.lift = (this.step + 1) * 5;
                    } else if (this.step == 2 || this.step == 3) {
                        this.lift = 12;
                    } else if (this.lift > 3) {
                        this.lift = 12 - (this.step - 3) * 5;
                    }
                    if (this.step == 5) {
                        this.lift = 0;
                        this.state = 0;
                        this.velX = 0;
                        this.velY = 0;
                        this.phase = 1;
                        this.setAnimation(7, 7);
                        this.setTarget(this.homeX, this.homeY);
                    }
                } else if (this.blocker == null
                        && Actor.distance(this.posX, this.posY, this.destX, this.destY) <= 48) {
                    this.velX = 0;
                    this.velY = -12;
                    this.step = 0;
                    this.state = 5;
                    this.overlayType = 2;
                    this.facing = 2;
                    if (this.ownPosOverlay != null) {
                        WorldScene.addOverlayLayer(this.ownPosOverlay, true);
                        this.ownPosOverlay = null;
                    }
                }
            } else if (this.phase == 1
                    && this.blocker == null) {
                if (Actor.distance(this.posX, this.posY, this.homeX, this.homeY) <= 48) {
                    this.mode = 0;
                }
            }
        }

        // Runs for every mode, including 0.
        this.stateTicks++;
    }

    /**
     * Resets the per-mode state, then sets up newMode; x and y are used only by modes 2 and 4.
     * destX/destY are zeroed first, so for modes 1 and 3 a zero afterwards means no overlay with
     * this ownerId was found.
     */
    public final void changeState(byte newMode, int x, int y) {
        this.mode = newMode;
        this.phaseTicks = 0;
        this.blocker = null;
        this.phase = 0;
        this.destX = 0;
        this.destY = 0;
        this.stateTicks = 0;
        if (this.mode == 1) {

            for (int i = 0; i < WorldScene.overlays.size(); i++) {
                Overlay2 overlay = (Overlay2) WorldScene.overlays.get(i);
                if (overlay.ownerId == this.ownerId) {
                    // The target sits beside the overlay on the side given by facing: an overlay
                    // at x 200 with offset 30 gives 170 when facing is 2 and 230 otherwise.
                    this.destX = overlay.posX
                            - (overlay.facing == 2 ? overlay.offset
                                    : -overlay.offset);
                    this.destY = overlay.posY;
                    break;
                }
            }

            // A zero in either coordinate counts as not found, so an overlay lying at x or y 0
            // also causes removal.
            if (this.destX == 0
                    || this.destY == 0) {
                this.requestRemoval();
                this.mode = 0;
            } else {
                this.aimAtDestination();
            }
        } else if (this.mode == 2) {
            this.destX = x;
            this.destY = y;
            this.homeX = this.posX;
            this.homeY = this.posY;
            // The unit is placed 80 left of the target on the same row, e.g. dest (300, 150) puts
            // it at (220, 150). Its goal is then set to dest so it walks in.
            this.posY = this.destY;
            this.posX = this.destX - 80;
            // The held overlay is built at the unit's new position from its own sprite. The first
            // scene overlay with the same ownerId is then removed from the scene list.
            this.ownPosOverlay = new Overlay2(this.ownerId, this.posX,
                    this.posY, (byte) this.overlayType);
            this.ownPosOverlay.setSprite(this.spriteId, this.spriteIndex);
            this.snapToDestination();

            for (int i = 0; i < WorldScene.overlays.size(); i++) {
                Overlay2 overlay = (Overlay2) WorldScene.overlays.get(i);
                if (overlay.ownerId == this.ownerId) {
                    WorldScene.overlays.remove(overlay);
                    break;
                }
            }

            this.setAnimation(3, 3);
            this.layer = 4;
        } else if (this.mode == 3) {

            for (int i = 0; i < WorldScene.overlays.size(); i++) {
                Overlay2 overlay = (Overlay2) WorldScene.overlays.get(i);
                if (overlay.ownerId == this.ownerId) {
                    this.destX = overlay.posX
                            - (overlay.facing == 2 ? overlay.offset
                                    : -overlay.offset);
                    this.destY = overlay.posY;
                    break;
                }
            }

            if (this.destX == 0
                    || this.destY == 0) {
                this.requestRemoval();
                this.mode = 0;
            } else {
                this.aimAtDestination();
            }
        } else if (this.mode == 4) {
            this.destX = x;
            this.destY = y;
            this.homeX = this.posX;
            this.homeY = this.posY;
            this.posY = this.destY;
            this.posX = this.destX - 80;
            // Same setup as mode 2, except the goal is set before the overlay is built.
            // snapToDestination only touches goalX/goalY, so the order does not change the result.
            this.snapToDestination();
            this.ownPosOverlay = new Overlay2(this.ownerId, this.posX,
                    this.posY, (byte) this.overlayType);
            this.ownPosOverlay.setSprite(this.spriteId, this.spriteIndex);

            for (int i = 0; i < WorldScene.overlays.size(); i++) {
                Overlay2 overlay = (Overlay2) WorldScene.overlays.get(i);
                if (overlay.ownerId == this.ownerId) {
                    WorldScene.overlays.remove(overlay);
                    break;
                }
            }

            this.setAnimation(3, 3);
            this.layer = 4;
        }
    }

    /**
     * Clears a stuck move target if it has run too long.
     */
    public final void resetStaleTarget() {
        // Only a unit that holds an overlay, is outside screen mode 4, and is more than 120 ticks
        // into its mode is affected; otherwise nothing changes.
        if (this.ownPosOverlay == null
                || GameConfig.screenMode == 4
                || this.stateTicks <= 120) {
            return;
        }

        // Modes 1 and 3 are removed outright, while modes 2 and 4 keep the unit and restart
        // stateTicks. Every call that passes the guard leaves mode at 0, including modes outside 1
        // to 4.
        if (this.mode == 1 || this.mode == 3) {
            this.requestRemoval();
        } else if (this.mode == 2 || this.mode == 4) {
            // The held overlay goes back into the scene and the reference is dropped.
            this.setAnimation(7, 7);
            WorldScene.addOverlayLayer(this.ownPosOverlay, true);
            this.ownPosOverlay = null;
            this.stateTicks = 0;
        }

        this.mode = 0;
    }

    public void snapToDestination() {
        this.goalX = this.destX;
        this.goalY = this.destY;
    }

    public void requestRemoval() {
        this.removed = true;
    }

    /**
     * The goal is 24 left of dest, with y 12 less for mode 1 and 12 more for mode 3. For example,
     * dest (170, 100) gives (146, 88) or (146, 112). Other modes leave the goal unchanged.
     */
    public void aimAtDestination() {
        if (this.mode == 1) {
            this.goalX = this.destX - 24;
            this.goalY = this.destY - 12;
        } else if (this.mode == 3) {
            this.goalX = this.destX - 24;
            this.goalY = this.destY + 12;
        }
    }

    public void setTarget(int x, int y) {
        this.goalX = x;
        this.goalY = y;
    }

    /**
     * Returns the shared menu widget only while the lobby item is enabled; otherwise returns null.
     */
    public final Widget getStatusPanel() {
        if (!GameState.lobbyItem.isEnabled()) {
            return null;
        }
        return WorldScene.menuItemStoreShared;
    }

    static {
        // Registers the class under id 42, then fills the statics.
        Static.regClass(42);
        initStatics();
    }

    /**
     * Six groups, each holding three (x, y) short pairs. clearStatics drops the table, so
     * initStatics must run again before it is read.
     */
    public static void initStatics() {
        spawnOffsets = new short[][][] {
            {
                    {4, 11}, {16, 10}, {24, 10}
            },
            {
                    {9, 9}, {16, 7}, {23, 8}
            },
            {
                    {11, 9}, {20, 8},
                    {16, 7}
            },
            {
                    {
                            7, 9
                    },
                    {15, 13}, {24, 10}
            },
            {
                    {
                            11, 11
                    },
                    {16, 9}, {21, 12}
            },
            {
                    {
                            10, 11
                    },
                    {17, 10}, {23, 12}
            }
        };
    }

    public static void clearStatics() {
        spawnOffsets = null;
    }

}
