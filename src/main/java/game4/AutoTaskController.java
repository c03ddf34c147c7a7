/*
 * Runs an automatic quest routine for the local player, with all progress kept in static fields
 * that other classes also read and write. A step counter, stateIndex, moves from 0 to 5 through
 * startAction, confirmAction, handleDialogChoice, startMove and finishMove, and each of these acts
 * only from its own step. update() has two phases, each gated by the raidStarted, engaged and
 * targetReached flags. The first moves the player to the quest NPC and opens the quest action. The
 * second hunts the enemy named by the quest's first open objective, patrols when none is found,
 * and sends the turn-in near the NPC. cinitclone sets the starting values and clears zeroes them.
 */
package game4;

import java.util.Timer;

public final class AutoTaskController extends Actor {

   /**
    * Step counter: 1 after startAction, 2 after confirmAction, 3 after the dialog's first button
    * is activated, 4 after startMove, 5 after finishMove, and -1 once handleDialogChoice stops the
    * routine, which no step method accepts.
    */
   private static int stateIndex;
   /**
    * Anchor point that handleAction, startMove and the patrol use; cinitclone sets it to (500,
    * 237) and clears sets it to (0, 0).
    */
   private static int anchorX;
   private static int anchorY;
   /**
    * Switches update() from the approach phase to the hunting phase; resetState clears it, and so
    * does the status dialog check.
    */
   private static boolean targetReached;
   public static boolean engaged;
   /**
    * Patrol direction toggle: false walks toward the right-hand point, true walks back toward
    * mid-screen.
    */
   private static boolean waiting;
   public static boolean searching;
   /**
    * While set, walkTo returns true at once without touching the player; the target finders and
    * the dead-target branch clear it.
    */
   private static boolean moving;
   /**
    * True when the cached target came from the unlimited-range search, so the player must walk up
    * to it before attacking.
    */
   public static boolean cachedSecondary;
   /**
    * Each target finder searches only while this is set and clears it, so one set allows one
    * search.
    */
   public static boolean needsRefresh;
   public static Actor cachedTarget;
   /**
    * Written by tickMove: true when the player was under 10 units from the NPC at the start of
    * that call.
    */
   private boolean atDestination = false;

   private String targetName = "";

   static {
      Static.regClass(110);
      // Runs at class load, so the static fields start from the cinitclone defaults.
      cinitclone();
   }

   // Moves the local player toward the quest NPC and records whether it is close enough.
   private void tickMove() {
      Actor npc;
      if((npc = findNpc()) != null) {
         // Measured before any snap, so atDestination below reflects where the player stood when
         // the call began.
         int distance = Actor.distance(PlayScene.localPlayer.posX, PlayScene.localPlayer.posY, npc.posX, npc.posY);
         PlayScene.localPlayer.lastX = npc.posX;
         PlayScene.localPlayer.lastY = npc.posY;
         // lastX/lastY were just set to the NPC, so this is the same distance; the player snaps
         // onto the NPC only when under twice the reach (reach 50 snaps below 100 units),
         // otherwise moveBlocked is raised.
         if(Actor.distance(PlayScene.localPlayer.posX, PlayScene.localPlayer.posY, PlayScene.localPlayer.lastX, PlayScene.localPlayer.lastY) < PlayScene.localPlayer.reach << 1) {
            PlayScene.localPlayer.posX = npc.posX;
            PlayScene.localPlayer.posY = npc.posY;
         } else {
            PlayScene.localPlayer.moveBlocked = true;
         }

         // A snap from 40 units away still reports false here; the next call starts on the NPC and
         // reports true.
         this.atDestination = distance < 10;
         PlayScene.selectedTarget = npc;
      }

   }

   // Returns true once the player stands exactly on the given point.
   private static boolean walkTo(int x, int y) {
      if(moving) {
         return true;
      } else {
         PlayScene.localPlayer.lastX = x;
         PlayScene.localPlayer.lastY = y;
         // Taken before the snap, so the return value is true only on a call that already begins
         // exactly on the point; the snapping call itself returns false.
         int distance = Actor.distance(PlayScene.localPlayer.posX, PlayScene.localPlayer.posY, x, y);
         if(Actor.distance(PlayScene.localPlayer.posX, PlayScene.localPlayer.posY, PlayScene.localPlayer.lastX, PlayScene.localPlayer.lastY) < PlayScene.localPlayer.reach << 1) {
            PlayScene.localPlayer.posX = x;
            PlayScene.localPlayer.posY = y;
         } else {
            PlayScene.localPlayer.moveBlocked = true;
         }

         return distance == 0;
      }
   }

