/*
 * Runs an automated task loop for the player, driven by tick() on each frame and by static flags
 * that every instance shares. The first branch of tick() runs while trainingDone and autoEnabled
 * are set and pathLocked is clear. It looks up the task entry for the actor named
 * Strings.selfName, then walks to that actor and opens a menu (mode 0), moves to a fixed point
 * (mode 1) or sets pathLocked (mode 2). Once pathLocked is set, the second branch picks an enemy
 * named by the task, attacks it, patrols when none is found, and handles the combat task by
 * network message. A separate phase chain runs in this order: prepareTask, startTask, finishTask,
 * advanceTask, completeTask; each step acts only when taskPhase holds the previous step's value.
 */
package game.ui;

import java.util.Timer;

public final class AutoTargetController extends Actor {
   /**
    * Set by moveTowardTarget when the self actor was under 10 units away before the move; tick and
    * the combat branch read it.
    */
   private boolean inRange = false;
   /**
    * Enemy the second branch of tick attacks; the first branch clears it on each pass.
    */
   public static Actor currentTarget;
   public static boolean targetLost;
   private String targetName = "";
   /**
    * When true, tick leaves the setup branch and runs the targeting and combat branch instead.
    */
   private static boolean pathLocked;
   /**
    * cinitclone sets this to 500; it is the destination for mode 1 tasks.
    */
   private static int targetX;
   /**
    * cinitclone sets this to 237; mode 1 moves and the no-target patrol both use it as the y
    * coordinate.
    */
   private static int targetY;
   // Step of the scripted task sequence: 0 idle, 1..5 in progress, -1 aborted
   private static int taskPhase;
   /**
    * Picks which patrol end moveTo aims at; it flips each time the player arrives at that end.
    */
   private static boolean retryMove;
   /**
    * Gates the first branch of tick; resetAutomation clears it and isUnderAttack sets it again.
    */
   public static boolean autoEnabled;
   /**
    * A lookup runs only while this is true, and each lookup clears it, so a search happens at most
    * once per request.
    */
   public static boolean needsTargetLookup;
   /**
    * True when the target came from the unlimited-range search, which makes tick walk the player
    * beside it before attacking.
    */
   public static boolean targetIsNear;
   /**
    * While true, moveTo reports arrival without moving the player, so the attack repeats in place.
    */
   private static boolean skipMove;

   /**
    * Handles the task entry by its mode: mode 0 opens a one-item menu, mode 1 walks to (targetX,
    * targetY), and mode 2 does nothing.
    */
   private void runTask(DialogEntry var1) {
      byte var2 = var1.mode;
      ObjectList var3 = new ObjectList();
      switch(var2) {
      case 0:
         // The entry's label is appended only for kind 0 entries; otherwise the widget shows just
         // the text.
         var3.add(new Widget(var1.text + (var1.kind == 0?var1.getLabel():""), 1, var1.entryId, this));
         GameState.menu.showList(var3, 2, Strings.menuTitle);
         if(!autoEnabled) {
            // Delays of 1, 2, 3, 5 and 10 seconds are divided by 1 + speedBonus/100. For example,
            // a speedBonus of 100 gives 500, 1000, 1500, 2500 and 5000 ms.
            int var7 = (int)(1000.0D / (1.0D + (double)GameState.speedBonus / 100.0D));
            int var8 = (int)(2000.0D / (1.0D + (double)GameState.speedBonus / 100.0D));
            int var9 = (int)(3000.0D / (1.0D + (double)GameState.speedBonus / 100.0D));
            int var10 = (int)(5000.0D / (1.0D + (double)GameState.speedBonus / 100.0D));
            int var11 = (int)(10000.0D / (1.0D + (double)GameState.speedBonus / 100.0D));
            // Each timed task gets its own Timer and receives that Timer as an argument.
            Timer var12;
            (var12 = new Timer()).schedule(new TimerCancelTask(var12), (long)var7);
            (var12 = new Timer()).schedule(new ExitTask(var12), (long)var8);
            (var12 = new Timer()).schedule(new OneShotTimerTask(var12), (long)var9);
            (var12 = new Timer()).schedule(new ShutdownTask(var12), (long)var10);
            (var12 = new Timer()).schedule(new TimerCancelTask2(var12), (long)var11);
         }
         break;
      case 1:
         // pathLocked is set only on arrival; otherwise control falls into the empty case and
         // returns, so the next tick tries again.
         if(moveTo(targetX, targetY)) {
            pathLocked = true;
            return;
         }
      case 2:
      default:
         return;
      }
   }

