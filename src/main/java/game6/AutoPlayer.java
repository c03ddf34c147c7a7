package game6;

import java.util.Timer;

/**
 * Autopilot for the task chain of the quest NPC.
 *
 * <ol>
 *   <li>{@link #submitTask()} — refresh the task entry of the quest NPC.</li>
 *   <li>{@link #startTask()}  — send the start request for the task (op 1).</li>
 *   <li>{@link #checkResult()} — accept the answer dialog, or stop when it reports a failure.</li>
 *   <li>{@link #beginAttack()} — once a hunting task exists, walk to the start point.</li>
 *   <li>{@link #finishWait()} — switch to the hunting phase.</li>
 * </ol>
 *
 * States: 0=idle, 1=entry refreshed, 2=request sent, 3=request accepted, 4=moving, 5=hunting, -1=stopped.
 */
public final class AutoPlayer extends Actor {

    // -------------------------------------------------------------------------
    // State
    // -------------------------------------------------------------------------

    private static int    state   = 0;   // see class Javadoc for meaning
    /**
     * Start point of the hunting phase; it also gives the row for the back-and-forth walk when no
     * target is found. cinitclone sets it to (500, 237) and clears() sets it to (0, 0).
     */
    private static int    targetX;       // start point of the hunting phase
    private static int    targetY;
    private static boolean paused;       // hunting phase active
    /** True while the approach phase is active. */
    public  static boolean running;
    /**
     * findAnyTarget, cinitclone, clears(), the death of a target and the end of a task reset this
     * flag, and reset() leaves it alone.
     * While it stays set, every tryMoveTo call reports arrival without moving, including the walk
     * to the start point and the retreat cycle.
     */
    private static boolean moveBlocked;  // follow move has arrived; keeps tryMoveTo reporting arrival
    /** True when no target was found — triggers the retreat / approach cycle. */
    public  static boolean stuck;
    private static boolean retreating;   // currently walking to the right-hand turning point
    /** True when the target was found by the unlimited search and has to be followed. */
    public  static boolean followingTarget;
    /**
     * This is per instance, unlike the static flags. stepTowardTarget sets it, and only the
     * approach branch in update clears it again.
     */
    private        boolean inRange = false; // close enough to the quest NPC
    /** Rescan for targets when true; cleared by each search. */
    public  static boolean needsSearch;
    private        String targetName = ""; // current target name to seek
    public  static Actor  target;        // cached hunting target

    // =========================================================================
    // Navigation helpers
    // =========================================================================

    private void stepTowardTarget() {
        // With no quest NPC this does nothing: the destination is not changed and inRange keeps
        // its value from the last call.
        Actor npc;
        if ((npc = findNpc()) == null) return;

        // The distance is measured before any jump below, so inRange reflects where the player
        // stood at the start of this call.
        final int dist = Actor.distance(
                WorldScreen.localPlayer.posX, WorldScreen.localPlayer.posY, npc.posX, npc.posY);

        WorldScreen.localPlayer.destX = npc.posX;
        WorldScreen.localPlayer.destY = npc.posY;
        // The threshold is twice the move step. For example, with moveStep 6, any distance under
        // 12 jumps straight to the NPC instead of walking.
        if (Actor.distance(
                    WorldScreen.localPlayer.posX, WorldScreen.localPlayer.posY,
                    WorldScreen.localPlayer.destX, WorldScreen.localPlayer.destY) < WorldScreen.localPlayer.moveStep << 1) {
            // Short hop → jump directly.
            WorldScreen.localPlayer.posX = npc.posX;
            WorldScreen.localPlayer.posY = npc.posY;
        } else {
            WorldScreen.localPlayer.walkRequested = true; // let the movement logic walk there
        }

        // Close enough to interact with the NPC.
        inRange = dist < 10;

        // Remember the NPC as the current target.
        WorldScreen.targetUnit = npc;
    }

    // =========================================================================
    // Low-level helpers
    // =========================================================================