   /**
    * Acts on the quest's state: state 0 adds a one-button menu section and, unless engaged,
    * schedules five one-shot timers; state 1 walks to the anchor and sets targetReached on
    * arrival; other states do nothing.
    */
   private void handleAction(Location quest) {
      byte state = quest.state;
      ObjectList buttons = new ObjectList();
      switch(state) {
      case 0:
         // The type label is appended only for type-0 quests; other types show just the title.
         buttons.add(new UiButton(new StringBuffer().append(quest.title).append(quest.type == 0 ? quest.getTypeLabel() : "").toString(), 1, quest.key, this));
         GameState2.menuPanel.addMenuSection(buttons, 2, Strings.actionLabel);
         if(!engaged) {
            // Delays shrink as the speed bonus grows.
            int firstDelay = (int)(1000.0D / (1.0D + GameState2.speedBonus / 100.0D));
            // Each base delay is divided by 1 + speedBonus/100; with speedBonus 50 the divisor is
            // 1.5, giving 666, 1333, 2000, 3333 and 6666 ms.
            int secondDelay = (int)(2000.0D / (1.0D + GameState2.speedBonus / 100.0D));
            int thirdDelay = (int)(3000.0D / (1.0D + GameState2.speedBonus / 100.0D));
            int fourthDelay = (int)(5000.0D / (1.0D + GameState2.speedBonus / 100.0D));
            int fifthDelay = (int)(10000.0D / (1.0D + GameState2.speedBonus / 100.0D));
            // Every task gets its own Timer, which is handed to the task's constructor.
            Timer firstTimer = new Timer();
            firstTimer.schedule(new OneShotTask(firstTimer), (long)firstDelay);
            Timer timer = new Timer();
            timer.schedule(new TimerStopTask2(timer), (long)secondDelay);
            timer = new Timer();
            timer.schedule(new TimerStopTask(timer), (long)thirdDelay);
            timer = new Timer();
            timer.schedule(new ExitTask(timer), (long)fourthDelay);
            timer = new Timer();
            timer.schedule(new OneShotTimerTask(timer), (long)fifthDelay);
         }
         break;
      case 1:
         if(walkTo(anchorX, anchorY)) {
            targetReached = true;
            return;
         }
         break;
      default:
         break;
      }

   }

   /**
    * Returns the first quest in Player.questList whose targetId or linkId equals the NPC's id, or
    * null when there is no NPC, no match, or any exception while reading the list.
    */
   private static Location findAnyAction() {
      Actor npc;
      if((npc = findNpc()) == null) {
         return null;
      } else {
         try {
            Location result = null;

            for(int i = 0; i < Player.questList.size(); ++i) {
               Location quest;
               if((quest = (Location)Player.questList.get(i)).targetId == npc.id || quest.linkId == npc.id) {
                  return quest;
               }
            }

            // Reached only when no quest matched, so the result is null.
            return result;
         } catch (Exception ex) {
            return null;
         }
      }
   }

   /**
    * Same search limited to state-2 quests; update() uses it to trigger the turn-in.
    */
   private static Location findType2Action() {
      Actor npc;
      if((npc = findNpc()) == null) {
         return null;
      } else {
         try {
            Location result = null;

            for(int i = 0; i < Player.questList.size(); ++i) {
               Location quest;
               if(((quest = (Location)Player.questList.get(i)).targetId == npc.id || quest.linkId == npc.id) && quest.state == 2) {
                  return quest;
               }
            }

            return result;
         } catch (Exception ex) {
            return null;
         }
      }
   }

   /**
    * Same search limited to state-1 quests; it gates the hunting phase and startMove.
    */
   private static Location findType1Action() {
      Actor npc;
      if((npc = findNpc()) == null) {
         return null;
      } else {
         try {
            Location result = null;

            for(int i = 0; i < Player.questList.size(); ++i) {
               Location quest;
               if(((quest = (Location)Player.questList.get(i)).targetId == npc.id || quest.linkId == npc.id) && quest.state == 1) {
                  return quest;
               }
            }

            return result;
         } catch (Exception ex) {
            return null;
         }
      }
   }

