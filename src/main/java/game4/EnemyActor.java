/*
 * Drives an enemy unit. think either picks a wander target or, after an idle spell, queues an
 * attack on a nearby team 1 actor. setState and updateState run one of four scripted move
 * sequences chosen by actionKind. setState must run first, because it sets goalX/goalY, the start
 * stage and any held overlay; updateState then advances stage and mode each tick, with mode 5 as a
 * hop whose height goes in lift. Kinds 1 and 3 hop onto the overlay carrying this unitId and later
 * leave; kinds 2 and 4 carry an overlay in, hand it to PlayScene and walk back to prevX/prevY.
 */
package game4;

public class EnemyActor extends Actor {
   public static short[][][] spawnPoints;
   public int stepTimer = 0;
   /**
    * Counts think calls that skipped the wander branch; once it passes 80, an attack scan runs and
    * the count starts again from 0.
    */
   private int idleTicks;
   /**
    * Index into attacks for the next queued attack; it wraps to 0 after the last entry, so the
    * attacks are used in turn.
    */
   private int itemIndex;
   public int phase = 0;
   public ObjectList wanderPath = new ObjectList((byte)0);
   public ObjectList chasePath = new ObjectList((byte)0);
   /**
    * Ticks since the last setState, raised at the end of every updateState call; resetStaleUnit
    * treats more than 120 as stale.
    */
   private int ageTicks;

   static {
      Static.regClass(42);
      cinitclone();
   }

   /**
    * Halts the unit by zeroing velocity and aiming the target at the current position; modes 2 and
    * 4 are kept, and every other mode drops to 0.
    */
   public void resetState() {
      this.velocityY = 0;
      this.velocityX = 0;
      this.targetX = this.posX;
      this.targetY = this.posY;
      if (this.mode != 2 && this.mode != 4) {
         this.mode = 0;
      }

   }

   /**
    * Starts a Dialog2 at once instead of queueing it; mode 2 then makes think skip the wander
    * roll.
    */
   public final void beginAction(Attack attack, ObjectList targets) {
      this.currentAction = new Dialog2(attack, this, targets);
      this.startAction();
      this.mode = 2;
   }

   /**
    * Cancels the active action before appending, so the new MoveController does not wait behind
    * it; entries already in actionQueue are left in place.
    */
   public void queueAction(Attack attack, ObjectList targets) {
      if (this.activeAction != null) {
         this.activeAction.cancel();
      }

      this.actionQueue.add(new MoveController(this, targets, attack));
   }

   public void think() {
      // The wander roll happens only on frames where frameCounter plus spawnSeed is a multiple of
      // 75, and then only with a 1-in-3 chance. The chosen wanderOffsets entry becomes the target
      // as-is; it is not added to the current position.
      if ((GameState.frameCounter + this.spawnSeed) % 75 == 0 && RandomUtil.nextInt(3) == 0 && this.mode != 2 && this.activeAction != null) {
         int offsetIndex;
         this.targetX = wanderOffsets[offsetIndex = RandomUtil.nextInt(wanderOffsets.length)][0];
         this.targetY = wanderOffsets[offsetIndex][1];
      } else {
         ++this.idleTicks;
         if (this.idleTicks > 80 && this.attacks != null) {
            // The counter restarts before the scan, so if no team 1 actor is in range, the next
            // scan comes 81 ticks later.
            this.idleTicks = 0;
            this.targetX = this.posX;
            this.targetY = this.posY;
            ObjectList targets = new ObjectList();

            // attack the first team 1 actor in range, cycling through the attacks
            Mesh targetMesh;
            for(int i = 0; i < PlayScene.actors.size(); ++i) {
               Actor other;
               // Only the first team 1 actor within Player.attackRange, in actors order, is
               // targeted; break limits each scan to one queued attack.
               if (distance(this.posX, this.posY, (other = (Actor)PlayScene.actors.elementAt(i)).posX, other.posY) < Player.attackRange && other.team == 1) {
                  (targetMesh = new Mesh(other.unitId, other.team)).setPosition(other.spanX / 10, other.spanY - other.spanX / 10, 0);
                  // The target Mesh sits at (spanX/10, spanY - spanX/10, 0); for spanX 40 and
                  // spanY 60 that is (4, 56, 0).
                  targets.add(targetMesh);
                  // Example with three attacks: itemIndex 2 queues attacks[2], then becomes 3 and
                  // wraps to 0.
                  this.queueAction(new Attack((short)-1, this.attacks[this.itemIndex]), targets);
                  ++this.itemIndex;
                  if (this.itemIndex >= this.attacks.length) {
                     this.itemIndex = 0;
                  }
                  break;
               }
            }
         }
      }

   }

