/*
 * Drives an automatic task loop for the hero, all on shared static state plus two instance fields.
 * The target NPC is the first entity whose name matches Strings.ky with kind 2, and tasks are
 * skillBook items tied to that NPC's uid, picked out by mode. tick runs two phases: while active
 * and not waiting it handles the current task (walk up and open a menu for mode 0, walk to
 * targetX/targetY for mode 1, go straight to waiting for mode 2), and while waiting it hunts
 * creatures named by the task's rewards and uses the click task. The static queueTask,
 * confirmTask, handleChoice, actOnTarget and completeStep methods advance state one step each and
 * must be called in that order.
 */
package game5;

import java.util.Timer;

public final class AutoPilot extends Actor {
   /**
    * Step counter for the static task methods: 0 at start, then 1 queued, 2 sent, 3 choice made, 4
    * moved, 5 complete, and -1 after handleChoice aborts.
    */
   private static int state;
   private static int targetX;
   private static int targetY;
   /**
    * Selects the hunting phase of tick; when false and active is set, tick runs the task phase
    * instead.
    */
   private static boolean waiting;
   public static boolean active;
   /**
    * While true, tryMoveTo returns true without moving; it is set once the hero reaches a fallback
    * target's standing point and cleared by a new name search match or an open dialog.
    */
   private static boolean skipMove;
   public static boolean noTarget;
   /**
    * Picks which of the two search points the hero walks to next when no creature is found; it
    * flips on each arrival.
    */
   private static boolean retry;
   public static boolean usingFallback;
   /**
    * Written by aimAtTarget each time it finds the NPC and read right after it by tick.
    */
   private boolean closeEnough;
   public static boolean searchPending;
   private String targetName;
   public static Actor target;

   public AutoPilot() {
      this.closeEnough = false;
      this.targetName = "";
   }

   /**
    * Distance is measured before the hero is moved, so closeEnough reflects where the hero started
    * this call; the hero snaps onto the NPC only when that gap is under twice stepSize, and
    * otherwise is marked stuck.
    */
   private void aimAtTarget() {
      Actor npc;
      if ((npc = findTarget()) != null) {
         int dist = distance(WorldScreen.hero.x, WorldScreen.hero.y, npc.x, npc.y);
         WorldScreen.hero.lastX = npc.x;
         WorldScreen.hero.lastY = npc.y;
         if (distance(WorldScreen.hero.x, WorldScreen.hero.y, WorldScreen.hero.lastX,
               WorldScreen.hero.lastY) < WorldScreen.hero.stepSize << 1) {
            WorldScreen.hero.x = npc.x;
            WorldScreen.hero.y = npc.y;
         } else {
            WorldScreen.hero.stuck = true;
         }

         this.closeEnough = dist < 10;
         WorldScreen.target = npc;
      }

   }

   // Returns true once the hero already stands on the destination.
   private static boolean tryMoveTo(int destX, int destY) {
      if (skipMove) {
         return true;
      } else {
         WorldScreen.hero.lastX = destX;
         WorldScreen.hero.lastY = destY;
         int dist = distance(WorldScreen.hero.x, WorldScreen.hero.y, destX, destY);
         if (distance(WorldScreen.hero.x, WorldScreen.hero.y, WorldScreen.hero.lastX,
               WorldScreen.hero.lastY) < WorldScreen.hero.stepSize << 1) {
            WorldScreen.hero.x = destX;
            WorldScreen.hero.y = destY;
         } else {
            WorldScreen.hero.stuck = true;
         }

         return dist == 0;
      }
   }

