/*
 * Drives one queued action for an actor. The constructor finds the target from the first placement
 * in the route. approachTarget and update move the owner into range or beside the target, and
 * perform pays the cost, reports the action and applies it. The public finished flag is set once
 * the action is applied or can no longer proceed. targetMode picks the flow: 0 needs a live target
 * and positioning, 2 first walks to a fixed point, 3 applies at once, and other values act without
 * positioning.
 */
package game6;

public final class UnitAi {

    private Actor owner;
    public Actor target;
    public ObjectList path;
    public ActionSpec state;
    public boolean finished;
    /**
     * Set when the local player's path to an approach point is longer than 16 steps; the next
     * approachTarget call then finishes.
     */
    private boolean blocked;
    /**
     * update sets this to 1 once it has sent the owner toward a spot, so the following update
     * performs the action.
     */
    private int phase;

    public UnitAi(Actor self, ObjectList route, ActionSpec act) {
        finished = false;
        blocked = false;
        phase = 0;
        owner = self;
        path = route;
        state = act;
        Placement start = (Placement) path.get(0);
        target = Actor.find((int) start.kind, start.level);
        if (act.targetMode == 0) {
            // In mode 0 the action finishes at once when the owner or target is missing or dead,
            // or the route is empty. Otherwise, owners other than the local player start the
            // action and get actionState -1.
            if (self == null || self.isDead() || ((path == null || path.size() == 0) && act.targetMode != 3) || target == null || target.isDead()) {
                finished = true;
            } else if (self != WorldScreen.localPlayer) {
                act.start();
                self.actionState = -1;
            }
        }
    }

