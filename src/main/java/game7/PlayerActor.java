package game7;

/**
 * Actor that queues actions on nearby units and runs the scripted
 * portal and recall movement modes.
 */
public class PlayerActor extends Actor
{
    public static short hitBoxes[][][];
    public int shotCount = 0;

    private int idleTimer;                  // ticks since actions were last queued on nearby units
    private int spawnIndex;                 // index into actionIds of the next action to queue

    public int hitCount = 0;
    public ObjectList commandQueue = new ObjectList((byte) 0);
    public ObjectList eventQueue = new ObjectList((byte) 0);
    private int stateTicks;                 // how long the current mode has lasted

    /**
     * Stops the actor where it stands by zeroing velocity and pinning the target to the current
     * position. States 2 and 4 survive this reset; every other state returns to 0.
     */
    public void resetMotion() {
        velY = 0;
        velX = 0;
        targetX = posX;
        targetY = posY;

        if (state != 2 && state != 4) {
            state = 0;
        }
    }

    /**
     * Starts an interaction with the given action and targets and switches to state 2.
     *
     * @param action       the action that the entity is to perform
     * @param targetActors the targets of the action
     */
    public final void startMove(Action action, ObjectList targetActors) {
        // The interaction is stored before startInteraction runs, and state becomes 2 last. While
        // state is 2, updateAi picks no wander targets.
        interaction = new Interaction(action, this, targetActors);
        startInteraction();
        state = 2;
    }

    public void queueAction(Action action, ObjectList targetActors) {
        // Any current task is executed once before the new task is appended. currentTask is not
        // cleared here.
        if (currentTask != null) {
            currentTask.execute();
        }
        taskQueue.add(new UnitTask(this, targetActors, action));
    }

    public void updateAi() {
        // The wander check runs only when (tick + tickOffset) is a multiple of 75, so actors with
        // different tickOffset values check on different ticks. For example, tickOffset 5 checks
        // at ticks 70, 145 and 220. It then succeeds about one time in three, and only with a
        // current task and state other than 2.
        if ((GameState2.tick + tickOffset) % 75 == 0 && MathUtil.nextInt(3) == 0 && state != 2 && currentTask != null) {
            int dirIndex = MathUtil.nextInt(wanderDirs.length);
            targetX = wanderDirs[dirIndex][0];
            targetY = wanderDirs[dirIndex][1];
        } else {
            // idleTimer advances only on ticks that do not wander. After more than 80 of them, at
            // most one action is queued.
            idleTimer++;
            if (idleTimer > 80 && actionIds != null) {
                idleTimer = 0;
                targetX = posX;
                targetY = posY;

                // A fresh list is built on every scan. The loop breaks after the first match, so
                // the list holds exactly one offset.
                ObjectList cList = new ObjectList();
                for (int j = 0; j < GameScreen.units.size(); j++) {
                    Actor other = (Actor) GameScreen.units.get(j);

                    // Only team 1 units strictly closer than GameData.range are used. A unit at
                    // exactly the range is skipped.
                    if (distance(posX, posY, other.posX, other.posY) >= GameData.range || other.team != 1) {
                        continue;
                    }

                    Offset3 offset = new Offset3(other.id, other.team);
                    // The origin uses integer division. For example, width 40 and height 100 give
                    // an origin of (4, 96).
                    offset.setOrigin(other.width / 10, other.height - other.width / 10, 0);
                    cList.add(offset);

                    // spawnIndex wraps to 0 after the last id, so actionIds are used round robin
                    // across scans.
                    queueAction(new Action((short) -1, actionIds[spawnIndex]), cList);
                    spawnIndex++;

                    if (spawnIndex >= actionIds.length) {
                        spawnIndex = 0;
                    }
                    break;
                }
            }
        }
    }

