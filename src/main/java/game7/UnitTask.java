/*
 * Represents one queued order for an actor. The constructor takes the target from the first path
 * entry. planMove then either acts at once or sets the owner's goal near the target, or at the
 * order's point for type 2, and execute performs the order and sets done. For the local player,
 * execute also spends energy, starts the slot timer and sends the order over the network; type 3
 * orders skip all of that. step runs orders other than type 0 directly and holds a free-spot
 * search that paths the player next to the target.
 */
package game7;

/**
 * A single pending order queued for a unit. Holds the target, the path and
 * the action to perform, plus state for moving into range before acting.
 */
public final class UnitTask {
    private Actor owner;
    public Actor target;
    public ObjectList path;
    public Action order;
    public boolean done = false;
    /**
     * Set when the player's path to the chosen spot is longer than 16 nodes; the next step then
     * ends the task.
     */
    private boolean blocked = false;
    /**
     * planMove sets this to 1 once it has sent the owner somewhere, so the next call acts instead
     * of moving again.
     */
    private int stage = 0;

    public UnitTask(Actor owner, ObjectList path, Action order) {
        this.owner = owner;
        this.path = path;
        this.order = order;
        // path must be non-null with an Offset3 at index 0, because it is read here before any
        // check.
        Offset3 offset = (Offset3) path.get(0);
        // Resolve the target actor from the first path entry.
        target = Actor.atPoint((int) offset.kindCode, offset.tier);

        // Only type 0 orders are checked here; a missing or dead owner or target marks the task
        // done at once.
        if (order.type == 0) {
            if (owner == null || owner.isDead() || ((path == null || path.size() == 0) && order.type != 3) || target == null || target.isDead()) {
                done = true;
                return;
            }
            // For owners other than the player, the order starts immediately and the current
            // attack target is cleared to -1.
            if (owner != GameScreen.player) {
                order.start();
                owner.attackTarget = -1;
            }
        }
    }