   /**
    * Returns the first entry in Hero.itemEntries whose levelId or alternateId equals the self
    * actor's unitId. It returns null when there is no self actor, when no entry matches, or when
    * an exception occurs.
    */
   private static DialogEntry findFirstTask() {
      Actor var0;
      if((var0 = findSelfActor()) == null) {
         return null;
      } else {
         try {
            DialogEntry var4 = null;
   
            for(int var5 = 0; var5 < Hero.itemEntries.size(); ++var5) {
               DialogEntry var1;
               if((var1 = (DialogEntry)Hero.itemEntries.get(var5)).levelId == var0.unitId || var1.alternateId == var0.unitId) {
                  return var1;
               }
            }
   
            return var4;
         } catch (Exception var6) {
            return null;
         }
      }
   }

   /**
    * Same match as findFirstTask, but only entries with mode 2 count; the combat branch of tick
    * uses it.
    */
   private static DialogEntry findCombatTask() {
      Actor var0;
      if((var0 = findSelfActor()) == null) {
         return null;
      } else {
         try {
            DialogEntry var4 = null;
   
            for(int var5 = 0; var5 < Hero.itemEntries.size(); ++var5) {
               DialogEntry var1;
               if(((var1 = (DialogEntry)Hero.itemEntries.get(var5)).levelId == var0.unitId || var1.alternateId == var0.unitId) && var1.mode == 2) {
                  return var1;
               }
            }
   
            return var4;
         } catch (Exception var6) {
            return null;
         }
      }
   }

   /**
    * Same match as findFirstTask, but only entries with mode 1 count; it selects the
    * enemy-targeting branch of tick.
    */
   private static DialogEntry findHealTask() {
      Actor var0;
      if((var0 = findSelfActor()) == null) {
         return null;
      } else {
         try {
            DialogEntry var4 = null;
   
            for(int var5 = 0; var5 < Hero.itemEntries.size(); ++var5) {
               DialogEntry var1;
               if(((var1 = (DialogEntry)Hero.itemEntries.get(var5)).levelId == var0.unitId || var1.alternateId == var0.unitId) && var1.mode == 1) {
                  return var1;
               }
            }
   
            return var4;
         } catch (Exception var6) {
            return null;
         }
      }
   }

   /**
    * Searches the team 1 actors for a live actor whose name matches the task's target name,
    * ignoring case, and that is under 140 units from the player. A hit clears targetIsNear, so
    * tick attacks straight away without moving.
    */
   private Actor findTargetByTask(DialogEntry var1) {
      try {
         Actor var7 = null;
         if(needsTargetLookup) {
            needsTargetLookup = false;
            targetName = getTaskTargetName(var1);
            if(targetName != null && targetName != "") {
               for(int var8 = 0; var8 < WorldScene.actors.size(); ++var8) {
                  Actor var2;
                  if((var2 = (Actor)WorldScene.actors.get(var8)).team == 1) {
                     int var6 = Actor.distance(WorldScene.player.posX, WorldScene.player.posY, var2.posX, var2.posY);
                     if(targetName != "" && var2.name.equalsIgnoreCase(this.targetName) && !var2.dead && var2.health > 0 && var6 < 140) {
                        var7 = var2;
                        targetIsNear = false;
                        skipMove = false;
                        break;
                     }
                  }
               }
            }
         }

         return var7;
      } catch (Exception var5) {
         return null;
      }
   }

   /**
    * Like findTargetByTask but with no distance limit. A hit sets targetIsNear, so tick first
    * walks to 100 units left of the target.
    */
   private Actor findNearestTarget(DialogEntry var1) {
      try {
         Actor var7 = null;
         if(needsTargetLookup) {
            needsTargetLookup = false;
            targetName = getTaskTargetName(var1);
            if(targetName != null && targetName != "") {
               for(int var8 = 0; var8 < WorldScene.actors.size(); ++var8) {
                  Actor var2;
                  if((var2 = (Actor)WorldScene.actors.get(var8)).team == 1 && targetName != "" && var2.name.equalsIgnoreCase(this.targetName) && !var2.dead && var2.health > 0) {
                     var7 = var2;
                     targetIsNear = true;
                     skipMove = false;
                     break;
                  }
               }
            }
         }

         return var7;
      } catch (Exception var5) {
         return null;
      }
   }

