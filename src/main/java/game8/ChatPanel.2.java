/*
 * Automates a sequence for the player unit: it finds a named unit on side 2, looks up the matching
 * entry in GameData.buffs and, depending on that entry's mode, opens a menu, walks to a fixed
 * point or fights side-1 units. All state is static and shared, so the static menu steps and the
 * per-frame tick work on the same flags. The menu steps must be called in order useItem,
 * confirmUse, handleDialog, tryAttack, finishAttack, because each one only acts when phase holds
 * the value the previous step left. tick runs two blocks, both gated by Effects.showHelpScreen:
 * the first runs while stepDone is false and the second once it is true, and inCombat() switches
 * control back to the first.
 */
package game8;

import java.util.Timer;

public final class ChatPanel extends Unit {

    // -------------------------------------------------------------
    // Constants
    // -------------------------------------------------------------
    private static final int STATE_READY = 1;
    private static final int STATE_WAITING_MENU = 2;
    private static final int STATE_MENU_READY = 3;
    private static final int STATE_ATTACKING = 4;
    private static final int STATE_FINISHED = 5;

    /**
     * Distance below which updateTarget marks the player as nearby, which is the condition for
     * opening the menu or sending a combat action.
     */
    private static final int PRIMARY_MOVE_DISTANCE = 10;

    // -------------------------------------------------------------
    // State
    // -------------------------------------------------------------
    private static int phase;
    private static int targetX;
    private static int targetY;
    private static boolean stepDone;
    public static boolean active;
    private static boolean skipMove;
    public static boolean flagged;
    private static boolean retreating;
    public static boolean chasing;
    /**
     * Per-instance result of the last updateTarget call; tick reads it right after calling
     * updateTarget.
     */
    private boolean nearby;
    public static boolean pendingTarget;
    private String targetName = "";
    public static Unit target;

    // -------------------------------------------------------------
    // Static initialization
    // -------------------------------------------------------------
    static {
        // Registers the class first and then sets the static defaults through cinitclone.
        Static.regClass(110);
        cinitclone();
    }

    // -------------------------------------------------------------
    // Constructor
    // -------------------------------------------------------------
    public ChatPanel() {
        nearby = false;
    }

    // -------------------------------------------------------------
    // Movement
    // -------------------------------------------------------------
    private void updateTarget() {
        // Moves the player onto the side-2 unit if it is within reach and records whether it was
        // close. The probe is set to the target, so the second distance equals dist; with
        // stepRange 15 a gap under 30 snaps the player onto the target and anything larger only
        // sets blocked. nearby uses the distance measured before the move, and Effects.target is
        // set even when the player was blocked. Nothing changes when no target exists.
        Unit target = findTarget();
        if (target != null) {
            int dist = Unit.distance(Effects.player.posX, Effects.player.posY, target.posX, target.posY);
            Effects.player.probeX = target.posX;
            Effects.player.probeY = target.posY;

            if (Unit.distance(Effects.player.posX, Effects.player.posY, Effects.player.probeX, Effects.player.probeY)
                    < (Effects.player.stepRange << 1)) {
                Effects.player.posX = target.posX;
                Effects.player.posY = target.posY;
            } else {
                Effects.player.blocked = true;
            }

            nearby = dist < PRIMARY_MOVE_DISTANCE;
            Effects.target = target;
        }
    }

    /**
     * Makes one move attempt toward (x, y) using the same reach rule as updateTarget. It returns
     * true only when the player was already at (x, y) before the call, because dist is measured
     * before moving, so the first call within reach moves the player and a second call reports
     * arrival. While skipMove is set it reports arrival without moving.
     */
    private static boolean tryMoveTo(int x, int y) {
        if (skipMove) {
            return true;
        }
        Effects.player.probeX = x;
        Effects.player.probeY = y;
        int dist = Unit.distance(Effects.player.posX, Effects.player.posY, x, y);
        if (Unit.distance(Effects.player.posX, Effects.player.posY, Effects.player.probeX, Effects.player.probeY)
                < (Effects.player.stepRange << 1)) {
            Effects.player.posX = x;
            Effects.player.posY = y;
        } else {
            Effects.player.blocked = true;
        }
        return dist == 0;
    }