    /**
     * Modes other than 0 act immediately. Mode 0 finishes when the target is gone or a path was
     * too long; otherwise it either searches for a free spot near the target (only when phase is
     * 9669) or acts at once.
     */
    public final void approachTarget() {
        if (state.targetMode != 0) {
            perform();
        } else if (target == null || blocked) {
            finished = true;
        } else {
            int dist = 0;
            int baseAngle = Actor.distance(owner.x, owner.y, target.x, target.y);
            baseAngle = MathUtil.angle(owner.x - target.x, owner.y - target.y);
            if (phase == 9669) {
                // The search starts on the owner's side of the target: angle 180 points to -x when
                // the owner is to the left, and 360 points to +x otherwise. The radius is min(64,
                // range - 8).
                int angle = 360;
                phase++;
                int offsetCol = 0;
                int offsetRow = 0;
                if (64 > state.range - 8) {
                    offsetCol = state.range - 8;
                } else {
                    offsetCol = 64;
                }
                if (owner.x < target.x) {
                    angle = 180;
                }
                int dx;
                int dy;
                // try points around the target, alternating sides, until one is not blocked
                while (true) {
                    // Angle offsets are tried in the order 0, +7, -14, +21, -28, +35 degrees. The
                    // radius grows by half a tile after every second try while it stays under
                    // range - 8 - tileSize / 2. After 6 tries the search flips to the other side
                    // at radius min(40, range - 8). After 13 tries it falls back to the +x point
                    // at the current radius.
                    dx = target.x + MathUtil.cos(MathUtil.normalizeAngle(angle + offsetRow)) * offsetCol / 1000;
                    dy = target.y + MathUtil.sin(MathUtil.normalizeAngle(angle + offsetRow)) * offsetCol / 1000;
                    baseAngle = GameState.map.tileAt(dx, dy);
                    if (dist % 2 == 0) {
                        offsetRow = (dist % 6 + 1) * 7;
                    } else {
                        offsetRow = -(dist % 6 + 1) * 7;
                    }
                    dist++;
                    if (dist == 6) {
                        offsetCol = 40;
                        if (offsetCol > state.range - 8) {
                            offsetCol = state.range - 8;
                        }
                        angle = angle == 180 ? 360 : 180;
                        offsetRow = 0;
                    }
                    if (dist > 12) {
                        dx = target.x + MathUtil.cos(MathUtil.normalizeAngle(0)) * offsetCol / 1000;
                        dy = target.y + MathUtil.sin(MathUtil.normalizeAngle(0)) * offsetCol / 1000;
                        owner.movePath = null;
                        break;
                    }
                    if (dist % 2 == 0 && offsetCol < state.range - 8 - GameState2.tileSize / 2) {
                        offsetCol = offsetCol + GameState2.tileSize / 2;
                    }
                    // Tile values -1 and 1 reject a candidate; any other value ends the search.
                    if (baseAngle == -1 || baseAngle == 1) {
                        continue;
                    }
                    break;
                }
                // For the local player, a path is requested between the chosen point's tile and
                // the player's tile with a limit of 16, and a longer result marks the action
                // blocked. With no path, the player snaps to the point and acts when within twice
                // its speed (speed 4 means within 8 px); otherwise it walks there.
                if (owner == WorldScreen.localPlayer) {
                    target.markTicks = 10;
                    PlayerHero localPlayer = WorldScreen.localPlayer;
                    localPlayer = WorldScreen.localPlayer;
                    localPlayer = WorldScreen.localPlayer;
                    localPlayer.destX = localPlayer.x;
                    localPlayer = WorldScreen.localPlayer;
                    localPlayer.destY = localPlayer.y;
                    WorldScreen.localPlayer.pathRetry = 0;
                    if (WorldScreen.localPlayer.movePath != null) {
                        WorldScreen.localPlayer.pathRetry = 1;
                    }
                    WorldScreen.localPlayer.movePath = GameState.map.findPath(dx / GameState2.tileSize, dy / GameState2.tileSize, WorldScreen.localPlayer.x / GameState2.tileSize, WorldScreen.localPlayer.y / GameState2.tileSize, 16, WorldScreen.localPlayer);
                    WorldScreen.localPlayer.movePath = GameState.map.findPath(dx / GameState2.tileSize, dy / GameState2.tileSize, WorldScreen.localPlayer.x / GameState2.tileSize, WorldScreen.localPlayer.y / GameState2.tileSize, 16, WorldScreen.localPlayer);
                    if (WorldScreen.localPlayer.movePath != null && WorldScreen.localPlayer.movePath.length > 16) {
                        blocked = true;
                        WorldScreen.localPlayer.movePath = null;
                        return;
                    } else if (WorldScreen.localPlayer.movePath == null) {
                        WorldScreen.localPlayer.destX = dx;
                        WorldScreen.localPlayer.destY = dy;
                        if (Actor.distance(WorldScreen.localPlayer.x, WorldScreen.localPlayer.y, WorldScreen.localPlayer.destX, WorldScreen.localPlayer.destY) < WorldScreen.localPlayer.speed << 1) {
                            WorldScreen.localPlayer.x = dx;
                            WorldScreen.localPlayer.y = dy;
                            perform();
                        } else {
                            WorldScreen.localPlayer.walking = true;
                        }
                    }
                    // The player faces 2 when the point lies toward +x and 0 otherwise.
                    if (dx > WorldScreen.localPlayer.x) {
                        WorldScreen.localPlayer.facing = 2;
                    } else {
                        WorldScreen.localPlayer.facing = 0;
                    }
                } else {
                    // Other owners are only given a destination.
                    owner.destX = dx;
                    owner.destY = dy;
                }
            } else {
                perform();
            }
        }
    }

