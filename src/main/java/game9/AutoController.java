/*
 * Runs an automatic quest loop for the hero, driven by a per-frame update and a chain of static
 * step methods. update finds the unit named Strings.selfName on side 2 and looks up the quest
 * entry in HeroActor.quests bound to that unit. Depending on the entry's state, it walks the
 * session to the unit, offers a menu or switches to waiting. While waiting, it hunts side-1 units
 * named by the quest goal, patrols when none is found, and sends action 4 for state-2 entries
 * until a dialog holding Strings.dialogMarker hands control back. The static phase field links
 * queueAction, confirmAction, handleDialog, startAttack and advance, and each acts only when phase
 * holds the value the previous step set. All state is static and shared by every instance;
 * cinitclone and clears restore different defaults.
 */
package game9;

import java.util.Timer;

public final class AutoController extends Actor {
   /**
    * Step counter for the action chain: 1 after queueAction, 2 after confirmAction, 3 after
    * handleDialog activates the first button, 4 after startAttack, 5 after advance, and -1 when
    * handleDialog resets.
    */
   private static int phase;
   /**
    * Walk point for state-1 entries and startAttack; the idle patrol uses only targetY. cinitclone
    * sets (500, 237) and clears sets (0, 0).
    */
   private static int targetX;
   private static int targetY;
   /**
    * When true, update runs its hunting block; isDialogOpen turning true clears it again.
    */
   private static boolean waiting;
   public static boolean active;
   /**
    * While set, stepTowards returns true without moving. It is set once the hero reaches its spot
    * beside a player target, and cleared on a new target, a dead target or the marker dialog.
    */
   private static boolean blocked;
   public static boolean idle;
   /**
    * Direction of the idle patrol: false heads for screenWidth - 140, true heads back to
    * screenWidth / 2.
    */
   private static boolean retreating;
   public static boolean attackingPlayer;
   /**
    * Written by moveTowardTarget: true when the session started the call closer than 10 to the
    * self unit.
    */
   private boolean inRange = false;
   /**
    * Gates findNearestTarget and findPlayerTarget; each clears it before scanning, so one setting
    * allows one scan.
    */
   public static boolean needLookup;
   private String targetName = "";
   public static Actor target;

   static {
      Static.regClass(110);
      // Starting values come from cinitclone instead of field initializers, so calling it again
      // restores them.
      cinitclone();
   }

   /**
    * Points the session at the self unit and makes that unit the WorldScreen target. update reads
    * inRange right after this to decide whether to act. For example, session at (100,100) and unit
    * at (105,100) gives dist 5, so inRange is true.
    */
   private void moveTowardTarget() {
      Actor self = findSelf();
      if (self != null) {
         int dist = Actor.distance(WorldScreen.session.posX, WorldScreen.session.posY, self.posX, self.posY);
         WorldScreen.session.targetX = self.posX;
         WorldScreen.session.targetY = self.posY;
         // Within two steps (stepSize << 1) the position jumps to the actor. Farther away the
         // session walks there (Actor.update).
         if (Actor.distance(WorldScreen.session.posX, WorldScreen.session.posY, WorldScreen.session.targetX, WorldScreen.session.targetY) < WorldScreen.session.stepSize << 1) {
            WorldScreen.session.posX = self.posX;
            WorldScreen.session.posY = self.posY;
         } else {
            WorldScreen.session.walking = true;
         }

         // dist was measured before any snap, so inRange reflects where the session stood when the
         // call began.
         inRange = dist < 10;
         WorldScreen.target = self;
      }

   }

   /**
    * Returns true only when the session already stood on (x, y) before the call; a snap still
    * returns false and arrival shows on the next call. For example, with stepSize 4 and distance
    * 6, 6 < 8 snaps and returns false, and the next call sees dist 0 and returns true.
    */
   private static boolean stepTowards(int x, int y) {
      if (blocked) {
         return true;
      } else {
         WorldScreen.session.targetX = x;
         WorldScreen.session.targetY = y;
         int dist = Actor.distance(WorldScreen.session.posX, WorldScreen.session.posY, x, y);
         // close targets are reached by snapping, far ones are left to the pathing
         if (Actor.distance(WorldScreen.session.posX, WorldScreen.session.posY, WorldScreen.session.targetX, WorldScreen.session.targetY) < WorldScreen.session.stepSize << 1) {
            WorldScreen.session.posX = x;
            WorldScreen.session.posY = y;
         } else {
            WorldScreen.session.walking = true;
         }

         return dist == 0;
      }
   }