    // -------------------------------------------------------------
    // Action dispatcher
    // -------------------------------------------------------------
    private void handleAction(Item item) {
        // Mode 0 opens a one-button menu and may start timers, mode 1 walks to the fixed point,
        // and any other mode does nothing.
        byte mode = item.mode;
        ObjectList items = new ObjectList();

        switch (mode) {
            case 0:
                items.add(new Button(
                        item.titleText + (item.kind == 0 ? item.getLabel() : ""),
                        1, item.npcId, this));
                GameState2.screens.open(items, 2, Strings.TITLE_MENU);

                if (!active) {
                    // Every delay is divided by 1 + difficulty/100; with difficulty 100 the five
                    // delays become 500, 1000, 1500, 2500 and 5000 ms. On the path from tick,
                    // active has just been set to false, so the timers are started there.
                    int chaseInterval = (int) (1000.0 / (1.0 + GameState2.difficulty / 100.0));
                    int chaseDuration = (int) (2000.0 / (1.0 + GameState2.difficulty / 100.0));
                    int stopDelay = (int) (3000.0 / (1.0 + GameState2.difficulty / 100.0));
                    int stopGrace = (int) (5000.0 / (1.0 + GameState2.difficulty / 100.0));
                    int resetDelay = (int) (10000.0 / (1.0 + GameState2.difficulty / 100.0));

                    // Each task is scheduled once on its own new Timer and is given that Timer.
                    Timer t;
                    (t = new Timer()).schedule(new CancelTimerTask(t), chaseInterval);
                    (t = new Timer()).schedule(new ShutdownTask(t), chaseDuration);
                    (t = new Timer()).schedule(new TimerCancelTask(t), stopDelay);
                    (t = new Timer()).schedule(new ShutdownTask2(t), stopGrace);
                    (t = new Timer()).schedule(new TimerStopTask(t), resetDelay);
                }
                break;

            case 1:
                // stepDone is set only on the call that finds the player already at (targetX,
                // targetY), which lets tick move on to its second block.
                if (tryMoveTo(targetX, targetY)) {
                    stepDone = true;
                }
                break;

            default:
                return;
        }
    }

    // -------------------------------------------------------------
    // Target finders
    // -------------------------------------------------------------
    private static Item findAction() {
        // Returns the first buff entry whose current or previous map id equals the side-2 unit's
        // id, whatever its mode. It returns null when there is no such unit or no match; an
        // exception during the scan is swallowed and whatever was found before it is returned.
        Unit target;
        Item found = null;
        if ((target = findTarget()) == null) {
            return null;
        }

        try {
            for (int i = 0; i < GameData.buffs.size(); i++) {
                Item entry;
                if ((entry = (Item) GameData.buffs.get(i)).mapId == target.id
                        || entry.previousMapId == target.id) {
                    found = entry;
                    break;
                }
            }
        } catch (Exception e) {
        }
        return found;
    }

