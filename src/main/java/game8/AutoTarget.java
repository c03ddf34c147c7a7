/*
 * Runs a per-frame auto-targeting state machine that does nothing unless GameWorld.showSkillScreen
 * is set. While active and not done, it locks GameWorld.target onto a candidate from findTarget.
 * It then either sets the player's state to 2 when the target is within 180 units or switches to
 * an approach phase. The approach phase moves the player toward the first candidate, and once the
 * player is within 160 it sets active again so locking resumes. The static flags and lastText are
 * shared by every instance, and reset() clears them.
 */
package game8;

// Auto-target logic: locks on to the first living target of the wanted kind,
// walks the player toward it while it is far away and attacks it once it is near.
public final class AutoTarget extends Actor {

    public static boolean active;
    private static boolean done;
    private static String lastText;      // name of the last locked target
    private static boolean approaching;
    /**
     * Unlike the static flags this is per instance; it keeps its value between update calls and is
     * only recomputed when the approach phase finds a candidate.
     */
    private boolean inRange = false;

    static {
        Static.regClass(71);
        cinitclone();
    }

    public static void reset() {
        // Also clears GameWorld.showSkillScreen, so every later update returns at once until that
        // flag is set again.
        Hero.moveMode = 0;
        lastText = "";
        active = false;
        done = false;
        approaching = false;
        GameWorld.showSkillScreen = false;
        GameState.resetState();
    }

    // Find the first living target of the wanted kind
    private static Actor findTarget() {
                Actor best = null;
                for (int i = 0; i < GameWorld.entities.size(); i++) {
                    Actor e = (Actor) GameWorld.entities.get(i);
                    // A candidate must have type 1, state 1, role 2 and positive health; the first
                    // match in list order wins, not the closest, and null means none.
                    if (e.type == 1 && e.state == 1 && e.role == 2 && e.health > 0) {
                        best = e;
                        break;
                    }
                }
                return best;
    }

    public final void update() {
            if (!GameWorld.showSkillScreen) return;

            if (active) {
                if (!done) {
                    GameWorld.showSkillScreen = true;
                    if (!Background.hudHidden) {
                        GameWorld.hud.showPanel(6);
                    }

                    Actor nearest = findTarget();
                    if (nearest != null) {

                        // An existing lock is kept while it still matches the candidate rules, so
                        // an earlier-listed candidate does not steal it.
                        if (GameWorld.target == null || GameWorld.target.dead || GameWorld.target.health <= 0 ||
                            GameWorld.target.type != 1 || GameWorld.target.state != 1 || GameWorld.target.role != 2) {
                            GameWorld.target = nearest;
                        }
                        if (GameWorld.target != null) {
                            lastText = GameWorld.target.name;
                            int dist = distance(GameWorld.player.x, GameWorld.player.y, GameWorld.target.x, GameWorld.target.y);
                            // Example: at distance 200 active turns false and approaching true, so
                            // the approach block below already runs in this same frame.
                            if (dist > 180) {
                                active = false;
                                approaching = true;
                            } else {
                                GameWorld.player.setState(2);
                            }
                        }
                    } else if (lastText.equals("") ) {
                            reset();
                            GameState.showMessage(Strings.noTargetText);
                    }

                    // Finish once the locked target has died
                    if (GameWorld.target != null && lastText.indexOf("10") >= 0 && (GameWorld.target.dead || GameWorld.target.health <= 0)) {
                        done = true;
                        reset();
                        GameState.showMessage(Strings.timeoutText);
                    }
                }
            }

            // Walk toward the target
            if (GameWorld.showSkillScreen && approaching) {
                if (!Background.hudHidden) {
                    GameWorld.hud.showPanel(6);
                }

                Actor nearest = findTarget();
                if (nearest != null) {
                    int dist = distance(GameWorld.player.x, GameWorld.player.y, nearest.x, nearest.y);

                    if (nearest != null) {
                        GameWorld.player.targetX = nearest.x;
                        GameWorld.player.targetY = nearest.y;
                        // Example: with range 40, a candidate closer than 80 makes the player snap
                        // onto it; otherwise only pathBlocked is set.
                        if (distance(GameWorld.player.x, GameWorld.player.y, GameWorld.player.targetX, GameWorld.player.targetY) < (GameWorld.player.range << 1)) {
                            GameWorld.player.x = nearest.x;
                            GameWorld.player.y = nearest.y;
                        } else {
                            GameWorld.player.pathBlocked = true;
                        }
                        // Uses the distance measured before any snap this frame.
                        inRange = dist < 160;
                    }
                }

                // stop approaching when target reached
                if (inRange) {
                    approaching = false;
                    active = true;
                }
            }
        }

    public static void cinitclone() {
        // Runs from the static initializer; clears differs only in setting lastText to null
        // instead of an empty string.
        active = false;
        done = false;
        lastText = "";
        approaching = false;
    }

    public static void clears() {
        active = false;
        done = false;
        lastText = null;
        approaching = false;
    }
    }
