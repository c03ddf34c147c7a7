package game10;

import java.util.Timer;

/**
 * Automated quest and fight routine, driven by a stage counter and the
 * waiting/running flags.
 */
public final class AutoFighter extends Actor {

	/** Stage counter:
	 *    0 = initial
	 *    1 = quest entry prepared by startAction
	 *    2 = action 1 sent
	 *    3 = first dialog button activated
	 *    4 = moved to the target point
	 *    5 = input cleared, waiting mode entered
	 *   -1 = stopped after an unexpected dialog
	 */
	private static int stage;
	private static int targetX;
	private static int targetY;
	private static boolean waiting;
	public static boolean running;
	/** when set, tryMoveTo reports arrival without moving the hero */
	private static boolean moveLocked;
	public static boolean noTarget;
	private static boolean retreating;
	public static boolean hunting;

	private boolean inRange = false;
	public static boolean needsScan;
	private String targetName = "";
	public static Actor target;

	/** Moves the hero toward the NPC and records whether it is within 10 units */
	private void moveTowardTarget() {
		Actor localActor;
		int dist;
		if ((localActor = findNpc()) != null) {
			// The distance is taken before any snap, so inRange reflects where the hero stood when
			// this call began.
			dist = Actor.distance(WorldScreen.mainScreen.x, WorldScreen.mainScreen.y, localActor.x, localActor.y);
			WorldScreen.mainScreen.destX = localActor.x;
			WorldScreen.mainScreen.destY = localActor.y;
			// The hero snaps onto the NPC only within twice its reach (reach 20 snaps under 40
			// units); farther away the hero is marked blocked.
			if (Actor.distance(WorldScreen.mainScreen.x, WorldScreen.mainScreen.y, WorldScreen.mainScreen.destX,
					WorldScreen.mainScreen.destY) < (WorldScreen.mainScreen.reach << 1)) {
				WorldScreen.mainScreen.x = localActor.x;
				WorldScreen.mainScreen.y = localActor.y;
			} else {
				WorldScreen.mainScreen.blocked = true;
			}
			inRange = dist < 10;
			WorldScreen.targetEntity = localActor;
		}
	}

	/**
	 * Sets (x, y) as destination and snaps the hero there when it is close enough.
	 * Returns true when movement is locked or the hero was already at (x, y).
	 */
	private static boolean tryMoveTo(int x, int y) {
		// While locked, the hero never moves and callers always see arrival.
		if (moveLocked) {
			return true;
		}
		WorldScreen.mainScreen.destX = x;
		WorldScreen.mainScreen.destY = y;
		// The distance is measured before the snap, so this returns true only if the hero already
		// stood on (x, y). A snapping call returns false, and the next call returns true.
		int dist = Actor.distance(WorldScreen.mainScreen.x, WorldScreen.mainScreen.y, x, y);
		if (Actor.distance(WorldScreen.mainScreen.x, WorldScreen.mainScreen.y, WorldScreen.mainScreen.destX,
				WorldScreen.mainScreen.destY) < (WorldScreen.mainScreen.reach << 1)) {
			WorldScreen.mainScreen.x = x;
			WorldScreen.mainScreen.y = y;
		} else {
			WorldScreen.mainScreen.blocked = true;
		}
		return dist == 0;
	}

