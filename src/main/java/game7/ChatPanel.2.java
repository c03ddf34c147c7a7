/*
 * Drives an automatic quest loop for the player. It picks the quest tied to a tagged unit and
 * moves the player toward that unit. It then opens the unit's menu, hunts team-1 units named by
 * the quest and sends network actions. All state is static, so update() and the public stage
 * methods share one run. update() has two phases: while active it approaches the quest unit, and
 * while paused it searches for, chases and attacks matching units, going back to approaching when
 * the current dialog holds the keyword. applyAction, sendAction, handleDialog, startAttack and
 * finishAttack must run in that order, each moving stage one step from 0 to 5, while -1 marks an
 * ended run.
 */
package game7;

import java.util.Timer;

public final class ChatPanel extends Actor {
    /**
     * Step of the scripted sequence: 0 at start, 1 to 5 as the stage methods run in order, and -1
     * after handleDialog ends the run.
     */
    private static int stage;
    /**
     * Home point used by state-1 actions and startAttack, and the row along which the search
     * patrol moves; cinitclone sets it to (500, 237).
     */
    private static int targetX;
    private static int targetY;
    /**
     * True while update runs its hunting phase instead of its approach phase.
     */
    private static boolean paused;
    public static boolean active;
    /**
     * When set, tryMoveTo reports arrival at once and leaves the player in place, which holds the
     * player beside a pursued target.
     */
    private static boolean moveLocked;
    public static boolean searching;
    /**
     * Patrol direction while no target is found: false heads toward viewWidth - 140, true heads
     * back toward viewWidth / 2.
     */
    private static boolean retreating;
    /**
     * True when the current target came from the unlimited-range search, so the player must walk
     * up to it before attacking.
     */
    public static boolean pursuing;
    /**
     * Set by steerToTarget when the quest unit was under 10 units away before the step.
     */
    private boolean inRange = false;
    /**
     * Asks the hunting phase to run a fresh target search; each search method clears it before
     * scanning.
     */
    public static boolean needTarget;
    private String targetName = "";
    public static Actor target;

    /**
     * Points the player at the tagged quest unit: within twice the player's reach the player is
     * placed on it, and farther away the player is marked stopped. Distance is measured before the
     * move, so inRange turns true only on the call after the snap, once the distance is under 10.
     * Also makes the unit the screen's current target, and does nothing when no tagged unit
     * exists.
     */
    private void steerToTarget() {
        Actor current;
        if ((current = findCurrentTarget()) != null) {
            int dist = Actor.distance(GameScreen.player.posX, GameScreen.player.posY, current.posX, current.posY);
            GameScreen.player.targetX = current.posX;
            GameScreen.player.targetY = current.posY;
            if (Actor.distance(GameScreen.player.posX, GameScreen.player.posY, GameScreen.player.targetX, GameScreen.player.targetY) < GameScreen.player.reach << 1) {
                GameScreen.player.posX = current.posX;
                GameScreen.player.posY = current.posY;
            } else {
                GameScreen.player.stopped = true;
            }
            inRange = dist < 10;
            GameScreen.target = current;
        }
    }

    /**
     * Uses the same snap-or-stop rule as steerToTarget and returns true only if the player already
     * stood on (x, y) before the call, so a snap is reported one call later. Example: reach 50 and
     * the point 80 away, 80 < 100, so the player is placed there and false is returned; the next
     * call returns true. While moveLocked is set it returns true without touching the player.
     */
    private static boolean tryMoveTo(int x, int y) {
        if (moveLocked) {
            return true;
        }
        GameScreen.player.targetX = x;
        GameScreen.player.targetY = y;
        int dist = Actor.distance(GameScreen.player.posX, GameScreen.player.posY, x, y);
        if (Actor.distance(GameScreen.player.posX, GameScreen.player.posY, GameScreen.player.targetX, GameScreen.player.targetY) < GameScreen.player.reach << 1) {
            GameScreen.player.posX = x;
            GameScreen.player.posY = y;
        } else {
            GameScreen.player.stopped = true;
        }
        return dist == 0;
    }

