/*
 * Drives one actor through a single attack order. The constructor builds a target from the first
 * waypoint's stats and can mark the order done at once. think, update and moveToTarget move the
 * owner into range or toward a point beside the target, and finally hand the order to
 * owner.execute and set done. When the owner is the default player, moveToTarget also selects the
 * skill, broadcasts the attack and sends the target to the network before executing.
 */
package game.ui2;

public final class UnitAi {
    private Actor owner;
    /**
     * Created by Actor.create from the first waypoint's typeId and level; null when there are no
     * waypoints.
     */
    public Actor target;
    public ObjectList waypoints;
    public Attack order;
    /**
     * Set on every path through moveToTarget, and also when the order cannot start.
     */
    public boolean done = false;
    /**
     * Set when the planned path is longer than 16 steps; the next update then marks the order
     * done.
     */
    private boolean stopped = false;
    /**
     * think sets it to 1 once the owner has been sent walking, so the next think executes the
     * order.
     */
    private int stage = 0;

    public UnitAi(Actor owner, ObjectList waypoints, Attack order) {
        this.owner = owner;
        this.waypoints = waypoints;
        this.order = order;
        UnitStats spawn = waypoints == null || waypoints.size() == 0 ? null : (UnitStats)waypoints.get(0);
        this.target = spawn == null ? null : Actor.create((int)spawn.typeId, spawn.level);
        // Only orders in state 0 are checked here: they need a living owner, waypoints and a
        // living target. For a valid order whose owner is not the default player, order.cancel()
        // is called and targetIndex is set to -1.
        if (order.state == 0) {
            if (owner == null || owner.isDead() || (waypoints == null || waypoints.size() == 0) && order.state != 3 || this.target == null || this.target.isDead()) {
                this.done = true;
            } else {
                if (owner != MapScene.defaultPlayer) {
                    order.cancel();
                    owner.targetIndex = -1;
                }
            }
        }
    }