    /**
     * Updates the entity for its current scripted mode.
     */
    public final void updateState() {
        int i;

        // Modes 1 and 3 approach the actor's skill area, dash onto destX/destY and close the area
        // as the door. They then shift the target 120 to the right and are removed 50 ticks later.
        // Modes 2 and 4 start beside the destination and dash along y. They release the door, then
        // walk back home and end in mode 0.
        if (mode == 1) {
            if (phase == 0) {
                if (state == 5) {
                    // If accelerating
                    if (moveStep < 2) {
                        // moveStep is only read here, never advanced. The speed per step is 5, 10,
                        // 12, 12, 7, 2. Step 6 then snaps the actor onto the destination.
                        speed = (moveStep + 1) * 5;
                    }

                    // If at full speed
                    else if (moveStep == 2 || moveStep == 3) {
                        speed = 12;
                    }

                    // If decelerating
                    else if (moveStep > 3) {
                        speed = 12 - (moveStep - 3) * 5;
                    }

                    // If finished moving
                    if (moveStep == 6) {
                        // Snap to the destination
                        posX = destX;
                        // Snapping removes the remainder left by the truncated velocity set when
                        // the dash starts.
                        posY = destY;

                        // Set target location to current location
                        targetX = posX;
                        targetY = posY;

                        // Stop moving
                        speed = 0;

                        // The target is pinned before this point so the actor does not walk on
                        // after stopping.
                        state = 0;
                        velX = 0;
                        velY = 0;

                        // Move to the next phase
                        phase = 1;

                        playEffect(3, 3);

                        // Find this entity's skill area, close it and keep it as the door
                        for (i = 0; i < GameScreen.hitEffects.size(); i++) {
                            SkillArea area = (SkillArea) GameScreen.hitEffects.get(i);

                            // Only the first area with this id becomes the door. If none matches
                            // and no door was already held, the actor is removed.
                            if (area.id == id) {
                                area.open = false;
                                door = area;

                                break;
                            }
                        }

                        if (door == null) {
                            markRemoved();
                        }
                    }

                    // Update the animation
                    kind = 2;
                    dirState = 2;
                }
                else {
                    // In mode 1 phaseTimer also counts while blocked. A timed-out dash therefore
                    // starts on the first unblocked tick.
                    phaseTimer++;

                    if (blocker == null) {
                        // If close enough to the destination, or timed out
                        if ((distance(posX, posY, destX, destY) <= 48) || phaseTimer > 40) {
                            // Dividing by 6 spreads the gap over the dash steps. Integer division
                            // truncates, so a 50 pixel gap gives velX 8 and covers only 48.
                            velX = (destX - posX) / 6;
                            velY = (destY - posY) / 6;
                            moveStep = 0;
                            state = 5;

                            // Update animation
                            kind = 2;
                            dirState = 2;

                            // Reset phase counter
                            phaseTimer = 0;
                        }
                    }
                }
            } else if (phase == 1) {
                phaseTimer++;

                if (phaseTimer == 20) {
                    // Only the target moves 120 to the right; posX is unchanged here.
                    setPosition(posX + 120, posY);
                }

                if (phaseTimer == 50) {
                    markRemoved();
                }
            }
        }
        else if (mode == 2) {
            // Modes 2 and 4 test moveStep 5 first, so the dash ends one step earlier than in modes
            // 1 and 3.
            if (phase == 0) {
                if (state == 5) {
                    // If finished moving
                    if (moveStep == 5) {
                        // Stop moving
                        speed = 0;
                        state = 0;
                        velX = 0;
                        velY = 0;

                        // Move to the next phase
                        phase = 1;

                        playEffect(7, 7);

                        // Head back to the home point
                        setPosition(homeX, homeY);
                    }

                    // If accelerating
                    else if (moveStep < 2) {
                        speed = (moveStep + 1) * 5;
                    }

                    // If at full speed
                    else if (moveStep == 2 || moveStep == 3) {
                        speed = 12;
                    }

                    // If decelerating
                    else if (moveStep > 3) {
                        speed = 12 - (moveStep - 3) * 5;
                    }
                }

                else {
                    if (blocker == null) {
                        // Here phaseTimer counts only unblocked ticks, unlike mode 1.
                        phaseTimer++;

                        // If close enough to the destination, or timed out
                        if ((distance(posX, posY, destX, destY) <= 72) || (phaseTimer >= 10)) {
                            velX = 0;
                            velY = 6;
                            moveStep = 0;
                            state = 5;

                            // Update animation
                            kind = 2;
                            dirState = 2;

                            // Release the door
                            if (door != null) {
                                // The door is handed to the sprite list and dropped. checkTimeout
                                // needs a door, so it no longer ends this mode.
                                GameScreen.addSprite(door, true);
                                door = null;
                            }
                        }
                    }
                }
            }
            else if (phase == 1) {
                if (blocker == null) {
                    // If we are close enough to the home point
                    if (distance(posX, posY, homeX, homeY) <= 48) {
                        // Only mode is cleared. phase stays 1 until setState resets it.
                        mode = 0;
                    }
                }
            }
        }
        else if (mode == 3) {
            // Mode 3 follows mode 1 but uses a 72 approach radius. adjustPosition aims it 12 to
            // the other side in y.
            if (phase == 0) {
                if (state == 5) {
                    // If accelerating
                    if (moveStep < 2) {
                        speed = (moveStep + 1) * 5;
                    }

                    // If at full speed
                    else if (moveStep == 2 || moveStep == 3) {
                        speed = 12;
                    }

                    // If decelerating
                    else if (speed > 3) {
                        speed = 12 - (moveStep - 3) * 5;
                    }

                    // If finished moving
                    if (moveStep == 6) {
                        // Snap to the destination
                        posX = destX;
                        posY = destY;

                        // Stop moving
                        speed = 0;

                        state = 0;
                        velX = 0;
                        velY = 0;

                        // Move to the next phase
                        phase = 1;

                        playEffect(3, 3);

                        // Find this entity's skill area, close it and keep it as the door
                        for (i = 0; i < GameScreen.hitEffects.size(); i++) {
                            SkillArea area = (SkillArea) GameScreen.hitEffects.get(i);

                            if (area.id == id) {
                                area.open = false;
                                door = area;

                                break;
                            }
                        }

                        if (door == null) {
                            markRemoved();
                        }
                    }

                    // Update the animation
                    kind = 2;
                    dirState = 2;
                }
                else {
                    phaseTimer++;

                    if (blocker == null) {
                        // If close enough to the destination, or timed out
                        if ((distance(posX, posY, destX, destY) <= 72) || (phaseTimer > 40)) {
                            velX = (destX - posX) / 6;
                            velY = (destY - posY) / 6;
                            moveStep = 0;
                            state = 5;

                            // Update animation
                            kind = 2;
                            dirState = 2;

                            // Reset phase counter
                            phaseTimer = 0;
                        }
                    }
                }
            }
            else if (phase == 1) {
                phaseTimer++;

                if (phaseTimer == 20) {
                    setPosition(posX + 120, posY);
                }

                if (phaseTimer == 50) {
                    markRemoved();
                }
            }
        }
        else if (mode == 4) {
            // Mode 4 has no approach timeout: the dash starts only within 48. It moves at -12 in
            // y, opposite in sign to mode 2.
            if (phase == 0) {
                if (state == 5) {
                    // If accelerating
                    if (moveStep < 2) {
                        speed = (moveStep + 1) * 5;
                    }

                    // If at full speed
                    else if (moveStep == 2 || moveStep == 3) {
                        speed = 12;
                    }

                    // If decelerating
                    else if (speed > 3) {
                        speed = 12 - (moveStep - 3) * 5;
                    }

                    // If finished moving
                    if (moveStep == 5) {
                        // Stop moving
                        speed = 0;

                        state = 0;
                        velX = 0;
                        velY = 0;

                        // Move to the next phase
                        phase = 1;

                        playEffect(7, 7);

                        // Head back to the home point
                        setPosition(homeX, homeY);
                    }
                }

                else {
                    if (blocker == null) {
                        // If close enough to the destination
                        if (distance(posX, posY, destX, destY) <= 48) {
                            velX = 0;
                            velY = -12;
                            moveStep = 0;
                            state = 5;

                            // Update animation
                            kind = 2;
                            dirState = 2;

                            // Release the door
                            if (door != null) {
                                GameScreen.addSprite(door, true);
                                door = null;
                            }
                        }
                    }
                }
            }
            else if (phase == 1) {
                if (blocker == null) {
                    // If we are close enough to the home point
                    if (distance(posX, posY, homeX, homeY) <= 48) {
                        mode = 0;
                    }
                }
            }
        }

        // Increment state timer
        stateTicks++;
    }

