/*
 * Runs an automatic quest loop for the local player against the quest entries in
 * PlayerData.buffList that match a unit found by name in World.units. tick is called repeatedly
 * and has two branches: an active branch that walks to that unit and runs its action, and a
 * stopped branch that hunts units named by the quest's unfinished step, patrols when none are
 * found, and attacks. A separate chain of static steps (dispatchAction, confirmAction,
 * handleMenuChoice, continueAfterTarget, finishStep) advances only when phase holds the value set
 * by the step before, from 1 to 5. Nearly all state is static and shared; cinitclone sets the
 * defaults and clears zeroes everything.
 */
package unnamed;

import java.util.Timer;

public final class ChatPanel extends Unit
{
	/**
	 * Set by followTarget from the distance measured before any snap; tick reads it and clears it.
	 */
	private
	boolean nearTarget = false;

	public static
	boolean active, noTarget, switching, needsScan;

	private static
	boolean stopped, blocked, retreating;

	/**
	 * anchorX and anchorY give the point that move actions walk to and the row used for
	 * patrolling. cinitclone sets them to 500,237 and clears sets them to 0,0.
	 */
	private static
	int phase, anchorX, anchorY;

	/**
	 * Label cached by the last scan through getTargetName.
	 */
	private String targetName = "";

	public static
	Unit target;

	/**
	 * Points the local player at the matched unit and also makes that unit World.targetUnit. Does
	 * nothing when no unit matches.
	 */
	private
	void followTarget()
	{
		Unit player = getLocalPlayer();
		if (player != null)
		{
			int dist = distance(World.localPlayer.posX, World.localPlayer.posY, player.posX, player.posY);

			World.localPlayer.destX = player.posX;
			World.localPlayer.destY = player.posY;

			// The destination was just set to the unit's position, so this compares the same gap
			// as dist against twice the speed. With speed 6 the cut-off is 12: a gap of 11 snaps
			// at once, and a gap of 30 only sets walking.
			if (distance(World.localPlayer.posX, World.localPlayer.posY, World.localPlayer.destX, World.localPlayer.destY) < World.localPlayer.speed << 1)
			{
				World.localPlayer.posX = player.posX;
				World.localPlayer.posY = player.posY;
			}
			else
			{
				World.localPlayer.walking = true;
			}

			// dist was taken before the snap. With speed 10 and a gap of 15, the player is
			// snapped, but nearTarget stays false until the next call.
			nearTarget = dist < 10;
			
			World.targetUnit = player;
		}
	}

	/**
	 * Returns true without moving while blocked, so callers treat the move as already finished.
	 * Otherwise it returns true only if the player was exactly on (x,y) before this call, so a
	 * snap reports arrival one call later.
	 */
	private static
	boolean moveTo(int x, int y)
	{
		if (blocked)
		{
			return true;
		}

		World.localPlayer.destX = x;
		World.localPlayer.destY = y;

		int dist = distance(World.localPlayer.posX, World.localPlayer.posY, x, y);

		if (distance(World.localPlayer.posX, World.localPlayer.posY, World.localPlayer.destX, World.localPlayer.destY) < World.localPlayer.speed << 1)
		{
			World.localPlayer.posX = x;
			World.localPlayer.posY = y;
		}
		else
		{
			World.localPlayer.walking = true;
		}

		return dist == 0;
	}