    public final void update() {
        // An order in any state other than 0 runs at once.
        if (this.order.state != 0) {
            this.moveToTarget();
        } else {
            if (this.target != null && !this.stopped) {
                Actor.distance(this.owner.posX, this.owner.posY, this.target.posX, this.target.posY);
                MathUtil.angleOf(this.owner.posX - this.target.posX, this.owner.posY - this.target.posY);
                if (this.stage == 9669) {
                    this.stage++;
                    int tryCount = 0;
                    int offset = 0;
                    int radius = 64;
                    // The probe radius starts at 64 but stays 8 inside the order's range;
                    // baseAngle is 180 when the owner is left of the target, otherwise 360.
                    if (64 > this.order.range - 8) {
                        radius = this.order.range - 8;
                    }

                    int baseAngle = 360;
                    if (this.owner.posX < this.target.posX) {
                        baseAngle = 180;
                    }

                    int nx;
                    int ny;
                    int probe;
                    // Probe cells around the target, swinging the angle to either side; after six tries switch sides and shrink the radius.
                    do {
                        nx = this.target.posX + MathUtil.cos(MathUtil.normalizeAngle(baseAngle + offset)) * radius / 1000;
                        ny = this.target.posY + MathUtil.sin(MathUtil.normalizeAngle(baseAngle + offset)) * radius / 1000;
                        probe = GameState2.pathFinder.probeCell(nx, ny);
                        // The offsets per try run 0, 7, -14, 21, -28, 35. At try 6 the offset
                        // restarts at 0 with radius 40 on the other side, and on every second try
                        // the radius grows by half a tile while it stays inside range - 8.
                        if (tryCount % 2 == 0) {
                            offset = (tryCount % 6 + 1) * 7;
                        } else {
                            offset = -(tryCount % 6 + 1) * 7;
                        }

                        ++tryCount;
                        if (tryCount == 6) {
                            radius = 40;
                            if (40 > this.order.range - 8) {
                                radius = this.order.range - 8;
                            }

                            if (baseAngle == 180) {
                                baseAngle = 360;
                            } else {
                                baseAngle = 180;
                            }

                            offset = 0;
                        }

                        // After 13 tries the point at angle 0 is used whatever its probe result,
                        // and the owner's path is cleared.
                        if (tryCount > 12) {
                            nx = this.target.posX + MathUtil.cos(MathUtil.normalizeAngle(0)) * radius / 1000;
                            ny = this.target.posY + MathUtil.sin(MathUtil.normalizeAngle(0)) * radius / 1000;
                            this.owner.path = null;
                            break;
                        }
                        if (tryCount % 2 == 0 && radius < this.order.range - 8 - Config.tileSize / 2) {
                            radius += Config.tileSize / 2;
                        }
                    } while (probe == -1 || probe == 1);

                    if (this.owner == MapScene.defaultPlayer) {
                        this.target.delayTicks = 10;
                        MapScene.defaultPlayer.targetX = MapScene.defaultPlayer.posX;
                        MapScene.defaultPlayer.targetY = MapScene.defaultPlayer.posY;
                        MapScene.defaultPlayer.moveState = 0;
                        if (MapScene.defaultPlayer.path != null) {
                            MapScene.defaultPlayer.moveState = 1;
                        }

                        MapScene.defaultPlayer.path = GameState2.pathFinder.findPath(nx / Config.tileSize, ny / Config.tileSize, MapScene.defaultPlayer.posX / Config.tileSize, MapScene.defaultPlayer.posY / Config.tileSize, 16, MapScene.defaultPlayer);
                        MapScene.defaultPlayer.path = GameState2.pathFinder.findPath(nx / Config.tileSize, ny / Config.tileSize, MapScene.defaultPlayer.posX / Config.tileSize, MapScene.defaultPlayer.posY / Config.tileSize, 16, MapScene.defaultPlayer);
                        // A path longer than 16 steps stops the approach, and the next update ends
                        // the order.
                        if (MapScene.defaultPlayer.path != null && MapScene.defaultPlayer.path.length > 16) {
                            this.stopped = true;
                            MapScene.defaultPlayer.path = null;
                            return;
                        }

                        // Without a path the player walks straight. If it is already within twice
                        // its collision radius, it snaps to the point and attacks at once;
                        // otherwise it is marked retreating.
                        if (MapScene.defaultPlayer.path == null) {
                            MapScene.defaultPlayer.targetX = nx;
                            MapScene.defaultPlayer.targetY = ny;
                            if (Actor.distance(MapScene.defaultPlayer.posX, MapScene.defaultPlayer.posY, MapScene.defaultPlayer.targetX, MapScene.defaultPlayer.targetY) < (MapScene.defaultPlayer.collisionRadius << 1)) {
                                MapScene.defaultPlayer.posX = nx;
                                MapScene.defaultPlayer.posY = ny;
                                this.moveToTarget();
                            } else {
                                MapScene.defaultPlayer.retreating = true;
                            }
                        }

                        if (nx > MapScene.defaultPlayer.posX) {
                            MapScene.defaultPlayer.facing = 2;
                        } else {
                            MapScene.defaultPlayer.facing = 0;
                        }
                    } else {
                        // Other owners only get a move target.
                        this.owner.targetX = nx;
                        this.owner.targetY = ny;
                    }
                } else {
                    this.moveToTarget();
                }
            } else {
                this.done = true;
            }
        }
    }