    /**
     * Move toward {@code (x, y)}; short hops are taken at once, longer ones are walked.
     * Returns {@code true} when the player already stood there.
     * Always returns {@code true} while {@code moveBlocked} is set.
     */
    private static boolean tryMoveTo(int x, int y) {
        // The coordinates are not written while blocked, so the player's destination stays
        // wherever it last was.
        if (moveBlocked) return true;

        WorldScreen.localPlayer.destX = x;
        WorldScreen.localPlayer.destY = y;
        final int dist = Actor.distance(
                WorldScreen.localPlayer.posX, WorldScreen.localPlayer.posY, x, y);
        if (Actor.distance(
                    WorldScreen.localPlayer.posX, WorldScreen.localPlayer.posY,
                    WorldScreen.localPlayer.destX, WorldScreen.localPlayer.destY) < WorldScreen.localPlayer.moveStep << 1) {
            // Short hop → jump directly.
            WorldScreen.localPlayer.posX = x;
            WorldScreen.localPlayer.posY = y;
        } else {
            WorldScreen.localPlayer.walkRequested = true; // let the movement logic walk there
        }
        // The distance is taken before the jump, so a short hop returns false on this call and
        // true on the next. Callers therefore see arrival one tick later.
        return dist == 0;
    }

    /**
     * Act on a task entry: mode 0 opens the task menu and schedules the follow-up timers,
     * mode 1 walks to the start point.
     *
     * @param item  the current task entry
     */
    private void handleTask(MissionEntry item) {
        byte type = item.mode;
        ObjectList list = new ObjectList();

        switch (type) {
        case 0:  // Open the task menu with this entry
            list.add(new Widget(item.label + (item.type == 0 ? item.getTypeName() : ""), 1, item.key, this));
            GameState.taskMenu.open(list, 2, Strings.taskMenuTitle);

            // Follow-up steps, with delays shortened by the speed bonus.
            if (!running) {
                // Each delay is divided by 1 + speedBonus/100. With speedBonus 25 the delays
                // become 800, 1600, 2400, 4000 and 8000 ms.
                final int acMin = (int) (1000.0 / (1.0 + GameState.speedBonus / 100.0));
                final int acMid = (int) (2000.0 / (1.0 + GameState.speedBonus / 100.0));
                final int acMax = (int) (3000.0 / (1.0 + GameState.speedBonus / 100.0));
                final int acAdd = (int) (5000.0 / (1.0 + GameState.speedBonus / 100.0));
                final int acUp  = (int) (10000.0 / (1.0 + GameState.speedBonus / 100.0));
                // Each task gets its own Timer, and each Timer runs its own thread. The timer is
                // handed to its task.
                Timer t1, t2, t3, ta, tu;
                (t1 = new Timer()).schedule(new CancelTimerTask(t1), acMin);
                (t2 = new Timer()).schedule(new CancelTimerTask2(t2), acMid);
                (t3 = new Timer()).schedule(new OneShotTimerTask(t3), acMax);
                (ta = new Timer()).schedule(new ShutdownTask(ta), acAdd);
                (tu = new Timer()).schedule(new TimerCancelTask(tu), acUp);
            }
            break;

        case 1: // Move to the start point
            // Once arrived, setting paused hands the next tick to the hunting phase.
            if (tryMoveTo(targetX, targetY)) {
                paused = true;
                return;
            }
            break;

        default:
            break;
        }
    }

    // =========================================================================
    // Entity / task search
    // =========================================================================

    /**
     * First task entry of the quest NPC with mode 2.
     * Used for attacking.
     */
    private static MissionEntry findAttackTask() {
        Actor npc;
        if ((npc = findNpc()) == null) return null;

        // Any exception in the scan, such as a list element that is not a MissionEntry, ends in
        // null, the same as finding nothing.
        try {
            MissionEntry entry = null;

            for (int i = 0; i < PlayerHero.skillList.size(); ++i) {
                entry = (MissionEntry) PlayerHero.skillList.get(i);
                // The entry matches the NPC by its current or its previous target id. Only mode 2
                // entries qualify, and the first one in list order wins.
                if ((entry.targetId == npc.id
                        || entry.previousId == npc.id) && entry.mode == 2)
                    return entry;
            }
        }
        catch (Exception e) {}
        return null;
    }