   /**
    * State 0 offers a one-item quest menu and, when the loop is not active, schedules five
    * one-shot timers. State 1 walks to (targetX, targetY) and turns on waiting once there. Other
    * states do nothing.
    */
   private void handleAction(QuestNpc npc) {
      byte state = npc.state;
      ObjectList items = new ObjectList();
      switch(state) {
         case 0:
            // The entry's type name is appended to the title only when npc.type is 0.
            items.add(new MapActor(npc.title + (npc.type == 0 ? npc.getTypeName() : ""), 1, npc.id, this));
            GameState.popupMenu.showMenu(items, 2, Strings.questSelectLabel);
            if (!active) {
               // delays shrink as the bonus percentage grows
               int queueDelay = (int)(1000.0 / (1.0 + GameState.speedBonus / 100.0));
               int confirmDelay = (int)(2000.0 / (1.0 + GameState.speedBonus / 100.0));
               int dialogDelay = (int)(3000.0 / (1.0 + GameState.speedBonus / 100.0));
               int attackDelay = (int)(5000.0 / (1.0 + GameState.speedBonus / 100.0));
               int advanceDelay = (int)(10000.0 / (1.0 + GameState.speedBonus / 100.0));
               // With speedBonus 50 the five delays come to 666, 1333, 2000, 3333 and 6666 ms
               // after truncation. Each task is handed the Timer it was scheduled on.
               Timer queueTimer = new Timer();
               queueTimer.schedule(new TimerStopTask(queueTimer), queueDelay);
               Timer timer = new Timer();
               timer.schedule(new TimerCancelTask(timer), confirmDelay);
               timer = new Timer();
               timer.schedule(new StopTimerTask(timer), dialogDelay);
               timer = new Timer();
               timer.schedule(new CancelTimerTask(timer), attackDelay);
               timer = new Timer();
               timer.schedule(new ShutdownTimerTask(timer), advanceDelay);
            }
            break;
         case 1:
            boolean reached = stepTowards(targetX, targetY);
            if (reached) {
               waiting = true;
            }
      }

   }

   /**
    * Returns the first entry bound to the self actor through either giverNpcId or finisherNpcId,
    * whatever its state. It returns null when self is absent, no entry matches, or the list holds something
    * other than QuestNpc.
    */
   private static QuestNpc findActionForTarget() {
      Actor self = findSelf();
      if (self == null) {
         return null;
      } else {
         try {
            QuestNpc result = null;

            for(int i = 0; i < HeroActor.quests.size(); ++i) {
               QuestNpc npc;
               // The giver match is tested before the finisher match, so an entry that matches
               // both is returned through the first test.
               if ((npc = (QuestNpc)HeroActor.quests.get(i)).giverNpcId == self.id) {
                  return npc;
               }

               if (npc.finisherNpcId == self.id) {
                  return npc;
               }
            }

            return result;
         } catch (Exception e) {
            return null;
         }
      }
   }

   /**
    * Only entries in state 2 qualify. When giverNpcId matches but the state differs, finisherNpcId
    * is not checked for that entry.
    */
   private static QuestNpc findSkillAction() {
      Actor self = findSelf();
      if (self == null) {
         return null;
      } else {
         try {
            QuestNpc result = null;

            for(int i = 0; i < HeroActor.quests.size(); ++i) {
               QuestNpc npc;
               if ((npc = (QuestNpc)HeroActor.quests.get(i)).giverNpcId == self.id) {
                  if (npc.state == 2) {
                     return npc;
                  }
               } else if (npc.finisherNpcId == self.id && npc.state == 2) {
                  return npc;
               }
            }

            return result;
         } catch (Exception e) {
            return null;
         }
      }
   }

   /**
    * Same scan as findSkillAction, but for state 1: a giver match in another state still skips the
    * finisher test for that entry.
    */
   private static QuestNpc findMoveAction() {
      Actor self = findSelf();
      if (self == null) {
         return null;
      } else {
         try {
            QuestNpc result = null;

            for(int i = 0; i < HeroActor.quests.size(); ++i) {
               QuestNpc npc;
               if ((npc = (QuestNpc)HeroActor.quests.get(i)).giverNpcId == self.id) {
                  if (npc.state == 1) {
                     return npc;
                  }
               } else if (npc.finisherNpcId == self.id && npc.state == 1) {
                  return npc;
               }
            }

            return result;
         } catch (Exception e) {
            return null;
         }
      }
   }

