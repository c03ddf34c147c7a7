/*
 * Drives an automatic attack on the first living entity with faction 1, unit class 1 and unit type
 * 2, in two phases kept in static flags. While active, update keeps or replaces the target, sets
 * player action 2 when the target is within 180 units and otherwise switches to seeking. While
 * seeking, it walks the local player toward the target and turns active again once the target is
 * closer than 160. Both phases run only while raidQueued is set, and reset clears every flag,
 * ending the run.
 */
package game6;

public final class MailPanel extends Actor
{
    public static boolean active;
    /**
     * Kept across calls, so it holds its last value when seeking finds no target.
     */
    private boolean inRange;
    private static boolean finished;
    /**
     * Name of the current target, or empty before one is found.
     */
    private static String lastStatus;
    private static boolean seeking;
    
    public MailPanel() {
        this.inRange = false;
    }
    
    public static void reset() {
        PlayerHero.fireMode = 0;
        MailPanel.lastStatus = "";
        MailPanel.active = false;
        MailPanel.finished = false;
        MailPanel.seeking = false;
        WorldScreen.raidQueued = false;
        GameState.refresh();
    }
    
    /**
     * Returns the first match in list order, or null.
     */
    private static Actor findTarget() {
    	Actor result = null;
        for (int i = 0; i < WorldScreen.entities.size(); ++i) {
        	Actor candidate;
            if ((candidate = (Actor)WorldScreen.entities.get(i)).faction == 1 && candidate.unitClass == 1 && candidate.unitType == 2 && candidate.hp > 0) {
                result = candidate;
                break;
            }
        }
        return result;
    }
    
    public final void update() {
        if (WorldScreen.raidQueued && MailPanel.active && !MailPanel.finished) {
            WorldScreen.raidQueued = true;
            if (!Format.hudDisabled) {
                WorldScreen.hud.setMode(6);
            }
            Actor target;
            if ((target = findTarget()) == null) {
                // The no-target message appears only before any target has been named; once
                // lastStatus holds a name, losing every target leaves the run going.
                if (MailPanel.lastStatus.equals("")) {
                    reset();
                    GameState.showMessage(Strings.noTarget);
                }
            }
            else {
                // The current target is kept while it still exists, lives and matches the wanted
                // kind; otherwise the first match replaces it.
                if (WorldScreen.targetUnit == null || WorldScreen.targetUnit.removed || WorldScreen.targetUnit.hp <= 0 || WorldScreen.targetUnit.faction != 1 || WorldScreen.targetUnit.unitClass != 1 || WorldScreen.targetUnit.unitType != 2) {
                    WorldScreen.targetUnit = target;
                }
                if (WorldScreen.targetUnit != null) {
                    MailPanel.lastStatus = WorldScreen.targetUnit.name;
                    // A target too far away is approached first
                    if (Actor.distance(WorldScreen.localPlayer.x, WorldScreen.localPlayer.y, WorldScreen.targetUnit.x, WorldScreen.targetUnit.y) > 180) {
                        MailPanel.active = false;
                        MailPanel.seeking = true;
                    }
                    else {
                        WorldScreen.localPlayer.setAction(2);
                    }
                }
            }
            // Completion is recognised only when the target's name contains "10" and that target
            // is removed or dead.
            if ((target = WorldScreen.targetUnit) != null && MailPanel.lastStatus.indexOf("10") >= 0 && (target.removed || target.hp <= 0)) {
                MailPanel.finished = true;
                reset();
                GameState.showMessage(Strings.targetDefeated);
            }
        }
        if (WorldScreen.raidQueued && MailPanel.seeking) {
            if (!Format.hudDisabled) {
                WorldScreen.hud.setMode(6);
            }
            final Actor target;
            if ((target = findTarget()) != null) {
                final int targetDistance = Actor.distance(WorldScreen.localPlayer.x, WorldScreen.localPlayer.y, target.x, target.y);
                if (target != null) {
                    final PlayerHero player;
                    (player = WorldScreen.localPlayer).targetX = target.x;
                    player.targetY = target.y;
                    final PlayerHero hero;
                    // Snap onto the target once within two steps, otherwise keep walking
                    if (Actor.distance((hero = WorldScreen.localPlayer).x, WorldScreen.localPlayer.y, WorldScreen.localPlayer.targetX, WorldScreen.localPlayer.targetY) < WorldScreen.localPlayer.speed << 1) {
                        hero.x = target.x;
                        WorldScreen.localPlayer.y = target.y;
                    }
                    else {
                        WorldScreen.localPlayer.walking = true;
                    }
                    // Uses the distance measured before any snap.
                    this.inRange = (targetDistance < 160);
                }
            }
            if (this.inRange) {
                MailPanel.seeking = false;
                MailPanel.active = true;
            }
        }
    }

	public static void cinitclone() {
		MailPanel.active = false;
        MailPanel.finished = false;
        MailPanel.lastStatus = "";
        MailPanel.seeking = false;
	}
    
    /**
     * Leaves lastStatus null, which update cannot read, so reset or cinitclone must run before
     * update is called again.
     */
    public static void clears() {
        MailPanel.active = false;
        MailPanel.finished = false;
        MailPanel.lastStatus = null;
        MailPanel.seeking = false;
    }

	static {
		Static.regClass(71);
		cinitclone();
	}
    
}
