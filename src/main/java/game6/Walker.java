/*
 * Drives an Actor that roams, targets nearby team-1 actors, and performs two-part hop moves tied
 * to Cursor overlays in WorldScreen.overlays. findTarget picks roam points or, after a long idle
 * spell, queues an action aimed at a nearby team-1 actor through scheduleAction. setState starts
 * one of four modes and updateState advances it each call: modes 1 and 3 hop onto a cursor sharing
 * this unitId and take it as anchor, while modes 2 and 4 hop from a start point and hand the
 * anchor back to the overlays. checkTimeout ends a mode that holds an anchor too long.
 */
package game6;

public class Walker extends Actor {
   public static short[][][] spawnTable;
   public int spawnCount = 0;
   private int idleTicks;
   private int spawnIndex;
   public int stuckCount = 0;
   public ObjectList sprites;
   private int stateAge;
   public ObjectList effects;

   public static void initStatics() {
      // Six groups of three short pairs, built here and released by clears.
      spawnTable = new short[][][]{{{4, 11}, {16, 10}, {24, 10}}, {{9, 9}, {16, 7}, {23, 8}}, {{11, 9}, {20, 8}, {16, 7}}, {{7, 9}, {15, 13}, {24, 10}}, {{11, 11}, {16, 9}, {21, 12}}, {{10, 11}, {17, 10}, {23, 12}}};
   }

   public static void clears() {
      spawnTable = null;
   }

   public Walker() {
      this.sprites = new ObjectList((byte)0);
      this.effects = new ObjectList((byte)0);
   }

   /**
    * Stops the walker where it stands; states 2 and 4 survive, any other state returns to 0.
    */
   public void resetMotion() {
      this.velocityY = 0;
      this.velocityX = 0;
      this.targetX = this.posX;
      this.targetY = this.posY;
      if (this.state != 2 && this.state != 4) {
         this.state = 0;
      }
   }

   /**
    * Wraps the spec in an ActionTask bound to this walker, attaches it, and enters state 2, which
    * resetMotion keeps and which blocks roaming in findTarget.
    */
   public final void beginAction(ActionSpec spec, ObjectList targets) {
      this.actionTask = new ActionTask(spec, this, targets);
      this.attachTask();
      this.state = 2;
   }

   /**
    * Cancels any running action first, then appends a UnitAi to actionQueue rather than starting
    * it directly.
    */
   public void scheduleAction(ActionSpec spec, ObjectList targets) {
      if (this.currentAction != null) {
         this.currentAction.cancel();
      }

      this.actionQueue.add(new UnitAi(this, targets, spec));
   }

   public void findTarget() {
      // Roams only when tick plus tickOffset is a multiple of 75, a one-in-three roll hits, the
      // walker is not in state 2 and has no current action.
      if ((GameState.tick + this.tickOffset) % 75 == 0 && MathUtil.randomInt(3) == 0 && this.state != 2 && this.currentAction == null) {
         int pointIndex = MathUtil.randomInt(roamPoints.length);
         this.targetX = roamPoints[pointIndex][0];
         this.targetY = roamPoints[pointIndex][1];
      } else {
         // Every call that does not roam counts as idle, even on ticks where only the roll failed.
         ++this.idleTicks;
         // After more than 80 idle calls the walker stops and looks for the first team-1 actor
         // within PlayerHero.attackRange; if none is near, the count restarts and it waits another
         // 81 idle calls.
         if (this.idleTicks > 80 && spawnChoices != null) {
            this.idleTicks = 0;
            this.targetX = this.posX;
            this.targetY = this.posY;
            ObjectList targets = new ObjectList();

            for(int i = 0; i < WorldScreen.entities.size(); ++i) {
               Actor other = (Actor)WorldScreen.entities.get(i);
               if (distance(this.posX, this.posY, other.posX, other.posY) < PlayerHero.attackRange && other.team == 1) {
                  Placement placement = new Placement(other.unitId, other.team);
                  // Offsets come from the target's extents: extentX 50 and extentY 100 give
                  // position (5, 95, 0).
                  placement.setPosition(other.extentX / 10, other.extentY - other.extentX / 10, 0);
                  targets.add(placement);
                  ActionSpec spec = new ActionSpec((short)-1, spawnChoices[this.spawnIndex]);
                  this.scheduleAction(spec, targets);
                  // spawnIndex cycles through spawnChoices, so successive scans use each choice in
                  // turn; only the first actor in range is targeted.
                  ++this.spawnIndex;
                  if (this.spawnIndex >= spawnChoices.length) {
                     this.spawnIndex = 0;
                  }

                  return;
               }
            }

            return;
         }
      }

   }