	/**
	 * For type 0, this shows a one-button menu, with status text appended while quest.state is 0,
	 * and schedules five one-shot timers. For type 1, it walks to the anchor and sets stopped when
	 * the player arrives, which hands control to tick's hunting branch.
	 */
	private
	void runAction(Quest quest)
	{
		byte type = quest.type; // action type

		ObjectList menu = new ObjectList();
		switch (type)
		{
			case 0:
				Button button = new Button(quest.title + (quest.state == 0 ? quest.statusText() : ""), 1, quest.id, this);

				menu.add(button);
				GameState2.menuBar.show(menu, 2, Texts.menuTitle);

				if (!active)
				{
					Timer timer;

					// delays shrink as the speed bonus grows
					timer = new Timer();
					timer.schedule(new TimerStopTask(timer), (int) (1000 / (1.0 + GameState2.speedBonus / 100.0)));

					timer = new Timer();
					timer.schedule(new TimerCancelTask(timer), (int) (2000 / (1.0 + GameState2.speedBonus / 100.0)));

					timer = new Timer();
					timer.schedule(new ExitTimerTask(timer), (int) (3000 / (1.0 + GameState2.speedBonus / 100.0)));

					timer = new Timer();
					timer.schedule(new ShutdownTask(timer), (int) (5000 / (1.0 + GameState2.speedBonus / 100.0)));

					timer = new Timer();
					timer.schedule(new TimerStopTask2(timer), (int) (10000 / (1.0 + GameState2.speedBonus / 100.0)));
				}

				break;

			case 1: // move
				if (moveTo(anchorX, anchorY))
				{
					stopped = true;
					return;
				}

				break;
		}
	}

	/**
	 * Returns the first entry of any type whose npcId or fallbackId equals the id of the matched
	 * unit. Returns null if no unit matches, if no entry matches, or if the scan throws.
	 */
	private static
	Quest findPendingAction()
	{
		Unit player = getLocalPlayer();
		if (player == null)
		{
			return null;
		}

		try
		{
			Quest result = null;

			for (int i = 0; i < PlayerData.buffList.size(); ++i)
			{
				Quest quest = (Quest)PlayerData.buffList.get(i);
				if ((quest.npcId == player.id) ||
					(quest.fallbackId == player.id))
				{
					result = quest;
					break;
				}
			}

			return result;
		}
		catch (Exception ex) { }

		return null;
	}

	/**
	 * Uses the same match but accepts only type 2; a matching entry of another type is skipped and
	 * the scan goes on.
	 */
	private static
	Quest findAttackAction()
	{
		Unit player = getLocalPlayer();
		if (player == null)
		{
			return null;
		}

		try
		{
			Quest result = null;

			for (int i = 0; i < PlayerData.buffList.size(); ++i)
			{
				Quest quest = (Quest)PlayerData.buffList.get(i);
				if ((quest.npcId == player.id) ||
					(quest.fallbackId == player.id))
				{
					if (quest.type == 2)
					{
						result = quest;
						break;
					}
				}
			}

			return result;
		}
		catch (Exception ex) { }

		return null;
	}

	/**
	 * Uses the same match as findAttackAction but accepts type 1 entries.
	 */
	private static
	Quest findMoveAction()
	{
		Unit player = getLocalPlayer();
		if (player == null)
		{
			return null;
		}

		try
		{
			Quest result = null;

			for (int i = 0; i < PlayerData.buffList.size(); ++i)
			{
				Quest quest = (Quest)PlayerData.buffList.get(i);
				if ((quest.npcId == player.id) ||
					(quest.fallbackId == player.id))
				{
					if (quest.type == 1)
					{
						result = quest;
						break;
					}
				}
			}

			return result;
		}
		catch (Exception ex) { }

		return null;
	}

	/**
	 * Scans only while needsScan is set, and clears it, so a second call without a reset returns
	 * null. Takes the first kind-1 unit that is alive, has hp above 0, is within 140 of the player
	 * and has the step label as its name (case ignored). It clears switching, so tick attacks in
	 * place.
	 */
	private
	Unit findNearbyTarget(Quest quest)
	{
		try
		{
			Unit result = null;
			int i;

			if (needsScan)
			{
				needsScan = false;

				targetName = getTargetName(quest);

				if ((targetName == null) ||
					(targetName == ""))
				{
					return result;
				}

				for (i = 0; i < World.units.size(); ++i)
				{
					Unit unit = (Unit)World.units.get(i);
					if (unit.kind == 1)
					{
						int dist = distance(World.localPlayer.posX, World.localPlayer.posY, unit.posX, unit.posY);

						if ((targetName == "") ||
							(!(unit.name.equalsIgnoreCase(targetName))))
						{
							continue;
						}

						if ((!unit.dead) &&
							(unit.hp > 0))
						{
							if (dist < 140)
							{
								result = unit;
								switching = false;
								blocked = false;
								break;
							}
						}
					}
				}
			}

			return result;
		}
		catch (Exception ex) { }

		return null;
	}