   /**
    * Returns the label of the first resource whose maxCount is positive and whose weight is still
    * below maxCount; for example, weight 3 with maxCount 5 qualifies. The search applies only to
    * entries of nonzero kind. Otherwise, or on error, it returns the empty string.
    */
   private static String getTaskTargetName(DialogEntry var0) {
      try {
         String var1 = "";
         int var2;
         if((var2 = var0.resources.size()) > 0) {
            for(int var3 = 0; var3 < var2; ++var3) {
               ItemTag var4;
               if((var4 = (ItemTag)var0.resources.get(var3)).maxCount > 0 && var4.weight < var4.maxCount && var0.kind != 0) {
                  var1 = var4.label;
                  break;
               }
            }
         }

         return var1;
      } catch (Exception var5) {
         return "";
      }
   }

   /**
    * True only when the current dialog has x equal to 0 and its text contains
    * Strings.attackWarning. A dialog that is not a Dialog throws, which is caught and yields
    * false.
    */
   private static boolean isUnderAttack() {
      boolean var0 = false;

      try {
         OptionList2 var1;
         Dialog var2;
         if((var1 = GameState.currentDialog) != null && (var2 = (Dialog)var1) != null && var2.x == 0 && var2.text.indexOf(Strings.attackWarning) >= 0) {
            var0 = true;
         }
      } catch (Exception var3) {
         ;
      }

      return var0;
   }

   /**
    * Stops automation when fewer than 2 slots are free. For example, with maxSupply 20 and 19
    * entries in actorList, 20 - 19 = 1, so it resets, clears the menu, shows the notice and
    * returns true.
    */
   private static boolean checkLowSupplies() {
      boolean var0 = false;

      try {
         int var1 = Hero.actorList.size();
         if(Hero.maxSupply - var1 < 2) {
            var0 = true;
            resetAutomation();
            GameState.clearMenu();
            GameState.showNotice(Strings.lowSupplies);
         }

         return var0;
      } catch (Exception var2) {
         return false;
      }
   }

   /**
    * Both branches of tick need trainingDone, so clearing it together with autoEnabled and
    * pathLocked halts the whole loop until something sets them again.
    */
   public static void resetAutomation() {
      Hero.pathMode = (short)0;
      pathLocked = false;
      autoEnabled = false;
      WorldScene.trainingDone = false;
      GameState.closeDialog();
   }

   private static boolean hasEnoughLevel() {
      try {
         return Hero.playerLevel >= 3;
      } catch (Exception var1) {
         return false;
      }
   }

   /**
    * Returns the list index of the first team 2 actor named Strings.selfName, ignoring case, or -1
    * when there is none or on error.
    */
   private static int findTargetIndex() {
      int var0 = -1;

      try {
         for(int var1 = 0; var1 < WorldScene.actors.size(); ++var1) {
            Actor var2;
            if((var2 = (Actor)WorldScene.actors.get(var1)).name != null && var2.name.equalsIgnoreCase(Strings.selfName) && var2.team == 2) {
               var0 = var1;
               break;
            }
         }
      } catch (Exception var3) {
         var0 = -1;
      }

      return var0;
   }

   private static Actor findSelfActor() {
      try {
         int var0 = findTargetIndex();
         Actor var1 = null;
         if(var0 >= 0) {
            var1 = (Actor)WorldScene.actors.get(var0);
         }

         return var1;
      } catch (Exception var2) {
         return null;
      }
   }

   /**
    * Aims the player at the self actor's position. If that point is under twice moveRange away,
    * the player jumps there at once; otherwise moveBlocked is set. For example, with moveRange 50,
    * any point within 100 units is reached in one call. inRange uses the distance measured before
    * the jump.
    */
   private void moveTowardTarget() {
      Actor var1;
      if((var1 = findSelfActor()) != null) {
         int var2 = Actor.distance(WorldScene.player.posX, WorldScene.player.posY, var1.posX, var1.posY);
         WorldScene.player.lastX = var1.posX;
         WorldScene.player.lastY = var1.posY;
         if(Actor.distance(WorldScene.player.posX, WorldScene.player.posY, WorldScene.player.lastX, WorldScene.player.lastY) < WorldScene.player.moveRange << 1) {
            WorldScene.player.posX = var1.posX;
            WorldScene.player.posY = var1.posY;
         } else {
            WorldScene.player.moveBlocked = true;
         }

         inRange = var2 < 10;
         WorldScene.target = var1;
      }

   }