    /**
     * State 0 shows a one-button menu for the action and, when the loop is not active, starts five
     * one-shot timers; state 1 walks to the home point and switches to the hunting phase on
     * arrival. Other states do nothing.
     */
    private void runAction(Item action) {
        byte state = action.state;
        ObjectList entries = new ObjectList();
        switch (state) {
            case 0:
                entries.add(new Button(action.label + (action.type == 0 ? action.getTypeLabel() : ""), 1, action.code, this));
                GameState.messageBox.showList(entries, 2, Strings.menuTitle);
                if (!active) {
                    // Base delays of 1, 2, 3, 5 and 10 seconds shrink with bonusPercent: at 100
                    // percent each is halved, giving 500, 1000, 1500, 2500 and 5000 ms.
                    int delay1 = (int) (1000.0 / (1.0 + GameState.bonusPercent / 100.0));
                    int delay2 = (int) (2000.0 / (1.0 + GameState.bonusPercent / 100.0));
                    int delay3 = (int) (3000.0 / (1.0 + GameState.bonusPercent / 100.0));
                    int delay4 = (int) (5000.0 / (1.0 + GameState.bonusPercent / 100.0));
                    int delay5 = (int) (10000.0 / (1.0 + GameState.bonusPercent / 100.0));
                    // Each task is handed the Timer that runs it, so every timer has its own task.
                    Timer t1;
                    (t1 = new Timer()).schedule(new CancelTimerTask(t1), delay1);
                    Timer t2;
                    (t2 = new Timer()).schedule(new OneShotTimerTask(t2), delay2);
                    Timer t3;
                    (t3 = new Timer()).schedule(new TimerCancelTask(t3), delay3);
                    Timer t4;
                    (t4 = new Timer()).schedule(new ExitTask(t4), delay4);
                    Timer t5;
                    (t5 = new Timer()).schedule(new TimerCancelTask2(t5), delay5);
                }
                break;
            case 1:
                if (tryMoveTo(targetX, targetY)) {
                    paused = true;
                    return;
                }
                break;
        }
    }