    /**
     * Mode 3 applies the action with no cost and no report. In other modes, close quarters are
     * resolved first (mode 0, outside game mode 4). Then the local player, outside game mode 3,
     * pays energy, starts the cooldown and reports the action, and the owner applies it. finished
     * is set on every path.
     */
    public final void perform() {
        if (owner == null) {
            finished = true;
        } else if (state.targetMode == 3) {
            owner.applyAction(state, path);
            finished = true;
        } else {
            int dist;
            if (state.targetMode == 0 && GameState2.gameMode != 4 && target != null) {
                dist = Actor.distance(owner.x, owner.y, target.x, target.y);
                // Within 32 px, or 48 for classType 5, when MathUtil.random(8) returns 0 the owner
                // jumps to the far side of the target (48 or 32 px away), flips turnDirection and
                // spawns effect 56. Otherwise classType 5 is placed 48 px away on its own side,
                // and other owners push the target to exactly 32 px from themselves: owner x 100
                // and target x 110 give target x 132.
                if (dist <= 32 || (dist <= 48 && owner.classType == 5)) {
                    if (MathUtil.random(8) == 0) {
                        if (owner.classType == 5) {
                            if (owner.x < target.x) {
                                owner.x = target.x + 48;
                            } else {
                                owner.x = target.x - 48;
                            }
                        } else if (owner.x < target.x) {
                            owner.x = target.x + 32;
                        } else {
                            owner.x = target.x - 32;
                        }
                        owner.turnDirection = owner.turnDirection == 0 ? 2 : 0;
                        WorldScreen.addEffect((short) 56, 0, owner.x, owner.y, owner.mapId, owner.id, (byte) owner.turnDirection, owner);
                    } else if (owner.classType == 5) {
                        if (owner.x < target.x) {
                            owner.x = target.x - 48;
                        } else {
                            owner.x = target.x + 48;
                        }
                    } else if (owner.x < target.x) {
                        target.x = owner.x + 32;
                    } else {
                        target.x = owner.x - 32;
                    }
                }
            }
            if (owner == WorldScreen.localPlayer && GameState2.gameMode != 3) {
                WorldScreen.localPlayer.spendEnergy(state.energyCost);
                PlayerHero.startCooldown(state.skillId, state.skillLevel, state.cooldown, (byte) 1);
                // Modes other than 0 send an area action and mode 0 sends a targeted one; both
                // need a target and pass the route. A comboIndex of 0 counts a new combo hit and
                // resets the combo timer.
                if (state.targetMode != 0) {
                    if (target != null) {
                        dist = target.id;
                        ObjectList list = path;
                        Network.instance().sendAreaAction(state.actionId, dist, list);
                    }
                } else {
                    if (target != null) {
                        int id = target.id;
                        ObjectList p = path;
                        Network.instance().sendTargetAction(state.actionId, id, p);
                    }
                    if (state.comboIndex == 0) {
                        Format.comboNumber = ++PlayerHero.actionCount;
                        Format.comboTimer = 0;
                    }
                }
            }
            owner.applyAction(state, path);
            finished = true;
        }
    }

    /**
     * Mode 2 takes two calls. The first sends the owner to targetX/targetY; the second acts,
     * adding effect 56 at that point if the owner is still 24 px or more away. Other non-zero
     * modes act at once.
     */
    public final void update() {
        if (state.targetMode != 0) {
            if (state.targetMode == 2) {
                if (phase == 0) {
                    phase = 1;
                    owner.destX = state.targetX;
                    owner.destY = state.targetY;
                } else {
                    if (Actor.distance(owner.x, owner.y, state.targetX, state.targetY) >= 24) {
                        WorldScreen.addEffect((short) 56, 0, state.targetX, state.targetY, owner.mapId, owner.id, (byte) owner.facing, owner);
                    }
                    perform();
                }
            } else {
                perform();
            }
        } else if (target == null) {
            finished = true;
        } else if (owner.id == 0 || phase == 1 || owner.actionQueue.size() > 0) {
            perform();
            owner.destX = owner.x;
            owner.destY = owner.y;
        } else {
            int dist;
            int angle;
            dist = Actor.distance(owner.x, owner.y, target.x, target.y);
            angle = MathUtil.angle(owner.x - target.x, owner.y - target.y);
            // Repositions when the owner is out of range, or when the normalized angle from target
            // to owner lies in (45, 135) or (225, 315). The new spot is range - 5 px from the
            // target along x, on a side picked at random, so range 40 gives an offset of 35. Phase
            // 1 makes the next update act.
            if (MathUtil.abs(dist) >= state.range || ((MathUtil.normalizeAngle(angle) > 225 || MathUtil.normalizeAngle(angle) < 135) && MathUtil.normalizeAngle(angle) < 315 && MathUtil.normalizeAngle(angle) > 45)) {
                phase = 1;
                angle = 180;
                dist = state.range - 5;
                if (MathUtil.random(2) == 0) {
                    angle = 0;
                }
                int dx = target.x + MathUtil.cos(MathUtil.normalizeAngle(angle)) * dist / 1000;
                int dy = target.y + MathUtil.sin(MathUtil.normalizeAngle(angle)) * dist / 1000;
                owner.destX = dx;
                owner.destY = dy;
            } else {
                perform();
            }
        }
    }
}
