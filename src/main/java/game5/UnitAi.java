/*
 * Runs one unit's action, described by an ActionEvent, against a target looked up from the first
 * Placement of the command list, and raises finished when done. Mode 0 is a targeted action that
 * may first move the unit into position, mode 2 walks to the plan's point first, and mode 3 acts
 * at once. update and seek are per-step drivers that either set movement targets or call execute.
 * execute performs the plan on the unit and, for the hero, applies damage, warps, and sends or
 * cancels the order over the network.
 */
package game5;

public final class UnitAi {
   private Unit unit;
   public Unit target;
   public ObjectList command;
   public ActionEvent plan;
   public boolean finished = false;
   /**
    * Set when the hero's path to the chosen spot is longer than 16 steps; update then finishes.
    */
   private boolean attackDone = false;
   /**
    * Step marker; in seek, 1 means the move or repositioning has already been started.
    */
   private int stepCount = 0;

   public UnitAi(Unit owner, ObjectList orders, ActionEvent event) {
      this.unit = owner;
      this.command = orders;
      this.plan = event;
      Placement placement = (Placement)this.command.get(0);
      this.target = Unit.lookup((int)placement.id, placement.kind);
      // Only mode 0 is checked here: a missing or dead unit or target, or an empty command list,
      // finishes at once. Units other than the hero start the plan and get moveState -1.
      if (event.mode == 0) {
         if (this.unit == null || this.unit.isDead() || (this.command == null || this.command.size() == 0) && event.mode != 3 || this.target == null || this.target.isDead()) {
            this.finished = true;
            return;
         }

         if (this.unit != WorldScreen.hero) {
            this.plan.begin();
            owner.moveState = -1;
         }
      }

   }