   /**
    * Advances the current mode one step per call and always increments stateAge, which
    * checkTimeout compares against 120; in each mode phase 0 waits then hops, and phase 1 leaves
    * or returns.
    */
   public final void updateState() {
      Walker self;
      int i;
      if (this.mode == 1) {
         self = this;
         if (this.phase == 0) {
            if (this.state == 5) {
               // bobOffset rises and falls with frame: 0 gives 5, 1 gives 10, 2 and 3 give 12, 4
               // gives 7, 5 gives 2.
               if (this.frame < 2) {
                  this.bobOffset = (this.frame + 1) * 5;
               } else if (this.frame != 2 && this.frame != 3) {
                  if (this.frame > 3) {
                     this.bobOffset = 12 - (this.frame - 3) * 5;
                  }
               } else {
                  this.bobOffset = 12;
               }

               // On frame 6 the walker lands on the goal, shrinks to 3 by 3 and takes the first
               // overlay with its unitId as anchor, deactivating it; with no such overlay it
               // finishes at once.
               if (this.frame == 6) {
                  this.posX = this.goalX;
                  this.posY = this.goalY;
                  this.targetX = this.posX;
                  this.targetY = this.posY;
                  this.bobOffset = 0;
                  this.state = 0;
                  this.velocityX = 0;
                  this.velocityY = 0;
                  this.phase = 1;
                  this.setSize(3, 3);

                  for(i = 0; i < WorldScreen.overlays.size(); ++i) {
                     Cursor overlay;
                     if ((overlay = (Cursor)WorldScreen.overlays.get(i)).unitId == self.unitId) {
                        overlay.active = false;
                        this.anchor = overlay;
                        break;
                     }
                  }

                  if (this.anchor == null) {
                     this.finish();
                  }
               }

               self.dirX = 2;
               self.dirY = 2;
            } else {
               ++this.timer;
               // The hop starts once unblocked and within 48 of the goal or after more than 40
               // waiting calls; velocity is one sixth of the gap, so a gap of 60 by 30 gives 10 by
               // 5.
               if (this.blocker == null && (distance(this.posX, this.posY, this.goalX, this.goalY) <= 48 || this.timer > 40)) {
                  this.velocityX = (this.goalX - this.posX) / 6;
                  this.velocityY = (this.goalY - this.posY) / 6;
                  this.frame = 0;
                  this.state = 5;
                  this.dirX = 2;
                  this.dirY = 2;
                  this.timer = 0;
               }
            }
         } else if (this.phase == 1) {
            ++this.timer;
            // timer was reset when the hop began, so 20 calls into phase 1 the walker heads 120 to
            // the right and at 50 it finishes.
            if (this.timer == 20) {
               this.setTarget(this.posX + 120, this.posY);
            }

            if (this.timer == 50) {
               this.finish();
            }
         }
      } else if (this.mode == 2) {
         if (this.phase == 0) {
            if (this.state == 5) {
               // Mode 2 ends its hop on frame 5, restoring size 7 by 7 and heading back to the
               // saved prevX, prevY.
               if (this.frame == 5) {
                  this.bobOffset = 0;
                  this.state = 0;
                  this.velocityX = 0;
                  this.velocityY = 0;
                  this.phase = 1;
                  this.setSize(7, 7);
                  this.setTarget(this.prevX, this.prevY);
               } else if (this.frame < 2) {
                  this.bobOffset = (this.frame + 1) * 5;
               } else if (this.frame != 2 && this.frame != 3) {
                  if (this.frame > 3) {
                     this.bobOffset = 12 - (this.frame - 3) * 5;
                  }
               } else {
                  this.bobOffset = 12;
               }
            } else if (this.blocker == null) {
               ++this.timer;
               // timer counts only unblocked calls; the hop starts within 72 of the goal or after
               // 10 calls, moves straight down at 6, and puts the anchor back among the overlays.
               if (distance(this.posX, this.posY, this.goalX, this.goalY) <= 72 || this.timer >= 10) {
                  this.velocityX = 0;
                  this.velocityY = 6;
                  this.frame = 0;
                  this.state = 5;
                  this.dirX = 2;
                  this.dirY = 2;
                  if (this.anchor != null) {
                     WorldScreen.addOverlay(this.anchor, true);
                     this.anchor = null;
                  }
               }
            }
         } else if (this.phase == 1 && this.blocker == null && distance(this.posX, this.posY, this.prevX, this.prevY) <= 48) {
            // Back within 48 of the start point and unblocked, the walker leaves the mode.
            this.mode = 0;
         }
      } else if (this.mode == 3) {
         self = this;
         if (this.phase == 0) {
            if (this.state == 5) {
               if (this.frame < 2) {
                  this.bobOffset = (this.frame + 1) * 5;
               } else if (this.frame != 2 && this.frame != 3) {
                  // This tests bobOffset rather than frame: frame 4 turns 12 into 7, frame 5 turns
                  // 7 into 2, and on frame 6 the 2 stays until the landing sets 0.
                  if (this.bobOffset > 3) {
                     this.bobOffset = 12 - (this.frame - 3) * 5;
                  }
               } else {
                  this.bobOffset = 12;
               }

               if (this.frame == 6) {
                  // Unlike mode 1, this landing leaves targetX and targetY unchanged.
                  this.posX = this.goalX;
                  this.posY = this.goalY;
                  this.bobOffset = 0;
                  this.state = 0;
                  this.velocityX = 0;
                  this.velocityY = 0;
                  this.phase = 1;
                  this.setSize(3, 3);

                  for(i = 0; i < WorldScreen.overlays.size(); ++i) {
                     Cursor overlay;
                     if ((overlay = (Cursor)WorldScreen.overlays.get(i)).unitId == self.unitId) {
                        overlay.active = false;
                        this.anchor = overlay;
                        break;
                     }
                  }

                  if (this.anchor == null) {
                     this.finish();
                  }
               }

               self.dirX = 2;
               self.dirY = 2;
            } else {
               ++this.timer;
               // Mode 3 uses a 72 approach radius where mode 1 uses 48.
               if (this.blocker == null && (distance(this.posX, this.posY, this.goalX, this.goalY) <= 72 || this.timer > 40)) {
                  this.velocityX = (this.goalX - this.posX) / 6;
                  this.velocityY = (this.goalY - this.posY) / 6;
                  this.frame = 0;
                  this.state = 5;
                  this.dirX = 2;
                  this.dirY = 2;
                  this.timer = 0;
               }
            }
         } else if (this.phase == 1) {
            ++this.timer;
            if (this.timer == 20) {
               this.setTarget(this.posX + 120, this.posY);
            }

            if (this.timer == 50) {
               this.finish();
            }
         }
      } else if (this.mode == 4) {
         if (this.phase == 0) {
            if (this.state == 5) {
               if (this.frame < 2) {
                  this.bobOffset = (this.frame + 1) * 5;
               } else if (this.frame != 2 && this.frame != 3) {
                  if (this.bobOffset > 3) {
                     this.bobOffset = 12 - (this.frame - 3) * 5;
                  }
               } else {
                  this.bobOffset = 12;
               }

               if (this.frame == 5) {
                  this.bobOffset = 0;
                  this.state = 0;
                  this.velocityX = 0;
                  this.velocityY = 0;
                  this.phase = 1;
                  this.setSize(7, 7);
                  this.setTarget(this.prevX, this.prevY);
               }
            } else if (this.blocker == null && distance(this.posX, this.posY, this.goalX, this.goalY) <= 48) {
               this.velocityX = 0;
               this.velocityY = -12;
               this.frame = 0;
               this.state = 5;
               this.dirX = 2;
               this.dirY = 2;
               if (this.anchor != null) {
                  WorldScreen.addOverlay(this.anchor, true);
                  this.anchor = null;
               }
            }
         } else if (this.phase == 1 && this.blocker == null && distance(this.posX, this.posY, this.prevX, this.prevY) <= 48) {
            this.mode = 0;
         }
      }

      ++this.stateAge;
   }