	/** Handle dialog interactions based on quest state */
	private void handleAction(QuestEntry quest) {
		int i = quest.state;
		ObjectList session = new ObjectList();
		switch (i) {
			case 0:
				session.add(
						new ActionButton(quest.title + (quest.type == 0 ? quest.getTypeName() : ""), 1, quest.id, this));
				GameState2.dialogs.show(session, 2, Strings.dialogTitle);
				if (!running) {
					Timer localTimer1 = new Timer();
					localTimer1.schedule(new CancelTimerTask(localTimer1),
							(int) (1000.0D / (1.0D + GameState2.speedBonus / 100.0D)));
					Timer localTimer2 = new Timer();
					localTimer2.schedule(new ExitTask(localTimer2),
							(int) (2000.0D / (1.0D + GameState2.speedBonus / 100.0D)));
					localTimer2 = new Timer();
					localTimer2.schedule(new TimerCancelTask(localTimer2),
							(int) (3000.0D / (1.0D + GameState2.speedBonus / 100.0D)));
					localTimer2 = new Timer();
					localTimer2.schedule(new CancelTimerTask2(localTimer2),
							(int) (5000.0D / (1.0D + GameState2.speedBonus / 100.0D)));
					localTimer2 = new Timer();
					localTimer2.schedule(new TimerShutdownTask(localTimer2),
							(int) (10000.0D / (1.0D + GameState2.speedBonus / 100.0D)));
				}
				break;
			case 1:
				if (tryMoveTo(targetX, targetY)) {
					waiting = true;
				}
				break;
			default:
				break;
		}
	}

	/** Find the first quest entry that refers to the current NPC */
	private static QuestEntry findActiveAction() {
		Actor underLayer;
		if ((underLayer = findNpc()) == null) {
			return null;
		}
		try {
			QuestEntry localActionObject = null;
			// Every buffList element is cast to QuestEntry. Any exception while scanning yields
			// null.
			for (int i = 0; i < Hero.buffList.size(); i++) {
				QuestEntry entry;
				if ((entry = (QuestEntry) Hero.buffList.get(i)).questId == underLayer.id
						|| entry.targetId == underLayer.id) {
					return entry;
				}
			}
			return localActionObject;
		} catch (Exception localException) {
			return null;
		}
	}

	/** Find the quest entry with state 2 that refers to the current NPC */
	private static QuestEntry findAttackAction() {
		Actor underLayer;
		if ((underLayer = findNpc()) == null) {
			return null;
		}
		try {
			QuestEntry localActionObject = null;
			for (int i = 0; i < Hero.buffList.size(); i++) {
				QuestEntry entry;
				if (((entry = (QuestEntry) Hero.buffList.get(i)).questId == underLayer.id
						|| entry.targetId == underLayer.id) && entry.state == 2) {
					return entry;
				}
			}
			return localActionObject;
		} catch (Exception localException) {
			return null;
		}
	}

	/** Find the quest entry with state 1 that refers to the current NPC */
	private static QuestEntry findSkillAction() {
		Actor underLayer;
		if ((underLayer = findNpc()) == null) {
			return null;
		}
		try {
			QuestEntry localActionObject = null;
			for (int i = 0; i < Hero.buffList.size(); i++) {
				QuestEntry entry;
				if (((entry = (QuestEntry) Hero.buffList.get(i)).questId == underLayer.id
						|| entry.targetId == underLayer.id) && entry.state == 1) {
					return entry;
				}
			}
			return localActionObject;
		} catch (Exception localException) {
			return null;
		}
	}

	/** Find the first living entity with the target name within 140 units */
	private Actor findMonsterTarget(QuestEntry questEntry) {
		try {
			Actor localEntity = null;
			// needsScan is cleared before scanning, so each request runs at most one scan. Without
			// a request this returns null.
			if (needsScan) {
				needsScan = false;
				targetName = getTargetName(questEntry);
				if ((targetName == null) || (targetName == "")) {
					return localEntity;
				}
				for (int i = 0; i < WorldScreen.entityList.size(); i++) {
					Actor candidate;
					struct:
					if ((candidate = (Actor) WorldScreen.entityList.get(i)).kind == 1) {
						int dist = Actor.distance(WorldScreen.mainScreen.x, WorldScreen.mainScreen.y, candidate.x,
								candidate.y);
						/**
						 * A candidate must be kind 1, match the name ignoring case, be alive with
						 * hp above 0, and be under 140 units away.
						 */
						if ((targetName == "") || (!candidate.name.equalsIgnoreCase(targetName)) || (candidate.dead)
								|| (candidate.hp <= 0) || (dist >= 140)) {
							break struct;
						}
						localEntity = candidate;
						/**
						 * A near match clears hunting, so update fights in place with slot 2.
						 */
						hunting = false;
						moveLocked = false;
						return localEntity;
					}
				}
			}
			return localEntity;
		} catch (Exception localException) {
		}
		return null;
	}