	/**
	 * Uses the same match as findNearbyTarget but with no distance limit. It sets switching, so
	 * tick walks to the unit before attacking.
	 */
	private
	Unit findTargetByName(Quest quest)
	{
		try
		{
			Unit result = null;
			int i;

			if (needsScan)
			{
				needsScan = false;

				targetName = getTargetName(quest);

				if ((targetName == null) ||
					(targetName == ""))
				{
					return result;
				}

				for (i = 0; i < World.units.size(); ++i)
				{
					Unit unit = (Unit)World.units.get(i);
					if (unit.kind == 1)
					{
						if ((targetName == "") ||
							(!(unit.name.equalsIgnoreCase(targetName))))
						{
							continue;
						}

						if ((!unit.dead) &&
							(unit.hp > 0))
						{
							result = unit;
							switching = true;
							blocked = false;
							break;
						}
					}
				}
			}

			return result;
		}
		catch (Exception ex) { }

		return null;
	}

	/**
	 * Returns the label of the first command with maxLevel above 0 and stepLevel below it.
	 * Commands at 3/3 and then 1/5 give the second label. A quest whose state is 0 always gives
	 * "".
	 */
	private static
	String getTargetName(Quest quest)
	{
		try
		{
			String result = "";
			int count = quest.commands.size();

			if (count > 0)
			{
				for (int i = 0; i < count; ++i)
				{
					Resources resources = (Resources)quest.commands.get(i);
					if (resources.maxLevel > 0)
					{
						if (resources.stepLevel < resources.maxLevel)
						{
							if (quest.state != 0)
							{
								result = resources.label;
								break;
							}
						}
					}
				}
			}

			return result;
		}
		catch (Exception ex) { }

		return "";
	}

	/**
	 * A current screen that is not a Message2 fails the cast, and the caught exception leaves the
	 * result false.
	 */
	private static
	boolean isConfirmShown()
	{
		boolean result = false;

		try
		{
			ChoiceList currentScreen = GameState2.currentScreen;

			if (currentScreen != null)
			{
				Message2 confirmPanel = (Message2)currentScreen;
				if (confirmPanel != null)
				{
					if (confirmPanel.state == 0)
					{
						if (confirmPanel.text.indexOf(Texts.confirmText) >= 0)
						{
							result = true;
						}
					}
				}
			}
		}
		catch (Exception ex) { }

		return result;
	}

	/**
	 * Returns true when searchRadius exceeds the item count by less than 2; 20 and 19 give 1, so
	 * it returns true. It then ends auto mode, closes menus and shows the no-space text.
	 */
	private static
	boolean isTimedOut()
	{
		boolean result = false;

		try
		{
			int count = PlayerData.items.size();

			if ((PlayerData.searchRadius - count) < 2)
			{
				result = true;
				reset();
				GameState2.closeMenus();
				GameState2.showMessage(Texts.noSpaceText);
			}
		}
		catch (Exception ex)
		{
		}

		return result;
	}

	/**
	 * Leaves phase, target and the scan flags as they are.
	 */
	public static
	void reset()
	{
		PlayerData.mode = 0;
		active = stopped = false;
		World.autoMode = false;
		GameState2.resetInput();
	}

	private
	static boolean isReady()
	{
		try
		{
			return PlayerData.hpA >= 3;
		}
		catch (Exception ex) { }

		return false;
	}

	/**
	 * Finds the first kind-2 unit whose name equals Texts.playerName with case ignored, skipping
	 * units with a null name. Returns -1 when there is none.
	 */
	private static
	int indexOfLocalPlayer()
	{
		int index = -1;

		try
		{
			for (int i = 0; i < World.units.size(); ++i)
			{
				Unit unit = (Unit)World.units.get(i);
				if (unit.name != null)
				{
					if ((unit.name.equalsIgnoreCase(Texts.playerName)) &&
						(unit.kind == 2))
					{
						index = i;
						break;
					}
				}
			}
		}
		catch (Exception ex) { }

		return index;
	}