   public final void updateState() {
      // actionKind 0 does nothing here. Kinds 1 to 4 each run stage 0, which is an approach while
      // mode is not 5 and a hop while it is, followed by stage 1.
      if (this.actionKind == 1) {
         EnemyActor self = this;
         if (this.stage == 0) {
            if (this.mode == 5) {
               // lift rises and falls over the jump steps
               if (this.moveStep < 2) {
                  // Hop height by moveStep: steps 0 and 1 give 5 and 10, steps 2 and 3 hold 12,
                  // step 4 gives 12 - 5 = 7 and step 5 gives 2.
                  this.lift = (this.moveStep + 1) * 5;
               } else if (this.moveStep != 2 && this.moveStep != 3) {
                  if (this.moveStep > 3) {
                     this.lift = 12 - (this.moveStep - 3) * 5;
                  }
               } else {
                  this.lift = 12;
               }

               Overlay candidate;
               // Step 6 snaps onto the goal, which absorbs any remainder left by dividing the gap
               // by 6. It then hides this unit's overlay and keeps it in overlay, which
               // resetStaleUnit later checks.
               if (this.moveStep == 6) {
                  this.posX = this.goalX;
                  this.posY = this.goalY;
                  this.targetX = this.posX;
                  this.targetY = this.posY;
                  this.lift = 0;
                  this.mode = 0;
                  this.velocityX = 0;
                  this.velocityY = 0;
                  this.stage = 1;
                  this.setAnimation(3, 3);

                  for(int i = 0; i < PlayScene.overlays.size(); ++i) {
                     if ((candidate = (Overlay)PlayScene.overlays.elementAt(i)).unitId == self.unitId) {
                        candidate.active = false;
                        self.overlay = candidate;
                        break;
                     }
                  }

                  // Removal happens only if overlay is still null after the search; an overlay
                  // already held from before prevents it.
                  if (self.overlay == null) {
                     self.requestRemoval();
                  }
               }

               self.spriteX = 2;
               self.spriteY = 2;
            } else {
               ++this.stageTicks;
               // The hop starts when nothing blocks the path and the unit is within 48 of the goal
               // or has spent more than 40 ticks approaching. Velocity is a sixth of the gap, so
               // from 60 px away it moves 10 per step and reaches the goal at step 6.
               if (this.obstacle == null && (distance(this.posX, this.posY, this.goalX, this.goalY) <= 48 || this.stageTicks > 40)) {
                  this.velocityX = (this.goalX - this.posX) / 6;
                  this.velocityY = (this.goalY - this.posY) / 6;
                  this.moveStep = 0;
                  this.mode = 5;
                  this.spriteX = 2;
                  this.spriteY = 2;
                  this.stageTicks = 0;
               }
            }
         } else if (this.stage == 1) {
            // In stage 1 the unit waits 20 ticks, heads 120 px to the right, and is removed at
            // tick 50 whether it arrived or not.
            ++this.stageTicks;
            if (this.stageTicks == 20) {
               this.setTarget(this.posX + 120, this.posY);
            }

            if (this.stageTicks == 50) {
               this.requestRemoval();
            }
         }
      } else if (this.actionKind == 2) {
         if (this.stage == 0) {
            if (this.mode == 5) {
               // Landing at step 5 is tested before the lift table, so lift goes straight to 0.
               // The unit then heads back to the spot setState saved in prevX/prevY.
               if (this.moveStep == 5) {
                  this.lift = 0;
                  this.mode = 0;
                  this.velocityX = 0;
                  this.velocityY = 0;
                  this.stage = 1;
                  this.setAnimation(7, 7);
                  this.setTarget(this.prevX, this.prevY);
               } else if (this.moveStep < 2) {
                  this.lift = (this.moveStep + 1) * 5;
               } else if (this.moveStep != 2 && this.moveStep != 3) {
                  if (this.moveStep > 3) {
                     this.lift = 12 - (this.moveStep - 3) * 5;
                  }
               } else {
                  this.lift = 12;
               }
            } else if (this.obstacle == null) {
               ++this.stageTicks;
               // The hop starts after 10 clear ticks or within 72 of the goal and moves down 6 per
               // step. The overlay built in setState is handed to PlayScene here and the field is
               // cleared.
               if (distance(this.posX, this.posY, this.goalX, this.goalY) <= 72 || this.stageTicks >= 10) {
                  this.velocityX = 0;
                  this.velocityY = 6;
                  this.moveStep = 0;
                  this.mode = 5;
                  this.spriteX = 2;
                  this.spriteY = 2;
                  if (this.overlay != null) {
                     PlayScene.addOverlay(this.overlay, true);
                     this.overlay = null;
                  }
               }
            }
         } else if (this.stage == 1 && this.obstacle == null && distance(this.posX, this.posY, this.prevX, this.prevY) <= 48) {
            this.actionKind = 0;
         }
      } else if (this.actionKind == 3) {
         EnemyActor self = this;
         if (this.stage == 0) {
            if (this.mode == 5) {
               if (this.moveStep < 2) {
                  this.lift = (this.moveStep + 1) * 5;
               } else if (this.moveStep != 2 && this.moveStep != 3) {
                  if (this.lift > 3) {
                     this.lift = 12 - (this.moveStep - 3) * 5;
                  }
               } else {
                  this.lift = 12;
               }

               Overlay candidate;
               // This is the same landing as kind 1, except that targetX/targetY are left at the
               // offset target.
               if (this.moveStep == 6) {
                  this.posX = this.goalX;
                  this.posY = this.goalY;
                  this.lift = 0;
                  this.mode = 0;
                  this.velocityX = 0;
                  this.velocityY = 0;
                  this.stage = 1;
                  this.setAnimation(3, 3);

                  for(int i = 0; i < PlayScene.overlays.size(); ++i) {
                     if ((candidate = (Overlay)PlayScene.overlays.elementAt(i)).unitId == self.unitId) {
                        candidate.active = false;
                        self.overlay = candidate;
                        break;
                     }
                  }

                  if (self.overlay == null) {
                     self.requestRemoval();
                  }
               }

               self.spriteX = 2;
               self.spriteY = 2;
            } else {
               ++this.stageTicks;
               if (this.obstacle == null && (distance(this.posX, this.posY, this.goalX, this.goalY) <= 72 || this.stageTicks > 40)) {
                  this.velocityX = (this.goalX - this.posX) / 6;
                  this.velocityY = (this.goalY - this.posY) / 6;
                  this.moveStep = 0;
                  this.mode = 5;
                  this.spriteX = 2;
                  this.spriteY = 2;
                  this.stageTicks = 0;
               }
            }
         } else if (this.stage == 1) {
            ++this.stageTicks;
            if (this.stageTicks == 20) {
               this.setTarget(this.posX + 120, this.posY);
            }

            if (this.stageTicks == 50) {
               this.requestRemoval();
            }
         }
      } else if (this.actionKind == 4) {
         if (this.stage == 0) {
            if (this.mode == 5) {
               if (this.moveStep < 2) {
                  this.lift = (this.moveStep + 1) * 5;
               } else if (this.moveStep != 2 && this.moveStep != 3) {
                  if (this.lift > 3) {
                     this.lift = 12 - (this.moveStep - 3) * 5;
                  }
               } else {
                  this.lift = 12;
               }

               if (this.moveStep == 5) {
                  this.lift = 0;
                  this.mode = 0;
                  this.velocityX = 0;
                  this.velocityY = 0;
                  this.stage = 1;
                  this.setAnimation(7, 7);
                  this.setTarget(this.prevX, this.prevY);
               }
            } else if (this.obstacle == null && distance(this.posX, this.posY, this.goalX, this.goalY) <= 48) {
               this.velocityX = 0;
               this.velocityY = -12;
               this.moveStep = 0;
               this.mode = 5;
               this.spriteX = 2;
               this.spriteY = 2;
               if (this.overlay != null) {
                  PlayScene.addOverlay(this.overlay, true);
                  this.overlay = null;
               }
            }
         } else if (this.stage == 1 && this.obstacle == null && distance(this.posX, this.posY, this.prevX, this.prevY) <= 48) {
            this.actionKind = 0;
         }
      }

      ++this.ageTicks;
   }