   public final void update() {
      // Modes other than 0 act directly; mode 0 finishes once the target is gone or the hero's
      // path proved too long.
      if (this.plan.mode != 0) {
         this.execute();
      } else {
         if (this.target == null || this.attackDone) {
            this.finished = true;
            return;
         }

         Unit.distance(this.unit.x, this.unit.y, this.target.x, this.target.y);
         MathUtil.angleBetween(this.unit.x - this.target.x, this.unit.y - this.target.y);
         // Picks a free spot near the target, probing once per loop pass and stopping when the
         // tile is neither -1 nor 1.
         if (this.stepCount == 9669) {
            ++this.stepCount;
            int attempt = 0;
            int angleOffset = 0;
            int radius = 64;
            if (64 > this.plan.range - 8) {
               radius = this.plan.range - 8;
            }

            int baseAngle = 360;
            if (this.unit.x < this.target.x) {
               baseAngle = 180;
            }

            int destX;
            int destY;
            int tile;
            // Probe points around the target, alternating the angle offset, until a passable tile is found.
            do {
               destX = this.target.x + MathUtil.cos(MathUtil.normalizeAngle(baseAngle + angleOffset)) * radius / 1000;
               destY = this.target.y + MathUtil.sin(MathUtil.normalizeAngle(baseAngle + angleOffset)) * radius / 1000;
               tile = GameState.table.tileAt(destX, destY);
               if (attempt % 2 == 0) {
                  angleOffset = (attempt % 6 + 1) * 7;
               } else {
                  angleOffset = -(attempt % 6 + 1) * 7;
               }

               if (++attempt == 6) {
                  radius = 40;
                  if (40 > this.plan.range - 8) {
                     radius = this.plan.range - 8;
                  }

                  baseAngle = baseAngle == 180 ? 360 : 180;
                  angleOffset = 0;
               }

               if (attempt > 12) {
                  destX = this.target.x + MathUtil.cos(MathUtil.normalizeAngle(0)) * radius / 1000;
                  destY = this.target.y + MathUtil.sin(MathUtil.normalizeAngle(0)) * radius / 1000;
                  this.unit.path = null;
                  break;
               }

               // Every second probe, the radius grows by half a tile while it stays below range -
               // 8 minus half a tile.
               if (attempt % 2 == 0 && radius < this.plan.range - 8 - GameConfig.tileSize / 2) {
                  radius += GameConfig.tileSize / 2;
               }
            } while (tile == -1 || tile == 1);

            // For the hero, the target is held idle for 10 and a path of up to 16 steps is
            // searched between the spot's tile and the hero's tile; pathFlag notes whether a path
            // existed before.
            if (this.unit == WorldScreen.hero) {
               this.target.idleWait = 10;
               Hero hero = WorldScreen.hero;
               hero = WorldScreen.hero;
               hero = WorldScreen.hero;
               hero.targetX = hero.x;
               hero = WorldScreen.hero;
               hero.targetY = hero.y;
               WorldScreen.hero.pathFlag = 0;
               if (WorldScreen.hero.path != null) {
                  WorldScreen.hero.pathFlag = 1;
               }

               WorldScreen.hero.path = GameState.table.findPath(destX / GameConfig.tileSize, destY / GameConfig.tileSize, WorldScreen.hero.x / GameConfig.tileSize, WorldScreen.hero.y / GameConfig.tileSize, 16, WorldScreen.hero);
               WorldScreen.hero.path = GameState.table.findPath(destX / GameConfig.tileSize, destY / GameConfig.tileSize, WorldScreen.hero.x / GameConfig.tileSize, WorldScreen.hero.y / GameConfig.tileSize, 16, WorldScreen.hero);
               // A path over 16 steps abandons the action. With no path, the hero snaps to the
               // spot and acts if within twice its radius; otherwise it is marked blocked.
               if (WorldScreen.hero.path != null && WorldScreen.hero.path.length > 16) {
                  this.attackDone = true;
                  WorldScreen.hero.path = null;
                  return;
               }

               if (WorldScreen.hero.path == null) {
                  WorldScreen.hero.targetX = destX;
                  WorldScreen.hero.targetY = destY;
                  if (Unit.distance(WorldScreen.hero.x, WorldScreen.hero.y, WorldScreen.hero.targetX, WorldScreen.hero.targetY) < WorldScreen.hero.radius << 1) {
                     WorldScreen.hero.x = destX;
                     WorldScreen.hero.y = destY;
                     this.execute();
                  } else {
                     WorldScreen.hero.blocked = true;
                  }
               }

               // The hero faces the spot: dir 2 when the spot lies to the right, else 0.
               if (destX > WorldScreen.hero.x) {
                  WorldScreen.hero.dir = 2;
               } else {
                  WorldScreen.hero.dir = 0;
               }
               return;
            }

            // Other units only get the spot as their movement target.
            this.unit.targetX = destX;
            this.unit.targetY = destY;
         } else {
            this.execute();
         }
      }

   }

