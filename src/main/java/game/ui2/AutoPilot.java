/*
 * Drives an automatic quest sequence for the hero unit, which is the side-2 unit named
 * Strings.heroName. It finds the quest entry linked to that unit and moves MapScene.defaultPlayer
 * toward it. Depending on the entry, it then opens an action menu, walks to a fixed point, or
 * hunts side-1 units named in the entry's menu. confirmAction, handleConfirmDialog, clickTarget
 * and advanceState each act only when the static step holds the value they expect, so they must
 * run in that order after sendAction. update runs per tick in two phases gated by
 * MapScene.chatUnlocked: an approach phase while active and not actionPending, and a target phase
 * while actionPending. Nearly all state is static and shared by every instance, and resetState,
 * cinitclone and clears each reset different parts of it.
 */
package game.ui2;

import java.util.Timer;

public final class AutoPilot extends Actor {

    /**
     * 0 after cinitclone or clears, 1 to 5 as the sequence advances, and -1 once
     * handleConfirmDialog stops it; sendAction sets it back to 1 from any value.
     */
    private static int step;
    /**
     * Fixed move point used by runAction type 1 and by clickTarget; targetY is also the row of the
     * no-target patrol. cinitclone sets it to 500,237 and clears sets it to 0,0.
     */
    private static int targetX;
    private static int targetY;
    private static boolean actionPending;
    public static boolean active;
    /**
     * Set when the approach to a far target arrives; while it is set, moveCursorTo moves nothing.
     */
    private static boolean moveLocked;
    public static boolean noTarget;
    /**
     * Chooses the next patrol end while no target exists: false heads for width-140, true for
     * width/2.
     */
    private static boolean retreating;
    /**
     * True when the target came from the unlimited-range scan, so update approaches it first;
     * false when it was found within 140 of the player.
     */
    public static boolean attacking;
    /**
     * Per instance, unlike most state: written by each moveTowardTarget call and read straight
     * after it in update.
     */
    private boolean closeEnough = false;
    /**
     * Gates both target scans; each scan clears it when it runs.
     */
    public static boolean needRescan;
    private String targetName = "";
    public static Actor target;

    /**
     * Sets the player's goal to the hero unit and snaps the player there if the gap is under twice
     * reach; otherwise blocked is set. closeEnough uses the gap measured before the snap. With
     * reach 30, a gap of 50 snaps the player but leaves closeEnough false until a later call
     * measures under 10. Without a hero unit nothing changes, including closeEnough.
     */
    private void moveTowardTarget() {
        Actor self = findSelf();
        if (self != null) {
            int prevDist = Actor.distance(MapScene.defaultPlayer.posX, MapScene.defaultPlayer.posY, self.posX, self.posY);
            MapScene.defaultPlayer.goalX = self.posX;
            MapScene.defaultPlayer.goalY = self.posY;
            int curDist = Actor.distance(MapScene.defaultPlayer.posX, MapScene.defaultPlayer.posY, MapScene.defaultPlayer.goalX, MapScene.defaultPlayer.goalY);
            if (curDist < MapScene.defaultPlayer.reach << 1) {
                MapScene.defaultPlayer.posX = self.posX;
                MapScene.defaultPlayer.posY = self.posY;
            } else {
                MapScene.defaultPlayer.blocked = true;
            }
            closeEnough = prevDist < 10;
            // This overwrites any hunt target that update stored in targetUnit earlier in the same
            // tick.
            MapScene.targetUnit = self;
        }
    }

    /**
     * Returns true at once while moveLocked is set, without moving. A found target, a dead
     * target, a confirm dialog, cinitclone and clears reset moveLocked.
     */
    private static boolean moveCursorTo(int x, int y) {
        if (moveLocked) {
            return true;
        } else {
            MapScene.defaultPlayer.goalX = x;
            MapScene.defaultPlayer.goalY = y;
            int curDist = Actor.distance(MapScene.defaultPlayer.posX, MapScene.defaultPlayer.posY, x, y);
            if (Actor.distance(MapScene.defaultPlayer.posX, MapScene.defaultPlayer.posY, MapScene.defaultPlayer.goalX, MapScene.defaultPlayer.goalY) < MapScene.defaultPlayer.reach << 1) {
                MapScene.defaultPlayer.posX = x;
                MapScene.defaultPlayer.posY = y;
            } else {
                MapScene.defaultPlayer.blocked = true;
            }
            // The distance was measured before the snap. A point within reach therefore returns
            // false on the snapping call and true on the next. For example, a gap of 20 with reach
            // 30 gives false, then true.
            return curDist == 0;
        }
    }