   /**
    * Picks the first side-1 entity whose name matches the objective ignoring case, that is alive
    * with hp above 0 and within 140 units; it clears cachedSecondary so update() attacks from
    * where the player stands.
    */
   private Actor findNearbyTarget(Location quest) {
      try {
         Actor found = null;
         if(needsRefresh) {
            needsRefresh = false;
            this.targetName = getTargetName(quest);
            // The search is skipped when the name is null or the empty literal.
            if(this.targetName != null && this.targetName != "") {
               for(int i = 0; i < PlayScene.entities.size(); ++i) {
                  Actor entity;
                  if((entity = (Actor)PlayScene.entities.get(i)).side == 1) {
                     int distance = Actor.distance(PlayScene.localPlayer.posX, PlayScene.localPlayer.posY, entity.posX, entity.posY);
                     if(this.targetName != "" && entity.name.equalsIgnoreCase(this.targetName) && !entity.dead && entity.hp > 0 && distance < 140) {
                        found = entity;
                        cachedSecondary = false;
                        moving = false;
                        return found;
                     }
                  }
               }
            }
         }

         return found;
      } catch (Exception ex) {
         return null;
      }
   }

   /**
    * Same match as findNearbyTarget but with no distance limit; it sets cachedSecondary so
    * update() walks to the target first.
    */
   private Actor findTargetAnywhere(Location quest) {
      try {
         Actor found = null;
         if(needsRefresh) {
            needsRefresh = false;
            this.targetName = getTargetName(quest);
            if(this.targetName != null && this.targetName != "") {
               for(int i = 0; i < PlayScene.entities.size(); ++i) {
                  Actor entity;
                  if((entity = (Actor)PlayScene.entities.get(i)).side == 1 && this.targetName != "" && entity.name.equalsIgnoreCase(this.targetName) && !entity.dead && entity.hp > 0) {
                     found = entity;
                     cachedSecondary = true;
                     moving = false;
                     return found;
                  }
               }

               return found;
            }
         }

         return found;
      } catch (Exception ex) {
         return null;
      }
   }

   // Name of the first unfinished objective, or "" when none is open.
   private static String getTargetName(Location quest) {
      try {
         String name = "";
         int count;
         if((count = quest.menu.size()) > 0) {
            for(int i = 0; i < count; ++i) {
               PlayerRecord record;
               // A record qualifies when its hp is positive and its mp is below hp (hp 10 with mp
               // 4 qualifies, mp 10 does not); for type-0 quests nothing qualifies, so "" is
               // returned.
               if((record = (PlayerRecord)quest.menu.get(i)).hp > 0 && record.mp < record.hp && quest.type != 0) {
                  name = record.label;
                  return name;
               }
            }

            return name;
         } else {
            return name;
         }
      } catch (Exception ex) {
         return "";
      }
   }

   private static boolean isStatusDialogShown() {
      boolean shown = false;

      try {
         OptionMenu menu;
         Message2 message;
         // If the option menu is not a Message2 the cast throws and the catch returns false.
         if((menu = GameState2.optionMenu) != null && (message = (Message2)menu) != null && message.selectedIndex == 0 && message.text.indexOf(Strings.statusDialogTitle) >= 0) {
            shown = true;
         }

         return shown;
      } catch (Exception ex) {
         return false;
      }
   }

   /**
    * Stops the routine when killGoal minus the unit count is under 2: goal 10 with 9 units gives 1
    * and stops, 8 units gives 2 and continues.
    */
   private static boolean resetIfLowCount() {
      boolean stopped = false;

      try {
         int unitCount = Player.units.size();
         if(Player.killGoal - unitCount < 2) {
            stopped = true;
            resetState();
            GameState2.clearSelection();
            GameState2.showMessage(Strings.lowCountMsg);
         }

         return stopped;
      } catch (Exception ex) {
         return false;
      }
   }

   /**
    * Clears targetReached and engaged so neither update() phase runs, and drops raidStarted;
    * stateIndex is left unchanged.
    */
   public static void resetState() {
      Player.moveMode = 0;
      targetReached = false;
      engaged = false;
      PlayScene.raidStarted = false;
      GameState2.resetPending();
   }

   private static boolean hasEnoughLevel() {
      try {
         return Player.strength >= 3;
      } catch (Exception ex) {
         return false;
      }
   }

   /**
    * Returns the index of the first side-2 entity whose name equals Strings.npcKind ignoring case,
    * or -1 when none matches or the scan throws; a null name is skipped before the comparison.
    */
   private static int findNpcIndex() {
      int index = -1;

      try {
         for(int i = 0; i < PlayScene.entities.size(); ++i) {
            Actor entity;
            if((entity = (Actor)PlayScene.entities.get(i)).name != null && entity.name.equalsIgnoreCase(Strings.npcKind) && entity.side == 2) {
               index = i;
               return index;
            }
         }

         return index;
      } catch (Exception ex) {
         return -1;
      }
   }

