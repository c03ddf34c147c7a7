/*
 * Drives one Actor, the owner, toward the target of a queued Action and then applies that action.
 * The constructor resolves the target from the first Vertex in the route and, for a fresh order
 * (state 0), either marks itself finished when owner, route or target is unusable or begins the
 * order for owners other than the main-screen hero. update, pursue and advance branch on
 * order.state: 3 applies at once, 2 walks to the order's own coordinates, 0 chases the target.
 * advance applies the action through owner.applyAction and sets finished; for the hero it also
 * spends energy and sends the matching network messages.
 */
package game10;

// UnitChaser - moves a unit toward its target and carries out the queued action.
public final class UnitChaser {
    private Actor owner;
    public Actor target;
    public ObjectList route;
    public Action order;
    public boolean finished = false;
    private boolean stalled = false;
    private int phase = 0;

    public UnitChaser(Actor owner, ObjectList mvList, Action action) {
        this.owner = owner;
        this.route = mvList;
        this.order = action;

		if (this.route != null && this.route.size() > 0) {
			Vertex vertex = (Vertex) this.route.get(0);
			this.target = Actor.findAt((int) vertex.index, vertex.type);
		}
		
		if (this.order.state == 0) {
			// With state 0 here, a missing or empty route alone is enough to finish, as are a null
			// or dead owner or target.
			if(owner == null || owner.isDead() || (route == null || route.size() == 0) && this.order.state != 3 || this.target == null || this.target.isDead()) {
				this.finished = true;
				} else if (owner != WorldScreen.mainScreen) {
					this.order.begin();
					owner.moveState = -1;
				}
        }
    }

    public final void update() {
        // Any non-zero state skips positioning and goes straight to advance.
        if (this.order.state != 0) {
            this.advance();
            return;
        }

        // Without a target, or once a route was rejected as too long, the chase ends.
        if (this.target != null && !stalled) {
			Actor.distanceBetween(this.owner.posX, this.owner.posY, this.target.posX, this.target.posY);
			MathUtil.angleBetween(this.owner.posX - this.target.posX, this.owner.posY - this.target.posY);
			
			if (phase == 9669) {
                this.phase++;
				
				int i = 0;
				int random = 0;
				int targetRange = 64;
				if (targetRange > this.order.range - 8) {
					
					targetRange = this.order.range - 8;
				}
				int targetAngle = 360;
				if (this.owner.posX < this.target.posX) {
					targetAngle = 180;
				}
				
				int posX;
				int posY;
				int mapTile;
				// probe points around the target until a usable tile is found
				do {
					posX = this.target.posX + MathUtil.cos(MathUtil.toIndex(targetAngle + random)) * targetRange / 1000;
					posY = this.target.posY + MathUtil.sin(MathUtil.toIndex(targetAngle + random)) * targetRange / 1000;
					mapTile = GameState2.mapRegion.cellAt(posX, posY);
					if (i % 2 == 0) {
						random = (i % 6 + 1) * 7;
					} else {
						random = - (i % 6 + 1) * 7;
					}
					i++;
					if (i == 6) {
						targetRange = 40;
						if (targetRange > this.order.range - 8) {
							
							targetRange = this.order.range - 8;
						}
						if (targetAngle == 180) {
							targetAngle = 360;
						} else {
							targetAngle = 180;
						}
						random = 0;
					}
					if (i > 12) {
						posX = this.target.posX + MathUtil.cos(MathUtil.toIndex(0)) * targetRange / 1000;
						posY = this.target.posY + MathUtil.sin(MathUtil.toIndex(0)) * targetRange / 1000;
						this.owner.path = null;
						break;
					}
					// Every second probe widens the radius by half a tile while it stays below
					// range - 8 by at least half a tile.
					if (i % 2 == 0 && targetRange < this.order.range - 8 - Config2.tileSize / 2) {
						targetRange += Config2.tileSize / 2;
					}
				} while (mapTile == -1 || mapTile == 1);
				
				// For the hero: the target waits 10 ticks and the hero stops where it is;
				// pathState records whether a path was in progress, and a new path of up to 16
				// steps is sought from the chosen spot to the hero.
				if (this.owner == WorldScreen.mainScreen) {
					this.target.waitTicks = 10;
					Hero hero = WorldScreen.mainScreen;
					hero.targetX = hero.posX;
					hero = WorldScreen.mainScreen;
					hero.targetY = hero.posY;
					WorldScreen.mainScreen.pathState = 0;
					if (WorldScreen.mainScreen.path != null) {
						WorldScreen.mainScreen.pathState = 1;
					}
					WorldScreen.mainScreen.path = GameState2.mapRegion.findPath(posX / Config2.tileSize, posY / Config2.tileSize, WorldScreen.mainScreen.posX / Config2.tileSize, WorldScreen.mainScreen.posY / Config2.tileSize, 16, WorldScreen.mainScreen);
					WorldScreen.mainScreen.path = GameState2.mapRegion.findPath(posX / Config2.tileSize, posY / Config2.tileSize, WorldScreen.mainScreen.posX / Config2.tileSize, WorldScreen.mainScreen.posY / Config2.tileSize, 16, WorldScreen.mainScreen);
					// With no path, the hero snaps to the spot and acts if within twice its
					// radius, otherwise it is marked blocked; a path longer than 16 steps is
					// dropped and stalls the chase.
					if (WorldScreen.mainScreen.path == null || WorldScreen.mainScreen.path.length <= 16) {
						if (WorldScreen.mainScreen.path == null) {
							WorldScreen.mainScreen.targetX = posX;
							WorldScreen.mainScreen.targetY = posY;
							if (Actor.distanceBetween(WorldScreen.mainScreen.posX, WorldScreen.mainScreen.posY, WorldScreen.mainScreen.targetX, WorldScreen.mainScreen.targetY) < WorldScreen.mainScreen.radius << 1) {
								WorldScreen.mainScreen.posX = posX;
								WorldScreen.mainScreen.posY = posY;
								this.advance();
							} else {
								WorldScreen.mainScreen.blocked = true;
							}
						}
						if (posX > WorldScreen.mainScreen.posX) {
							WorldScreen.mainScreen.facing = 2;
						} else {
							WorldScreen.mainScreen.facing = 0;
						}
					} else {
						this.stalled = true;
						WorldScreen.mainScreen.path = null;
					}
				} else {
					this.owner.targetX = posX;
					this.owner.targetY = posY;
				}
			} else {
				this.advance();
			}
        } else {
            this.finished = true;
		}
    }

