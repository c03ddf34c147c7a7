/*
 * Steers the player automatically while GameScreen.autoActive is set. A running phase picks the
 * first living unit of type 1, team 1 and kind 2 and puts the player into state 2 while that unit
 * is near. The run ends with success once a target whose name contains "10" dies, or with failure
 * if no target was ever found. A target more than 180 away starts an approach phase that moves the
 * player toward it until within 160, then returns to running. The gap between 180 and 160 keeps
 * the two phases from flipping every frame.
 */
package game7;

public final class AutoMover extends Actor {
   public static boolean running = false;
   private static boolean finished = false;
   private static String targetName = "";
   private boolean inRange = false;
   private static boolean fleeing;

   /**
    * Stops both phases, clears the remembered name and autoActive, and resets actionState and
    * GameState.
    */
   public static void reset() {
      GameData.actionState = (byte)0;
      targetName = "";
      running = false;
      finished = false;
      fleeing = false;
      GameScreen.autoActive = false;
      GameState.resetState();
   }

   // first living unit with type 1, team 1 and kind 2
   private static Actor findTarget() {
      Actor found = null;

      for(int i = 0; i < GameScreen.units.size(); ++i) {
         Actor unit;
         if((unit = (Actor)GameScreen.units.get(i)).type == 1 && unit.team == 1 && unit.kind == 2 && unit.hp > 0) {
            found = unit;
            break;
         }
      }

      return found;
   }

   public final void update() {
      Actor current;
      if(GameScreen.autoActive && running && !finished) {
         GameScreen.autoActive = true;
         if(!Format.compactMode) {
            GameScreen.mapUi.setMapMode(6);
         }

         Actor candidate;
         if((candidate = findTarget()) == null) {
            // An empty name means no target was chosen in this run, so failure is reported only
            // then; once a target has been seen, a missing one just waits.
            if(targetName.equals("")) {
               reset();
               GameState.showMessage(Strings.failMessage);
            }
         } else {
            // Keeps the current target while it is alive and still matches the search rules, so
            // the player does not switch targets every frame.
            if(GameScreen.target == null || GameScreen.target.dead || GameScreen.target.hp <= 0 || GameScreen.target.type != 1 || GameScreen.target.team != 1 || GameScreen.target.kind != 2) {
               GameScreen.target = candidate;
            }

            if(GameScreen.target != null) {
               targetName = GameScreen.target.name;
               if(Actor.distance(GameScreen.player.posX, GameScreen.player.posY, GameScreen.target.posX, GameScreen.target.posY) > 180) {
                  running = false;
                  fleeing = true;
               } else {
                  GameScreen.player.setState(2);
               }
            }
         }

         if((current = GameScreen.target) != null && targetName.indexOf("10") >= 0 && (current.dead || current.hp <= 0)) {
            finished = true;
            reset();
            GameState.showMessage(Strings.successMessage);
         }
      }

      if(GameScreen.autoActive && fleeing) {
         if(!Format.compactMode) {
            GameScreen.mapUi.setMapMode(6);
         }

         if((current = findTarget()) != null) {
            int distance = Actor.distance(GameScreen.player.posX, GameScreen.player.posY, current.posX, current.posY);
            if(current != null) {
               GameScreen.player.targetX = current.posX;
               GameScreen.player.targetY = current.posY;
               // Within twice the player's radius the player snaps onto the target; farther away
               // only moveBlocked is set.
               if(Actor.distance(GameScreen.player.posX, GameScreen.player.posY, GameScreen.player.targetX, GameScreen.player.targetY) < (GameScreen.player.radius << 1)) {
                  GameScreen.player.posX = current.posX;
                  GameScreen.player.posY = current.posY;
               } else {
                  GameScreen.player.moveBlocked = true;
               }

               // inRange keeps its last value on frames where no target is found.
               this.inRange = distance < 160;
            }
         }

         if(this.inRange) {
            fleeing = false;
            running = true;
         }
      }

   }

   /**
    * Restores the idle defaults; it also runs when the class loads.
    */
   public static void cinitclone() {
      running = false;
      finished = false;
      targetName = "";
      fleeing = false;
   }

   public static void clears() {
      running = false;
      finished = false;
      targetName = null;
      fleeing = false;
   }

   static {
      Static.regClass(71);
      cinitclone();
   }
}