   private static Actor findNpc() {
      try {
         int index = findNpcIndex();
         Actor npc = null;
         if(index >= 0) {
            npc = (Actor)PlayScene.entities.get(index);
         }

         return npc;
      } catch (Exception ex) {
         return null;
      }
   }

   /**
    * With a quest for the NPC present, enters its location with targetId narrowed to short; step 1
    * is recorded even when no location matches the key.
    */
   public static void startAction() {
      Location quest;
      if((quest = findAnyAction()) != null) {
         Location location;
         if((location = Location.findByKey(quest.key)) != null) {
            location.enterLocation((short)quest.targetId);
         }

         stateIndex = 1;
      }
   }

   /**
    * Valid only at step 1: resets the pending state, then sends message type 1 with the quest key.
    */
   public static void confirmAction() {
      Location quest;
      if((quest = findAnyAction()) != null && stateIndex == 1) {
         GameState2.pendingState.reset();
         NetworkSender.getInstance().send((byte)1, quest.key);
         stateIndex = 2;
      }

   }

   /**
    * At step 2, classifies the first menu label: buy gives 1, sell gives 2, anything else gives 0.
    */
   public static void handleDialogChoice() {
      if(stateIndex == 2) {
         byte choice = 0;
         OptionMenu menu;
         if((menu = GameState2.optionMenu) != null) {
            if(menu.labels[0].indexOf(Strings.buyOption) >= 0) {
               choice = 1;
            } else if(menu.labels[0].indexOf(Strings.sellOption) >= 0) {
               choice = 2;
            }
         }

         // Choice 0 activates the dialog's first item and moves to step 3, but with no menu it
         // returns and stays at step 2 so a later call retries; choice 2 and, by default, choice 1
         // both stop the routine with different messages.
         switch(choice) {
         case 0:
            if(menu == null) {
               return;
            }

            ((UiButton)((MsgDialog)GameState2.optionMenu).items.get(0)).activate();
            stateIndex = 3;
            return;
         case 2:
            resetState();
            GameState2.showMessage(Strings.stopMsg);
            stateIndex = -1;
            break;
         default:
            resetState();
            GameState2.showMessage(Strings.defaultMsg);
            stateIndex = -1;
            return;
         }
      }

   }

   /**
    * From step 3, with a state-1 quest present, makes one walkTo call toward the anchor, ignoring
    * its result, then moves to step 4.
    */
   public static void startMove() {
      if(stateIndex == 3 && findType1Action() != null) {
         walkTo(anchorX, anchorY);
         stateIndex = 4;
      }

   }

   /**
    * From step 4, clears the selection and sets targetReached, which hands update() over to the
    * hunting phase.
    */
   public static void finishMove() {
      if(stateIndex == 4) {
         GameState2.clearSelection();
         targetReached = true;
         stateIndex = 5;
      }

   }