    public final void moveToTarget() {
        if (this.owner == null) {
            this.done = true;
        } else if (this.order.state == 3) {
            this.owner.execute(this.order, this.waypoints);
            this.done = true;
        } else {
            // At close range (32, or 48 for kind 5) the two are pushed apart. Example: owner at
            // 100, target at 120, kind other than 5: if MathUtil.random(8) returns 0, the owner
            // jumps to 152, flips and spawns effect 56; otherwise the target moves to 132.
            if (this.order.state == 0 && Config.screenMode != 4 && this.target != null) {
                int dist = Actor.distance(this.owner.posX, this.owner.posY, this.target.posX, this.target.posY);
                if (dist <= 32 || dist <= 48 && this.owner.kind == 5) {
                    if (MathUtil.random(8) == 0) {
                        if (this.owner.kind == 5) {
                            if (this.owner.posX < this.target.posX) {
                                this.owner.posX = this.target.posX + 48;
                            } else {
                                this.owner.posX = this.target.posX - 48;
                            }
                        } else if (this.owner.posX < this.target.posX) {
                            this.owner.posX = this.target.posX + 32;
                        } else {
                            this.owner.posX = this.target.posX - 32;
                        }

                        this.owner.flip = this.owner.flip == 0 ? 2 : 0;
                        MapScene.addSpellExt((short)56, 0, this.owner.posX, this.owner.posY, this.owner.spellParam, this.owner.status, (byte)this.owner.flip, this.owner);
                    } else if (this.owner.kind == 5) {
                        if (this.owner.posX < this.target.posX) {
                            this.owner.posX = this.target.posX - 48;
                        } else {
                            this.owner.posX = this.target.posX + 48;
                        }
                    } else if (this.owner.posX < this.target.posX) {
                        this.target.posX = this.owner.posX + 32;
                    } else {
                        this.target.posX = this.owner.posX - 32;
                    }
                }
            }

            // Only the default player reports the attack: unless screenMode is 3, it selects the
            // order's skill slot and broadcasts.
            if (this.owner == MapScene.defaultPlayer) {
                if (Config.screenMode != 3) {
                    MapScene.defaultPlayer.setSkill(this.order.slot);
                    Hero2.broadcastAttack(this.order.actionId, this.order.power, this.order.duration, (byte)1);
                    // States other than 0 send the target through sendTargetAlt, state 0 through
                    // sendTarget; both sends need a target.
                    if (this.order.state != 0) {
                        if (this.target != null) {
                            Network.instance().sendTargetAlt(this.order.targetId, this.target.status, this.waypoints);
                        }
                    } else {
                        if (this.target != null) {
                            Network.instance().sendTarget(this.order.targetId, this.target.status, this.waypoints);
                        }

                        // On the first step of a state-0 order, Hero2.lastTarget is advanced and
                        // copied into Format.sequence, and step is reset to 0.
                        if (this.order.index == 0) {
                            Format.sequence = ++Hero2.lastTarget;
                            Format.step = 0;
                        }
                    }
                }
            }

            // Every path that reaches this point executes the order with the waypoints and ends
            // this AI.
            this.owner.execute(this.order, this.waypoints);
            this.done = true;
        }
    }

    public final void think() {
        if (this.order.state != 0) {
            // State 2 takes two calls: the first sends the owner toward the order point; later
            // calls spawn effect 56 at that point if the owner is still 24 or more away, then
            // execute.
            if (this.order.state == 2) {
                if (this.stage == 0) {
                    this.stage = 1;
                    this.owner.targetX = this.order.x;
                    this.owner.targetY = this.order.y;
                } else {
                    if (Actor.distance(this.owner.posX, this.owner.posY, this.order.x, this.order.y) >= 24) {
                        MapScene.addSpellExt((short)56, 0, this.order.x, this.order.y, this.owner.spellParam, this.owner.status, (byte)this.owner.facing, this.owner);
                    }

                    this.moveToTarget();
                }
            } else {
                this.moveToTarget();
            }
        } else if (this.target == null) {
            this.done = true;
        } else if (this.owner.status != 0 && this.stage != 1 && this.owner.pendingOrders.size() <= 0) {
            int dist = Actor.distance(this.owner.posX, this.owner.posY, this.target.posX, this.target.posY);
            int angle = MathUtil.angleOf(this.owner.posX - this.target.posX, this.owner.posY - this.target.posY);
            // Attack only when in range and roughly level with the target; otherwise walk to its left or right side.
            if (MathUtil.abs(dist) < this.order.range && (MathUtil.normalizeAngle(angle) <= 225 && MathUtil.normalizeAngle(angle) >= 135 || MathUtil.normalizeAngle(angle) >= 315 || MathUtil.normalizeAngle(angle) <= 45)) {
                this.moveToTarget();
            } else {
                this.stage = 1;
                int side = 180;
                // The side point is 5 inside the order's range, on a side picked by whether
                // MathUtil.random(2) returns 0.
                int reach = this.order.range - 5;
                if (MathUtil.random(2) == 0) {
                    side = 0;
                }

                int x = this.target.posX + MathUtil.cos(MathUtil.normalizeAngle(side)) * reach / 1000;
                int y = this.target.posY + MathUtil.sin(MathUtil.normalizeAngle(side)) * reach / 1000;
                this.owner.targetX = x;
                this.owner.targetY = y;
            }
        } else {
            // Otherwise the order executes where the owner stands, and its move target is reset to
            // its own position so that any walk started earlier stops.
            this.moveToTarget();
            this.owner.targetX = this.owner.posX;
            this.owner.targetY = this.owner.posY;
        }
    }
}