    /**
     * Same search as findAction, but it skips matching entries unless their mode is 2, the combat
     * entry.
     */
    private static Item findCombatAction() {
        Unit target;
        Item found = null;
        if ((target = findTarget()) == null) {
            return null;
        }

        try {
            for (int i = 0; i < GameData.buffs.size(); i++) {
                Item entry;
                if ((entry = (Item) GameData.buffs.get(i)).mapId == target.id
                        || entry.previousMapId == target.id) {
                    if (entry.mode == 2) {
                        found = entry;
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }
        return found;
    }

    /**
     * Same search again, keeping only a mode 1 entry; tick and tryAttack use it as the signal that
     * the move stage applies.
     */
    private static Item findMoveAction() {
        Unit target;
        Item found = null;
        if ((target = findTarget()) == null) {
            return null;
        }

        try {
            for (int i = 0; i < GameData.buffs.size(); i++) {
                Item entry;
                if ((entry = (Item) GameData.buffs.get(i)).mapId == target.id
                        || entry.previousMapId == target.id) {
                    if (entry.mode == 1) {
                        found = entry;
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }
        return found;
    }

    /**
     * Searches at most once per request, because pendingTarget is cleared before the search. It
     * takes the first side-1 unit whose name matches the reward label ignoring case, that is alive
     * with positive hp and that is closer than 140. A hit clears chasing, so tick attacks in place
     * without moving.
     */
    private Unit findPlayerTarget(Item item) {
        Unit result = null;
        try {
            if (pendingTarget) {
                pendingTarget = false;
                targetName = readTargetName(item);
                if (targetName != null && targetName != "") {
                    for (int i = 0; i < Effects.entities.size(); i++) {
                        Unit entity;
                        if ((entity = (Unit) Effects.entities.get(i)).side == 1) {
                            int dist = Unit.distance(Effects.player.posX, Effects.player.posY,
                                    entity.posX, entity.posY);
                            if (targetName == ""
                                    || !entity.name.equalsIgnoreCase(targetName)
                                    || entity.dead || entity.hp <= 0 || dist >= 140) {
                                continue;
                            }
                            result = entity;
                            chasing = false;
                            skipMove = false;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Same name match as findPlayerTarget but with no distance limit; the first match in list
     * order wins, and chasing is set so tick walks toward it before attacking.
     */
    private Unit findNearestTarget(Item item) {
        Unit result = null;
        try {
            if (pendingTarget) {
                pendingTarget = false;
                targetName = readTargetName(item);
                if (targetName != null && targetName != "") {
                    for (int i = 0; i < Effects.entities.size(); i++) {
                        Unit entity;
                        if ((entity = (Unit) Effects.entities.get(i)).side == 1) {
                            if (targetName == ""
                                    || !entity.name.equalsIgnoreCase(targetName)
                                    || entity.dead || entity.hp <= 0) {
                                continue;
                            }
                            result = entity;
                            chasing = true;
                            skipMove = false;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Returns the label of the first reward that still has progress left (quality above zero and
     * amount below quality, for example quality 5 with amount 3). It returns "" when the item's
     * kind is 0, when no reward qualifies, or when reading fails.
     */
    private static String readTargetName(Item item) {
        try {
            String name = "";
            int count;
            if ((count = item.rewardItems.size()) > 0) {
                for (int i = 0; i < count; i++) {
                    Resources res;
                    if ((res = (Resources) item.rewardItems.get(i)).quality > 0
                            && res.amount < res.quality
                            && item.kind != 0) {
                        name = res.label;
                        break;
                    }
                }
            }
            return name;
        } catch (Exception e) {
            return "";
        }
    }

    // -------------------------------------------------------------
    // Checks
    // -------------------------------------------------------------
    private static boolean inCombat() {
        // True only when the active menu is a Message at stage 0 whose body contains the confirm
        // text. Any other menu type makes the cast throw, which is caught and gives false.
        try {
            MenuItem menu;
            Message msg;
            if ((menu = GameState2.activeMenu) != null
                    && (msg = (Message) menu) != null
                    && msg.stage == 0
                    && msg.body.indexOf(Strings.BUTTON_CONFIRM) >= 0) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Stops everything when killQuota minus the resources count drops below 2; for example a quota
     * of 10 with 9 resources gives 1 and stops, while 8 resources gives 2 and continues. It
     * returns true so the caller skips its action.
     */
    private static boolean checkLowHealth() {
        try {
            int hp;
            if (GameData.killQuota - (hp = GameData.resources.size()) < 2) {
                reset();
                GameState2.reset();
                GameState2.showStatus(Strings.MSG_STOPPED);
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    // -------------------------------------------------------------
    // Reset / State
    // -------------------------------------------------------------
    public static void reset() {
        // Clearing showHelpScreen closes the gate on both blocks of tick, so automation stays
        // halted until the flag is set again elsewhere.
        GameData.moveMode = 0;
        stepDone = false;
        active = false;
        Effects.showHelpScreen = false;
        GameState2.clearState();
    }

    /**
     * Reads only GameData.stance; tick treats a value below 3 as a reason to stop before opening
     * the menu.
     */
    private static boolean hasEnoughItems() {
        try {
            return GameData.stance >= 3;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Gives the list index of the first unit named HERO_NAME (ignoring case) on side 2, or -1 when
     * there is none or the scan throws.
     */
    private static int findTargetIndex() {
        int result = -1;
        try {
            for (int i = 0; i < Effects.entities.size(); i++) {
                Unit entity;
                if ((entity = (Unit) Effects.entities.get(i)).name != null
                        && entity.name.equalsIgnoreCase(Strings.HERO_NAME)
                        && entity.side == 2) {
                    result = i;
                    break;
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Looks the index up and fetches that entry from the list; any exception gives null, which
     * every finder treats as "no target".
     */
    private static Unit findTarget() {
        try {
            int idx = findTargetIndex();
            return idx >= 0 ? (Unit) Effects.entities.get(idx) : null;
        } catch (Exception e) {
            return null;
        }
    }

    // -------------------------------------------------------------
    // Menu interaction
    // -------------------------------------------------------------
    public static void useItem() {
        // Applies the action's map id to the item found by npcId (when one exists) and arms phase
        // for confirmUse. It sets phase to ready whatever phase was before, so it also restarts a
        // cancelled sequence.
        Item item;
        if ((item = findAction()) != null) {
            Item entity;
            if ((entity = Item.findById(item.npcId)) != null) {
                entity.onMapChanged((short) item.mapId);
            }
            phase = STATE_READY;
        }
    }

    /**
     * Saves the data store before sending action 1, then waits for the dialog in handleDialog.
     */
    public static void confirmUse() {
        Item item;
        if ((item = findAction()) != null && phase == STATE_READY) {
            GameState2.dataStore.save();
            Network.getInstance().sendAction((byte) 1, item.npcId);
            phase = STATE_WAITING_MENU;
        }
    }

    /**
     * Reads the first menu label: OPTION_ONE gives choice 1, OPTION_TWO gives choice 2, anything
     * else gives 0.
     */
    public static void handleDialog() {
        if (phase == STATE_WAITING_MENU) {
            byte choice = 0;
            MenuItem menu;
            if ((menu = GameState2.activeMenu) != null) {
                if (menu.labels[0].indexOf(Strings.OPTION_ONE) >= 0) {
                    choice = 1;
                } else if (menu.labels[0].indexOf(Strings.OPTION_TWO) >= 0) {
                    choice = 2;
                }
            }

            // With no menu, or a menu that is not a MenuScreen and has no known option, the method
            // returns and retries on the next call; phase stays the same.
            if (!(menu instanceof MenuScreen) && choice == 0) {
                return;
            }

            switch (choice) {
                // Clicks the first button of the MenuScreen and advances phase.
                case 0:
                    ((Button) ((MenuScreen) GameState2.activeMenu).items.get(0)).onClick();
                    phase = STATE_MENU_READY;
                    break;

                case 2:
                    reset();
                    GameState2.showStatus(Strings.MSG_CANCELLED);
                    phase = -1;
                    break;

                // Choice 1 also ends up here as a failure; like cancel, it leaves phase at -1, so
                // tryAttack and finishAttack stay idle.
                default:
                    reset();
                    GameState2.showStatus(Strings.MSG_FAILED);
                    phase = -1;
                    break;
            }
        }
    }

    public static void tryAttack() {
        Item item;
        // Needs a mode 1 entry to exist, but the entry itself is not used; a single move attempt
        // toward the fixed point is made before phase advances.
        if (phase == STATE_MENU_READY && (item = findMoveAction()) != null) {
            tryMoveTo(targetX, targetY);
            phase = STATE_ATTACKING;
        }
    }

    public static void finishAttack() {
        // Setting stepDone here lets the second block of tick take over on the next frame.
        if (phase == STATE_ATTACKING) {
            GameState2.reset();
            stepDone = true;
            phase = STATE_FINISHED;
        }
    }

    // -------------------------------------------------------------
    // Tick
    // -------------------------------------------------------------
    public final void tick() {
        Item item;

        // First block: runs while automation is active and the move stage is not done. It sets
        // pendingTarget so the second block searches for an enemy afresh.
        if (Effects.showHelpScreen && active && !stepDone) {
            Effects.showHelpScreen = true;

            if (!Format.compact) {
                Effects.hud.playCue(6);
            }

            pendingTarget = true;
            target = null;

            // A dead player, or one in state 4, only has moveMode cleared and no action taken this
            // frame.
            if (Effects.player.hp <= 0 || Effects.player.state == 4) {
                GameData.moveMode = 0;
            } else {
                GameData.moveMode = 0;
                if ((item = findAction()) == null) {
                    return;
                }
                switch (item.mode) {
                    case 0:
                        // Mode 0 is acted on only once the player is within PRIMARY_MOVE_DISTANCE
                        // of the side-2 unit; active is cleared first so handleAction starts its
                        // timers and the menu is not reopened every frame.
                        if (!hasEnoughItems()) {
                            reset();
                            GameState2.showStatus(Strings.MSG_NO_ITEMS);
                        } else {
                            updateTarget();
                            if (nearby) {
                                active = false;
                                nearby = false;
                                GameState2.clearState();
                                handleAction(item);
                            }
                        }
                        break;

                    case 1:
                        handleAction(item);
                        break;

                    case 2:
                        // A combat entry needs no approach, so control goes straight to the second
                        // block.
                        stepDone = true;
                        break;
                }
            }
        }

        // Second block: picks an enemy, moves or attacks, and sends the combat action when close
        // to the side-2 unit.
        if (Effects.showHelpScreen && stepDone) {
            Effects.showHelpScreen = true;
            if (!Format.compact) {
                Effects.hud.playCue(6);
            }

            if (Effects.player.hp <= 0 || Effects.player.state == 4) {
                GameData.moveMode = 0;
                return;
            }

            if ((item = findMoveAction()) != null) {
                // A nearby match is preferred; when none is found the search is run again with no
                // distance limit, so a far target is chased.
                if (pendingTarget) {
                    target = findPlayerTarget(item);
                }
                if (target == null) {
                    pendingTarget = true;
                    target = findNearestTarget(item);
                }

                Unit selected;
                // With no enemy, the player patrols between two points at targetY; with
                // panel.right 800 these are x 660 and x 400. Since tryMoveTo reports arrival only
                // when the player is already there, the direction flips one frame after reaching
                // each point.
                if ((selected = target) == null) {
                    GameData.moveMode = 0;
                    flagged = true;

                    if (!retreating) {
                        if (tryMoveTo(GameState2.panel.right - 140, targetY)) {
                            retreating = true;
                        }
                    } else if (tryMoveTo(GameState2.panel.right / 2, targetY)) {
                        retreating = false;
                    }
                } else {
                    flagged = false;

                    // A dead target is dropped and a new search is requested for the next frame.
                    if (((target = selected).dead) || target.hp <= 0) {
                        target = null;
                        Effects.target = null;
                        pendingTarget = true;
                        skipMove = false;
                        return;
                    }

                    if (Effects.target != null
                            && !Effects.target.dead
                            && Effects.target.hp > 0) {
                    }

                    if ((Effects.target = target) != null) {
                        GameData.moveMode = 0;

                        if (!chasing) {
                            Effects.player.applyCommand(2);
                        }

                        // The player walks to 100 units left of the target; on arrival skipMove is
                        // set, after which every tryMoveTo call returns at once and the command is
                        // applied each frame.
                        if (chasing) {
                            if (tryMoveTo(Effects.target.posX - 100, Effects.target.posY)) {
                                skipMove = true;
                            }
                            if (skipMove) {
                                Effects.player.applyCommand(2);
                            }
                        }
                    }
                }
            }

            // Sends action 4 only while close to the side-2 unit and above the stop threshold, and
            // stores the entry's map id, cut to a short, as the score.
            if ((item = findCombatAction()) != null) {
                GameData.moveMode = 0;
                updateTarget();

                if (nearby) {
                    if (checkLowHealth()) {
                        return;
                    }
                    Network.getInstance().sendAction((byte) 4, item.npcId);
                    GameData.score = (short) item.mapId;
                }
            }

            // A pending confirm message hands control back to the first block by clearing stepDone
            // and setting active.
            if (inCombat()) {
                stepDone = false;
                active = true;
                skipMove = false;
            }
        }
    }

    /**
     * Public guard that stops the automation with a status message when no action matches the
     * current side-2 unit.
     */
    public static boolean checkAction() {
        if (findAction() == null) {
            reset();
            GameState2.showStatus(Strings.MSG_NO_TARGET);
            return false;
        }
        return true;
    }

    // -------------------------------------------------------------
    // Static init / clear
    // -------------------------------------------------------------
    public static void cinitclone() {
        // Defaults on class load: the fixed point is (500, 237) and pendingTarget starts true, so
        // the first stepDone frame searches for an enemy.
        phase = 0;
        targetX = 500;
        targetY = 237;
        stepDone = false;
        active = false;
        skipMove = false;
        flagged = false;
        retreating = false;
        chasing = false;
        pendingTarget = true;
        target = null;
    }

    /**
     * Unlike cinitclone, this zeroes the fixed point and leaves pendingTarget false, so no enemy
     * search runs until tick sets that flag again.
     */
    public static void clears() {
        phase = 0;
        targetX = 0;
        targetY = 0;
        stepDone = false;
        active = false;
        skipMove = false;
        flagged = false;
        retreating = false;
        chasing = false;
        pendingTarget = false;
        target = null;
    }
}