   // Returns true once the player stands on the given point
   private static boolean moveTo(int var0, int var1) {
      // Checked first, so while skipMove is set the player's position and last coordinates stay as
      // they are.
      if(skipMove) {
         return true;
      } else {
         WorldScene.player.lastX = var0;
         WorldScene.player.lastY = var1;
         int var2 = Actor.distance(WorldScene.player.posX, WorldScene.player.posY, var0, var1);
         if(Actor.distance(WorldScene.player.posX, WorldScene.player.posY, WorldScene.player.lastX, WorldScene.player.lastY) < WorldScene.player.moveRange << 1) {
            WorldScene.player.posX = var0;
            WorldScene.player.posY = var1;
         } else {
            WorldScene.player.moveBlocked = true;
         }

         // The distance was measured before the jump, so reaching the point reports false on that
         // call and true on the next one.
         return var2 == 0;
      }
   }

   /**
    * Triggers selection of the found entry's dialog with its levelId and enters phase 1. It does
    * nothing when no task matches.
    */
   public static void prepareTask() {
      DialogEntry var0;
      if((var0 = findFirstTask()) != null) {
         DialogEntry var1;
         if((var1 = DialogEntry.findById(var0.entryId)) != null) {
            var1.onSelect((short)var0.levelId);
         }

         taskPhase = 1;
      }

   }

   /**
    * Runs only in phase 1 with a task present: stops particles, sends message type 1 with the
    * entry id, and enters phase 2.
    */
   public static void startTask() {
      DialogEntry var0;
      if((var0 = findFirstTask()) != null && taskPhase == 1) {
         GameState.effects.stopParticles();
         NetworkClient.instance().send((byte)1, var0.entryId);
         taskPhase = 2;
      }

   }

   /**
    * In phase 2, reads the first label of the open dialog. If the label contains
    * Strings.optionFirst, automation aborts with the no-target notice; if it contains
    * Strings.optionSecond, automation aborts with the retreat notice. In both cases taskPhase
    * becomes -1.
    */
   public static void finishTask() {
      if(taskPhase == 2) {
         byte var0 = 0;
         OptionList2 var1;
         if((var1 = GameState.currentDialog) != null) {
            if(var1.labels[0].indexOf(Strings.optionFirst) >= 0) {
               var0 = 1;
            } else if(var1.labels[0].indexOf(Strings.optionSecond) >= 0) {
               var0 = 2;
            }
         }

         switch(var0) {
         case 0:
            // With neither option found, the dialog's first item is activated and the chain moves
            // to phase 3; with no dialog open, it waits for a later call.
            if(GameState.currentDialog == null) {
               return;
            }

            ((Widget)((MsgDialog)GameState.currentDialog).items.get(0)).activate();
            taskPhase = 3;
            return;
         case 1:
         default:
            resetAutomation();
            GameState.showNotice(Strings.noTargetMessage);
            taskPhase = -1;
            return;
         case 2:
            resetAutomation();
            GameState.showNotice(Strings.retreatMessage);
            taskPhase = -1;
         }
      }

   }

   /**
    * Needs phase 3 and a mode 1 task; it starts a move toward (targetX, targetY) and enters phase
    * 4 without waiting for arrival.
    */
   public static void advanceTask() {
      if(taskPhase == 3 && findHealTask() != null) {
         moveTo(targetX, targetY);
         taskPhase = 4;
      }

   }

   /**
    * In phase 4, clears the menu and sets pathLocked, which hands control to the combat branch of
    * tick; then it enters phase 5.
    */
   public static void completeTask() {
      if(taskPhase == 4) {
         GameState.clearMenu();
         pathLocked = true;
         taskPhase = 5;
      }

   }

