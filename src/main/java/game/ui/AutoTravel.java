/*
 * Runs an automatic approach-and-act loop toward the first living actor with kind 1, team 1 and
 * role 2, driven by update() each frame once WorldScene.chatDone is set. Static flags form a
 * two-state machine: while running, it keeps or picks WorldScene.target and sets the player's
 * action if within 180 units, otherwise it switches to blocked. The blocked branch walks the
 * player to the target until within 160, then flips back to running; reset() clears everything.
 */
package game.ui;

public final class AutoTravel extends Actor {
    public static boolean running;
    private static boolean finished;
    private static String targetName;
    private boolean closeEnough = false;
    private static boolean blocked;

    static {
        Static.regClass(71);
        cinitclone();
    }

    public static void reset() {
        Hero.pathMode = 0;
        targetName = "";
        running = false;
        finished = false;
        blocked = false;
        WorldScene.chatDone = false;
        GameState.refreshSelection();
    }

    /**
     * Returns the first actor in list order with kind 1, team 1, role 2 and positive hp; null when
     * the list is empty or nothing matches.
     */
    private static Actor findTarget() {
        Actor found = null;
        for (int i = 0; i < WorldScene.actors.size(); i++) {
            Actor actor;
            if ((actor = (Actor)WorldScene.actors.get(i)).kind == 1 && actor.team == 1 && actor.role == 2 && actor.hp > 0) {
                found = actor;
                break;
            }
        }
        return found;
    }

    public final void update() {
        if (WorldScene.chatDone && running && !finished) {
            WorldScene.chatDone = true;
            if (!HudRenderer.hidden) {
                WorldScene.hud.setMode(6);
            }
            Actor found;
            if ((found = findTarget()) == null) {
                // With no candidate, the run stops with a notice only if no target name has been
                // recorded yet; once a name is set, the flags are left as they are.
                if (targetName.equals("")) {
                    reset();
                    GameState.showNotice(Strings.noTargetNotice);
                }
            } else {
                // A still-qualifying current target is kept, so the player does not hop between
                // equally valid actors from frame to frame.
                if (WorldScene.target == null || WorldScene.target.dead || WorldScene.target.hp <= 0 || WorldScene.target.kind != 1 || WorldScene.target.team != 1 || WorldScene.target.role != 2) {
                    WorldScene.target = found;
                }

                if (WorldScene.target != null) {
                    targetName = WorldScene.target.name;
                    // Too far away: switch to walking towards the target first
                    if (Actor.distance(WorldScene.player.x, WorldScene.player.y, WorldScene.target.x, WorldScene.target.y) > 180) {
                        running = false;
                        blocked = true;
                    } else {
                        WorldScene.player.setAction(2);
                    }
                }
            }

            // When the recorded name contains "10" and that target is dead or at zero hp, the run
            // counts as finished and reset() clears every flag.
            if ((found = WorldScene.target) != null && targetName.indexOf("10") >= 0 && (found.dead || found.hp <= 0)) {
                finished = true;
                reset();
                GameState.showNotice(Strings.targetClearedNotice);
            }
        }

        if (WorldScene.chatDone && blocked) {
            if (!HudRenderer.hidden) {
                WorldScene.hud.setMode(6);
            }

            Actor found;
            // Re-pick a candidate if the stored target is gone or no longer qualifies.
            if ((found = WorldScene.target) == null || found.dead || found.hp <= 0 || found.kind != 1 || found.team != 1 || found.role != 2) {
                found = findTarget();
            }
            if (found != null) {
                int distance = Actor.distance(WorldScene.player.x, WorldScene.player.y, found.x, found.y);
                if (found != null) {
                    WorldScene.player.destX = found.x;
                    WorldScene.player.destY = found.y;
                    // Snap onto the target when it is within two steps, otherwise keep walking
                    if (Actor.distance(WorldScene.player.x, WorldScene.player.y, WorldScene.player.destX, WorldScene.player.destY) < (WorldScene.player.speed << 1)) {
                        // With speed 4 the threshold is 8, so a target 7 units away gets the
                        // player placed exactly on it.
                        WorldScene.player.x = found.x;
                        WorldScene.player.y = found.y;
                    } else {
                        WorldScene.player.walking = true;
                    }

                    // The 160 limit sits below the 180 that starts walking, so a player 170 away
                    // keeps walking instead of toggling between the two states every frame.
                    closeEnough = distance < 160;
                }
            }

            if (closeEnough) {
                blocked = false;
                running = true;
            }
        }
    }

    public static void cinitclone() {
        running = false;
        finished = false;
        targetName = "";
        blocked = false;
    }

    public static void clears() {
        running = false;
        finished = false;
        targetName = null;
        blocked = false;
    }
}