	/** Find the first living entity with the target name at any distance and switch to hunting mode */
	private Actor findNpcTarget(QuestEntry questEntry) {
		Actor localEntity;
		try {
			localEntity = null;
			if (needsScan) {
				needsScan = false;
				targetName = getTargetName(questEntry);
				if ((targetName == null) || (targetName == "")) {
					return localEntity;
				}
				for (int i = 0; i < WorldScreen.entityList.size(); i++) {
					struct:
					if (((Actor) WorldScreen.entityList.get(i)).kind == 1) {
						if ((targetName == "")
								|| (!((Actor) WorldScreen.entityList.get(i)).name.equalsIgnoreCase(targetName))
								|| (((Actor) WorldScreen.entityList.get(i)).dead)
								|| (((Actor) WorldScreen.entityList.get(i)).hp <= 0)) {
							break struct;
						}
						localEntity = (Actor) WorldScreen.entityList.get(i);
						/**
						 * A match at any distance sets hunting and unlocks movement, so update
						 * walks the hero to 100 units left of the target.
						 */
						hunting = true;
						moveLocked = false;
						return localEntity;
					}
				}
			}
		} catch (Exception localException) {
			localEntity = null;
		}
		return localEntity;
	}

	/** Extract target name from the quest's choice list */
	private static String getTargetName(QuestEntry questEntry) {
		try {
			String localString = "";
			int count;
			if ((count = questEntry.choice.size()) > 0) {
				for (int i = 0; i < count; i++) {
					NameTable localListItem;
					// Only the first choice whose tertiaryId is below a positive secondaryId
					// counts. Type 0 quests never yield a name.
					if (((localListItem = (NameTable) questEntry.choice.get(i)).secondaryId > 0)
							&& (localListItem.tertiaryId < localListItem.secondaryId) && (questEntry.type != 0)) {
						localString = localListItem.text;
						return localString;
					}
				}
				return localString;
			}
		} catch (Exception localException) {
		}
		return "";
	}

	/** Check whether the current dialog is in state 0 and contains the expected text */
	private static boolean isMenuOpen() {
		boolean menuOpen = false;
		try {
			OptionItem option;
			Dialog dialog;
			if (((option = GameState2.currentDialog) != null)
					&& ((dialog = (Dialog) option) != null) && (dialog.state == 0)
					&& (dialog.text.indexOf(Strings.optionConfirm) >= 0)) {
				menuOpen = true;
			}
			return menuOpen;
		} catch (Exception localException) {
			return false;
		}
	}

	/** Stops automation and shows a message when fewer than two places remain */
	private static boolean isOutOfSupplies() {
		boolean outOfSupplies = false;
		try {
			int count = Hero.entityList.size();
			// For example, detectRange 20 with 19 entries leaves 1, so automation stops.
			if (Hero.detectRange - count < 2) {
				outOfSupplies = true;
				resetState();
				GameState2.clearInput();
				GameState2.showMessage(Strings.msgSupplyLow);
			}
			return outOfSupplies;
		} catch (Exception ex) {
			return false;
		}
	}

	public static void resetState() {
		Hero.attackMode = 0;

		waiting = false;
		running = false;
		WorldScreen.autoEnabled = false;
		GameState2.reset();
	}

	/** Whether the required count of at least 3 has been reached */
	private static boolean isReady() {
		try {
			return Hero.bonusA >= 3;
		} catch (Exception e) {
			return false;
		}
	}