   public final void tick() {
      if(WorldScene.trainingDone && autoEnabled && !pathLocked) {
         WorldScene.trainingDone = true;
         if(!HudRenderer.disabled) {
            WorldScene.hud.showPanel(6);
         }

         // Each pass through setup asks for a fresh lookup and drops the old target.
         needsTargetLookup = true;
         currentTarget = null;
         // A player with no health, or with stateType 4, stops the pass after the path mode is
         // cleared.
         if(WorldScene.player.health <= 0 || WorldScene.player.stateType == 4) {
            Hero.pathMode = (short)0;
            return;
         }

         Hero.pathMode = (short)0;
         DialogEntry var5;
         if((var5 = findFirstTask()) == null) {
            return;
         }

         switch(var5.mode) {
         case 0:
            // Mode 0 needs player level 3; below that, automation stops with a notice.
            if(!hasEnoughLevel()) {
               resetAutomation();
               GameState.showNotice(Strings.notAvailableMessage);
               return;
            }

            this.moveTowardTarget();
            // When close to the self actor, autoEnabled is cleared before the menu opens, so setup
            // does not run again on the next tick.
            if(this.inRange) {
               autoEnabled = false;
               this.inRange = false;
               GameState.closeDialog();
               this.runTask(var5);
               return;
            }
            break;
         case 1:
            this.runTask(var5);
            break;
         case 2:
            pathLocked = true;
            break;
         }
      }

      // The targeting and combat branch; it runs after setup within the same tick once pathLocked
      // is set.
      if(WorldScene.trainingDone && pathLocked) {
         WorldScene.trainingDone = true;
         if(!HudRenderer.disabled) {
            WorldScene.hud.showPanel(6);
         }

         if(WorldScene.player.health <= 0 || WorldScene.player.stateType == 4) {
            Hero.pathMode = (short)0;
            return;
         }

         Actor var2;
         DialogEntry var4;
         if((var4 = findHealTask()) != null) {
            // The in-range search runs first; when it finds nothing, the lookup flag is set again
            // so the unlimited search can run right after.
            if(needsTargetLookup) {
               currentTarget = this.findTargetByTask(var4);
            }

            if(currentTarget == null) {
               needsTargetLookup = true;
               currentTarget = this.findNearestTarget(var4);
            }

            // With no target, the player moves back and forth at targetY between screenWidth - 140
            // and the screen centre, switching ends on each arrival.
            if(currentTarget == null) {
               Hero.pathMode = (short)0;
               targetLost = true;
               // No target found: patrol between two points on the screen
               if(!retryMove) {
                  if(moveTo(GameState.canvas.screenWidth - 140, targetY)) {
                     retryMove = true;
                  }
               } else if(moveTo(GameState.canvas.screenWidth / 2, targetY)) {
                  retryMove = false;
               }
            } else {
               targetLost = false;
               // A dead target is dropped and a new lookup is requested, and the tick ends here,
               // skipping the combat and attack checks.
               if(currentTarget.dead || currentTarget.health <= 0) {
                  currentTarget = null;
                  WorldScene.target = null;
                  needsTargetLookup = true;
                  skipMove = false;
                  return;
               }

               var2 = null;
               if(WorldScene.target != null && !WorldScene.target.dead && WorldScene.target.health > 0) {
                  var2 = WorldScene.target;
               }

               if((WorldScene.target = currentTarget) != null) {
                  Hero.pathMode = (short)0;
                  // A target found in range is hit with skill slot 2 at once. A far target is
                  // first approached to 100 units on its left; after that, skipMove keeps the
                  // attack going without further moves.
                  if(!targetIsNear) {
                     WorldScene.player.useSkillSlot(2);
                  }

                  if(targetIsNear) {
                     if(moveTo(WorldScene.target.posX - 100, WorldScene.target.posY)) {
                        skipMove = true;
                     }

                     if(skipMove) {
                        WorldScene.player.useSkillSlot(2);
                     }
                  }
               }
            }
         }

         DialogEntry var3;
         // For a combat task, the player moves to the self actor. Once in range, and if supplies
         // allow, message type 4 is sent with the entry id and the entry's levelId is recorded.
         if((var3 = findCombatTask()) != null) {
            Hero.pathMode = (short)0;
            this.moveTowardTarget();
            if(this.inRange) {
               if(checkLowSupplies()) {
                  return;
               }

               NetworkClient.instance().send((byte)4, var3.entryId);
               Hero.selectedId = (short)var3.levelId;
            }
         }

         // An attack warning sends control back to the setup branch on the next tick.
         if(isUnderAttack()) {
            pathLocked = false;
            autoEnabled = true;
            skipMove = false;
         }
      }

   }

   /**
    * Stops automation with a notice when no task matches the self actor.
    */
   public static boolean checkTaskAvailable() {
      if(findFirstTask() == null) {
         resetAutomation();
         GameState.showNotice(Strings.noItemMessage);
         return false;
      } else {
         return true;
      }
   }

   /**
    * Defaults that the static block applies: patrol point (500, 237), a lookup requested, and
    * every other flag off.
    */
   public static void cinitclone() {
      taskPhase = 0;
      targetX = 500;
      targetY = 237;
      pathLocked = false;
      autoEnabled = false;
      skipMove = false;
      targetLost = false;
      retryMove = false;
      targetIsNear = false;
      needsTargetLookup = true;
      currentTarget = null;
   }

   /**
    * Unlike cinitclone, this also zeroes the patrol point and clears needsTargetLookup.
    */
   public static void clears() {
      taskPhase = targetX = targetY = 0;
      pathLocked = autoEnabled = skipMove = targetLost = retryMove = targetIsNear = needsTargetLookup = false;
      currentTarget = null;
   }

   static {
      Static.regClass(110);
      cinitclone();
   }
}