   /**
    * Starts a mode after clearing timer, blocker, phase, goal and stateAge. Modes 1 and 3 aim at
    * the overlay carrying this unitId, standing off by its reach: posX 100 with reach 20 gives
    * goalX 80 when the overlay's dirY is 2 and 120 otherwise. Modes 2 and 4 save the current
    * position, jump to 80 left of (x, y), carry a new anchor Cursor and remove the old overlay.
    */
   public final void setState(byte newMode, int x, int y) {
      this.mode = newMode;
      this.timer = 0;
      this.blocker = null;
      this.phase = 0;
      this.goalX = 0;
      this.goalY = 0;
      this.stateAge = 0;
      int i;
      Cursor overlay;
      if (this.mode == 1) {
         for(i = 0; i < WorldScreen.overlays.size(); ++i) {
            if ((overlay = (Cursor)WorldScreen.overlays.get(i)).unitId == this.unitId) {
               this.goalX = overlay.posX - (overlay.dirY == 2 ? overlay.reach : -overlay.reach);
               this.goalY = overlay.posY;
               break;
            }
         }

         // A goal coordinate left at 0, as when no overlay matches, ends the action and returns to
         // mode 0 at once.
         if (this.goalX == 0 || this.goalY == 0) {
            this.finish();
            this.mode = 0;
            return;
         }

         this.adjustTarget();
      } else if (this.mode == 2) {
         this.goalX = x;
         this.goalY = y;
         this.prevX = this.posX;
         this.prevY = this.posY;
         this.posY = this.goalY;
         this.posX = this.goalX - 80;
         this.anchor = new Cursor(this.unitId, this.posX, this.posY, (byte)this.dirX);
         this.anchor.setAnchor(this.anchorSprite, this.anchorFrame);
         this.moveToTarget();

         for(i = 0; i < WorldScreen.overlays.size(); ++i) {
            if ((overlay = (Cursor)WorldScreen.overlays.get(i)).unitId == this.unitId) {
               WorldScreen.overlays.remove(overlay);
               break;
            }
         }

         // Size stays 3 by 3 until the hop's landing frame sets 7 by 7.
         this.setSize(3, 3);
         this.actionStage = 4;
      } else if (this.mode == 3) {
         for(i = 0; i < WorldScreen.overlays.size(); ++i) {
            if ((overlay = (Cursor)WorldScreen.overlays.get(i)).unitId == this.unitId) {
               this.goalX = overlay.posX - (overlay.dirY == 2 ? overlay.reach : -overlay.reach);
               this.goalY = overlay.posY;
               break;
            }
         }

         if (this.goalX == 0 || this.goalY == 0) {
            this.finish();
            this.mode = 0;
            return;
         }

         this.adjustTarget();
      } else if (this.mode == 4) {
         this.goalX = x;
         this.goalY = y;
         this.prevX = this.posX;
         this.prevY = this.posY;
         this.posY = this.goalY;
         this.posX = this.goalX - 80;
         this.moveToTarget();
         this.anchor = new Cursor(this.unitId, this.posX, this.posY, (byte)this.dirX);
         this.anchor.setAnchor(this.anchorSprite, this.anchorFrame);

         for(i = 0; i < WorldScreen.overlays.size(); ++i) {
            if ((overlay = (Cursor)WorldScreen.overlays.get(i)).unitId == this.unitId) {
               WorldScreen.overlays.remove(overlay);
               break;
            }
         }

         this.setSize(3, 3);
         this.actionStage = 4;
      }

   }