    /**
     * First task entry of the quest NPC with mode 1.
     * Used for hunting.
     */
    private static MissionEntry findGatherTask() {
        Actor npc;
        if ((npc = findNpc()) == null) return null;

        try {
            MissionEntry entry = null;

            for (int i = 0; i < PlayerHero.skillList.size(); ++i) {
                entry = (MissionEntry) PlayerHero.skillList.get(i);
                // This is the same match as findAttackTask, but for mode 1.
                if ((entry.targetId == npc.id
                        || entry.previousId == npc.id) && entry.mode == 1)
                    return entry;
            }
        }
        catch (java.lang.Exception e) {}
        return null;
    }

    // -------------------------------------------------------------------------
    // findNearbyTarget — living entity named after the task target, within 140px
    // -------------------------------------------------------------------------

    private Actor findNearbyTarget(MissionEntry item) {
        try {
            Actor found = null;

            // A call only searches when needsSearch is set, and it always clears the flag. A
            // second call needs the flag raised again, which update does before falling back to
            // findAnyTarget.
            if (!needsSearch) return null;
            needsSearch = false;

            targetName = getTargetName(item);
            if (targetName != null && targetName != "") {
                Actor o;
                int dist;

                for (int i = 0; i < WorldScreen.entities.size(); ++i) {
                    o = (Actor) WorldScreen.entities.get(i);
                    // Entities that are not kind 1 are never treated as targets.
                    if (o.kind != 1) continue;  // only kind 1 entities are targets

                    dist = Actor.distance(
                            WorldScreen.localPlayer.posX, WorldScreen.localPlayer.posY, o.posX, o.posY);

                    // The target must have a matching name ignoring case, must not be removed,
                    // must have hp above 0, and must be closer than 140 px.
                    if (targetName != "" &&
                            o.name.equalsIgnoreCase(targetName) &&
                            o.removed == false &&
                            o.hp > 0 &&
                            dist < 140) {
                        found = o;
                        // A nearby target is attacked where it stands, without the follow walk.
                        followingTarget = false;
                        moveBlocked = false;
                        return found;
                    }
                }
            }
        }
        catch (java.lang.Exception e) {}
        return null;
    }

    // -------------------------------------------------------------------------
    // findAnyTarget — same as findNearbyTarget but no distance limit
    // -------------------------------------------------------------------------

    private Actor findAnyTarget(MissionEntry item) {
        try {
            Actor found = null;

            if (!needsSearch) return null;
            needsSearch = false;

            targetName = getTargetName(item);
            if (targetName != null && targetName != "") {
                Actor o;

                for (int i = 0; i < WorldScreen.entities.size(); ++i) {
                    o = (Actor) WorldScreen.entities.get(i);
                    if (o.kind != 1) continue;

                    if (targetName != "" &&
                            o.name.equalsIgnoreCase(targetName) &&
                            o.removed == false &&
                            o.hp > 0) {
                        found = o;
                        followingTarget = true;
                        // Clearing the flag lets tryMoveTo walk toward the new target instead of
                        // reporting arrival at once.
                        moveBlocked = false;
                        return found;
                    }
                }
            }
        }
        catch (java.lang.Exception e) {}
        return null;
    }

    // -------------------------------------------------------------------------
    // getTargetName — label of the first unfinished requirement of the task
    // -------------------------------------------------------------------------

    private static String getTargetName(MissionEntry item) {
        try {
            String name = "";

            int j;
            // The result is the label of the first requirement with cost > 0 and rank < cost. With
            // no such requirement, or on any exception, the result is "".
            if ((j = item.panel.size()) > 0) {
                SkillSpec skill;
                for (int i = 0; i < j; ++i) {
                    skill = (SkillSpec) item.panel.get(i);
                    if (skill.cost > 0 && skill.rank < skill.cost) {
                        // For type 0 entries every unfinished requirement is skipped, so these
                        // always yield "".
                        if (item.type == 0) continue;
                        name = skill.label;
                        return name;
                    }
                }
            }
            return name;
        }
        catch (java.lang.Exception e) {}
        return "";
    }

    // =========================================================================
    // UI scanning
    // =========================================================================

