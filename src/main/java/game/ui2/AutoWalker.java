/*
 * Runs an automatic hunt on the map scene while MapScene.mailUnlocked is set, using two phases
 * kept in static flags. In the active phase update() picks a target, sets the default player to
 * action 2 when the target is within 180, and otherwise switches to the retreating phase. The
 * retreating phase walks the player toward the first matching unit and switches back to active
 * once it is closer than 160. reset() stops both phases and clears the shared map flags.
 */
package game.ui2;

public final class AutoWalker extends Actor {
	public static boolean active;
	private static boolean finished;
	private static String message;
	private boolean moved;
	private static boolean retreating;

	static {
		Static.regClass(71);
		cinitclone();
	}

	public AutoWalker() {
		moved = false;
	}

	public static void reset() {
		Hero2.pendingAction = 0;
		message = "";
		active = false;
		finished = false;
		retreating = false;
		MapScene.mailUnlocked = false;
		GameState2.refreshState();
	}

	/**
	 * Scans in list order and returns the first living unit with category 1, faction 1 and role 2,
	 * or null when none matches or the list is empty.
	 */
	private static Actor findTarget() {
		Actor result = null;
		for (int i = 0; i < MapScene.unitList.size(); i++) {
			Actor unit;
			if ((unit = (Actor) MapScene.unitList.get(i)).category == 1 && unit.faction == 1 && unit.role == 2 && unit.hp > 0) {
				result = unit;
				break;
			}
		}
		return result;
	}

	public final void update() {
		if (MapScene.mailUnlocked && active && !finished) {
			MapScene.mailUnlocked = true;
			if (!Format.quietMode) {
				MapScene.mapSprite.setIndicator(6);
			}
			Actor unit;
			if ((unit = findTarget()) == null) {
				// An empty message means no target was recorded since the last reset, so the
				// no-target notice is shown once and the hunt stops.
				if (message.equals("")) {
					reset();
					GameState2.showNotice(Strings.autoNoTarget);
				}
			} else {
				// A current target that is still alive and still matches keeps priority over the
				// first match from the scan.
				if (MapScene.targetUnit == null || MapScene.targetUnit.dead || MapScene.targetUnit.hp <= 0 || MapScene.targetUnit.category != 1 || MapScene.targetUnit.faction != 1 || MapScene.targetUnit.role != 2) {
					MapScene.targetUnit = unit;
				}
				if (MapScene.targetUnit != null) {
					message = MapScene.targetUnit.name;
					// Example: a target at distance 200 exceeds 180, so the active phase ends and
					// the walking phase takes over on this same call.
					if (Actor.distance(MapScene.defaultPlayer.posX, MapScene.defaultPlayer.posY, MapScene.targetUnit.posX, MapScene.targetUnit.posY) > 180) {
						active = false;
						retreating = true;
					} else {
						MapScene.defaultPlayer.setAction(2);
					}
				}
			}
			// The run only completes when the recorded name contains "10" and the current target
			// has died.
			if ((unit = MapScene.targetUnit) != null && message.indexOf("10") >= 0 && (unit.dead || unit.hp <= 0)) {
				finished = true;
				reset();
				GameState2.showNotice(Strings.autoDone);
			}
		}
		if (MapScene.mailUnlocked && retreating) {
			if (!Format.quietMode) {
				MapScene.mapSprite.setIndicator(6);
			}
			Actor unit;
			if ((unit = findTarget()) != null) {
				int distance = Actor.distance(MapScene.defaultPlayer.posX, MapScene.defaultPlayer.posY, unit.posX, unit.posY);
				if (unit != null) {
					MapScene.defaultPlayer.destX = unit.posX;
					MapScene.defaultPlayer.destY = unit.posY;
					// snap onto the target when it is within two steps, otherwise keep walking
					if (Actor.distance(MapScene.defaultPlayer.posX, MapScene.defaultPlayer.posY, MapScene.defaultPlayer.destX, MapScene.defaultPlayer.destY) < MapScene.defaultPlayer.speed << 1) {
						MapScene.defaultPlayer.posX = unit.posX;
						MapScene.defaultPlayer.posY = unit.posY;
					} else {
						MapScene.defaultPlayer.walking = true;
					}
					// Example: a distance of 150 sets moved, so the active phase resumes within
					// this same call.
					moved = distance < 160;
				}
			}
			if (moved) {
				retreating = false;
				active = true;
			}
		}
	}

	public static void cinitclone() {
		active = false;
		finished = false;
		message = "";
		retreating = false;
	}

	public static void clears() {
		active = false;
		finished = false;
		message = null;
		retreating = false;
	}
}