	/** Index of the first entity of kind 2 with the NPC name, or -1 */
	private static int findNpcIndex() {
		int idx = -1;
		try {
			for (int i = 0; i < WorldScreen.entityList.size(); i++) {
				Actor actor;
				if (((actor = (Actor) WorldScreen.entityList.get(i)).name != null)
						&& (actor.name.equalsIgnoreCase(Strings.npcName))
						&& (actor.kind == 2)) {
					idx = i;
					return idx;
				}
			}
		} catch (Exception ignored) {
		}
		return idx;
	}

	private static Actor findNpc() {
		try {
			int index = findNpcIndex();
			Actor actor = null;
			if (index >= 0) {
				actor = (Actor) WorldScreen.entityList.get(index);
			}
			return actor;
		} catch (Exception ignored) {
			return null;
		}
	}

	/** Prepare the quest entry for the current NPC and move to stage 1 */
	public static void startAction() {
		QuestEntry quest;
		if ((quest = findActiveAction()) != null) {
			QuestEntry localAction;
			if ((localAction = QuestEntry.findById(quest.id)) != null) {
				localAction.updateTarget((short) quest.questId);
			}

			stage = 1;
		}
	}

	/** Send action 1 for the current quest entry */
	public static void sendAction() {
		QuestEntry action;
		// Requires stage 1, which only startAction sets.
		if (((action = findActiveAction()) != null) && (stage == 1)) {
			GameState2.saveGame.save();

			Network.get().send((byte) 1, action.id);
			stage = 2;
		}
	}

	/** Depending on the current dialog's first label, activate its first button or stop */
	public static void finishStage() {
		// An unmatched label gives option 0, which activates the first item; with no dialog the
		// stage waits. optionB gives retry. optionA has no case and falls to the abort branch.
		if (stage == 2) {
			byte option = 0;
			OptionItem dialog;
			if ((dialog = GameState2.currentDialog) != null) {
				if (dialog.labels[0].indexOf(Strings.optionA) >= 0) {
					option = 1;
				} else if (dialog.labels[0].indexOf(Strings.optionB) >= 0) {
					option = 2;
				}
			}
			switch (option) {
				case 0:
					if (dialog == null) {
						return;
					}

					ActionButton action = (ActionButton) ((MessageDialog) GameState2.currentDialog).items.get(0);

					action.activate();

					stage = 3;
					break;
				case 2:
					resetState();
					GameState2.showMessage(Strings.msgRetry);

					stage = -1;
					break;
				default:
					resetState();
					GameState2.showMessage(Strings.msgAbort);

					stage = -1;
					break;
			}
		}
	}

	/** Move to the target point */
	public static void advanceToAttack() {
		if ((stage == 3) && (findSkillAction() != null)) {

			tryMoveTo(targetX, targetY);

			stage = 4;
		}
	}

	/** Clear input and enter waiting mode */
	public static void advanceAfterAttack() {
		if (stage == 4) {
			GameState2.clearInput();

			waiting = true;

			stage = 5;
		}
	}