   /**
    * Clears the script counters and goal, then prepares the chosen kind. x and y are read only for
    * kinds 2 and 4; any other kind leaves the unit with cleared counters and no script.
    */
   public final void setState(byte kind, int x, int y) {
      this.actionKind = kind;
      this.stageTicks = 0;
      this.obstacle = null;
      this.stage = 0;
      this.goalX = 0;
      this.goalY = 0;
      this.ageTicks = 0;
      Overlay candidate;
      if (this.actionKind == 1) {
         for(int i = 0; i < PlayScene.overlays.size(); ++i) {
            if ((candidate = (Overlay)PlayScene.overlays.elementAt(i)).unitId == this.unitId) {
               // For posX 100 and offset 16, spriteY 2 gives goalX 84; any other spriteY gives
               // 116.
               this.goalX = candidate.posX - (candidate.spriteY == 2 ? candidate.offset : -candidate.offset);
               this.goalY = candidate.posY;
               break;
            }
         }

         // A zero goalX or goalY counts as no overlay found, so an overlay on either axis line
         // also removes the unit.
         if (this.goalX != 0 && this.goalY != 0) {
            this.offsetTarget();
         } else {
            this.requestRemoval();
            this.actionKind = 0;
         }
      } else if (this.actionKind == 2) {
         this.goalX = x;
         this.goalY = y;
         // prevX/prevY keep the starting spot for the walk back, and the unit then jumps to 80 px
         // left of the goal on the same row.
         this.prevX = this.posX;
         this.prevY = this.posY;
         this.posY = this.goalY;
         this.posX = this.goalX - 80;
         // The new overlay is not added to PlayScene yet; updateState adds it when the hop starts.
         this.overlay = new Overlay(this.unitId, this.posX, this.posY, (byte)this.spriteX);
         this.overlay.setSprite(this.spriteSet, this.spriteLevel);
         this.applyTarget();

         // PlayScene.overlays does not yet hold the new overlay, so this removes at most one older
         // overlay with this unitId.
         for(int i = 0; i < PlayScene.overlays.size(); ++i) {
            if ((candidate = (Overlay)PlayScene.overlays.elementAt(i)).unitId == this.unitId) {
               PlayScene.overlays.remove(candidate);
               break;
            }
         }

         this.setAnimation(3, 3);
         this.nextState = 4;
      } else if (this.actionKind == 3) {
         for(int i = 0; i < PlayScene.overlays.size(); ++i) {
            if ((candidate = (Overlay)PlayScene.overlays.elementAt(i)).unitId == this.unitId) {
               this.goalX = candidate.posX - (candidate.spriteY == 2 ? candidate.offset : -candidate.offset);
               this.goalY = candidate.posY;
               break;
            }
         }

         if (this.goalX != 0 && this.goalY != 0) {
            this.offsetTarget();
         } else {
            this.requestRemoval();
            this.actionKind = 0;
         }
      } else if (this.actionKind == 4) {
         this.goalX = x;
         this.goalY = y;
         this.prevX = this.posX;
         this.prevY = this.posY;
         this.posY = this.goalY;
         this.posX = this.goalX - 80;
         this.applyTarget();
         this.overlay = new Overlay(this.unitId, this.posX, this.posY, (byte)this.spriteX);
         this.overlay.setSprite(this.spriteSet, this.spriteLevel);

         for(int i = 0; i < PlayScene.overlays.size(); ++i) {
            if ((candidate = (Overlay)PlayScene.overlays.elementAt(i)).unitId == this.unitId) {
               PlayScene.overlays.remove(candidate);
               break;
            }
         }

         this.setAnimation(3, 3);
         this.nextState = 4;
      }

   }