    /**
     * Entry types other than 0 and 1 do nothing here.
     */
    private void runAction(QuestNpc action) {
        byte type = action.type;
        ObjectList menu = new ObjectList();
        switch (type) {
            case 0 -> {
                // One-button menu wired to command 1, the entry's questId and this instance; the
                // kind label is appended only when kind is 0.
                menu.add(new Button(action.title
                        + (action.kind == 0 ? action.getKindLabel() : ""), 1, action.questId, this));
                GameState2.popupMenu.showList(menu, 2, Strings.actionMenuTitle);
                // update clears active before calling this for type 0, so on that path all five
                // timers are scheduled. A speedBonus of 100 halves the delays to 500, 1000, 1500,
                // 2500 and 5000 ms.
                if (!active) {
                    // Staggered timers, shortened by the speed bonus
                    int delay1 = (int) (1000.0D / (1.0D + GameState2.speedBonus / 100.0D));
                    int delay2 = (int) (2000.0D / (1.0D + GameState2.speedBonus / 100.0D));
                    int delay3 = (int) (3000.0D / (1.0D + GameState2.speedBonus / 100.0D));
                    int delay4 = (int) (5000.0D / (1.0D + GameState2.speedBonus / 100.0D));
                    int delay5 = (int) (10000.0D / (1.0D + GameState2.speedBonus / 100.0D));
                    Timer firstTimer;
                    (firstTimer = new Timer()).schedule(new TimerCancelTask(firstTimer), delay1);
                    Timer timer;
                    (timer = new Timer()).schedule(new ShutdownTimerTask(timer), delay2);
                    (timer = new Timer()).schedule(new OneShotTimerTask(timer), delay3);
                    (timer = new Timer()).schedule(new CancelTimerTask(timer), delay4);
                    (timer = new Timer()).schedule(new TimerCancelTask2(timer), delay5);
                }
                break;
            }
            case 1 -> {
                // actionPending is set only on the call where moveCursorTo reports arrival or
                // moveLocked is set, so a type-1 entry may take several ticks.
                if (moveCursorTo(targetX, targetY)) {
                    actionPending = true;
                }
                break;
            }
        }
    }

    /**
     * Returns the first entry in Hero2.questList, of any type, whose locationId or linkedId equals
     * the hero unit's id. It returns null when there is no hero unit, no match, or an exception in
     * the scan, such as a non-QuestNpc element.
     */
    private static QuestNpc findMatchingAction() {
        Actor self = findSelf();
        if (self == null) {
            return null;
        } else {
            try {
                for (int i = 0; i < Hero2.questList.size(); ++i) {
                    QuestNpc action;
                    if ((action = (QuestNpc) Hero2.questList.get(i)).locationId == self.id || action.linkedId == self.id) {
                        return action;
                    }
                }
            } catch (Exception e) {
            }

            return null;
        }
    }

    /**
     * Same match as findMatchingAction, restricted to type 2; update uses it to send the attack
     * request.
     */
    private static QuestNpc findAttackAction() {
        Actor self = findSelf();
        if (self == null) {
            return null;
        } else {
            try {
                for (int i = 0; i < Hero2.questList.size(); ++i) {
                    QuestNpc action;
                    if ((((action = (QuestNpc) Hero2.questList.get(i)).locationId == self.id) || (action.linkedId == self.id)) && action.type == 2) {
                        return action;
                    }
                }
            } catch (Exception e) {
            }

            return null;
        }
    }

    /**
     * Same match restricted to type 1; it gates target handling in update and the clickTarget
     * step.
     */
    private static QuestNpc findMoveAction() {
        Actor self = findSelf();
        if (self == null) {
            return null;
        } else {
            try {
                for (int i = 0; i < Hero2.questList.size(); ++i) {
                    QuestNpc action;
                    if ((((action = (QuestNpc) Hero2.questList.get(i)).locationId == self.id) || (action.linkedId == self.id)) && action.type == 1) {
                        return action;
                    }
                }
            } catch (Exception e) {
            }

            return null;
        }
    }