    public final void advance() {
        if (this.owner == null) {
            this.finished = true;
		} else if (this.order.state == 3) {
            this.owner.applyAction(this.order, this.route);
            this.finished = true;
		} else {
			int distance;
			// In close combat (within 32 px, or 48 for kind 5, except in game mode 4), there is a
			// 1 in 8 chance the owner jumps to the far side of the target, toggles variant between
			// 0 and 2 and spawns event 56; otherwise kind 5 backs off to 48 px on its own side,
			// and for other kinds the target is placed exactly 32 px from the owner on its current
			// side.
			if (this.order.state == 0 && Config2.gameMode != 4 && this.target != null && ((distance = Actor.distanceBetween(this.owner.posX, this.owner.posY, this.target.posX, this.target.posY)) <= 32 || distance <= 48 && this.owner.kind == 5)) {
				if (MathUtil.randomInt(8) == 0) {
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
					this.owner.variant = this.owner.variant == 0 ? 2 : 0;
					WorldScreen.spawnEvent((short) 56, 0, this.owner.posX, this.owner.posY, this.owner.facingDir, this.owner.netId, (byte) this.owner.variant, this.owner);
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
            // Outside game mode 3 the hero pays the cost and sends the command; a non-zero state
            // sends stopMove, state 0 sends sendMove, and mode 0 also takes a new id from
            // Hero.nextId.
            if (this.owner == WorldScreen.mainScreen && Config2.gameMode != 3) {
				WorldScreen.mainScreen.spendEnergy(this.order.cost);
                Hero.sendCommand(this.order.itemId, this.order.slot, this.order.param, (byte) 1);
                if (this.order.state != 0) {
                    if (this.target != null) {
						Network.instance().stopMove(this.order.targetId, this.target.netId, this.route);
					}
				} else {
					if (this.target != null) {
						Network.instance().sendMove(this.order.targetId, this.target.netId, this.route);
					}
                    if (this.order.mode == 0) {
                        BattleScreen.selectedIndex = ++Hero.nextId;
                        BattleScreen.spinCount = 0;
                    }
                }
            }
            this.owner.applyAction(this.order, this.route);
            this.finished = true;
        }
    }
	
    public final void pursue() {
		if (this.order.state != 0) {
            // State 2 takes two calls: the first sets the move target and phase 1, the next spawns
            // event 56 at the destination if the owner is still 24 px or more away, then acts.
            if (this.order.state == 2) {
                if(this.phase == 0) {
					this.phase = 1;
					this.owner.targetX = this.order.targetX;
					this.owner.targetY = this.order.targetY;
				} else {
					if (Actor.distanceBetween(this.owner.posX, this.owner.posY, this.order.targetX, this.order.targetY) >= 24) {
						WorldScreen.spawnEvent((short) 56, 0, this.order.targetX, this.order.targetY, this.owner.facingDir, this.owner.netId, (byte) this.owner.facing, this.owner);
					}
					this.advance();
				}
			} else {
				this.advance();
			}
        } else if (this.target == null) {
            this.finished = true;
		} else if (this.owner.netId != 0 && this.phase != 1 && this.owner.effectQueue.size() <= 0) {
			int distance = Actor.distanceBetween(this.owner.posX, this.owner.posY, this.target.posX, this.target.posY);
			int angle = MathUtil.angleBetween(this.owner.posX - this.target.posX, this.owner.posY - this.target.posY);
			if (MathUtil.abs(distance) < this.order.range && (MathUtil.toIndex(angle) <= 225 && MathUtil.toIndex(angle) >= 135 || MathUtil.toIndex(angle) >= 315 || MathUtil.toIndex(angle) <= 45)) {
				this.advance();
			} else {
				this.phase = 1;
				short targetAngle = 180;
				int targetRange = this.order.range - 5;
				if (MathUtil.randomInt(2) == 0) {
					targetAngle = 0;
				}
				int posX = this.target.posX + MathUtil.cos(MathUtil.toIndex(targetAngle)) * targetRange / 1000;
				int posY = this.target.posY + MathUtil.sin(MathUtil.toIndex(targetAngle)) * targetRange / 1000;
				this.owner.targetX = posX;
				this.owner.targetY = posY;
			}
		} else {
			// The hero, an owner already moving, or one with queued effects acts at once and stops
			// in place.
			this.advance();
			this.owner.targetX = this.owner.posX;
			this.owner.targetY = this.owner.posY;
		}
    }
}