    public final void step() {
        if (order.type != 0) {
            execute();
            return;
        }
        if (target == null || blocked) {
            done = true;
            return;
        }
        Actor.distance(owner.posX, owner.posY, target.posX, target.posY);
        MathUtil.atan2(owner.posX - target.posX, owner.posY - target.posY);
        if (stage == 9669) {
            stage++;
            // Search around the target for a free spot within the order's range.
            int angleOffset = 0;
            int spotDist = 64;
            if (64 > order.range - 8) {
                spotDist = order.range - 8;
            }
            int baseAngle = 360;
            if (owner.posX < target.posX) {
                baseAngle = 180;
            }

            int spotX;
            int spotY;
            int cellVal;
            int algoIter = 0;

            while (true) {
                // Each candidate is the target position plus the cos and sin of the angle times
                // the radius, divided by 1000.
                spotX = target.posX + MathUtil.cos(MathUtil.normalize(baseAngle + angleOffset)) * spotDist / 1000;
                spotY = target.posY + MathUtil.sin(MathUtil.normalize(baseAngle + angleOffset)) * spotDist / 1000;
                cellVal = GameState.grid.cellAt(spotX, spotY);
                // Angle offsets on each side run 0, 7, -14, 21, -28, 35, so at most 12 candidates
                // are tested; a cell is accepted when cellAt returns neither -1 nor 1.
                if (algoIter % 2 == 0) {
                    angleOffset = (algoIter % 6 + 1) * 7;
                } else {
                    angleOffset = -(algoIter % 6 + 1) * 7;
                }
                algoIter++;
                // After 6 attempts on this side, switch to opposite side and tighten radius.
                if (algoIter == 6) {
                    spotDist = 40;
                    if (40 > order.range - 8) {
                        spotDist = order.range - 8;
                    }
                    baseAngle = (baseAngle == 180) ? 360 : 180;
                    angleOffset = 0;
                }
                // The thirteenth candidate is replaced without being tested.
                if (algoIter > 12) {
                    // Give up and fall back to angle 0.
                    spotX = target.posX + MathUtil.cos(MathUtil.normalize(0)) * spotDist / 1000;
                    spotY = target.posY + MathUtil.sin(MathUtil.normalize(0)) * spotDist / 1000;
                    owner.pathNodes = null;
                    break;
                }
                // Every second candidate grows the radius by half a tile while it stays below
                // range - 8 minus half a tile.
                if (algoIter % 2 == 0) {
                    if (spotDist < order.range - 8 - Settings.tileSize / 2) {
                        spotDist = spotDist + Settings.tileSize / 2;
                    }
                }
                if (cellVal != -1 && cellVal != 1) {
                    break;
                }
            }

            // Send the owner toward the chosen spot.
            if (owner == GameScreen.player) {
                // The goal is reset to the current position, and pathFlag records whether a path
                // existed before this search.
                target.animTimer = 10;
                GameScreen.player.goalX = GameScreen.player.posX;
                GameScreen.player.goalY = GameScreen.player.posY;
                GameScreen.player.pathFlag = 0;
                if (GameScreen.player.pathNodes != null) {
                    GameScreen.player.pathFlag = 1;
                }
                // The path is searched from the spot to the player's tile, with a limit of 16.
                GameScreen.player.pathNodes = GameState.grid.findPath(spotX / Settings.tileSize, spotY / Settings.tileSize, GameScreen.player.posX / Settings.tileSize, GameScreen.player.posY / Settings.tileSize, 16, GameScreen.player);
                GameScreen.player.pathNodes = GameState.grid.findPath(spotX / Settings.tileSize, spotY / Settings.tileSize, GameScreen.player.posX / Settings.tileSize, GameScreen.player.posY / Settings.tileSize, 16, GameScreen.player);
                if (GameScreen.player.pathNodes != null && GameScreen.player.pathNodes.length > 16) {
                    blocked = true;
                    GameScreen.player.pathNodes = null;
                    return;
                }
                // With no path, the spot becomes the goal; within twice attackRange the player is
                // placed on it and acts now, otherwise it waits.
                if (GameScreen.player.pathNodes == null) {
                    GameScreen.player.goalX = spotX;
                    GameScreen.player.goalY = spotY;
                    if (Actor.distance(GameScreen.player.posX, GameScreen.player.posY, GameScreen.player.goalX, GameScreen.player.goalY) < (GameScreen.player.attackRange << 1)) {
                        GameScreen.player.posX = spotX;
                        GameScreen.player.posY = spotY;
                        execute();
                    } else {
                        GameScreen.player.waiting = true;
                    }
                }
                // moveMode is 2 when the spot lies to the right of the player, else 0.
                if (spotX > GameScreen.player.posX) {
                    GameScreen.player.moveMode = 2;
                } else {
                    GameScreen.player.moveMode = 0;
                }
            } else {
                owner.goalX = spotX;
                owner.goalY = spotY;
            }
            return;
        }
        execute();
    }

