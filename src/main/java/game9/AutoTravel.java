/*
 * Drives the hero toward a matching unit and into combat, one step per update call, coordinating
 * through static flags shared with WorldScreen, Camera and GameState. update runs an engage block
 * while autoActive holds and a travel block while farTarget holds. The engage block can hand over
 * to travel within the same call, because both blocks test matchmakingSeen. When travel gets close
 * enough, the arrived instance field switches control back, so the two phases alternate through
 * these flags rather than through calls. reset clears every flag, including matchmakingSeen, which
 * halts both blocks until it is set again elsewhere.
 */
package game9;

/**
 * Automatic approach and engage. While autoActive, the first live unit with category 1,
 * side 1 and relation 2 is engaged within 180. Beyond that, farTarget walks toward it until
 * under 160, then hands back to autoActive.
 */
public final class AutoTravel extends Actor {

    public static boolean autoActive;
    private static boolean aborted;
    /**
     * Name of the last target engaged; it stays empty until one is found, which is how update
     * tells a target never found from one that was lost.
     */
    private static String lastCode;
    /**
     * Instance field, so it keeps its last value across calls; it changes only while a target
     * exists in the travel block.
     */
    private boolean arrived = false;
    private static boolean farTarget;

    public static void reset() {
        HeroActor.autoMode = 0;
        lastCode = "";
        autoActive = false;
        aborted = false;
        farTarget = false;
        WorldScreen.matchmakingSeen = false;
        GameState.closeDialog();
    }

    /**
     * Linear scan that returns the first match in list order, or null; units are checked for hp
     * above 0 but not for removal.
     */
    private static Actor findTarget() {
        Actor result = null;
        for (int i = 0; i < WorldScreen.units.size(); i++) {
            Actor unit = (Actor) WorldScreen.units.get(i);
            if (unit.kind == 1 && unit.side == 1 && unit.relation == 2 && unit.hp > 0) {
                result = unit;
                break;
            }
        }
        return result;
    }

    public final void update() {
        if (WorldScreen.matchmakingSeen && autoActive && !aborted) {
            WorldScreen.matchmakingSeen = true;

            if (!Camera.autoAllowed) {
                WorldScreen.hud.pressButton(6);
            }

            Actor target = findTarget();
            if (target == null) {
                // An empty lastCode means nothing was ever engaged, so the run is cancelled;
                // otherwise this call just waits for a new match to appear.
                if (lastCode.equals("")) {
                    AutoTravel.reset();
                    GameState.showMessage(Strings.noTargetText);
                }
            } else {
                // The current target is kept while it still qualifies, so a unit picked earlier is
                // not swapped for the first match in the list.
                if (WorldScreen.target == null || WorldScreen.target.removed || WorldScreen.target.hp <= 0
                        || WorldScreen.target.kind != 1 || WorldScreen.target.side != 1
                        || WorldScreen.target.relation != 2) {
                    WorldScreen.target = target;
                }
                if (WorldScreen.target != null) {
                    lastCode = WorldScreen.target.name;
                    int dist = Actor.distance(WorldScreen.session.posX,
                            WorldScreen.session.posY, WorldScreen.target.posX,
                            WorldScreen.target.posY);
                    // Past 180, control moves to the travel block below, which runs in this same
                    // call.
                    if (dist > 180) {
                        autoActive = false;
                        farTarget = true;
                    } else {
                        WorldScreen.session.setAction(2);
                    }
                }
            }

            // Ends the run with the arrived message once a target whose name contains "10" is
            // removed or dead.
            if (WorldScreen.target != null
                    && lastCode.indexOf("10") >= 0
                    && (WorldScreen.target.removed || WorldScreen.target.hp <= 0)) {
                aborted = true;
                AutoTravel.reset();
                GameState.showMessage(Strings.arrivedText);
            }
        }

        if (WorldScreen.matchmakingSeen && farTarget) {
            if (!Camera.autoAllowed) {
                WorldScreen.hud.pressButton(6);
            }

            // Reuses the shared target if it still qualifies, otherwise looks up a fresh one.
            Actor target = WorldScreen.target;
            if (target == null || target.removed || target.hp <= 0 || target.kind != 1 || target.side != 1 || target.relation != 2) {
                target = findTarget();
            }
            if (target != null) {
                int dist = Actor.distance(WorldScreen.session.posX,
                        WorldScreen.session.posY, target.posX, target.posY);
                if (target != null) {
                    WorldScreen.session.targetX = target.posX;
                    WorldScreen.session.targetY = target.posY;
                    // Snap onto the target once within two steps, otherwise keep walking
                    if (Actor.distance(WorldScreen.session.posX,
                            WorldScreen.session.posY, WorldScreen.session.targetX,
                            WorldScreen.session.targetY) < WorldScreen.session.speed << 1) {
                        WorldScreen.session.posX = target.posX;
                        WorldScreen.session.posY = target.posY;
                    } else {
                        WorldScreen.session.walking = true;
                    }
                    // dist was measured before any snap above, so arrival is judged on the
                    // position at the start of this step.
                    arrived = dist < 160;
                }
            }

            if (arrived) {
                farTarget = false;
                AutoTravel.autoActive = true;
            }
        }
    }

    static {
        Static.regClass(71);
        cinitclone();
    }

    /**
     * Start values for the static flags, run once from the static block after registration.
     */
    public static void cinitclone() {
        autoActive = false;
        aborted = false;
        lastCode = "";
        farTarget = false;
    }

    /**
     * Leaves lastCode null, so reset or cinitclone must run before update reads it again.
     */
    public static void clears() {
        autoActive = false;
        aborted = false;
        lastCode = null;
        farTarget = false;
    }
}