   /**
    * Scans only while needLookup is set. Returns the first side-1 unit that is alive with hp above
    * 0, within 140 of the session, and whose name equals the goal label ignoring case. A hit marks
    * the target as not a player and unblocks stepTowards; otherwise it returns null.
    */
   private Actor findNearestTarget(QuestNpc npc) {
      try {
         Actor result = null;
         if (needLookup) {
            needLookup = false;
            this.targetName = getTargetName(npc);
            if (this.targetName != null && this.targetName != "") {
               for(int i = 0; i < WorldScreen.units.size(); ++i) {
                  Actor unit;
                  if ((unit = (Actor)WorldScreen.units.get(i)).side == 1) {
                     int dist = Actor.distance(WorldScreen.session.posX, WorldScreen.session.posY, unit.posX, unit.posY);
                     if (this.targetName != "" && unit.name.equalsIgnoreCase(this.targetName) && !unit.dead && unit.hp > 0 && dist < 140) {
                        result = unit;
                        attackingPlayer = false;
                        blocked = false;
                        break;
                     }
                  }
               }
            }
         }

         return result;
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Same scan as findNearestTarget with no distance limit. A hit marks the target as a player,
    * which makes update walk beside it before using slot 2.
    */
   private Actor findPlayerTarget(QuestNpc npc) {
      try {
         Actor result = null;
         if (needLookup) {
            needLookup = false;
            this.targetName = getTargetName(npc);
            if (this.targetName != null && this.targetName != "") {
               for(int i = 0; i < WorldScreen.units.size(); ++i) {
                  Actor unit;
                  if ((unit = (Actor)WorldScreen.units.get(i)).side == 1 && this.targetName != "" && unit.name.equalsIgnoreCase(this.targetName) && !unit.dead && unit.hp > 0) {
                     result = unit;
                     attackingPlayer = true;
                     blocked = false;
                     break;
                  }
               }
            }
         }

         return result;
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Uses the label of the first goal entry whose level is still below a positive height. It
    * returns "" when npc.type is 0, the goals list is empty, or no entry qualifies.
    */
   private static String getTargetName(QuestNpc npc) {
      try {
         String result = "";
         int count;
         if ((count = npc.goals.size()) > 0) {
            int i = 0;

            while(true) {
               LabelInfo info;
               if (i >= count) {
                  break;
               }

               // For example, a goal with height 5 and level 3 qualifies, while level 5 or height
               // 0 does not.
               if ((info = (LabelInfo)npc.goals.get(i)).height > 0 && info.level < info.height && npc.type != 0) {
                  result = info.label;
                  break;
               }

               ++i;
            }
         }

         return result;
      } catch (Exception e) {
         return "";
      }
   }

   /**
    * True only when the active dialog is in state 0 and its text contains Strings.dialogMarker. If
    * the active dialog is not a Dialog2, the cast throws and the catch yields false.
    */
   private static boolean isDialogOpen() {
      boolean result = false;

      try {
         OptionMenu opt;
         Dialog2 dialog;
         if ((opt = GameState.activeDialog) != null && (dialog = (Dialog2)opt) != null && dialog.state == 0 && dialog.text.indexOf(Strings.dialogMarker) >= 0) {
            result = true;
         }

         return result;
      } catch (Exception e) {
         return false;
      }
   }

   /**
    * A true result makes update return before sending action 4, so nothing more is collected once
    * the bag is nearly full.
    */
   private static boolean checkRefill() {
      boolean result = false;

      try {
         int count = HeroActor.bagItems.size();
         // Stops when fewer than 2 slots remain. For example, bagCapacity 20 with 19 entries leaves
         // 1, so auto mode is reset and the refill message is shown.
         if (HeroActor.bagCapacity - count < 2) {
            result = true;
            reset();
            GameState.closeDialog();
            GameState.showMessage(Strings.bagNearlyFullText);
         }

         return result;
      } catch (Exception e) {
         return false;
      }
   }

   /**
    * Turns auto mode off and clears both loop flags and cutsceneSeen, so neither block of update
    * runs until they are set again. phase is left as it is.
    */
   public static void reset() {
      HeroActor.autoMode = 0;
      waiting = false;
      active = false;
      WorldScreen.cutsceneSeen = false;
      GameState.closeDialog();
   }

   /**
    * update requires HeroActor.statA of at least 3 before approaching a state-0 entry; otherwise
    * it resets and shows noPointsText.
    */
   private static boolean hasEnoughPoints() {
      try {
         return HeroActor.statA >= 3;
      } catch (Exception e) {
         return false;
      }
   }

   /**
    * Returns the index of the first unit on side 2 whose name equals Strings.selfName ignoring
    * case, or -1 when none does or the scan throws.
    */
   private static int findSelfIndex() {
      int result = -1;

      try {
         for(int i = 0; i < WorldScreen.units.size(); ++i) {
            Actor unit;
            if ((unit = (Actor)WorldScreen.units.get(i)).name != null && unit.name.equalsIgnoreCase(Strings.selfName) && unit.side == 2) {
               result = i;
               break;
            }
         }

         return result;
      } catch (Exception e) {
         return -1;
      }
   }

   private static Actor findSelf() {
      try {
         int idx = findSelfIndex();
         Actor result = null;
         if (idx >= 0) {
            result = (Actor)WorldScreen.units.get(idx);
         }

         return result;
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Sets phase 1 whenever an entry exists, whatever the current phase, so calling it restarts the
    * chain. The cached entry with the same id is told about giverNpcId narrowed to short.
    */
   public static void queueAction() {
      QuestNpc latest;
      if ((latest = findActionForTarget()) != null) {
         QuestNpc cached;
         if ((cached = QuestNpc.findById(latest.id)) != null) {
            cached.onMapChanged((short)latest.giverNpcId);
         }

         phase = 1;
      }
   }

   public static void confirmAction() {
      QuestNpc action;
      if ((action = findActionForTarget()) != null && phase == 1) {
         // Pending output is flushed before quest action 1 is sent for the entry.
         Network.getInstance().flush();
         Network.getInstance().sendQuestAction((byte)1, action.id);
         phase = 2;
      }
   }

   /**
    * The first label decides: optionFirst gives 1 and optionSecond gives 2, and both end the loop
    * with a message and phase -1. When neither matches, a MsgDialog's first item is activated and
    * phase moves to 3.
    */
   public static void handleDialog() {
      if (phase == 2) {
         byte choice = 0;
         OptionMenu dialog;
         if ((dialog = GameState.activeDialog) != null) {
            if (dialog.labels[0].indexOf(Strings.optionFirst) >= 0) {
               choice = 1;
            } else if (dialog.labels[0].indexOf(Strings.optionSecond) >= 0) {
               choice = 2;
            }
         }

         switch(choice) {
            case 0:
               // A missing dialog is not a MsgDialog either, so this returns with phase still 2
               // and the next call tries again.
               if (!(dialog instanceof MsgDialog)) {
                  return;
               }

               MapActor btn = (MapActor)((MsgDialog)GameState.activeDialog).items.get(0);
               btn.activate();
               phase = 3;
               return;
            case 2:
               reset();
               GameState.showMessage(Strings.declineText);
               phase = -1;
               return;
            default:
               reset();
               GameState.showMessage(Strings.closeText);
               phase = -1;
         }
      }

   }

   public static void startAttack() {
      // Moves on only when a state-1 entry is bound to the self unit; otherwise phase stays 3.
      if (phase == 3 && findMoveAction() != null) {
         stepTowards(targetX, targetY);
         phase = 4;
      }

   }

   public static void advance() {
      if (phase == 4) {
         GameState.closeDialog();
         waiting = true;
         phase = 5;
      }

   }

   public final void update() {
      // Both blocks run every frame. The first can turn on waiting, which lets the second block
      // run in the same frame.
      if (WorldScreen.cutsceneSeen && active && !waiting) {
         WorldScreen.cutsceneSeen = true;
         if (!Camera.autoAllowed) {
            WorldScreen.hud.pressButton(6);
         }

         needLookup = true;
         target = null;
         // With hp at 0 or below, or state 4, only autoMode is cleared.
         if (WorldScreen.session.hp > 0 && WorldScreen.session.state != 4) {
            HeroActor.autoMode = 0;
            QuestNpc engage;
            if ((engage = findActionForTarget()) == null) {
               return;
            }

            switch(engage.state) {
               case 0:
                  if (!hasEnoughPoints()) {
                     reset();
                     GameState.showMessage(Strings.noPointsText);
                     break;
                  }

                  this.moveTowardTarget();
                  if (inRange) {
                     // active is cleared before handleAction, so its state-0 branch schedules the
                     // timers.
                     active = false;
                     inRange = false;
                     GameState.closeDialog();
                     this.handleAction(engage);
                  }
                  break;
               case 1:
                  this.handleAction(engage);
                  break;
               case 2:
                  waiting = true;
            }
         } else {
            HeroActor.autoMode = 0;
         }
      }

      if (WorldScreen.cutsceneSeen && waiting) {
         WorldScreen.cutsceneSeen = true;
         if (!Camera.autoAllowed) {
            WorldScreen.hud.pressButton(6);
         }

         if (WorldScreen.session.hp <= 0 || WorldScreen.session.state == 4) {
            HeroActor.autoMode = 0;
            return;
         }

         QuestNpc moveAction;
         if ((moveAction = findMoveAction()) != null) {
            // If the nearby scan finds nothing, needLookup is set again so the unlimited player
            // scan gets its own pass.
            if (needLookup) {
               target = this.findNearestTarget(moveAction);
            }

            if (target == null) {
               needLookup = true;
               target = this.findPlayerTarget(moveAction);
            }

            if (target == null) {
               HeroActor.autoMode = 0;
               idle = true;
               // patrol back and forth while nothing is found
               if (!retreating) {
                  // For example, with screenWidth 320 the hero walks between x 180 and x 160 at
                  // targetY.
                  if (stepTowards(GameCanvas.screenWidth - 140, targetY)) {
                     retreating = true;
                  }
               } else {
                  if (stepTowards(GameCanvas.screenWidth / 2, targetY)) {
                     retreating = false;
                  }
               }
            } else {
               idle = false;
               // A dead target resets the lookup and returns, skipping the skill and dialog checks
               // for this frame.
               if (target.dead || target.hp <= 0) {
                  target = null;
                  WorldScreen.target = null;
                  needLookup = true;
                  blocked = false;
                  return;
               }

               if (WorldScreen.target != null && !WorldScreen.target.dead && WorldScreen.target.hp > 0) {
                  Actor prev = WorldScreen.target;
               }

               if ((WorldScreen.target = target) != null) {
                  HeroActor.autoMode = 0;
                  // Slot 2 is used at once on non-player targets. For a player, the hero first
                  // walks to 100 left of the target, and slot 2 is used only once blocked marks
                  // arrival.
                  if (!attackingPlayer) {
                     WorldScreen.session.useSlot(2);
                  }

                  if (attackingPlayer) {
                     if (stepTowards(WorldScreen.target.posX - 100, WorldScreen.target.posY)) {
                        blocked = true;
                     }

                     if (blocked) {
                        WorldScreen.session.useSlot(2);
                     }
                  }
               }
            }
         }

         QuestNpc skillAction;
         if ((skillAction = findSkillAction()) != null) {
            HeroActor.autoMode = 0;
            this.moveTowardTarget();
            // Action 4 is sent only after moveTowardTarget puts the session within 10 of the self
            // unit and the bag still has room.
            if (inRange) {
               if (checkRefill()) {
                  return;
               }

               Network.getInstance().sendQuestAction((byte)4, skillAction.id);
               // The entry's giverNpcId is stored in comboCount narrowed to short.
               HeroActor.comboCount = (short)skillAction.giverNpcId;
            }
         }

         // The marker dialog ends the waiting block and hands control back to the first block.
         if (isDialogOpen()) {
            waiting = false;
            active = true;
            blocked = false;
         }
      }

   }

   public static boolean checkActionAvailable() {
      // When no entry is bound to the self unit, the loop is reset and noActionText shown before
      // returning false.
      if (findActionForTarget() == null) {
         reset();
         GameState.showMessage(Strings.noActionText);
         return false;
      } else {
         return true;
      }
   }

   public static void cinitclone() {
      phase = 0;
      targetX = 500;
      targetY = 237;
      waiting = false;
      active = false;
      blocked = false;
      idle = false;
      retreating = false;
      attackingPlayer = false;
      needLookup = true;
      target = null;
   }

   /**
    * Unlike cinitclone, this zeroes the walk point and leaves needLookup false.
    */
   public static void clears() {
      phase = 0;
      targetX = 0;
      targetY = 0;
      waiting = false;
      active = false;
      blocked = false;
      idle = false;
      retreating = false;
      attackingPlayer = false;
      needLookup = false;
      target = null;
   }
}
