/*
 * Runs an automatic attack loop for the local player from update(), which does work only while
 * PlayScene.ranked is set. In the attack phase it picks a live actor with kind 1, side 1 and role
 * 2, keeps the player's current selection if that still qualifies, and uses ability 2 when within
 * 180 units. A farther target switches to the repositioning phase, which walks the player toward
 * it and switches back once a frame starts within 160. Phase flags and the target name are static
 * and shared by every instance; only arrived is per instance.
 */
package game4;

public final class AutoMover extends Actor {
   /**
    * Attack-phase flag; it is cleared when the target is out of range so the repositioning branch
    * takes over.
    */
   public static boolean autoMoving;
   private static boolean blocked;
   /**
    * Name of the last selected target; the empty string means no target has been chosen since the
    * last reset.
    */
   private static String targetName;
   private boolean arrived = false;
   private static boolean repositioning;

   /**
    * Returns to idle by clearing every phase flag and PlayScene.ranked, so neither branch of
    * update runs until ranked is set again.
    */
   public static void resetState() {
      GameData.moveMode = 0;
      targetName = "";
      autoMoving = false;
      blocked = false;
      repositioning = false;
      PlayScene.ranked = false;
      GameState.resetMenus();
   }

   /**
    * Linear scan that returns the first qualifying actor in entity-list order, or null when none
    * is alive.
    */
   private static Actor findTarget() {
      Actor found = null;

      for (int i = 0; i < PlayScene.entities.size(); i++) {
         Actor actor;
         if ((actor = (Actor) PlayScene.entities.elementAt(i)).kind == 1
            && actor.side == 1
            && actor.role == 2
            && actor.hp > 0) {
            found = actor;
            break;
         }
      }

      return found;
   }

   public final void update() {
      Actor target;
      if (PlayScene.ranked && autoMoving && !blocked) {
         PlayScene.ranked = true;
         if (!Hud.suppressed) {
            PlayScene.hud.select(6);
         }

         // With no qualifying actor and no name recorded yet, auto mode ends with a message; if a
         // name was recorded, it simply waits for the next frame.
         if ((target = findTarget()) == null) {
            if (targetName.equals("")) {
               resetState();
               GameState.showMessage(Strings.noTargetMessage);
            }
         } else {
            // Applies the same tests as findTarget to the existing selection; a selection that
            // fails any of them is replaced with the scanned target.
            if (PlayScene.selectedTarget == null
               || PlayScene.selectedTarget.dead
               || PlayScene.selectedTarget.hp <= 0
               || PlayScene.selectedTarget.kind != 1
               || PlayScene.selectedTarget.side != 1
               || PlayScene.selectedTarget.role != 2) {
               PlayScene.selectedTarget = target;
            }

            if (PlayScene.selectedTarget != null) {
               targetName = PlayScene.selectedTarget.name;
               // Beyond 180 units no ability is used this frame; the next frame moves the player
               // instead.
               if (distance(
                     PlayScene.localPlayer.x,
                     PlayScene.localPlayer.y,
                     PlayScene.selectedTarget.x,
                     PlayScene.selectedTarget.y
                  )
                  > 180) {
                  autoMoving = false;
                  repositioning = true;
               } else {
                  PlayScene.localPlayer.useAbility(2);
               }
            }
         }

         // Only a recorded name containing "10" ends the loop when its target dies, reporting the
         // cleared message.
         if (PlayScene.selectedTarget != null && targetName.indexOf("10") >= 0 && (PlayScene.selectedTarget.dead || PlayScene.selectedTarget.hp <= 0)) {
            blocked = true;
            resetState();
            GameState.showMessage(Strings.targetClearedMessage);
         }
      }

      if (PlayScene.ranked && repositioning) {
         if (!Hud.suppressed) {
            PlayScene.hud.select(6);
         }

         if ((target = findTarget()) != null) {
            // Prefers the player's own valid selection over the first scanned actor.
            if (PlayScene.selectedTarget != null
               && !PlayScene.selectedTarget.dead
               && PlayScene.selectedTarget.hp > 0
               && PlayScene.selectedTarget.kind == 1
               && PlayScene.selectedTarget.side == 1
               && PlayScene.selectedTarget.role == 2) {
               target = PlayScene.selectedTarget;
            }

            // Measured before this frame's step, so arrival is judged from the starting position
            // (150 arrives, 170 keeps walking).
            int startDistance = distance(PlayScene.localPlayer.x, PlayScene.localPlayer.y, target.x, target.y);
            if (target != null) {
               PlayScene.localPlayer.targetX = target.x;
               PlayScene.localPlayer.targetY = target.y;
               // snap onto the target when it is within two steps
               if (distance(
                     PlayScene.localPlayer.x,
                     PlayScene.localPlayer.y,
                     PlayScene.localPlayer.targetX,
                     PlayScene.localPlayer.targetY
                  )
                  < PlayScene.localPlayer.speed << 1) {
                  PlayScene.localPlayer.x = target.x;
                  PlayScene.localPlayer.y = target.y;
               } else {
                  PlayScene.localPlayer.moving = true;
               }

               // The 160 limit sits inside the 180 attack range, so the attack phase finds the
               // target in reach on its next frame.
               this.arrived = startDistance < 160;
            }
         }

         if (this.arrived) {
            repositioning = false;
            autoMoving = true;
         }
      }
   }

   /**
    * Initial flag values, also applied by the static initializer.
    */
   public static void cinitclone() {
      autoMoving = false;
      blocked = false;
      targetName = "";
      repositioning = false;
   }

   /**
    * Same flags as cinitclone, but targetName is set to null rather than the empty string.
    */
   public static void clears() {
      autoMoving = false;
      blocked = false;
      targetName = null;
      repositioning = false;
   }

   static {
      // Registers under id 71 before the statics get their initial values.
      Static.regClass(71);
      cinitclone();
   }
}