   /**
    * Mode 0 pushes a one-entry menu whose label adds the type name only for type 0 items; mode 1
    * walks toward targetX/targetY and switches to waiting on arrival; other modes do nothing.
    */
   private void runStep(Item item) {
      byte mode = item.mode;
      ObjectList list = new ObjectList();
      switch(mode) {
         case 0:
            list.add(new MenuItem((new StringBuffer()).append(item.label)
                  .append(item.type == 0 ? item.getTypeName() : "").toString(), 
                  1, item.key, this));
            GameState.screenManager.push(list, 2, Strings.au);
            // tick clears active just before calling this for mode 0, so the timers are scheduled
            // on that path.
            if (!active) {
               // Delays shrink as haste grows.
               int delay1000 = (int) (1000.0D / (1.0D + (double) GameState.haste
                     / 100.0D));
               int delay2000 = (int) (2000.0D / (1.0D + (double) GameState.haste
                     / 100.0D));
               int delay3000 = (int) (3000.0D / (1.0D + (double) GameState.haste
                     / 100.0D));
               int delay5000 = (int) (5000.0D / (1.0D + (double) GameState.haste
                     / 100.0D));
               int delay10000 = (int) (10000.0D / (1.0D + (double) GameState.haste
                     / 100.0D));
               // Every task gets its own Timer, which it is handed at construction.
               Timer timer;
               (timer = new Timer()).schedule(new TimerShutdownTask(timer),
                     (long) delay1000);
               (timer = new Timer()).schedule(new ShutdownTask(timer),
                     (long) delay2000);
               (timer = new Timer()).schedule(new CancelTimerTask(timer),
                     (long) delay3000);
               (timer = new Timer()).schedule(new TimerStopTask(timer),
                     (long) delay5000);
               (timer = new Timer()).schedule(new TimerCancelTask(timer),
                     (long) delay10000);
            }
            break;
         case 1:
            if (tryMoveTo(targetX, targetY)) {
               waiting = true;
               return;
            }
            break;
      }

   }

   /**
    * Returns the first skillBook item whose targetId or linkedId equals the NPC's uid, in list
    * order; null when the NPC is absent, nothing matches, or an exception is thrown.
    */
   private static Item findFirstTask() {
      Actor npc;
      if ((npc = findTarget()) == null) {
         return null;
      } else {
         try {
            Item result = null;

            for (int i = 0; i < Hero.skillBook.size(); ++i) {
               Item task;
               if ((task = (Item) Hero.skillBook.get(i)).targetId == npc.uid
                     || task.linkedId == npc.uid) {
                  return task;
               }
            }

            return result;
         } catch (Exception e) {
            return null;
         }
      }
   }

   /**
    * Same match as findFirstTask, but only items with mode 2 count.
    */
   private static Item findClickTask() {
      Actor npc;
      if ((npc = findTarget()) == null) {
         return null;
      } else {
         try {
            Item result = null;

            for (int i = 0; i < Hero.skillBook.size(); ++i) {
               Item task;
               if (((task = (Item) Hero.skillBook.get(i)).targetId == npc.uid
                     || task.linkedId == npc.uid) && task.mode == 2) {
                  return task;
               }
            }

            return result;
         } catch (Exception e) {
            return null;
         }
      }
   }

   /**
    * Same match as findFirstTask, but only items with mode 1 count.
    */
   private static Item findTypeOneTask() {
      Actor npc;
      if ((npc = findTarget()) == null) {
         return null;
      } else {
         try {
            Item result = null;

            for (int i = 0; i < Hero.skillBook.size(); ++i) {
               Item task;
               if (((task = (Item) Hero.skillBook.get(i)).targetId == npc.uid
                     || task.linkedId == npc.uid) && task.mode == 1) {
                  return task;
               }
            }

            return result;
         } catch (Exception e) {
            return null;
         }
      }
   }

