/*
 * Drives a map actor's idle wandering, its automatic attacks on nearby faction-1 units, and four
 * scripted jump sequences that pair the actor with an Overlay from MapScene.projectileList.
 * enterState picks the mode and destination, and in modes 2 and 4 swaps the unit's overlay for a
 * freshly linked one; updateState then advances that mode on each call through phase 0, approach
 * and jump, and phase 1, leaving or walking home. checkTimeout aborts a sequence whose overlay is
 * still linked after 120 updateState calls. Movement is requested by writing targetX, targetY,
 * velocity and actionState, fields shared with Actor.
 */
package game.ui2;

public class Hero extends Actor {
    /**
     * Six groups of three coordinate pairs, filled by cinitclone and set to null by clears.
     */
    public static short[][][] offsetTable;
    public int stepCount = 0;
    /**
     * Counts updateAi calls that did not wander; an auto-attack is tried once it passes 80, then
     * it restarts at zero.
     */
    private int idleTicks;
    /**
     * Round-robin index into skillIds choosing the skill for the next auto-attack.
     */
    private int spawnIndex;
    public int moveCount = 0;
    public ObjectList pendingEffects = new ObjectList((byte) 0);
    public ObjectList activeEffects = new ObjectList((byte) 0);
    /**
     * Incremented at the end of every updateState and reset by enterState; checkTimeout compares
     * it with 120.
     */
    private int ageTicks;

    static {
        Static.regClass(42);
        cinitclone();
    }