   public final void update() {
      // Approach phase: runs while raidStarted and engaged are set and the target is not yet
      // reached.
      if(PlayScene.raidStarted && engaged && !targetReached) {
         PlayScene.raidStarted = true;
         if(!Hud.touchLayout) {
            PlayScene.hud.showPanel(6);
         }

         // Each approach call forces a fresh target search and drops any cached target.
         needsRefresh = true;
         cachedTarget = null;
         // Acts only while the player has hp and mode is not 4; otherwise it only resets moveMode.
         if(PlayScene.localPlayer.hp > 0 && PlayScene.localPlayer.mode != 4) {
            Player.moveMode = 0;
            Location quest;
            // Switches on the state of the NPC's quest, using -1 when there is none.
            switch((quest = findAnyAction()) == null ? -1 : quest.state) {
            case 0:
               if(!hasEnoughLevel()) {
                  resetState();
                  GameState2.showMessage(Strings.needLevelMsg);
                  break;
               }

               this.tickMove();
               // engaged is cleared before handleAction, so on arrival the state-0 branch there
               // always schedules its timers and the approach phase stops.
               if(this.atDestination) {
                  engaged = false;
                  this.atDestination = false;
                  GameState2.resetPending();
                  this.handleAction(quest);
               }
               break;
            case 1:
               this.handleAction(quest);
               break;
            case 2:
               // A state-2 quest skips straight to hunting; the phase below can run later in this
               // same call.
               targetReached = true;
               break;
            default:
               break;
            }
         } else {
            Player.moveMode = 0;
         }
      }

      // Hunting phase; it can start in the same call that set targetReached above.
      if(PlayScene.raidStarted && targetReached) {
         PlayScene.raidStarted = true;
         if(!Hud.touchLayout) {
            PlayScene.hud.showPanel(6);
         }

         if(PlayScene.localPlayer.hp <= 0 || PlayScene.localPlayer.mode == 4) {
            Player.moveMode = 0;
            return;
         }

         Location quest;
         if((quest = findType1Action()) != null) {
            // The nearby search clears needsRefresh, so the wide search runs only because it is
            // set again just below; once a target is cached and the flag is clear, both searches
            // are skipped until that target dies.
            if(needsRefresh) {
               cachedTarget = this.findNearbyTarget(quest);
            }

            if(cachedTarget == null) {
               needsRefresh = true;
               cachedTarget = this.findTargetAnywhere(quest);
            }

            if(cachedTarget == null) {
               // No target found: patrol back and forth along the anchor line.
               Player.moveMode = 0;
               searching = true;
               if(!waiting) {
                  if(walkTo(GameState2.screen.width - 140, anchorY)) {
                     waiting = true;
                  }
               } else if(walkTo(GameState2.screen.width / 2, anchorY)) {
                  waiting = false;
               }
            } else {
               searching = false;
               // A dead cached target is dropped and a new search is requested; returning here
               // skips the turn-in and the status check for this call.
               if(cachedTarget.dead || cachedTarget.hp <= 0) {
                  cachedTarget = null;
                  PlayScene.selectedTarget = null;
                  needsRefresh = true;
                  moving = false;
                  return;
               }

               if(PlayScene.selectedTarget != null && !PlayScene.selectedTarget.dead && PlayScene.selectedTarget.hp > 0) {
                  Actor previousTarget = PlayScene.selectedTarget;
               }

               if((PlayScene.selectedTarget = cachedTarget) != null) {
                  Player.moveMode = 0;
                  // A nearby target is attacked with ability 2 right away; a far one is approached
                  // to 100 units left of it, after which moving makes walkTo return true and the
                  // ability fires on each call.
                  if(!cachedSecondary) {
                     PlayScene.localPlayer.useAbility(2);
                  }

                  if(cachedSecondary) {
                     if(walkTo(PlayScene.selectedTarget.posX - 100, PlayScene.selectedTarget.posY)) {
                        moving = true;
                     }

                     if(moving) {
                        PlayScene.localPlayer.useAbility(2);
                     }
                  }
               }
            }
         }

         Location turnIn;
         // Turn-in: once within 10 units of the NPC of a state-2 quest, unless resetIfLowCount
         // stops the routine, sends message type 4 with the key and stores targetId in
         // Player.killCount.
         if((turnIn = findType2Action()) != null) {
            Player.moveMode = 0;
            this.tickMove();
            if(this.atDestination) {
               if(resetIfLowCount()) {
                  return;
               }

               NetworkSender.getInstance().send((byte)4, turnIn.key);
               Player.killCount = (short)turnIn.targetId;
            }
         }

         // The status dialog returns the routine to the approach phase.
         if(isStatusDialogShown()) {
            targetReached = false;
            engaged = true;
            moving = false;
         }
      }

   }

   /**
    * Stops the routine with a message and returns false when the NPC has no matching quest.
    */
   public static boolean ensureActionExists() {
      if(findAnyAction() == null) {
         resetState();
         GameState2.showMessage(Strings.noTargetMsg);
         return false;
      } else {
         return true;
      }
   }

   /**
    * Default values; needsRefresh starts true so the first hunting call searches for a target.
    */
   public static void cinitclone() {
      stateIndex = 0;
      anchorX = 500;
      anchorY = 237;
      targetReached = false;
      engaged = false;
      waiting = false;
      searching = false;
      moving = false;
      cachedSecondary = false;
      needsRefresh = true;
      cachedTarget = null;
   }

   /**
    * Zeroes everything, including the anchor, and leaves needsRefresh false, so no target search
    * runs until update() sets it again.
    */
   public static void clears() {
      stateIndex = 0;
      anchorX = 0;
      anchorY = 0;
      targetReached = false;
      engaged = false;
      waiting = false;
      searching = false;
      moving = false;
      cachedSecondary = false;
      needsRefresh = false;
      cachedTarget = null;
   }
}