	public final void update() {
		QuestEntry quest;
		// This first block runs the approach while not waiting. The second block runs the fight
		// loop once waiting is set.
		if ((WorldScreen.autoEnabled) && (running) && (!waiting)) {
			WorldScreen.autoEnabled = true;
			if (!BattleScreen.menuOpen) {
				WorldScreen.mapRenderer.setMode(6);
			}
			needsScan = true;
			target = null;
			if ((WorldScreen.mainScreen.hp > 0) && (WorldScreen.mainScreen.mode != 4)) {
				Hero.attackMode = 0;

				quest = findActiveAction();
				switch (quest == null ? -1 : quest.state) {
					case 0:
						if (!isReady()) {
							resetState();
							GameState2.showMessage(Strings.msgNeedMoreKills);
							break;
						}
						moveTowardTarget();
						// running is cleared before handleAction, so state 0 schedules the timer
						// chain only this once.
						if (inRange) {
							running = false;
							inRange = false;
							GameState2.reset();
							handleAction(quest);
						}
						break;
					case 1:

						handleAction(quest);
						break;
					case 2:

						waiting = true;
						break;
					default:
						break;
				}
			} else {
				Hero.attackMode = 0;
			}
		}
		if ((WorldScreen.autoEnabled) && (waiting)) {
			WorldScreen.autoEnabled = true;
			if (!BattleScreen.menuOpen) {
				WorldScreen.mapRenderer.setMode(6);
			}

			if ((WorldScreen.mainScreen.hp <= 0) || (WorldScreen.mainScreen.mode == 4)) {
				Hero.attackMode = 0;
			} else {
				if ((quest = findSkillAction()) != null) {
					if (needsScan) {
						target = findMonsterTarget(quest);
					}
					if (target == null) {
						needsScan = true;

						target = findNpcTarget(quest);
					}
					if (target == null) {
						Hero.attackMode = 0;

						noTarget = true;
						// With no target, the hero patrols on targetY between width - 140 and
						// width / 2. retreating flips on each arrival.
						if (retreating) {
							if (tryMoveTo(GameState2.viewport.width / 2, targetY)) {
								retreating = false;
							}
						} else if (tryMoveTo(GameState2.viewport.width - 140, targetY)) {
							retreating = true;
						}
					} else {
						noTarget = false;
						// A dead target is dropped and the tick ends early, so the next tick
						// rescans.
						if ((target.dead) || (target.hp <= 0)) {
							target = null;

							WorldScreen.targetEntity = null;

							needsScan = true;
							moveLocked = false;
							return;
						}
						if ((WorldScreen.targetEntity != null)
								&& (!WorldScreen.targetEntity.dead)
								&& (WorldScreen.targetEntity.hp > 0)) {
							Actor current = WorldScreen.targetEntity;
						}
						if ((WorldScreen.targetEntity = target) != null) {
							Hero.attackMode = 0;
							if (!hunting) {
								WorldScreen.mainScreen.useSlotIndex(2);
							}
							if (hunting) {
								// moveLocked is set on arrival. After that, tryMoveTo reports
								// arrival without moving until the lock is cleared.
								if (tryMoveTo(WorldScreen.targetEntity.x - 100, WorldScreen.targetEntity.y)) {
									moveLocked = true;
								}
								if (moveLocked) {
									WorldScreen.mainScreen.useSlotIndex(2);
								}
							}
						}
					}
				}
				QuestEntry attackAction = findAttackAction();
				if (attackAction != null) {
					Hero.attackMode = 0;

					moveTowardTarget();

					if (inRange) {
						// isOutOfSupplies resets state itself. Action 4 is sent only when it
						// returns false.
						if (isOutOfSupplies()) {
							return;
						}

						Network.get().send((byte) 4, attackAction.id);

						Hero.lastX = (short) attackAction.questId;
					}
				}
				// An open confirm dialog leaves waiting mode and hands control back to the
				// approach block.
				if (isMenuOpen()) {

					waiting = false;

					running = true;
					moveLocked = false;
				}
			}
		}
	}

	/** Returns false after resetting and showing a message when no quest entry exists for the NPC */
	public static boolean ensureActionExists() {
		if (findActiveAction() == null) {
			resetState();
			GameState2.showMessage(Strings.msgNoQuest);

			return false;
		}
		return true;
	}

	public static void cinitclone() {
		stage = 0;
		// Default target point used by the quest move and the patrol line.
		targetX = 500;
		targetY = 237;
		waiting = false;
		running = false;
		moveLocked = false;
		noTarget = false;
		retreating = false;
		hunting = false;
		needsScan = true;
		target = null;
	}

	public static void clears() { stage = (AutoFighter.targetX = AutoFighter.targetY = 0); waiting = (AutoFighter.running = (AutoFighter.moveLocked = (AutoFighter.noTarget = (AutoFighter.retreating = (AutoFighter.hunting = (AutoFighter.needsScan = false)))))); AutoFighter.target = null; }

	static {
		// The class is registered under id 110 before its statics are initialized.
		Static.regClass(110);
		cinitclone();
	}
}