    /**
     * Stops the actor where it stands; actionState 2, set by beginSequence, and state 4 are kept
     * so an attack in progress is not reset to idle.
     */
    public void resetMotion() {
        velocityY = 0;
        velocityX = 0;
        targetX = posX;
        targetY = posY;
        if (actionState != 2 && actionState != 4) {
            actionState = 0;
        }
    }
    /**
     * actionState is assigned after startAction, so it ends at 2 whatever startAction leaves
     * there.
     */
    public final void beginSequence(Attack attack, ObjectList actions) {
        attackTask = new AttackTask(attack, this, actions);
        startAction();
        actionState = 2;
    }
    public void queueAction(Attack attack, ObjectList actions) {
        // Any running task is cancelled first, so the new UnitAi is queued instead of running
        // alongside it.
        if (currentTask != null) {
            currentTask.cancel();
        }
        taskQueue.add(new UnitAi(this, actions, attack));
    }
    public void updateAi() {
        // Wandering: when frameCount plus this actor's tickOffset is a multiple of 75 and
        // randomInt(3) returns 0, an actor with no task and not in actionState 2 heads for a
        // random wander point; returning here skips the idle count.
        if ((GameState2.frameCount + tickOffset) % 75 == 0 && MathUtil.randomInt(3) == 0 && actionState != 2 && currentTask == null) {
            int index = MathUtil.randomInt(Actor.wanderPoints.length);
            targetX = Actor.wanderPoints[index][0];
            targetY = Actor.wanderPoints[index][1];
            return;
        }
        idleTicks++;
        // With skillIds null the actor never auto-attacks and idleTicks keeps growing.
        if (idleTicks <= 80 || skillIds == null) {
            return;
        }
        idleTicks = 0;
        // Stops the actor before scanning so it stands still while it attacks.
        targetX = posX;
        targetY = posY;
        ObjectList targets = new ObjectList();
        for (int i = 0; i < MapScene.unitList.size(); i++) {
            Actor unit = (Actor) MapScene.unitList.get(i);
            // Only the first faction-1 unit in unitList within sightRange is taken; the loop
            // returns after queuing one attack.
            if (Actor.distance(posX, posY, unit.posX, unit.posY) < GameData.sightRange && unit.faction == 1) {
                // The pivot gets hp/10 and maxHp minus hp/10; a unit with hp 250 and maxHp 400
                // gives 25 and 375.
                UnitStats stats;
                (stats = new UnitStats(unit.unitId, unit.faction)).setPivot(unit.hp / 10, unit.maxHp - unit.hp / 10, 0);
                targets.add(stats);
                queueAction(new Attack((short) -1, skillIds[spawnIndex]), targets);
                // Wraps to 0 after the last skill, so with three skills the order runs 0, 1, 2, 0.
                spawnIndex++;
                if (spawnIndex >= skillIds.length) {
                    spawnIndex = 0;
                }
                return;
            }
        }
    }
    public final void updateState() {
        if (mode == 1) {
            Hero hero = this;
            if (phase == 0) {
                // actionState 5 is the jump started below; jumpHeight follows animFrame as 5, 10,
                // 12, 12, 7, 2 for frames 0 to 5, and at frame 6 the actor lands.
                if (actionState == 5) {
                    if (animFrame < 2) {
                        jumpHeight = (animFrame + 1) * 5;
                    } else if (animFrame != 2 && animFrame != 3) {
                        if (animFrame > 3) {
                            jumpHeight = 12 - (animFrame - 3) * 5;
                        }
                    } else {
                        jumpHeight = 12;
                    }
                    if (animFrame == 6) {
                        // Landing snaps to destX/destY, discarding any remainder lost to the
                        // integer velocity, and stops all movement.
                        posX = destX;
                        posY = destY;
                        targetX = posX;
                        targetY = posY;
                        jumpHeight = 0;
                        actionState = 0;
                        velocityX = 0;
                        velocityY = 0;
                        phase = 1;
                        setAnimation(3, 3);
                        // Hides the first overlay belonging to this unit and keeps it in
                        // linkedOverlay, which checkTimeout watches; with none found the sequence
                        // ends at once.
                        for (int i = 0; i < MapScene.projectileList.size(); i++) {
                            Overlay overlay;
                            if ((overlay = (Overlay)MapScene.projectileList.get(i)).unitId == hero.unitId) {
                                overlay.visible = false;
                                hero.linkedOverlay = overlay;
                                break;
                            }
                        }
                        if (hero.linkedOverlay == null) {
                            hero.setFinished();
                        }
                    }
                    hero.direction = 2;
                    hero.facing = 2;
                } else {
                    phaseTicks++;
                    // The jump starts once movePath is null and the actor is within 48 of the
                    // destination or more than 40 ticks have passed; velocity is a sixth of the
                    // remaining gap, so a gap of 60 gives 10, and integer division drops any
                    // remainder.
                    if (movePath == null && (Actor.distance(posX, posY, destX, destY) <= 48 || phaseTicks > 40)) {
                        velocityX = (destX - posX) / 6;
                        velocityY = (destY - posY) / 6;
                        animFrame = 0;
                        actionState = 5;
                        direction = 2;
                        facing = 2;
                        phaseTicks = 0;
                    }
                }
            } else if (phase == 1) {
                // Phase 1 waits 20 ticks, walks 120 to the right, and ends the sequence at tick
                // 50.
                phaseTicks++;
                if (phaseTicks == 20) {
                    setTarget(posX + 120, posY);
                }
                if (phaseTicks == 50) {
                    setFinished();
                }
            }
        } else if (mode == 2) {
            if (phase == 0) {
                if (actionState == 5) {
                    // Mode 2 lands one frame earlier than mode 1, at animFrame 5, then walks back
                    // to homeX/homeY saved in enterState.
                    if (animFrame == 5) {
                        jumpHeight = 0;
                        actionState = 0;
                        velocityX = 0;
                        velocityY = 0;
                        phase = 1;
                        setAnimation(7, 7);
                        setTarget(homeX, homeY);
                    } else if (animFrame < 2) {
                        jumpHeight = (animFrame + 1) * 5;
                    } else if (animFrame != 2 && animFrame != 3) {
                        if (animFrame > 3) {
                            jumpHeight = 12 - (animFrame - 3) * 5;
                        }
                    } else {
                        jumpHeight = 12;
                    }
                } else if (movePath == null) {
                    // phaseTicks only counts while movePath is null, so the 10-tick fallback
                    // starts after the path is used up.
                    phaseTicks++;
                    if (Actor.distance(posX, posY, destX, destY) <= 72 || phaseTicks >= 10) {
                        velocityX = 0;
                        // This jump moves straight down at 6 per step instead of toward
                        // destX/destY, and the linked overlay goes back onto the map as it starts.
                        velocityY = 6;
                        animFrame = 0;
                        actionState = 5;
                        direction = 2;
                        facing = 2;
                        if (linkedOverlay != null) {
                            MapScene.addEntity(linkedOverlay, true);
                            linkedOverlay = null;
                        }
                    }
                }
            } else if (phase == 1 && movePath == null && Actor.distance(posX, posY, homeX, homeY) <= 48) {
                mode = 0;
            }
        } else if (mode == 3) {
            Hero hero = this;
            if (phase == 0) {
                // Follows mode 1; the approach radius of 72 and the aim point set in
                // aimBehindTarget are what differ.
                if (actionState == 5) {
                    if (animFrame < 2) {
                        jumpHeight = (animFrame + 1) * 5;
                    } else if (animFrame != 2 && animFrame != 3) {
                        if (jumpHeight > 3) {
                            jumpHeight = 12 - (animFrame - 3) * 5;
                        }
                    } else {
                        jumpHeight = 12;
                    }
                    if (animFrame == 6) {
                        posX = destX;
                        posY = destY;
                        targetX = posX;
                        targetY = posY;
                        jumpHeight = 0;
                        actionState = 0;
                        velocityX = 0;
                        velocityY = 0;
                        phase = 1;
                        setAnimation(3, 3);
                        for (int i = 0; i < MapScene.projectileList.size(); i++) {
                            Overlay overlay;
                            if ((overlay = (Overlay)MapScene.projectileList.get(i)).unitId == hero.unitId) {
                                overlay.visible = false;
                                hero.linkedOverlay = overlay;
                                break;
                            }
                        }
                        if (hero.linkedOverlay == null) {
                            hero.setFinished();
                        }
                    }
                    hero.direction = 2;
                    hero.facing = 2;
                } else {
                    phaseTicks++;
                    if (movePath == null && (Actor.distance(posX, posY, destX, destY) <= 72 || phaseTicks > 40)) {
                        velocityX = (destX - posX) / 6;
                        velocityY = (destY - posY) / 6;
                        animFrame = 0;
                        actionState = 5;
                        direction = 2;
                        facing = 2;
                        phaseTicks = 0;
                    }
                }
            } else if (phase == 1) {
                phaseTicks++;
                if (phaseTicks == 20) {
                    setTarget(posX + 120, posY);
                }
                if (phaseTicks == 50) {
                    setFinished();
                }
            }
        } else if (mode == 4) {
            if (phase == 0) {
                if (actionState == 5) {
                    if (animFrame < 2) {
                        jumpHeight = (animFrame + 1) * 5;
                    } else if (animFrame != 2 && animFrame != 3) {
                        if (jumpHeight > 3) {
                            jumpHeight = 12 - (animFrame - 3) * 5;
                        }
                    } else {
                        jumpHeight = 12;
                    }
                    if (animFrame == 5) {
                        jumpHeight = 0;
                        actionState = 0;
                        velocityX = 0;
                        velocityY = 0;
                        phase = 1;
                        setAnimation(7, 7);
                        setTarget(homeX, homeY);
                    }
                } else if (movePath == null && Actor.distance(posX, posY, destX, destY) <= 48) {
                    velocityX = 0;
                    velocityY = -12;
                    animFrame = 0;
                    actionState = 5;
                    direction = 2;
                    facing = 2;
                    if (linkedOverlay != null) {
                        MapScene.addEntity(linkedOverlay, true);
                        linkedOverlay = null;
                    }
                }
            } else if (phase == 1 && movePath == null && Actor.distance(posX, posY, homeX, homeY) <= 48) {
                mode = 0;
            }
        }
        ageTicks++;
    }
    /**
     * Resets the shared sequence fields first, so destX/destY start at 0; modes 1 and 3 rely on
     * that to notice that no overlay for this unit was found.
     */
    public final void enterState(byte state, int x, int y) {
        mode = state;
        phaseTicks = 0;
        movePath = null;
        phase = 0;
        destX = 0;
        destY = 0;
        ageTicks = 0;
        if (mode == 1) {
            for (int i = 0; i < MapScene.projectileList.size(); i++) {
                Overlay overlay;
                if ((overlay = (Overlay)MapScene.projectileList.get(i)).unitId == unitId) {
                    // The destination sits offset behind the overlay: facing 2 subtracts offset,
                    // any other facing adds it; an overlay at x 300 with offset 20 and facing 2
                    // gives 280.
                    destX = overlay.posX - (overlay.facing == 2 ? overlay.offset : -overlay.offset);
                    destY = overlay.posY;
                    break;
                }
            }
            // A zero coordinate means no matching overlay, or one lying on an axis, so the
            // sequence is dropped at once.
            if (destX == 0 || destY == 0) {
                setFinished();
                mode = 0;
                return;
            }
            aimBehindTarget();
            return;
        } else if (mode == 2) {
            destX = x;
            destY = y;
            // Home is saved before the actor is moved 80 to the left of the destination on the
            // same row, where the new linked overlay is also created.
            homeX = posX;
            homeY = posY;
            posY = destY;
            posX = destX - 80;
            linkedOverlay = new Overlay(unitId, posX, posY, (byte)direction);
            linkedOverlay.setAppearance(spriteId, paletteId);
            moveToTarget();
            // Removes the unit's first existing overlay from projectileList; the new linked one is
            // added when the jump begins.
            for (int i = 0; i < MapScene.projectileList.size(); i++) {
                Overlay overlay;
                if ((overlay = (Overlay)MapScene.projectileList.get(i)).unitId == unitId) {
                    MapScene.projectileList.remove(overlay);
                    break;
                }
            }
            setAnimation(3, 3);
            drawLayer = 4;
            return;
        } else if (mode == 3) {
            for (int i = 0; i < MapScene.projectileList.size(); i++) {
                Overlay overlay;
                if ((overlay = (Overlay)MapScene.projectileList.get(i)).unitId == unitId) {
                    destX = overlay.posX - (overlay.facing == 2 ? overlay.offset : -overlay.offset);
                    destY = overlay.posY;
                    break;
                }
            }
            if (destX == 0 || destY == 0) {
                setFinished();
                mode = 0;
                return;
            }
            aimBehindTarget();
            return;
        } else if (mode == 4) {
            destX = x;
            destY = y;
            homeX = posX;
            homeY = posY;
            posY = destY;
            posX = destX - 80;
            // Unlike mode 2, moveToTarget runs here before the overlay is created.
            moveToTarget();
            linkedOverlay = new Overlay(unitId, posX, posY, (byte)direction);
            linkedOverlay.setAppearance(spriteId, paletteId);
            for (int i = 0; i < MapScene.projectileList.size(); i++) {
                Overlay overlay;
                if ((overlay = (Overlay)MapScene.projectileList.get(i)).unitId == unitId) {
                    MapScene.projectileList.remove(overlay);
                    break;
                }
            }
            setAnimation(3, 3);
            drawLayer = 4;
            return;
        }
    }
    public final void checkTimeout() {
        // Only acts while a linked overlay is held and screenMode is not 4.
        if (linkedOverlay == null || Config.screenMode == 4) {
            return;
        }
        if (ageTicks > 120) {
            // Modes 1 and 3 end the whole sequence; modes 2 and 4 drop the overlay without
            // re-adding it to the map and play animation 7 instead.
            if (mode == 1 || mode == 3) {
                setFinished();
            } else if (mode == 2 || mode == 4) {
                setAnimation(7, 7);
                linkedOverlay = null;
                ageTicks = 0;
            }
            // mode is cleared on every timeout, including an unknown mode.
            mode = 0;
        }
    }
    public void moveToTarget() {
        targetX = destX;
        targetY = destY;
    }
    public void setFinished() {
        finished = true;
    }
    public void aimBehindTarget() {
        // The target sits 24 left of the destination, 12 above for mode 1 and 12 below for mode 3;
        // other modes leave the target unchanged.
        if (mode == 1) {
            targetX = destX - 24;
            targetY = destY - 12;
        } else if (mode == 3) {
            targetX = destX - 24;
            targetY = destY + 12;
        }
    }
    public void setTarget(int x, int y) {
        targetX = x;
        targetY = y;
    }
    public final Button getActionButton() {
        // Returns null while actionSwitch is disabled, so callers must check before using the
        // button.
        return GameState2.actionSwitch.isEnabled() ? MapScene.actionButton : null;
    }
    // Sets up the static state; clears() releases it again.
    public static void cinitclone() {
        offsetTable = new short[][][]{{{4, 11}, {16, 10}, {24, 10}}, {{9, 9}, {16, 7}, {23, 8}}, {{11, 9}, {20, 8}, {16, 7}},
                {{7, 9}, {15, 13}, {24, 10}}, {{11, 11}, {16, 9}, {21, 12}}, {{10, 11}, {17, 10}, {23, 12}}};
    }
    public static void clears() {
        offsetTable = null;
    }
}