    /**
     * Switches the entity to a scripted mode.
     *
     * @param newMode the new mode
     * @param x       the destination x-coordinate (used by modes 2 and 4)
     * @param y       the destination y-coordinate (used by modes 2 and 4)
     */
    public final void setState(byte newMode, int x, int y) {
        // All counters, the phase and blocker are reset before branching. door is kept.
        mode = newMode;

        // Reset phase counter
        phaseTimer = 0;

        blocker = null;

        // Set the phase
        phase = 0;

        // Destination coordinate
        destX = 0;
        // Zeroing lets the check below detect that no area was found.
        destY = 0;

        // Reset state counter
        stateTicks = 0;

        if (mode == 1) {
            // Take the destination in front of this entity's skill area
            for (int i = 0; i < GameScreen.hitEffects.size(); i++) {
                SkillArea area = (SkillArea) GameScreen.hitEffects.get(i);

                if (area.id == id) {
                    // For example, area posX 200 with offsetX 16 gives destX 184 when dirState is
                    // 2, otherwise 216.
                    destX = area.posX - (area.dirState == 2 ? area.offsetX : -area.offsetX);
                    destY = area.posY;
                    break;
                }
            }

            // If no destination was found, finish
            if (destX == 0 || destY == 0) {
                markRemoved();
                mode = 0;
            }
            else {
                adjustPosition();
            }
        }
        else if (mode == 2) {
            // Set the destination position
            destX = x;
            destY = y;

            // Store our current location as the home point
            homeX = posX;
            // Home must be captured before posX/posY are overwritten below. Otherwise home would
            // be the start point.
            homeY = posY;

            // Start left of the destination
            posY = destY;
            // For example, a destination of (300, 150) places the actor at (220, 150).
            posX = destX - 80;

            // The door is built at the new start position, so it must follow the move above.
            door = new SkillArea(id, posX, posY, (byte) kind);
            door.setArea(areaId, layerId);

            // Set the target to the destination
            syncTargetPos();

            // Remove this entity's previous skill area
            for (int i = 0; i < GameScreen.hitEffects.size(); i++) {
                SkillArea area = (SkillArea) GameScreen.hitEffects.get(i);

                // Only the first old area with this id is removed. The new door is not in
                // hitEffects until phase 0 releases it.
                if (area.id == id) {
                    GameScreen.hitEffects.remove(area);
                    break;
                }
            }

            playEffect(3, 3);

            pauseTicks = 4;
        }
        else if (mode == 3) {
            // Take the destination in front of this entity's skill area
            for (int i = 0; i < GameScreen.hitEffects.size(); i++) {
                SkillArea area = (SkillArea) GameScreen.hitEffects.get(i);

                if (area.id == id) {
                    destX = area.posX - (area.dirState == 2 ? area.offsetX : -area.offsetX);
                    destY = area.posY;
                    break;
                }
            }

            // If no destination was found, finish
            if (destX == 0 || destY == 0) {
                markRemoved();
                mode = 0;
            }
            else {
                adjustPosition();
            }
        }
        else if (mode == 4) {
            // Set the destination position
            destX = x;
            destY = y;

            // Store our current location as the home point
            homeX = posX;
            homeY = posY;

            // Start left of the destination
            posY = destY;
            posX = destX - 80;

            // Set the target to the destination
            syncTargetPos();

            door = new SkillArea(id, posX, posY, (byte) kind);
            door.setArea(areaId, layerId);

            // Remove this entity's previous skill area
            for (int i = 0; i < GameScreen.hitEffects.size(); i++) {
                SkillArea trap = (SkillArea) GameScreen.hitEffects.get(i);

                if (trap.id == id) {
                    GameScreen.hitEffects.remove(trap);
                    break;
                }
            }

            playEffect(3, 3);

            pauseTicks = 4;
        }
    }