	private static
	Unit getLocalPlayer()
	{
		try
		{
			int index = indexOfLocalPlayer();

			Unit player = null;

			if (index >= 0)
			{
				player = (Unit)World.units.get(index);
			}

			return player;
		}
		catch (Exception ex) { }

		return null;
	}

	/**
	 * Step 1. Sets phase to 1 even when findById returns null; the npc id is narrowed to a short.
	 */
	public static
	void dispatchAction()
	{
		Quest pending = findPendingAction();
		if (pending != null)
		{
			Quest quest = Quest.findById(pending.id);
			if (quest != null)
			{
				quest.assignNpc((short)pending.npcId);
			}

			phase = 1;
		}
	}

	/**
	 * Step 2, which runs only after step 1. It sends action code 1 for the entry.
	 */
	public static
	void confirmAction()
	{
		Quest pending = findPendingAction();
		if (pending != null)
		{
			if (phase == 1)
			{
				GameState2.dialog.close();
				Requests.getInstance().sendQuestAction((byte)1, pending.id);
				phase = 2;
			}
		}
	}

	/**
	 * Reads the first label of the current screen: the fail marker gives flag 1, the closed marker
	 * gives flag 2, and anything else presses the first button of a shown menu. Both failure paths set phase
	 * -1, which no step handles, so the chain halts until cinitclone or clears resets it.
	 */
	public static
	void handleMenuChoice()
	{
		if (phase == 2)
		{
			byte flag = 0;
			ChoiceList currentScreen = GameState2.currentScreen;
			if (currentScreen != null)
			{
				if (currentScreen.labels[0].indexOf(Texts.failMarker) >= 0)
				{
					flag = 1;
				}
				else if (currentScreen.labels[0].indexOf(Texts.closedMarker) >= 0)
				{
					flag = 2;
				}
			}

			switch (flag)
			{
				case 0:
					// A null or non-menu screen breaks out with phase still 2, so the next call
					// tries again.
					if (!(currentScreen instanceof MenuScreen))
					{
						break;
					}

					Button button = (Button)((MenuScreen)GameState2.currentScreen).menuButtons.get(0);
					button.press();
					phase = 3;
					break;

				case 2:
					reset();
					GameState2.showMessage(Texts.menuClosedText);
					phase = -1;
					break;

				default:
					reset();
					GameState2.showMessage(Texts.menuFailText);
					phase = -1;
					return;
			}
		}
	}

	/**
	 * Step 4. It issues a single moveTo toward the anchor and moves on without waiting for
	 * arrival.
	 */
	public static
	void continueAfterTarget()
	{
		if (phase == 3)
		{
			Quest move = findMoveAction();
			if (move != null)
			{
				moveTo(anchorX, anchorY);
				phase = 4;
			}
		}
	}

	/**
	 * Step 5. Setting stopped hands tick to its hunting branch; no step handles phase 5.
	 */
	public static
	void finishStep()
	{
		if (phase == 4)
		{
			GameState2.closeMenus();
			stopped = true;
			phase = 5;
		}
	}