    /**
     * Nearby scan that runs only while needRescan is true and clears it; otherwise it returns
     * null. It picks the first side-1 unit whose name equals targetName ignoring case, that is
     * alive with hp above 0, and that is less than 140 from the player. It clears attacking so
     * update skips the approach.
     */
    private Actor findTargetByName(QuestNpc action) {
        try {
            Actor target = null;
            if (needRescan) {
                needRescan = false;
                targetName = getTargetName(action);
                if ((targetName == null) || (targetName == "")) {
                    return null;
                }
                for (int i = 0; i < MapScene.unitList.size(); ++i) {
                    Actor unit;
                    if ((unit = (Actor) MapScene.unitList.get(i)).side == 1) {
                        int dist = Actor.distance(MapScene.defaultPlayer.posX, MapScene.defaultPlayer.posY, unit.posX, unit.posY);
                        if ((targetName != "") && unit.name.equalsIgnoreCase(targetName) && !unit.dead && unit.hp > 0 && dist < 140) {
                            target = unit;
                            attacking = false;
                            moveLocked = false;
                            break;
                        }
                    }
                }
            }

            return target;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Unlimited-range scan with the same name and life tests. It sets attacking so update first
     * moves beside the target, and it resets the patrol direction.
     */
    private Actor findTargetByNameAny(QuestNpc action) {
        try {
            Actor ctarget = null;
            if (needRescan) {
                needRescan = false;
                targetName = getTargetName(action);
                if ((targetName == null) || (targetName == "")) {
                    return null;
                }
                for (int i = 0; i < MapScene.unitList.size(); ++i) {
                    Actor unit;
                    if (((unit = (Actor) MapScene.unitList.get(i)).side == 1) && (targetName != "") && unit.name.equalsIgnoreCase(targetName) && !unit.dead && unit.hp > 0) {
                        ctarget = unit;
                        attacking = true;
                        retreating = false;
                        moveLocked = false;
                        break;
                    }
                }
            }

            return ctarget;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Picks the text of the first menu entry with secondaryValue above 0 and tertiaryValue below
     * it: 5 and 2 qualifies, 5 and 5 does not. It returns "" when none qualifies, when kind is 0,
     * or on any exception.
     */
    private static String getTargetName(QuestNpc action) {
        try {
            String name = "";
            int count;
            if ((count = action.menu.size()) > 0) {
                for (int i = 0; i < count; ++i) {
                    TagEntry entry;
                    if ((entry = (TagEntry) action.menu.get(i)).secondaryValue > 0 && entry.tertiaryValue < entry.secondaryValue && action.kind != 0) {
                        name = entry.text;
                        break;
                    }
                }
            }

            return name;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * True only when the current menu is a Dialog at x 0 whose message contains
     * Strings.confirmText; a menu of any other class fails the cast and yields false.
     */
    private static boolean isConfirmShown() {
        boolean result = false;

        try {
            OptionMenu current;
            Dialog dialog;
            if ((current = GameState2.currentMenu) != null && (dialog = (Dialog) current) != null
                    && dialog.x == 0 && dialog.message.indexOf(Strings.confirmText) >= 0) {
                result = true;
            }
        } catch (Exception e) {
            result = false;
        }

        return result;
    }

    /**
     * Reports true when fewer than two free slots remain, e.g. spawnLimit 20 with 19 entries. In
     * that case it stops the sequence and shows msgFull, and update then skips the attack request.
     */
    private static boolean checkTimeout() {
        boolean result = false;
        try {
            int count = Hero2.spawnList.size();
            if ((Hero2.spawnLimit - count) < 2) {
                result = true;
                resetState();
                GameState2.clearPending();
                GameState2.showToast(Strings.msgFull);
            }
        } catch (Exception e) {
            result = false;
        }

        return result;
    }

    /**
     * Clearing chatUnlocked switches off both phases of update, since each requires it; step is
     * left as it is.
     */
    public static void resetState() {
        Hero2.pendingAction = 0;
        actionPending = false;
        active = false;
        MapScene.chatUnlocked = false;
        GameState2.closeDialog();
    }

    /**
     * Type-0 entries are refused while Hero2.hudX is below 3.
     */
    private static boolean hasMinimumCount() {
        try {
            return Hero2.hudX >= 3;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Index of the first unit with a non-null name equal to Strings.heroName ignoring case and on
     * side 2, or -1 when none matches or the scan throws.
     */
    private static int findSelfIndex() {
        int result = -1;
        try {
            for (int i = 0; i < MapScene.unitList.size(); ++i) {
                Actor unit;
                if ((unit = (Actor) MapScene.unitList.get(i)).name != null && unit.name.equalsIgnoreCase(Strings.heroName) && unit.side == 2) {
                    result = i;
                    break;
                }
            }
        } catch (Exception e) {
            result = -1;
        }

        return result;
    }

    private static Actor findSelf() {
        try {
            int i = findSelfIndex();
            Actor result = null;
            if (i >= 0) {
                result = (Actor) MapScene.unitList.get(i);
            }

            return result;
        } catch (Exception e) {
            return null;
        }
    }

    // Starts the sequence: relinks the matching quest entry and moves to step 1.
    public static void sendAction() {
        QuestNpc action = findMatchingAction();
        if (action == null) {
            return;
        }
        // Without a template the relink is skipped but step still becomes 1; with no matching
        // entry, step stays unchanged.
        QuestNpc tmpl = QuestNpc.findById(action.questId);
        if (tmpl != null) {
            tmpl.refreshLink((short) action.locationId);
        }
        step = 1;
    }

    // Step 1 -> 2: sends the quest request for the matching action.
    public static void confirmAction() {
        QuestNpc action = findMatchingAction();
        if (action == null || step != 1) {
            return;
        }
        // With no matching entry, step stays 1, so a later call can retry.
        GameState2.activePanel.dismiss();
        Network.getInstance().sendRequest((byte) 1, action.questId);
        step = 2;
    }

    // Step 2: activates the open menu's first item, or stops with a message
    // depending on the menu's first label.
    public static void handleConfirmDialog() {
        if (step != 2) {
            return;
        }
        // choice stays 0 when there is no menu or the first label holds neither option string; a
        // label containing optionYes gives 1, which takes the default branch.
        byte choice = 0;
        OptionMenu menu;
        if ((menu = GameState2.currentMenu) != null) {
            if (menu.labels[0].indexOf(Strings.optionYes) >= 0) {
                choice = 1;
            } else if (menu.labels[0].indexOf(Strings.optionNo) >= 0) {
                choice = 2;
            }
        }
        switch (choice) {
            case 0 -> {
                // With no menu, step stays 2 so a later call retries.
                if (menu == null) {
                    return;
                }
                ((Button) ((MenuScreen) GameState2.currentMenu).items.get(0)).activate();
                step = 3;
            }
            case 2 -> {
                resetState();
                GameState2.showToast(Strings.msgFailed);
                step = -1;
            }
            default -> {
                resetState();
                GameState2.showToast(Strings.msgCancelled);
                step = -1;
            }
        }
    }

    // Step 3 -> 4: moves to the target position once a move action exists.
    public static void clickTarget() {
        if (step == 3 && findMoveAction() != null) {
            // step advances whether or not this move has arrived.
            moveCursorTo(targetX, targetY);
            step = 4;
        }
    }

    // Step 4 -> 5: hands over to the pending-action phase of update().
    public static void advanceState() {
        if (step == 4) {
            GameState2.clearPending();
            actionPending = true;
            step = 5;
        }
    }

    // Per-tick driver: approaches the quest location first, then handles
    // targets while an action is pending.
    public final void update() {
        // Phase one. When it sets actionPending, phase two below also runs in the same call.
        if (MapScene.chatUnlocked && active && !actionPending) {
            MapScene.chatUnlocked = true;
            if (!Format.compact) {
                MapScene.mapSprite.setFrame(6);
            }

            // Each phase-one tick drops the target and asks for a rescan, so phase two starts with
            // the nearby scan.
            needRescan = true;
            target = null;
            // At zero hp or state 4 only the pending action is cleared; active stays set and this
            // phase runs again next tick.
            if (MapScene.defaultPlayer.hp > 0 && MapScene.defaultPlayer.state != 4) {
                Hero2.pendingAction = 0;
                QuestNpc action;
                if ((action = findMatchingAction()) == null) {
                    return;
                }
                switch (action.type) {
                    case 0 -> {
                        if (!hasMinimumCount()) {
                            resetState();
                            GameState2.showToast(Strings.msgNoLevel);
                            // break leaves only the switch; resetState has already cleared active.
                            break;
                        }

                        // The approach repeats each tick until the pre-move gap is under 10, and
                        // only then is the menu opened.
                        moveTowardTarget();
                        if (closeEnough) {
                            active = false;
                            closeEnough = false;
                            GameState2.closeDialog();
                            runAction(action);
                        }
                    }
                    case 1 -> runAction(action);
                    case 2 -> actionPending = true;
                }
            } else {
                Hero2.pendingAction = 0;
            }
        }

        if (MapScene.chatUnlocked && actionPending) {
            MapScene.chatUnlocked = true;
            if (!Format.compact) {
                MapScene.mapSprite.setFrame(6);
            }

            if (MapScene.defaultPlayer.hp <= 0 || MapScene.defaultPlayer.state == 4) {
                Hero2.pendingAction = 0;
                return;
            }

            QuestNpc selectedAction;
            if ((selectedAction = findMoveAction()) != null) {
                // Nearby scan first, then unlimited range. A found target leaves needRescan false,
                // so later ticks reuse it without scanning until it dies or phase one runs again.
                if (needRescan) {
                    target = findTargetByName(selectedAction);
                }

                if (target == null) {
                    needRescan = true;
                    target = findTargetByNameAny(selectedAction);
                }

                // With no target the player patrols between two X positions on targetY, flipping
                // retreating on each arrival; on a width of 800 these are 660 and 400.
                if (target == null) {
                    Hero2.pendingAction = 0;
                    noTarget = true;
                    if (!retreating) {
                        if (moveCursorTo(GameState2.screenField.width - 140, targetY)) {
                            retreating = true;
                        }
                    } else if (moveCursorTo(GameState2.screenField.width / 2, targetY)) {
                        retreating = false;
                    }
                } else {
                    noTarget = false;
                    // A dead target is dropped and a rescan requested, and the attack step is
                    // skipped for this tick.
                    if (target.dead || target.hp <= 0) {
                        target = null;
                        MapScene.targetUnit = null;
                        needRescan = true;
                        moveLocked = false;
                        return;
                    }

                    if (MapScene.targetUnit != null && !MapScene.targetUnit.dead && MapScene.targetUnit.hp > 0) {
                        Actor cur = MapScene.targetUnit;
                    }

                    if ((MapScene.targetUnit = target) != null) {
                        Hero2.pendingAction = 0;
                        // Nearby targets get action 2 at once; far ones get it only after the
                        // approach has locked.
                        if (!attacking) {
                            MapScene.defaultPlayer.setAction(2);
                        }

                        // A far target is approached to 100 units left of it. Arrival sets
                        // moveLocked, after which every moveCursorTo call reports arrival until
                        // moveLocked is reset.
                        if (attacking) {
                            // A target at x 600 gives a goal of x 500.
                            if (moveCursorTo(MapScene.targetUnit.posX - 100, MapScene.targetUnit.posY)) {
                                moveLocked = true;
                            }

                            if (moveLocked) {
                                MapScene.defaultPlayer.setAction(2);
                            }
                        }
                    }
                }
            }

            QuestNpc attackAction;
            // Once the hero unit's gap is under 10, request 4 is sent on each such tick unless the
            // spawn list is nearly full; ranking records the entry's locationId.
            if ((attackAction = findAttackAction()) != null) {
                Hero2.pendingAction = 0;
                moveTowardTarget();
                if (closeEnough) {
                    if (checkTimeout()) {
                        return;
                    }

                    Network.getInstance().sendRequest((byte) 4, attackAction.questId);
                    Hero2.ranking = (short) attackAction.locationId;
                }
            }

            // A confirm dialog hands control back to phase one with the move lock released.
            if (isConfirmShown()) {
                actionPending = false;
                active = true;
                moveLocked = false;
            }
        }
    }

    public static boolean hasAction() { // True if a valid pending action exists for self; otherwise resets state
        if (findMatchingAction() == null) {
            resetState();
            GameState2.showToast(Strings.msgNoTarget);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Defaults: step 0, move point 500,237, and needRescan true so the first phase-two tick runs
     * the nearby scan.
     */
    public static void cinitclone() {
        step = 0;
        targetX = 500;
        targetY = 237;
        actionPending = false;
        active = false;
        moveLocked = false;
        noTarget = false;
        retreating = false;
        attacking = false;
        needRescan = true;
        target = null;
    }

    static {
        Static.regClass(110);
        cinitclone();
    }

    /**
     * Unlike cinitclone, this zeroes the move point and leaves needRescan false. The first
     * phase-two tick then skips the nearby scan and goes straight to the unlimited-range one.
     */
    public static void clears() {
        step = 0;
        targetX = 0;
        targetY = 0;
        actionPending = false;
        active = false;
        moveLocked = false;
        noTarget = false;
        retreating = false;
        attacking = false;
        needRescan = false;
        target = null;
    }
}