   /**
    * Acts only while an anchor is held, the screen state is not 4 and more than 120 updates have
    * passed since setState: modes 1 and 3 finish, modes 2 and 4 restore size 7 by 7 and drop the
    * anchor, and any mode returns to 0.
    */
   public final void checkTimeout() {
      if (this.anchor != null && GameState2.screenState != 4 && this.stateAge > 120) {
         if (this.mode != 1 && this.mode != 3) {
            if (this.mode == 2 || this.mode == 4) {
               this.setSize(7, 7);
               this.anchor = null;
               this.stateAge = 0;
            }
         } else {
            this.finish();
         }

         this.mode = 0;
      }

   }

   public void moveToTarget() {
      this.targetX = this.goalX;
      this.targetY = this.goalY;
   }

   public void finish() {
      this.finished = true;
   }

   /**
    * Stands 24 left of the goal, 12 less in y for mode 1 and 12 more for mode 3; other modes leave
    * the target alone.
    */
   public void adjustTarget() {
      if (this.mode == 1) {
         this.targetX = this.goalX - 24;
         this.targetY = this.goalY - 12;
      } else if (this.mode == 3) {
         this.targetX = this.goalX - 24;
         this.targetY = this.goalY + 12;
      }

   }

   public void setTarget(int x, int y) {
      this.targetX = x;
      this.targetY = y;
   }

   public final Widget getTargetSprite() {
      return GameState.settings.isEnabled() ? WorldScreen.rankingMenu : null;
   }

   static {
      Static.regClass(42);
      initStatics();
   }
}