	/**
	 * Both branches run in the same call, so when the first one sets stopped, the second runs at
	 * once.
	 */
	public final
	void tick()
	{
		if (World.autoMode && active && !stopped)
		{
			World.autoMode = true;

			if (!Format.simpleMode)
			{
				World.mapRenderer.setMode(6);
			}

			Quest quest;

			// Each active tick forces a fresh scan and drops the previous hunt target.
			needsScan = true;
			target = null;

			if (World.localPlayer.hp > 0)
			{
				if (World.localPlayer.state != 4)
				{
					PlayerData.mode = 0;

					quest = findPendingAction();

					// A missing entry maps to -1, which matches no case.
					switch (quest == null ? -1 : quest.type)
					{
						case 0:
							if (!isReady())
							{
								reset();
								GameState2.showMessage(Texts.notReadyText);
								break;
							}

							followTarget();

							// active is cleared first so runAction schedules its timers, and this
							// branch stays idle until active is set again.
							if (nearTarget)
							{
								active = false;
								nearTarget = false;
								GameState2.resetInput();
								runAction(quest);
							}

							break;

						case 1:
							runAction(quest);
							break;

						case 2:
							stopped = true;
							break;
					}
				}
				else
				{
					PlayerData.mode = 0;
				}
			}
			else
			{
				PlayerData.mode = 0;
			}
		}

		// When the player is dead or in state 4, the mode is reset and the tick ends.
		if (World.autoMode && stopped)
		{
			World.autoMode = true;

			if (!Format.simpleMode)
			{
				World.mapRenderer.setMode(6);
			}

			if (World.localPlayer.hp > 0)
			{
				if (World.localPlayer.state != 4)
				{
				}
				else
				{
					PlayerData.mode = 0;
					return;
				}
			}
			else
			{
				PlayerData.mode = 0;
				return;
			}

			Unit unit;
			Quest quest;

			if ((quest = findMoveAction()) != null)
			{
				if (needsScan)
				{
					target = findNearbyTarget(quest);
				}

				// A target kept from the previous tick with needsScan clear skips both searches
				// and is reused.
				if (target == null)
				{
					needsScan = true;

					target = findTargetByName(quest);
				}

				// With no target, the player patrols anchorY between map width minus 140 and half
				// the map width, for example 660 and 400 on an 800-wide map. retreating flips each
				// time one end is reached.
				if (target == null)
				{
					PlayerData.mode = 0;
					noTarget = true;
					if (!retreating)
					{
						if (moveTo(GameState2.map.width - 140, anchorY))
						{
							retreating = true;
						}
					}
					else
					{
						if (moveTo(GameState2.map.width / 2, anchorY))
						{
							retreating = false;
						}
					}
				}
				else
				{
					noTarget = false;

					// A dead target is dropped and a rescan is requested before any attack or
					// confirm check.
					if (target.dead || target.hp <= 0)
					{
						target = null;
						World.targetUnit = null;
						needsScan = true;
						blocked = false;
						return;
					}

					if (World.targetUnit != null && !World.targetUnit.dead && World.targetUnit.hp > 0)
					{
						unit = World.targetUnit;
					}

					unit = target;
					World.targetUnit = unit;

					if (unit != null)
					{
						PlayerData.mode = 0;

						// A target within 140 gets slot 2 at once. A far target is first
						// approached to 100 left of it; arrival sets blocked, which freezes
						// moveTo, and slot 2 is then used each tick.
						if (!switching)
						{
							World.localPlayer.useSlotDirect(2);
						}
					}

					if (!switching)
					{
					}
					else
					{
						if (moveTo(World.targetUnit.posX - 100, World.targetUnit.posY))
						{
							blocked = true;
						}

						if (blocked)
						{
							World.localPlayer.useSlotDirect(2);
						}
					}
				}
			}

			// When the player is within 10 of the matched unit and the item check passes, this
			// sends action 4 and stores the npc id.
			if ((quest = findAttackAction()) != null)
			{
				PlayerData.mode = 0;

				followTarget();

				if (nearTarget)
				{
					if (isTimedOut())
					{
						return;
					}

					Requests.getInstance().sendQuestAction((byte)4, quest.id);
					PlayerData.speedA = (short)quest.npcId;
				}
			}

			// A shown confirm dialog restarts the active branch.
			if (isConfirmShown())
			{
				stopped = false;
				active = true;
				blocked = false;
			}
		}
	}

	/**
	 * When no entry matches, this ends auto mode and shows the no-quest text.
	 */
	public static
	boolean checkActionExists()
	{
		Quest pending = findPendingAction();

		if (pending == null)
		{
			reset();
			GameState2.showMessage(Texts.noQuestText);
			return false;
		}

		return true;
	}

	static
	{
		Static.regClass(110);
		cinitclone();
	}

	public static
	void cinitclone()
	{
		active =
		blocked =
		noTarget =
		retreating =
		switching =
		stopped = false;

		needsScan = true;

		phase = 0;
		anchorX = 500;
		anchorY = 237;

		target = null;
	}

	/**
	 * Unlike cinitclone, this also clears needsScan and zeroes the anchor.
	 */
	public static
	void clears()
	{
		active =
		blocked =
		noTarget =
		retreating =
		switching =
		stopped =
		needsScan = false;

		phase = 0;
		anchorX = 0;
		anchorY = 0;

		target = null;
	}
}