    /** Returns {@code true} if the current message dialog shows the task-done text. */
    private static boolean isPromptShown() {
        boolean shown = false;
        try {
            MenuOption dialog;
            if ((dialog = GameState.activeDialog) != null) {
                Message box;
                // If the active dialog is not a Message, the cast throws and the catch returns
                // false.
                if ((box = (Message) dialog) != null && box.type == 0) {
                    if (box.text.indexOf(Strings.taskDoneMarker) >= 0) shown = true;
                }
            }
        }
        catch (java.lang.Exception e) {
            return false;
        }
        return shown;
    }

    /**
     * If fewer than two free slots remain, stop the autopilot and show a notice.
     */
    private static boolean handleLowCapacity() {
        boolean shown = false;

        try {
            int count = PlayerHero.itemList.size();
            // The autopilot stops once fewer than two slots are free. For example, with waveSize
            // 20 and 19 items, one slot is free and it stops.
            if (PlayerHero.waveSize - count < 2) {
                shown = true;
                reset();
                GameState.closeDialog();
                GameState.showMessage(Strings.slotsFullMessage);
            }
        }
        catch (java.lang.Exception e) {
            return false;
        }
        return shown;
    }

    /** Reset all autopilot state. */
    public static void reset() {
        // Clearing pvpQueued stops both phases of update, since each phase requires it. state,
        // moveBlocked, target and the search flags are left as they are.
        PlayerHero.fireMode = 0;
        paused = false;
        running = false;
        WorldScreen.pvpQueued = false;
        GameState.clearInput();
    }

    private static boolean hasSquad() {
        boolean hasMinion = false;
        try {
            // A bonusAttack of 3 or more counts as having the required squad.
            if (PlayerHero.bonusAttack >= 3)
                hasMinion = true;
        }
        catch (java.lang.Exception e) {}
        return hasMinion;
    }

    // =========================================================================
    // Entity helpers
    // =========================================================================

    /**
     * First entity of kind 2 whose name equals Strings.questNpcName.
     * @return entity index, or -1 if not found.
     */
    private static int findNpcIndex() {
        int index = -1;
        try {
            Actor obj;
            // Entities are scanned in list order; the first kind 2 entity with a matching name,
            // ignoring case, wins. Null names are skipped.
            for (int i = 0; i < WorldScreen.entities.size(); ++i)
                if ((obj = (Actor) WorldScreen.entities.get(i)).name != null
                        && obj.name.equalsIgnoreCase(Strings.questNpcName)
                        && obj.kind == 2) {
                    index = i;
                    break;
                }
        }
        catch (java.lang.Exception e) {
            return -1;
        }
        return index;
    }

    /**
     * The entity found by {@link #findNpcIndex()}.
     * @return NPC object, or null if not found.
     */
    private static Actor findNpc() {
        try {
            int index;
            return (index = findNpcIndex()) >= 0
                    ? (Actor) WorldScreen.entities.get(index)
                    : null;
        }
        catch (java.lang.Exception e) {}
        return null;
    }

    // =========================================================================
    // Public entry points
    // =========================================================================

    /** Step 1: refresh the task entry of the quest NPC. */
    public static void submitTask() {
        MissionEntry item;
        // With no task entry for the quest NPC, nothing changes, including state.
        if ((item = findTask()) == null) return;

        // --- Update the stored entry with the same key ----------------------------
        MissionEntry nearItem;
        if ((nearItem = MissionEntry.findByKey(item.key)) != null) {
            // The (short) cast keeps only the low 16 bits of targetId.
            nearItem.updateTarget((short) item.targetId);
        }

        // state is set to 1 whatever its previous value was, so this step restarts the chain.
        state = 1;
    }

    /** Step 2: send the start request (op 1). */
    public static void startTask() {
        MissionEntry entry;
        // This only acts right after submitTask (state 1). In any other state the call does
        // nothing.
        if ((entry = findTask()) != null && state == 1) {
            GameState.actionMenu.close();
            Network.getInstance().send((byte) 1, entry.key); // op 1 with the task key
            state = 2;
        }
    }