   // Only matches living entities within 140 units of the hero.
   private Actor findTargetByName(Item item) {
      try {
         Actor found = null;
         if (searchPending) {
            searchPending = false;
            this.targetName = getTargetName(item);
            if (this.targetName == null
                  || this.targetName == "") {
               return found;
            }

            for (int i = 0; i < WorldScreen.entities.size(); ++i) {
               Actor candidate;
               if ((candidate = (Actor) WorldScreen.entities
                     .get(i)).kind == 1) {
                  int dist = distance(WorldScreen.hero.x,
                        WorldScreen.hero.y, candidate.x, candidate.y);
                  if (this.targetName != ""
                        && candidate.name.equalsIgnoreCase(this.targetName)
                        && !candidate.dead && candidate.hp > 0
                        && dist < 140) {
                     found = candidate;
                     usingFallback = false;
                     skipMove = false;
                     return found;
                  }
               }
            }
         }

         return found;
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Same search without the distance limit; a match sets usingFallback, which makes tick approach
    * the creature on foot before using the ability.
    */
   private Actor findTargetByNameAny(Item item) {
      try {
         Actor found = null;
         if (searchPending) {
            searchPending = false;
            this.targetName = getTargetName(item);
            if (this.targetName == null || this.targetName == "") {
               return found;
            }

            for (int i = 0; i < WorldScreen.entities.size(); ++i) {
               Actor candidate;
               if ((candidate = (Actor) WorldScreen.entities
                     .get(i)).kind == 1
                     && this.targetName != ""
                     && candidate.name.equalsIgnoreCase(this.targetName)
                     && !candidate.dead
                     && candidate.hp > 0) {
                  found = candidate;
                  usingFallback = true;
                  skipMove = false;
                  return found;
               }
            }
         }

         return found;
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Takes the label of the first reward tag with a positive quantity greater than its price;
    * items of type 0 never match, and no match or an exception gives the empty string.
    */
   private static String getTargetName(Item item) {
      try {
         String name = "";
         int size;
         if ((size = item.rewardItems.size()) > 0) {
            for (int i = 0; i < size; ++i) {
               EventTag tag;
               if ((tag = (EventTag) item.rewardItems
                     .get(i)).quantity > 0
                     && tag.price < tag.quantity
                     && item.type != 0) {
                  name = tag.label;
                  return name;
               }
            }
         }

         return name;
      } catch (Exception e) {
         return "";
      }
   }

   /**
    * A current screen that is not a Message2 throws on the cast, which is caught and reported as
    * false.
    */
   private static boolean isDialogOpen() {
      boolean open = false;

      try {
         ListItem screen;
         Message2 message;
         if ((screen = GameState.currentScreen) != null
               && (message = (Message2) screen) != null
               && message.state == 0
               && message.text.indexOf(Strings.cL) >= 0) {
            open = true;
         }

         return open;
      } catch (Exception e) {
         return false;
      }
   }

   private static boolean checkRetreat() {
      boolean retreat = false;

      try {
         int count = Hero.skills.size();
         // For example minCount 5 with 4 skills gives 1, which is below 2 and triggers a retreat;
         // with 2 skills the gap is 3 and nothing happens.
         if (Hero.minCount - count < 2) {
            retreat = true;
            reset();
            GameState.resetTouch();
            GameState.goTo(Strings.cE);
         }

         return retreat;
      } catch (Exception e) {
         return false;
      }
   }

   /**
    * Stops both tick phases by clearing active, waiting and tutorialDone, which tick needs set.
    */
   public static void reset() {
      Hero.actionMode = 0;
      waiting = false;
      active = false;
      WorldScreen.tutorialDone = false;
      GameState.clearState();
   }

   private static boolean isReady() {
      try {
         return Hero.strength >= 3;
      } catch (Exception e) {
         return false;
      }
   }

   /**
    * Index of the first entity of kind 2 whose name matches Strings.ky ignoring case, or -1 when
    * none matches or the scan throws.
    */
   private static int findTargetIndex() {
      int index = -1;

      try {
         for (int i = 0; i < WorldScreen.entities.size();
               ++i) {
            Actor candidate;
            if ((candidate = (Actor) WorldScreen.entities
                  .get(i)).name != null
                  && candidate.name.equalsIgnoreCase(Strings.ky)
                  && candidate.kind == 2) {
               index = i;
               return index;
            }
         }

         return index;
      } catch (Exception e) {
         return -1;
      }
   }

   private static Actor findTarget() {
      try {
         int index;
         return (index = findTargetIndex()) >= 0
               ? (Actor) WorldScreen.entities.get(index)
               : null;
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * When a task exists, refreshes the stored copy found by the same key with the task's targetId
    * and moves state to 1.
    */
   public static void queueTask() {
      Item task;
      if ((task = findFirstTask()) != null) {
         Item stored;
         if ((stored = Item.findByKey(task.key)) != null) {
            stored.refreshTarget((short) task.targetId);
         }

         state = 1;
      }

   }

   /**
    * Only from state 1: clears the session buffer, sends message type 1 with the task key, and
    * moves to state 2.
    */
   public static void confirmTask() {
      Item task;
      if ((task = findFirstTask()) != null && state == 1) {
         GameState.sessionBuffer.clear();
         Network.instance().send((byte) 1, task.key);
         state = 2;
      }

   }

   /**
    * Reads the first label of the current screen: Strings.cM gives choice 1, Strings.cN choice 2,
    * anything else choice 0. Choice 0 activates the first menu entry and moves to state 3; choices
    * 1 and 2 reset the autopilot and end at -1.
    */
   public static void handleChoice() {
      if (state == 2) {
         byte choice = 0;
         ListItem screen;
         if ((screen = GameState.currentScreen) != null) {
            if (screen.labels[0].indexOf(Strings.cM) >= 0) {
               choice = 1;
            } else if (screen.labels[0].indexOf(Strings.cN) >= 0) {
               choice = 2;
            }
         } else {
            return;
         }

         switch (choice) {
            case 0:
               ((MenuItem) ((MsgDialog) GameState.currentScreen)
                     .items.get(0)).activate();
               state = 3;
               break;
            case 1:
            default:
               reset();
               GameState.goTo(Strings.cJ);
               state = -1;
               break;
            case 2:
               reset();
               GameState.goTo(Strings.cK);
               state = -1;
         }

      }
   }

   /**
    * Only from state 3 with a mode 1 task: one move step toward targetX/targetY, then state 4
    * regardless of arrival.
    */
   public static void actOnTarget() {
      if (state == 3 && findTypeOneTask() != null) {
         tryMoveTo(targetX, targetY);
         state = 4;
      }

   }

   /**
    * Only from state 4: releases touch input, hands tick over to the hunting phase and ends at
    * state 5.
    */
   public static void completeStep() {
      if (state == 4) {
         GameState.resetTouch();
         waiting = true;
         state = 5;
      }

   }

   /**
    * Both phases can run in one call, because the first may set waiting (mode 2, or mode 1 on
    * arrival) before the second checks it.
    */
   public final void tick() {
      if (WorldScreen.tutorialDone && active && !waiting) {
         WorldScreen.tutorialDone = true;
         if (!Formatter.hudHidden) {
            WorldScreen.hud.setMode(6);
         }

         // Each task pass re-arms the name search and drops the current creature, so hunting
         // starts fresh after the task phase.
         searchPending = true;
         target = null;
         if (WorldScreen.hero.hp > 0
               && WorldScreen.hero.stance != 4) {
            Hero.actionMode = 0;
            Item task = findFirstTask();
            // A missing task maps to -1, which matches no case and leaves the autopilot waiting
            // for the next tick.
            switch (task == null ? -1 : task.mode) {
               case 0:
                  if (!isReady()) {
                     reset();
                     GameState.goTo(Strings.cD);
                     break;
                  }

                  this.aimAtTarget();
                  // active is cleared before runStep so its timer branch runs, and so this phase
                  // stops repeating while the menu is open.
                  if (this.closeEnough) {
                     active = false;
                     this.closeEnough = false;
                     GameState.clearState();
                     this.runStep(task);
                  }
                  break;
               case 1:
                  this.runStep(task);
                  break;
               case 2:
                  waiting = true;
            }
         } else {
            Hero.actionMode = 0;
         }
      }

      if (WorldScreen.tutorialDone && waiting) {
         WorldScreen.tutorialDone = true;
         if (!Formatter.hudHidden) {
            WorldScreen.hud.setMode(6);
         }

         if (WorldScreen.hero.hp > 0
               && WorldScreen.hero.stance != 4) {
            Item huntTask;
            if ((huntTask = findTypeOneTask()) != null) {
               // The nearby search runs first; if it finds nothing, searchPending is set again so
               // the unlimited search can run.
               if (searchPending) {
                  target = this.findTargetByName(huntTask);
               }

               if (target == null) {
                  searchPending = true;
                  target = this.findTargetByNameAny(huntTask);
               }

               if (target == null) {
                  // Nothing found: wander between two points to look further.
                  Hero.actionMode = 0;
                  // The two search points are anchor.x - 140 and anchor.x / 2 on row targetY;
                  // reaching either flips retry, so the hero walks back and forth.
                  noTarget = true;
                  if (!retry) {
                     if (tryMoveTo(GameState.anchor.x - 140,
                           targetY)) {
                        retry = true;
                     }
                  } else if (tryMoveTo(GameState.anchor.x / 2,
                        targetY)) {
                     retry = false;
                  }
               } else {
                  noTarget = false;
                  // A dead target is dropped and the search re-armed; returning here skips the
                  // click task and dialog check for this tick.
                  if (target.dead || target.hp <= 0) {
                     target = null;
                     WorldScreen.target = null;
                     searchPending = true;
                     skipMove = false;
                     return;
                  }

                  if (WorldScreen.target != null
                        && !WorldScreen.target.dead
                        && WorldScreen.target.hp > 0) {
                     Actor previousTarget = WorldScreen.target;
                  }

                  if ((WorldScreen.target = target) != null) {
                     Hero.actionMode = 0;
                     // A creature found nearby gets the ability at once; a fallback one is first
                     // approached to 100 units to its left.
                     if (!usingFallback) {
                        WorldScreen.hero.useAbility(2);
                     }

                     if (usingFallback) {
                        if (tryMoveTo(
                              WorldScreen.target.x - 100,
                              WorldScreen.target.y)) {
                           skipMove = true;
                        }

                        // Once skipMove is set, later calls to tryMoveTo return true at once and
                        // the ability is used on each tick until skipMove is cleared.
                        if (skipMove) {
                           WorldScreen.hero.useAbility(2);
                        }
                     }
                  }
               }
            }

            Item clickTask;
            if ((clickTask = findClickTask()) != null) {
               Hero.actionMode = 0;
               this.aimAtTarget();
               if (this.closeEnough) {
                  // When checkRetreat fires it has already reset the autopilot and changed screen,
                  // so nothing is sent.
                  if (checkRetreat()) {
                     return;
                  }

                  Network.instance().send((byte) 4, clickTask.key);
                  Hero.selectedSlot = (short) clickTask.targetId;
               }
            }

            // An open dialog of the expected kind sends the autopilot back to the task phase on
            // the next tick.
            if (isDialogOpen()) {
               waiting = false;
               active = true;
               skipMove = false;
            }

         } else {
            Hero.actionMode = 0;
         }
      }
   }

   /**
    * With no task for the NPC, the autopilot is reset and moved to the Strings.cF screen before
    * returning false.
    */
   public static boolean checkTaskExists() {
      if (findFirstTask() == null) {
         reset();
         GameState.goTo(Strings.cF);
         return false;
      } else {
         return true;
      }
   }

   /**
    * Start values: destination (500, 237), no step taken, and a name search armed for the first
    * hunt.
    */
   public static void cinitclone() {
      state = 0;
      targetX = 500;
      targetY = 237;
      waiting = false;
      active = false;
      skipMove = false;
      noTarget = false;
      retry = false;
      usingFallback = false;
      searchPending = true;
      target = null;
   }

   /**
    * Zeroes every static field, including the destination, and leaves the name search disarmed.
    */
   public static void clears() {
      state = 0;
      targetX = 0;
      targetY = 0;
      waiting = false;
      active = false;
      skipMove = false;
      noTarget = false;
      retry = false;
      usingFallback = false;
      searchPending = false;
      target = null;
   }

   static {
      Static.regClass(110);
      cinitclone();
   }
}
