/*
 * Drives the local player toward the first living unit whose kind is 1, team 1 and category 2, in
 * two phases kept in static flags. The active phase picks the target, remembers its name and sets
 * the player's state to 2 within 180 units, or else hands over to approaching. Approaching moves
 * the player onto the unit and switches back once closer than 160.
 */
package unnamed;

public final class AutoRoute extends Actor2 {
	public static boolean active;
	private static boolean finished;
	private static String targetName;
	private boolean inRange = false;
	private static boolean approaching;

	/**
	 * Also sets PlayerUnit.mode to 0, turns WorldScreen.routeEnabled off and calls
	 * GameState2.reset, so update stays idle until routing and active are set again.
	 */
	public static void resetState() {
		PlayerUnit.mode = 0;
		targetName = "";
		active = false;
		finished = false;
		approaching = false;
		WorldScreen.routeEnabled = false;
		GameState2.reset();
	}

	/**
	 * Returns the first match in list order, or null when none matches or the list is empty.
	 */
	private static Actor2 findTarget() {
		int i;
		Actor2 unit;
		Actor2 foundUnit = null;

		for (i = 0; i < WorldScreen.units.size(); i++) {
			unit = (Actor2) WorldScreen.units.get(i);
			if (unit.kind == 1 && unit.team == 1 && unit.category == 2 && unit.health > 0) {
				foundUnit = unit;
				break;
			}
		}

		return foundUnit;
	}

	public final void update() {
		Actor2 foundUnit;

		if (WorldScreen.routeEnabled && active && !finished) {
			WorldScreen.routeEnabled = true;
			if (!Layout.compactLayout) {
				WorldScreen.mapRenderer.setMode(6);
			}
			if ((foundUnit = findTarget()) == null) {
				// An empty name means no target was seen since the last reset, so the route stops
				// with a message; once a name is stored, a missing unit just leaves the state for
				// later frames.
				if (targetName.equals("")) {
					resetState();
					GameState2.showMessage(Strings.noTargetMessage);
				}
			} else {
				if (WorldScreen.targetUnit == null || WorldScreen.targetUnit.dead || WorldScreen.targetUnit.health <= 0 || WorldScreen.targetUnit.kind != 1 || WorldScreen.targetUnit.team != 1 || WorldScreen.targetUnit.category != 2) {
					WorldScreen.targetUnit = foundUnit;
				}
				if (WorldScreen.targetUnit != null) {
					targetName = WorldScreen.targetUnit.name;
					if (Actor2.distance(WorldScreen.localPlayer.posX, WorldScreen.localPlayer.posY, WorldScreen.targetUnit.posX, WorldScreen.targetUnit.posY) > 180) {
						active = false;
						approaching = true;
					} else {
						WorldScreen.localPlayer.setState(2);
					}
				}
			}
			// Only a target whose name contains "10" ends the route by dying.
			if ((foundUnit = WorldScreen.targetUnit) != null && targetName.indexOf("10") >= 0 && (foundUnit.dead || foundUnit.health <= 0)) {
				finished = true;
				resetState();
				GameState2.showMessage(Strings.abortMessage);
			}
		}
		if (WorldScreen.routeEnabled && approaching) {
			if (!Layout.compactLayout) {
				WorldScreen.mapRenderer.setMode(6);
			}
			if ((foundUnit = findTarget()) != null) {
				int distance = Actor2.distance(WorldScreen.localPlayer.posX, WorldScreen.localPlayer.posY, foundUnit.posX, foundUnit.posY);

				if (foundUnit != null) {
					WorldScreen.localPlayer.targetX = foundUnit.posX;
					WorldScreen.localPlayer.targetY = foundUnit.posY;
					if (Actor2.distance(WorldScreen.localPlayer.posX, WorldScreen.localPlayer.posY, WorldScreen.localPlayer.targetX, WorldScreen.localPlayer.targetY) < (WorldScreen.localPlayer.reach << 1)) {
						WorldScreen.localPlayer.posX = foundUnit.posX;
						WorldScreen.localPlayer.posY = foundUnit.posY;
					} else {
						WorldScreen.localPlayer.blocked = true;
					}
					// inRange is an instance field, so when no target is found it keeps an earlier
					// frame's value.
					inRange = distance < 160;
				}
			}
			if (inRange) {
				approaching = false;
				active = true;
			}
		}
	}

	// Restores the static defaults.
	public static void cinitclone() {
		active = false;
		finished = false;
		targetName = "";
		approaching = false;
	}

	public static void clears() {
		active = false;
		finished = false;
		targetName = null;
		approaching = false;
	}

	static {
		Static.regClass(71);
		cinitclone();
	}
}