    /** Step 3: accept the answer dialog, or stop when it reports a failure. */
    public static void checkResult() {
        if (state != 2) return;
        if (GameState.activeDialog == null) return; // no answer dialog yet

        int result = 0; // 0=accepted, 1=failure text, 2=refusal text

        MenuOption aq;
        if ((aq = GameState.activeDialog) != null) {
            // Only the first label is tested, and failure is checked first. A text with both
            // markers therefore counts as a failure.
            if      (aq.labels[0].indexOf(Strings.failureMarker) >= 0) result = 1;
            else if (aq.labels[0].indexOf(Strings.refusalMarker)  >= 0) result = 2;
        }

        switch (result) {
        case 0:
            ((Widget) ((MsgDialog) GameState.activeDialog).items.get(0)).activate();
            state = 3;
            break;
        case 2:
            reset();
            GameState.showMessage(Strings.refusalMessage);
            state = -1;
            break;
        // This branch handles result 1, the failure text.
        default:
            reset();
            GameState.showMessage(Strings.failureMessage);
            state = -1;
            break;
        }
    }

    /**
     * Step 4: once a hunting task exists, begin moving to the start point.
     */
    public static void beginAttack() {
        if (state != 3 || findGatherTask() == null) return;

        // The arrival result is ignored here; the hunting phase and handleTask mode 1 deal with
        // reaching the point.
        tryMoveTo(targetX, targetY);
        state = 4;
    }

    /** Step 5: switch to the hunting phase. */
    public static void finishWait() {
        if (state != 4) return;

        GameState.closeDialog();
        paused = true;
        state = 5;
    }

    // =========================================================================
    // Tick
    // =========================================================================

    public final void update() {
        // =========== Approach phase: walk to the quest NPC and handle its task ===========
        if (WorldScreen.pvpQueued & running & !paused) {

            WorldScreen.pvpQueued = true;
            if (!Format.muted)
                WorldScreen.hud.setState(6);

            // --- Scan for a new target -------------------------------------
            needsSearch = true;
            // The target is dropped on every approach tick; the hunting phase searches again.
            target = null;

            // Status 4 is treated like being dead: nothing happens except clearing fireMode.
            if (WorldScreen.localPlayer.hp > 0 && WorldScreen.localPlayer.status != 4) {
                PlayerHero.fireMode = 0;

                final MissionEntry item = findTask(); // Task entry of the quest NPC
                switch (item == null ? -1 : item.mode) {
                case 0:
                    // Requirement check :====================================
                    if (!hasSquad()) {
                        reset();
                        GameState.showMessage(Strings.requirementMessage);
                        break;
                    }

                    // Walk to the NPC ==========
                    stepTowardTarget();

                    // running must be cleared before handleTask, because handleTask only schedules
                    // the follow-up timers while running is false.
                    if (inRange == true) {
                        running = false;
                        inRange = false;
                        GameState.clearInput();
                        handleTask(item);
                    }
                    break;

                case 1:
                    // This is called every tick until tryMoveTo reports arrival, which then sets
                    // paused.
                    handleTask(item);
                    break;

                case 2: // Go straight to the hunting phase
                    paused = true;
                    break;

                default:
                    break;
                }
            } else {
                PlayerHero.fireMode = 0;
            }
        }

        // ================= Hunting phase =================
        if (WorldScreen.pvpQueued && paused) {
            WorldScreen.pvpQueued = true;
            if (!Format.muted)
                WorldScreen.hud.setState(6);

            // Returning here also skips the hand-in and the task-done check for this tick.
            if (WorldScreen.localPlayer.hp <= 0 || WorldScreen.localPlayer.status == 4) {
                PlayerHero.fireMode = 0;
                return;
            }

            // --- Look for targets of the hunting task ---------------------------------------
            MissionEntry item;
            if ((item = findGatherTask()) != null) {
                // Targets close by first.
                if (needsSearch) target = findNearbyTarget(item);
                if (target == null) {
                    // Nothing close by: search all loaded entities.
                    needsSearch = true;
                    target = findAnyTarget(item);
                }

                if (target == null) {
                    // No target: walk back and forth across the screen.
                    PlayerHero.fireMode = 0;
                    // The player alternates between 140 px from the right edge and mid-screen on
                    // row targetY. For example, with width 480 these are x = 340 and x = 240.
                    stuck = true;
                    if (!retreating) {
                        // 140px left of the right screen edge.
                        int retreatX = GameState.viewport.width - 140;
                        if (tryMoveTo(retreatX, targetY)) {
                            retreating = true;
                        }
                    } else {
                        // At 50% screen width.
                        int approachX = GameState.viewport.width / 2;
                        if (tryMoveTo(approachX, targetY)) {
                            retreating = false;
                        }
                    }
                } else {
                    // Target found — track it and attack.
                    stuck = false;
                    // Returning skips the hand-in for this tick; the next tick rescans.
                    if (target.removed || target.hp <= 0) {
                        target = null;
                        WorldScreen.targetUnit = null;
                        needsSearch = true;
                        moveBlocked = false;
                        return;
                    }

                    if (WorldScreen.targetUnit != null && !WorldScreen.targetUnit.removed && WorldScreen.targetUnit.hp > 0) {
                        Actor prev = WorldScreen.targetUnit;
                    }

                    if ((WorldScreen.targetUnit = target) != null) {
                        PlayerHero.fireMode = 0;
                        // A nearby target is attacked at once. A followed target is approached
                        // first, and the attack starts only once the follow move has arrived and
                        // moveBlocked is set.
                        if (!followingTarget)
                            WorldScreen.localPlayer.startAction(2);
                        if (followingTarget) {
                            // Move toward unit, stop 100px before reaching it.
                            if (tryMoveTo(WorldScreen.targetUnit.posX - 100, WorldScreen.targetUnit.posY))
                                moveBlocked = true;
                            if (moveBlocked)
                                WorldScreen.localPlayer.startAction(2);
                        }
                    }
                }
            }

            // =================================================================
            // Hand-in: walk to the quest NPC and send op 4 when in range
            // =================================================================
            MissionEntry attack;
            // The hand-in check runs on every hunting tick, even while a target is being attacked.
            if ((attack = findAttackTask()) != null) {
                PlayerHero.fireMode = 0;

                stepTowardTarget();
                if (inRange == true) {
                    // The hand-in is not sent when fewer than two slots are free; the autopilot
                    // stops instead.
                    if (handleLowCapacity()) return;

                    Network.getInstance().send((byte) 4, attack.key);
                    // The (short) cast keeps only the low 16 bits of targetId.
                    PlayerHero.lastCharge = (short) attack.targetId;
                }
            }

            // --- Task done: back to the approach phase -----------------------------------------------
            if (isPromptShown()) {
                // pvpQueued stays set, so the next tick runs the approach phase.
                paused  = false;
                running = true;
                moveBlocked = false;
            }
        }
    }

