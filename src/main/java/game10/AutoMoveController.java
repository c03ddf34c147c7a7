/*
 * Drives automatic fighting in two phases kept in static flags. In the attack phase (moving), each
 * step keeps a valid target, picking the first live entity with kind 1, side 1 and role 2, and
 * attacks it when within 180. Beyond that it switches to the approach phase (needsRetarget), which
 * moves the hero towards the target until within 160 and then returns to attacking. reset ends the
 * run and clears auto mode.
 */
package game10;

public final class AutoMoveController extends Actor {

  public static boolean moving = false;
  private boolean closeEnough = false;
  private static boolean finished = false;
  private static String targetName = "";
  private static boolean needsRetarget = false;

  static {
    Static.regClass(71);
    cinitclone();
  }

  public static void reset() {
    Hero.attackMode = 0;
    targetName = "";
    moving = false;
    finished = false;
    needsRetarget = false;
    WorldScreen.autoMode = false;
    GameState2.clearAutoMove();
  }

  /**
   * Returns the first match in list order, or null when none is alive.
   */
  private static Actor findTarget() {
    Actor found = null;
    for (int i = 0; i < WorldScreen.entityList.size(); i++) {
      Actor e;
      if ((e = (Actor) WorldScreen.entityList.get(i)).kind == 1 && e.side == 1 && e.role == 2 && e.hp > 0) {
        found = e;
        break;
      }
    }
    
    return found;    
  }

  public final void step() {
    if (WorldScreen.autoMode && moving && !finished) {
      WorldScreen.autoMode = true;
      if (!BattleScreen.menuOpen) {
        WorldScreen.mapRenderer.setMode(6);
      }
      Actor target;
      if ((target = findTarget()) == null) {
        // With no match and no target ever recorded, auto mode stops with a notice; once a name
        // has been recorded, steps keep waiting.
        if (targetName.equals("")) {
          reset();
          GameState2.showNotice(Strings.autoMoveNoTarget);
        }
      } else {
        // The current target is kept while it still matches the criteria and is alive; otherwise
        // the new match replaces it.
        if (WorldScreen.targetEntity == null || WorldScreen.targetEntity.dead || WorldScreen.targetEntity.hp <= 0 || WorldScreen.targetEntity.kind != 1 || WorldScreen.targetEntity.side != 1 || WorldScreen.targetEntity.role != 2) {
          WorldScreen.targetEntity = target;
        }
        if (WorldScreen.targetEntity != null) {
          targetName = WorldScreen.targetEntity.name;
          // Too far away: walk towards the target first
          if (Actor.distance(WorldScreen.mainScreen.worldX, WorldScreen.mainScreen.worldY, WorldScreen.targetEntity.worldX, WorldScreen.targetEntity.worldY) > 180) {
            moving = false;
            needsRetarget = true;
          } else {
            WorldScreen.mainScreen.setAction(2);
          }
        }
      }
      // The run ends only when the recorded name contains "10" and that target is dead.
      if ((target = WorldScreen.targetEntity) != null && targetName.indexOf("10") >= 0 && (target.dead || target.hp <= 0)) {
        finished = true;
        reset();
        GameState2.showNotice(Strings.autoMoveComplete);
      }
    }
    if (WorldScreen.autoMode && needsRetarget) {
      if (!BattleScreen.menuOpen) {
        WorldScreen.mapRenderer.setMode(6);
      }
      Actor target;
      if ((target = findTarget()) != null) {
        int dist = Actor.distance(WorldScreen.mainScreen.worldX, WorldScreen.mainScreen.worldY, target.worldX, target.worldY);
        if (target != null) {
          WorldScreen.mainScreen.targetX = target.worldX;
          WorldScreen.mainScreen.targetY = target.worldY;
          // Close targets are snapped to: with speed 5, a remaining distance of 8 is under 10, so
          // the hero jumps onto the target; otherwise a path is requested.
          if (Actor.distance(WorldScreen.mainScreen.worldX, WorldScreen.mainScreen.worldY, WorldScreen.mainScreen.targetX, WorldScreen.mainScreen.targetY) < WorldScreen.mainScreen.speed << 1) {
            WorldScreen.mainScreen.worldX = target.worldX;
            WorldScreen.mainScreen.worldY = target.worldY;
          } else {
            WorldScreen.mainScreen.pathRequested = true;
          }
          // Uses the distance measured before any snap. Because 160 is below 180, the attack phase
          // does not fall straight back into approaching; if no target is found, the previous
          // value is kept.
          closeEnough = dist < 160;
        }
      }
      if (closeEnough) {
        needsRetarget = false;
        moving = true;
      }
    }
  }

  public AutoMoveController() {
    closeEnough = false;
  }

  public static void cinitclone() {
    moving = false;
    finished = false;
    targetName = "";
    needsRetarget = false;
  }

  /**
   * Unlike cinitclone, this sets targetName to null rather than to an empty string.
   */
  public static void clears() {
    moving = false;
    finished = false;
    targetName = null;
    needsRetarget = false;
  }
}