   /**
    * Acts only while an overlay is held, gameMode is not 4 and more than 120 ticks have passed.
    * Kinds 1 and 3 are removed; kinds 2 and 4 drop the overlay without giving it to PlayScene and
    * restart the age count. Every kind, including others, returns to 0.
    */
   public final void resetStaleUnit() {
      if (this.overlay != null && GameConfig.gameMode != 4 && this.ageTicks > 120) {
         if (this.actionKind != 1 && this.actionKind != 3) {
            if (this.actionKind == 2 || this.actionKind == 4) {
               this.setAnimation(7, 7);
               this.overlay = null;
               this.ageTicks = 0;
            }
         } else {
            this.requestRemoval();
         }

         this.actionKind = 0;
      }

   }

   public void applyTarget() {
      this.targetX = this.goalX;
      this.targetY = this.goalY;
   }

   public void requestRemoval() {
      this.removed = true;
   }

   /**
    * Aims 24 px left of the goal and 12 px above it for kind 1, or 12 px below it for kind 3. For
    * example, goal (84, 50) gives (60, 38) or (60, 62).
    */
   public void offsetTarget() {
      if (this.actionKind == 1) {
         this.targetX = this.goalX - 24;
         this.targetY = this.goalY - 12;
      } else if (this.actionKind == 3) {
         this.targetX = this.goalX - 24;
         this.targetY = this.goalY + 12;
      }

   }

   public void setTarget(int x, int y) {
      this.targetX = x;
      this.targetY = y;
   }

   /**
    * Returns null while menuToggle is disabled.
    */
   public final UiButton getHintSprite() {
      return GameState.menuToggle.isEnabled() ? PlayScene.menuHomeStatic : null;
   }

   /**
    * clears sets spawnPoints back to null, so it stays null until this runs again.
    */
   public static void cinitclone() {
      spawnPoints = new short[][][]{{{4, 11}, {16, 10}, {24, 10}}, {{9, 9}, {16, 7}, {23, 8}}, {{11, 9}, {20, 8}, {16, 7}}, {{7, 9}, {15, 13}, {24, 10}}, {{11, 11}, {16, 9}, {21, 12}}, {{10, 11}, {17, 10}, {23, 12}}};
   }

   public static void clears() {
      spawnPoints = null;
   }
}