    // =========================================================================
    // Task search
    // =========================================================================

    /**
     * Checks that the quest NPC has a task entry; stops the autopilot otherwise.
     */
    public static boolean hasTask() {
        // The notice is shown only after reset(), so the autopilot is already stopped when it
        // appears.
        if (findTask() == null) {
            reset();
            GameState.showMessage(Strings.noTaskMessage);  return false;
        }
        return true;
    }

    /**
     * First task entry whose target or previous target is the quest NPC.
     */
    private static MissionEntry findTask() {
        Actor npc;
        if ((npc = findNpc()) == null) return null;

        try {
            MissionEntry entry = null;

            // Unlike findAttackTask and findGatherTask, any mode matches. The first entry in list
            // order wins.
            for (int i = 0; i < PlayerHero.skillList.size(); ++i) {
                entry = (MissionEntry) PlayerHero.skillList.get(i);
                if (entry.targetId == npc.id
                        || (entry.previousId == npc.id))
                    return entry;
            }
        }
        catch (java.lang.Exception e) {}
        return null;
    }

    // =========================================================================
    // State reset
    // =========================================================================

    public static void cinitclone() { state = 0; targetX = 500; targetY = 237; paused = false; running = false; moveBlocked = false; stuck = false; retreating = false; followingTarget = false; needsSearch = true; target = null; }
    /**
     * Unlike cinitclone, this also zeroes the start point and leaves needsSearch false.
     */
    public static void clears() { state = 0; targetX = 0; targetY = 0; paused = false; running = false; moveBlocked = false; stuck = false; retreating = false; followingTarget = false; needsSearch = false; target = null; }
    static { Static.regClass(110); cinitclone(); }
}