   public final void execute() {
      if (this.unit == null) {
         this.finished = true;
      } else {
         if (this.plan.mode == 3) {
            this.unit.perform(this.plan, this.command);
            this.finished = true;
         } else {
            int distance;
            // In mode 0 outside phase 4, a unit within 32 of the target (48 for sizeClass 5) is
            // re-spaced. When MathUtil.random(8) returns 0, it jumps to the far side at that
            // distance, flips facing and spawns effect 56. Otherwise, sizeClass 5 units move to 48
            // on their own side, and for other units the target is set 32 away from the unit.
            if (this.plan.mode == 0 && GameConfig.phase != 4 && this.target != null && ((distance = Unit.distance(this.unit.x, this.unit.y, this.target.x, this.target.y)) <= 32 || distance <= 48 && this.unit.sizeClass == 5)) {
               if (MathUtil.random(8) == 0) {
                  if (this.unit.sizeClass == 5) {
                     if (this.unit.x < this.target.x) {
                        this.unit.x = this.target.x + 48;
                     } else {
                        this.unit.x = this.target.x - 48;
                     }
                  } else if (this.unit.x < this.target.x) {
                     this.unit.x = this.target.x + 32;
                  } else {
                     this.unit.x = this.target.x - 32;
                  }

                  this.unit.facing = this.unit.facing == 0 ? 2 : 0;
                  WorldScreen.spawnEffect((short)56, 0, this.unit.x, this.unit.y, this.unit.kindId, this.unit.netId, (byte)this.unit.facing, this.unit);
               } else if (this.unit.sizeClass == 5) {
                  if (this.unit.x < this.target.x) {
                     this.unit.x = this.target.x - 48;
                  } else {
                     this.unit.x = this.target.x + 48;
                  }
               } else if (this.unit.x < this.target.x) {
                  this.target.x = this.unit.x + 32;
               } else {
                  this.target.x = this.unit.x - 32;
               }
            }

            // Outside phase 3, the hero takes the plan's damage and warps. Mode 0 sends the order
            // and, on stage 0, advances Hero.targetSlot into Formatter.nextSlot; other modes
            // cancel the order.
            if (this.unit == WorldScreen.hero && GameConfig.phase != 3) {
               WorldScreen.hero.takeDamage(this.plan.amount);
               Hero.warp(this.plan.kind, this.plan.x, this.plan.y, (byte)1);
               Network network;
               if (this.plan.mode != 0) {
                  if (this.target != null) {
                     network = Network.getInstance();
                     network.cancelOrder(this.plan.netSlot, this.target.netId, this.command);
                  }
               } else {
                  if (this.target != null) {
                     network = Network.getInstance();
                     network.sendOrder(this.plan.netSlot, this.target.netId, this.command);
                  }

                  if (this.plan.stage == 0) {
                     Formatter.nextSlot = ++Hero.targetSlot;
                     Formatter.slotIndex = 0;
                  }
               }
            }

            // Every path except a null unit ends by performing the plan and finishing.
            this.unit.perform(this.plan, this.command);
            this.finished = true;
         }

      }
   }

   public final void seek() {
      if (this.plan.mode != 0) {
         // In mode 2, the first call sets the plan's point as the move target; the next call
         // spawns effect 56 there if the unit is still 24 or more away, then acts.
         if (this.plan.mode == 2) {
            if (this.stepCount == 0) {
               this.stepCount = 1;
               this.unit.targetX = this.plan.targetX;
               this.unit.targetY = this.plan.targetY;
            } else {
               if (Unit.distance(this.unit.x, this.unit.y, this.plan.targetX, this.plan.targetY) >= 24) {
                  WorldScreen.spawnEffect((short)56, 0, this.plan.targetX, this.plan.targetY, this.unit.kindId, this.unit.netId, (byte)this.unit.dir, this.unit);
               }

               this.execute();
            }
         } else {
            this.execute();
         }

      } else {
         if (this.target == null) {
            this.finished = true;
            return;
         }

         // Only networked units with no queued orders reposition, and only once. Inside range and
         // with the angle within 45 degrees of 0 or 180, they act at once; otherwise they head for
         // a point range - 5 away on a randomly chosen side.
         if (this.unit.netId != 0 && this.stepCount != 1 && this.unit.orders.size() <= 0) {
            int distance = Unit.distance(this.unit.x, this.unit.y, this.target.x, this.target.y);
            int angle = MathUtil.angleBetween(this.unit.x - this.target.x, this.unit.y - this.target.y);
            if (MathUtil.abs(distance) < this.plan.range && (MathUtil.normalizeAngle(angle) <= 225 && MathUtil.normalizeAngle(angle) >= 135 || MathUtil.normalizeAngle(angle) >= 315 || MathUtil.normalizeAngle(angle) <= 45)) {
               this.execute();
               return;
            }

            this.stepCount = 1;
            short side = 180;
            int radius = this.plan.range - 5;
            if (MathUtil.random(2) == 0) {
               side = 0;
            }

            int destX = this.target.x + MathUtil.cos(MathUtil.normalizeAngle(side)) * radius / 1000;
            int destY = this.target.y + MathUtil.sin(MathUtil.normalizeAngle(side)) * radius / 1000;
            this.unit.targetX = destX;
            this.unit.targetY = destY;
         } else {
            // All other units act, then stop by targeting their own position.
            this.execute();
            this.unit.targetX = this.unit.x;
            this.unit.targetY = this.unit.y;
         }

      }
   }
}
