/*
 * Drives a tutorial step that keeps WorldScreen.target on a living entity of kind 1, side 1 and
 * role 2. While that target is within range, WorldScreen.clearAll uses ability 2 on each update;
 * once it is too far, clearAll is moved back toward a match. update runs these two phases in turn,
 * guarded by the static tracking and retargeting flags. reset clears all the flags and ends the
 * tutorial.
 */
package game5;

public final class TrackingController extends Actor {
    public static boolean tracking = false;
    private static boolean finished = false;
    private static String lastLabel = "";
    private boolean ready = false;
    private static boolean retargeting = false;

    static {
        Static.regClass(71);
        cinitclone();
    }

    /**
     * Returns the first living entity with kind 1, side 1 and role 2 in list order, or null if
     * there is none.
     */
    private static Actor findTarget() {
        Actor result = null;
        for (int n = 0; n < WorldScreen.entities.size(); n++) {
            Actor candidate = (Actor) WorldScreen.entities.get(n);
            if (candidate.kind == 1 && candidate.side == 1 && candidate.role == 2 && candidate.hp > 0) {
                result = candidate;
                break;
            }
        }
        return result;
    }

    public final void update() {
        if (WorldScreen.tutorialTwo && tracking && !finished) {
            WorldScreen.tutorialTwo = true;
            if (!Formatter.enabled) {
                WorldScreen.hud.setMode(6);
            }
            Actor target = findTarget();
            // If nothing matches before any target was ever recorded, the step ends with a
            // not-found message.
            if (target == null) {
                if (lastLabel.equals("")) {
                    reset();
                    GameState.showText(Strings.msgNotFound);
                }
            } else {
                // The current target is kept while it still matches; otherwise it is replaced by
                // the new match.
                if (WorldScreen.target == null || WorldScreen.target.dead || WorldScreen.target.hp <= 0 || WorldScreen.target.kind != 1 || WorldScreen.target.side != 1 || WorldScreen.target.role != 2) {
                    WorldScreen.target = target;
                }
                if (WorldScreen.target != null) {
                    lastLabel = WorldScreen.target.tag;
                    // Beyond 180 units tracking hands over to retargeting; within that distance
                    // ability 2 is used on every update.
                    if (Actor.distanceBetween(WorldScreen.clearAll.posX, WorldScreen.clearAll.posY, WorldScreen.target.posX, WorldScreen.target.posY) > 180) {
                        tracking = false;
                        retargeting = true;
                    } else {
                        WorldScreen.clearAll.useAbility(2);
                    }
                }
            }
            // Completion requires the last recorded tag to contain "10" and the current target to
            // be dead or at 0 hp.
            if (WorldScreen.target != null && lastLabel.indexOf("10") >= 0 && (WorldScreen.target.dead || WorldScreen.target.hp <= 0)) {
                finished = true;
                reset();
                GameState.showText(Strings.msgComplete);
            }
        }
        // The retargeting phase below moves clearAll toward the first match.
        if (!WorldScreen.tutorialTwo || !retargeting) {
            return;
        }
        if (!Formatter.enabled) {
            WorldScreen.hud.setMode(6);
        }
        Actor next = findTarget();
        if (next != null) {
            int dist = Actor.distanceBetween(WorldScreen.clearAll.posX, WorldScreen.clearAll.posY, next.posX, next.posY);
            if (next != null) {
                WorldScreen.clearAll.goalX = next.posX;
                WorldScreen.clearAll.goalY = next.posY;
                int d = Actor.distanceBetween(WorldScreen.clearAll.posX, WorldScreen.clearAll.posY, WorldScreen.clearAll.goalX, WorldScreen.clearAll.goalY);
                // Within twice clearAll's radius it snaps onto the target; farther away only the
                // goal is set and pathBlocked is raised.
                if (d < (WorldScreen.clearAll.radius << 1)) {
                    WorldScreen.clearAll.posX = next.posX;
                    WorldScreen.clearAll.posY = next.posY;
                } else {
                    WorldScreen.clearAll.pathBlocked = true;
                }
                // Tracking resumes under 160 units, below the 180 that ends it, so the phases do
                // not flip back and forth at the boundary.
                ready = dist < 160;
            }
        }
        if (ready) {
            retargeting = false;
            tracking = true;
        }
    }

    public static void reset() {
        Hero.actionMode = 0;
        lastLabel = "";
        tracking = false;
        finished = false;
        retargeting = false;
        WorldScreen.tutorialTwo = false;
        GameState.resetState();
    }

    public static void cinitclone() {
        tracking = false;
        finished = false;
        lastLabel = "";
        retargeting = false;
    }

    /**
     * Leaves lastLabel null, so cinitclone must run again before update calls equals on it.
     */
    public static void clears() {
        tracking = false;
        finished = false;
        lastLabel = null;
        retargeting = false;
    }
}