    /**
     * Returns the first quest whose locationId or linkedId is the tagged unit's id, in any state;
     * null when no tagged unit exists, no quest matches, or the scan throws.
     */
    private static Item findTargetAction() {
        Actor unit;
        if ((unit = findCurrentTarget()) == null) {
            return null;
        }
        try {
            Item found = null;
            for (int index = 0; index < Player.quests.size(); index++) {
                Item candidate;
                if ((candidate = (Item)Player.quests.get(index)).locationId == unit.id || candidate.linkedId == unit.id) {
                    return candidate;
                }
            }
            return found;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Like findTargetAction, but only a matching quest in state 2 counts; update uses it to send
     * the attack action.
     */
    private static Item findAttackAction() {
        Actor unit;
        if ((unit = findCurrentTarget()) == null) {
            return null;
        }
        try {
            Item found = null;
            for (int index = 0; index < Player.quests.size(); index++) {
                Item candidate;
                if (((candidate = (Item)Player.quests.get(index)).locationId == unit.id || candidate.linkedId == unit.id) && candidate.state == 2) {
                    return candidate;
                }
            }
            return found;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Like findTargetAction, but only a matching quest in state 1 counts; it gates both target
     * hunting and startAttack.
     */
    private static Item findSkillAction() {
        Actor unit;
        if ((unit = findCurrentTarget()) == null) {
            return null;
        }
        try {
            Item found = null;
            for (int index = 0; index < Player.quests.size(); index++) {
                Item candidate;
                if (((candidate = (Item)Player.quests.get(index)).locationId == unit.id || candidate.linkedId == unit.id) && candidate.state == 1) {
                    return candidate;
                }
            }
            return found;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Runs only when needTarget is set and clears it first, so one request scans once. Returns the
     * first living team-1 unit whose name equals the quest's target name, ignoring case, that is
     * under 140 units from the player. Such a unit is attacked in place, so pursuing is cleared
     * and the move lock released. Returns null otherwise.
     */
    private Actor findNearbyTarget(Item action) {
        try {
            Actor found = null;
            if (needTarget) {
                needTarget = false;
                targetName = getTargetName(action);
                if (targetName != null && targetName != "") {
                    for (int index = 0; index < GameScreen.units.size(); index++) {
                        Actor candidate;
                        if ((candidate = (Actor)GameScreen.units.get(index)).team == 1) {
                            int dist = Actor.distance(GameScreen.player.posX, GameScreen.player.posY, candidate.posX, candidate.posY);
                            if (targetName != "" && candidate.name.equalsIgnoreCase(targetName) && !candidate.dead && candidate.hp > 0 && dist < 140) {
                                found = candidate;
                                pursuing = false;
                                moveLocked = false;
                                return found;
                            }
                        }
                    }
                }
            }
            return found;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Same scan as findNearbyTarget without the distance limit, returning the first match in list
     * order rather than the closest one. A hit sets pursuing, so update walks the player up to it
     * before attacking.
     */
    private Actor findNearestTarget(Item action) {
        try {
            Actor found = null;
            if (needTarget) {
                needTarget = false;
                targetName = getTargetName(action);
                if (targetName != null && targetName != "") {
                    for (int index = 0; index < GameScreen.units.size(); index++) {
                        Actor candidate;
                        if ((candidate = (Actor)GameScreen.units.get(index)).team == 1 && targetName != "" && candidate.name.equalsIgnoreCase(targetName) && !candidate.dead && candidate.hp > 0) {
                            found = candidate;
                            pursuing = true;
                            moveLocked = false;
                            return found;
                        }
                    }
                    return found;
                }
            }
            return found;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Returns the text of the first name table in the action's content with rows > 0 and weight
     * below rows, or an empty string when none qualifies. Actions of type 0 never yield a name,
     * since the type test sits inside the per-table check.
     */
    private static String getTargetName(Item action) {
        try {
            String name = "";
            int count;
            if ((count = action.content.size()) > 0) {
                for (int index = 0; index < count; index++) {
                    NameTable table;
                    if ((table = (NameTable)action.content.get(index)).rows > 0 && table.weight < table.rows && action.type != 0) {
                        name = table.text;
                        return name;
                    }
                }
                return name;
            }
            return name;
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * True only when the current option is a Dialog with status 0 whose text contains the keyword;
     * a failed cast or any other exception yields false.
     */
    private static boolean isAutoEnabled() {
        boolean result = false;
        try {
            OptionItem option;
            Dialog dialog;
            if ((option = GameState.currentOption) != null && (dialog = (Dialog)option) != null && dialog.status == 0 && dialog.text.indexOf(Strings.keyword) >= 0) {
                result = true;
            }
            return result;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Ends the run when items come within two of alarmThreshold: with a threshold of 20 and 19
     * items, 20 - 19 = 1, so the loop resets, keys clear and the restart message shows. Returns
     * whether that happened, letting update skip sending the attack.
     */
    private static boolean resetOnExpire() {
        boolean result = false;
        try {
            int remaining = Player.items.size();
            if (Player.alarmThreshold - remaining < 2) {
                result = true;
                resetState();
                GameState.clearKeys();
                GameState.notify(Strings.messageRestart);
            }
            return result;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Stops both phases of update by clearing active, paused and GameScreen.running; stage is left
     * as it is.
     */
    public static void resetState() {
        Player.actionState = 0;
        paused = false;
        active = false;
        GameScreen.running = false;
        GameState.resetInput();
    }

    /**
     * An attackBonus of 3 or more lets a state-0 action proceed.
     */
    private static boolean hasMinLevel() {
        try {
            return Player.attackBonus >= 3;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Index of the first team-2 unit whose name equals the target tag, ignoring case; -1 when none
     * matches or the scan throws.
     */
    private static int findTargetIndex() {
        int result = -1;
        try {
            for (int pos = 0; pos < GameScreen.units.size(); pos++) {
                Actor unit;
                if ((unit = (Actor)GameScreen.units.get(pos)).name != null && unit.name.equalsIgnoreCase(Strings.targetTag) && unit.team == 2) {
                    result = pos;
                    return result;
                }
            }
            return result;
        } catch (Exception ex) {
            return -1;
        }
    }

    private static Actor findCurrentTarget() {
        try {
            int index = findTargetIndex();
            Actor result = null;
            if (index >= 0) {
                result = (Actor)GameScreen.units.get(index);
            }
            return result;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * First stage step: refreshes the item with the quest's code against the quest location, and
     * sets stage to 1 even when no such item exists. Does nothing without a matching quest.
     */
    public static void applyAction() {
        Item action;
        if ((action = findTargetAction()) != null) {
            Item linked;
            if ((linked = Item.findByCode(action.code)) != null) {
                linked.refreshLink((short)action.locationId);
            }
            stage = 1;
        }
    }

    /**
     * Second step, only from stage 1: flushes queued output before sending message type 1 with the
     * quest code, so earlier messages go out first.
     */
    public static void sendAction() {
        Item action;
        if ((action = findTargetAction()) != null && stage == 1) {
            GameState.sendQueue.flush();
            Network.getInstance().send((byte)1, action.code);
            stage = 2;
        }
    }

    /**
     * Third step, reading the first label of the current option. A label holding neither keyword
     * activates the dialog's first button and moves to stage 3. The primary keyword ends the run
     * with the exit message and the secondary one with the retry message, both setting stage to
     * -1. With no option it returns at stage 2, so a later call can try again.
     */
    public static void handleDialog() {
        if (stage == 2) {
            byte choice = 0;
            OptionItem option;
            if ((option = GameState.currentOption) != null) {
                if (option.labels[0].indexOf(Strings.optionPrimary) >= 0) {
                    choice = 1;
                } else if (option.labels[0].indexOf(Strings.optionSecondary) >= 0) {
                    choice = 2;
                }
            }
            if (option == null) {
                return;
            }
            switch (choice) {
                case 0:
                    ((Button)((MessageDialog)GameState.currentOption).items.get(0)).activate();
                    stage = 3;
                    return;
                case 2:
                    resetState();
                    GameState.notify(Strings.retryMessage);
                    stage = -1;
                    break;
                default:
                    resetState();
                    GameState.notify(Strings.exitMessage);
                    stage = -1;
                    return;
            }
        }
    }

    /**
     * Fourth step: needs stage 3 and a state-1 quest; makes one move toward the home point and
     * ignores whether it arrived.
     */
    public static void startAttack() {
        if (stage == 3 && findSkillAction() != null) {
            tryMoveTo(targetX, targetY);
            stage = 4;
        }
    }

    /**
     * Fifth step: clears keys and switches update into its hunting phase.
     */
    public static void finishAttack() {
        if (stage == 4) {
            GameState.clearKeys();
            paused = true;
            stage = 5;
        }
    }

    /**
     * Called each tick: the first block is the approach phase and the second the hunting phase,
     * and when the first sets paused the second runs in the same call.
     */
    public final void update() {
        if (GameScreen.running && active && !paused) {
            GameScreen.running = true;
            if (!NumberFormat.skipSound) {
                GameScreen.mapUi.playSound(6);
            }
            // Each approach tick asks the hunting phase for a new target and drops the old one.
            needTarget = true;
            target = null;
            // A dead player or phase 4 skips all work for this tick.
            if (GameScreen.player.hp > 0 && GameScreen.player.phase != 4) {
                Player.actionState = 0;
                Item action;
                if ((action = findTargetAction()) == null) {
                    return;
                }
                switch (action.state) {
                    case 0:
                        // State 0: approach the tagged unit. Once in range the loop stops being
                        // active and the unit's menu opens, which also starts the timers because
                        // active is now false.
                        if (!hasMinLevel()) {
                            resetState();
                            GameState.notify(Strings.noItemMessage);
                            break;
                        }
                        steerToTarget();
                        if (inRange) {
                            active = false;
                            inRange = false;
                            GameState.resetInput();
                            runAction(action);
                        }
                        break;
                    case 1:
                        runAction(action);
                        break;
                    // State 2 has nothing to approach and goes straight to hunting.
                    case 2:
                        paused = true;
                        break;
                }
            } else {
                Player.actionState = 0;
            }
        }
        if (GameScreen.running && paused) {
            GameScreen.running = true;
            if (!NumberFormat.skipSound) {
                GameScreen.mapUi.playSound(6);
            }
            if (GameScreen.player.hp <= 0 || GameScreen.player.phase == 4) {
                Player.actionState = 0;
                return;
            }
            Item skill;
            if ((skill = findSkillAction()) != null) {
                // The nearby search runs first; if it finds nothing it has already cleared
                // needTarget, so the flag is set again to let the unlimited search run in the same
                // tick. A found target is kept across ticks, since target and needTarget stay as
                // they are until it dies.
                if (needTarget) {
                    target = findNearbyTarget(skill);
                }
                if (target == null) {
                    needTarget = true;
                    target = findNearestTarget(skill);
                }
                // No target: patrol along targetY between viewWidth - 140 and viewWidth / 2,
                // flipping retreating on each arrival.
                if (target == null) {
                    Player.actionState = 0;
                    searching = true;
                    if (!retreating) {
                        if (tryMoveTo(GameState.viewport.viewWidth - 140, targetY)) {
                            retreating = true;
                        }
                    } else if (tryMoveTo(GameState.viewport.viewWidth / 2, targetY)) {
                        retreating = false;
                    }
                } else {
                    searching = false;
                    // A dead target is dropped and a new search requested, and this tick ends
                    // here.
                    if (target.dead || target.hp <= 0) {
                        target = null;
                        GameScreen.target = null;
                        needTarget = true;
                        moveLocked = false;
                        return;
                    }
                    if (GameScreen.target != null && !GameScreen.target.dead && GameScreen.target.hp > 0) {
                        Actor previous = GameScreen.target;
                    }
                    if ((GameScreen.target = target) != null) {
                        Player.actionState = 0;
                        // A nearby target is attacked at once with slot 2. A pursued one is
                        // attacked only after the player reaches the point 100 units to its left,
                        // where moveLocked then keeps the player still.
                        if (!pursuing) {
                            GameScreen.player.activateSlot(2);
                        }
                        if (pursuing) {
                            if (tryMoveTo(GameScreen.target.posX - 100, GameScreen.target.posY)) {
                                moveLocked = true;
                            }
                            if (moveLocked) {
                                GameScreen.player.activateSlot(2);
                            }
                        }
                    }
                }
            }
            Item attack;
            // With a state-2 quest the player steers to the tagged unit and, once in range, sends
            // message type 4 with the quest code, unless too few item slots remain.
            if ((attack = findAttackAction()) != null) {
                Player.actionState = 0;
                steerToTarget();
                if (inRange) {
                    if (resetOnExpire()) {
                        return;
                    }
                    Network.getInstance().send((byte)4, attack.code);
                    Player.counter = (short)attack.locationId;
                }
            }
            // A keyword dialog sends the loop back to the approach phase on the next tick.
            if (isAutoEnabled()) {
                paused = false;
                active = true;
                moveLocked = false;
            }
        }
    }

    /**
     * Check before a run: without a quest tied to the tagged unit the loop resets and a notice
     * shows.
     */
    public static boolean ensureAction() {
        if (findTargetAction() == null) {
            resetState();
            GameState.notify(Strings.noTargetMessage);
            return false;
        }
        return true;
    }

    /**
     * Starting values: stage 0, home point (500, 237), and every flag off except needTarget, so
     * the first hunting tick searches.
     */
    public static void cinitclone() {
        stage = 0;
        targetX = 500;
        targetY = 237;
        paused = false;
        active = false;
        moveLocked = false;
        searching = false;
        retreating = false;
        pursuing = false;
        needTarget = true;
        target = null;
    }

    /**
     * Zeroes every field, including the home point and needTarget.
     */
    public static void clears() {
        stage = 0;
        targetX = 0;
        targetY = 0;
        paused = false;
        active = false;
        moveLocked = false;
        searching = false;
        retreating = false;
        pursuing = false;
        needTarget = false;
        target = null;
    }

    static {
        // Registers the class under id 110 and applies the starting values once at class load.
        Static.regClass(110);
        cinitclone();
    }
}