    /**
     * Ends the current mode once it has run for more than 120 ticks while a door is set.
     */
    public final void checkTimeout() {
        // The timeout applies only while a door is held and sceneState is not 4. Past 120 ticks,
        // modes 1 and 3 are removed. Modes 2 and 4 drop the door without adding it as a sprite.
        // Every case ends in mode 0.
        if (door != null) {
            if (Settings.sceneState != 4) {
                if (stateTicks > 120) {
                    if (mode == 1 || mode == 3) {
                        markRemoved();
                    } else if (mode == 2 || mode == 4) {
                        playEffect(7, 7);

                        door = null;

                        stateTicks = 0;
                    }

                    mode = 0;
                }
            }
        }
    }

    /**
     * Sets the target position to the destination position.
     */
    public void syncTargetPos() {
        targetX = destX;
        targetY = destY;
    }

    /**
     * Marks the entity as finished and allows it to be removed.
     */
    public void markRemoved() {
        removed = true;
    }

    /**
     * Sets the target position next to the destination for modes 1 and 3.
     */
    public void adjustPosition() {
        if (mode == 1) {
            // The target sits 24 left of the destination and 12 above it in mode 1, or 12 below it
            // in mode 3.
            targetX = destX - 12 * 2;
            targetY = destY - 12;
        }

        else if (mode == 3) {
            targetX = destX - 12 * 2;
            targetY = destY + 12;
        }
    }

    /**
     * Sets the target position.
     *
     * @param newX the x-coordinate of the target position
     * @param newY the y-coordinate of the target position
     */
    public void setPosition(int newX, int newY) {
        // Only the target changes; posX and posY are left as they are.
        targetX = newX;
        targetY = newY;
    }

    /**
     * Gets the hint button.
     *
     * @return the hint button while the map button is visible, else null
     */
    public final ActionButton getHint() {
        return GameState2.mapButton.isVisible() ? GameScreen.hintButton : null;
    }

    public static void initStatics() {
        // Six rows of three short pairs. clearStatics nulls the table, so initStatics must run
        // again before any use.
        hitBoxes = new short[][][]{
                new short[][]{new short[]{4, 11}, new short[]{16, 10}, new short[]{24, 10}},
                new short[][]{new short[]{9, 9}, new short[]{16, 7}, new short[]{23, 8}},
                new short[][]{new short[]{11, 9}, new short[]{20, 8}, new short[]{16, 7}},
                new short[][]{new short[]{7, 9}, new short[]{15, 13}, new short[]{24, 10}},
                new short[][]{new short[]{11, 11}, new short[]{16, 9}, new short[]{21, 12}},
                new short[][]{new short[]{10, 11}, new short[]{17, 10}, new short[]{23, 12}},
        };
    }

    public static void clearStatics() {
        hitBoxes = null;
    }

    static {
        // Registers the class under 42 and fills the statics when the class loads.
        Static.regClass(42);
        initStatics();
    }
}