    public final void execute() {
        // Every branch except a null owner ends with owner.startAction and done set.
        if (owner == null) {
            done = true;
            return;
        }
        // Type 3 starts straight away, without the energy, timer and network steps below.
        if (order.type == 3) {
            owner.startAction(order, path);
            done = true;
            return;
        }
        if (order.type == 0) {
            if (Settings.gameMode != 4 && target != null) {
                int dist = Actor.distance(owner.posX, owner.posY, target.posX, target.posY);
                // Applies within 32 pixels, or 48 for owner kind 5, and never in game mode 4.
                if (dist <= 32 || (dist <= 48 && owner.kind == 5)) {
                    // The jump happens when MathUtil.random(8) returns 0. Example: owner at x 100,
                    // target at 120, kind 5: a jump puts the owner at 168; otherwise it is pushed
                    // back to 72.
                    if (MathUtil.random(8) == 0) {
                        // Jump to the far side of the target, flip stance and spawn effect 56.
                        if (owner.kind == 5) {
                            if (owner.posX < target.posX) {
                                owner.posX = target.posX + 48;
                            } else {
                                owner.posX = target.posX - 48;
                            }
                        } else {
                            if (owner.posX < target.posX) {
                                owner.posX = target.posX + 32;
                            } else {
                                owner.posX = target.posX - 32;
                            }
                        }
                        // Stance 0 becomes 2, and any other stance becomes 0.
                        owner.stance = (owner.stance == 0) ? 2 : 0;
                        GameScreen.spawnShot((short) 56, 0, owner.posX, owner.posY, owner.power, owner.team, (byte) owner.stance, owner);
                    } else {
                        // Keep the two actors apart on the current side.
                        if (owner.kind == 5) {
                            if (owner.posX < target.posX) {
                                owner.posX = target.posX - 48;
                            } else {
                                owner.posX = target.posX + 48;
                            }
                        } else {
                            if (owner.posX < target.posX) {
                                // For kinds other than 5 it is the target that moves, to 32 from
                                // the owner on its current side.
                                target.posX = owner.posX + 32;
                            } else {
                                target.posX = owner.posX - 32;
                            }
                        }
                    }
                }
            }
        }
        if (owner == GameScreen.player && Settings.gameMode != 3) {
            GameScreen.player.spendEnergy(order.amount);
            Player.startTimer(order.slot, order.delay, order.repeat, (byte) 1);
            // Type 0 uses sendOrder and, in phase 0, takes the next Player.lastSlot as the queued
            // slot with index 0; other types use sendOrderQueued. Neither is sent without a
            // target.
            if (order.type != 0) {
                if (target != null) {
                    Network.instance().sendOrderQueued(order.actionId, target.team, path);
                }
            } else {
                if (target != null) {
                    Network.instance().sendOrder(order.actionId, target.team, path);
                }
                if (order.phase == 0) {
                    NumberFormat.queuedSlot = ++Player.lastSlot;
                    NumberFormat.queuedIndex = 0;
                }
            }
        }
        owner.startAction(order, path);
        done = true;
    }

    public final void planMove() {
        // Type 2 takes two calls: the first sets stage and the goal, and a later one acts. Other
        // non-zero types act at once.
        if (order.type != 0) {
            if (order.type == 2) {
                if (stage == 0) {
                    stage = 1;
                    // First call: head for the order's target point.
                    owner.goalX = order.targetX;
                    owner.goalY = order.targetY;
                } else {
                    // Spawn effect 56 only when the target point is at least 24 away.
                    if (Actor.distance(owner.posX, owner.posY, order.targetX, order.targetY) >= 24) {
                        GameScreen.spawnShot((short) 56, 0, order.targetX, order.targetY, owner.power, owner.team, (byte) owner.moveMode, owner);
                    }
                    execute();
                }
            }
            else {
                execute();
            }
        } else {
            if (target == null) {
                done = true;
                return;
            }
            // Position near the target only for a non-zero team, before the first
            // move and with no pending orders; otherwise act at once.
            if ((owner.team == 0) || (stage == 1) || (owner.pendingOrders.size() > 0)) {
                execute();
                // Resetting the goal to the current position after acting keeps the owner from
                // walking on.
                owner.goalX = owner.posX;
                owner.goalY = owner.posY;
            } else {
                // Act now if the target is in range and roughly level with the owner.
                int dist = Actor.distance(owner.posX, owner.posY, target.posX, target.posY);
                int angle = MathUtil.atan2(owner.posX - target.posX, owner.posY - target.posY);
                // The angle test passes within 45 of 0, 180 or 360, so an angle of 200 passes and
                // 90 fails.
                if (MathUtil.abs(dist) < order.range && ((MathUtil.normalize(angle) <= 225 && MathUtil.normalize(angle) >= 135) || MathUtil.normalize(angle) >= 315 || MathUtil.normalize(angle) <= 45)) {
                    execute();
                } else {
                    // Otherwise the owner is sent to the left or right of the target, chosen at
                    // random, at range - 5 (55 for range 60); stage 1 makes the next call act.
                    stage = 1;
                    short angleChoice = 180;
                    int spotDist = order.range - 5;
                    if (MathUtil.random(2) == 0) {
                        angleChoice = 0;
                    }
                    int spotX = target.posX + MathUtil.cos(MathUtil.normalize(angleChoice)) * spotDist / 1000;
                    int spotY = target.posY + MathUtil.sin(MathUtil.normalize(angleChoice)) * spotDist / 1000;
                    owner.goalX = spotX;
                    owner.goalY = spotY;
                }
            }
        }
    }
}
