/*
 * Drives a world actor's movement. resetMotion stops it; chooseTarget either picks a random wander
 * goal or, after a long idle spell, sends an action at a nearby actor of kind 1; and startPursuit
 * hands control to a Chase. Scripted moves start with setState and advance through updateState
 * once per tick, and resetIfStalled can abandon a move that has run for more than 120 ticks.
 * States 1 and 3 walk toward a point beside this actor's collision cursor and then hop onto it.
 * States 2 and 4 place the actor 80 units left of a given point, hop, and then walk back to where
 * they started.
 */
package game5;

public class Walker extends Actor {

    /**
     * Six groups of three short pairs, filled by cinitclone and set to null by clears.
     */
    public static short[][][] spawnTable;

    public int spawnCount = 0;
    /**
     * Counts the chooseTarget calls that picked no wander goal; it goes back to 0 each time it
     * passes 80 while a spawnPool exists.
     */
    private int idleTicks;
    /**
     * Index of the next spawnPool entry to use; it wraps to 0 at the end, so with three entries it
     * runs 0, 1, 2, 0.
     */
    private int waypointIndex;
    public int hits = 0;
    public ObjectList leftRoute = new ObjectList((byte) 0);
    /**
     * PlayerMenu's profile button lists this route in a dialog.
     */
    public ObjectList rightRoute = new ObjectList((byte) 0);
    /**
     * Ticks since the last setState, compared against 120 by resetIfStalled.
     */
    private int stateTicks;

    /**
     * The goal is pinned to the current position so the actor stays put. Modes 2 and 4 are kept,
     * so a pursuit set by startPursuit is not cancelled here.
     */
    public void resetMotion() {
        velocityY = 0;
        velocityX = 0;
        goalX = posX;
        goalY = posY;
        if (mode != 2 && mode != 4) {
            mode = 0;
        }
    }

    public final void startPursuit(ActionEvent event, ObjectList targets) {
        // The path is computed from the new Chase before mode switches to 2.
        chase = new Chase(event, this, targets);
        updatePath();
        mode = 2;
    }

    public void dispatchAction(ActionEvent event, ObjectList targets) {
        // Only the running ai is cancelled; the new UnitAi is queued rather than assigned to ai
        // directly.
        if (ai != null) {
            ai.cancel();
        }
        queue.add(new UnitAi(this, targets, event));
    }

    public void chooseTarget() {
        ObjectList targets;

        // A wander goal needs all four conditions: (frameTick + tickOffset) divisible by 75,
        // randomInt(3) returning 0, a mode other than 2, and a non-null ai. The goal is then a
        // random row of wanderTable.
        if ((GameState.frameTick + tickOffset) % 75 == 0 && MathUtil.randomInt(3) == 0 && mode != 2 && ai != null) {
            int index = MathUtil.randomInt(wanderTable.length);
            goalX = wanderTable[index][0];
            goalY = wanderTable[index][1];
        } else {
            idleTicks++;

            if (idleTicks > 80 && spawnPool != null) {
                // The idle spell ends here even when no target is found, and the goal is pinned to
                // the current position.
                idleTicks = 0;
                goalX = posX;
                goalY = posY;
                targets = new ObjectList();

                for (int i = 0; i < WorldScreen.entities.size(); i++) {
                    Actor target = (Actor)WorldScreen.entities.get(i);

                    // Only the first actor of kind 1 within Hero.attackRange is used. Its
                    // placement takes a tenth of its size and lifts that tenth off its baseY, and
                    // the break limits each scan to one action.
                    if (distance(posX, posY, target.posX, target.posY) < Hero.attackRange && target.kind == 1) {
                        Placement placement = new Placement(target.id, target.kind);
                        placement.setPosition(target.size / 10, target.baseY - target.size / 10, 0);
                        targets.add(placement);
                        dispatchAction(new ActionEvent((short) -1, spawnPool[waypointIndex]), targets);
                        waypointIndex++;

                        if (waypointIndex >= spawnPool.length) {
                            waypointIndex = 0;
                        }
                        break;
                    }
                }
            }
        }
    }

    // Advances the scripted move selected by state by one tick.
    public final void updateState() {
        Walker self = this;
        int index;
        Cursor collision;
        int entityIndex;

        if (state == 1) {
            // Phase 0 walks toward the target. Once no blocker remains and the actor is within 48
            // units or has waited more than 40 ticks, it switches to mode 5 to hop.
            if (phase == 0) {
                if (mode == 5) {
                    if (step < 2) {
                        // The hop height follows step: 5 and 10 for steps 0 and 1, 12 for steps 2
                        // and 3, then 7 and 2 for steps 4 and 5.
                        arc = (step + 1) * 5;
                    } else if (step == 2 || step == 3) {
                        arc = 12;
                    } else if (step > 3) {
                        arc = 12 - (step - 3) * 5;
                    }

                    // On landing the actor snaps to the target, shrinks to 3 by 3 and takes over
                    // its collision cursor as a deactivated shadow; with no cursor, the move is
                    // marked done.
                    if (step == 6) {
                        posX = targetX;
                        posY = targetY;
                        goalX = posX;
                        goalY = posY;
                        arc = 0;
                        mode = 0;
                        velocityX = 0;
                        velocityY = 0;
                        phase = 1;
                        setSize(3, 3);

                        for (index = 0; index < WorldScreen.collisions.size(); index++) {
                            collision = (Cursor)WorldScreen.collisions.get(index);
                            if (collision.id == self.id) {
                                collision.active = false;
                                self.shadow = collision;
                                break;
                            }
                        }

                        // This is true only when no cursor matched and shadow was not already set
                        // before landing.
                        if (self.shadow == null) {
                            self.markDone();
                        }
                    }

                    self.dirX = 2;
                    self.dirY = 2;
                } else {
                    phaseTicks++;
                    if (blocker == null) {
                        if (distance(posX, posY, targetX, targetY) <= 48 || phaseTicks > 40) {
                            // A gap of 50 gives a velocity of 8 by integer division; the snap at
                            // step 6 puts the actor exactly on the target regardless of the
                            // remainder.
                            velocityX = (targetX - posX) / 6;
                            velocityY = (targetY - posY) / 6;
                            step = 0;
                            mode = 5;
                            dirX = 2;
                            dirY = 2;
                            phaseTicks = 0;
                        }
                    }
                }
            } else if (phase == 1) {
                // Phase 1 waits 20 ticks, walks 120 units right, and ends the move 30 ticks later,
                // at tick 50.
                phaseTicks++;

                if (phaseTicks == 20) {
                    setTarget(posX + 120, posY);
                }

                if (phaseTicks == 50) {
                    markDone();
                }
            }
        } else if (state == 2) {
            // State 2 hops with no horizontal velocity and a vertical velocity of 6 once it is
            // within 72 units or after 10 ticks, releasing the shadow as it leaves. At step 5 it
            // grows back to 7 by 7 and heads for the return point.
            if (phase == 0) {
                if (mode == 5) {
                    if (step == 5) {
                        arc = 0;
                        mode = 0;
                        velocityX = 0;
                        velocityY = 0;
                        phase = 1;
                        setSize(7, 7);
                        setTarget(returnX, returnY);
                    } else {
                        if (step < 2) {
                            arc = (step + 1) * 5;
                        } else if (step == 2 || step == 3) {
                            arc = 12;
                        } else if (step > 3) {
                            arc = 12 - (step - 3) * 5;
                        }
                    }
                } else {
                    if (blocker == null) {
                        phaseTicks++;
                        if (distance(posX, posY, targetX, targetY) <= 72 || phaseTicks >= 10) {
                            velocityX = 0;
                            velocityY = 6;
                            step = 0;
                            mode = 5;
                            dirX = 2;
                            dirY = 2;

                            if (shadow != null) {
                                WorldScreen.release(shadow, true);
                                shadow = null;
                            }
                        }
                    }
                }
            } else {
                if (phase == 1) {
                    // Coming within 48 units of the return point clears the state; the shadow was
                    // already released at take-off.
                    if (blocker == null && distance(posX, posY, returnX, returnY) <= 48) {
                        state = 0;
                    }
                }
            }
        } else if (state == 3) {
            // State 3 follows state 1, but it starts its hop within 72 units and approaches from
            // the goal that offsetGoal sets 12 units further along y.
            if (phase == 0) {
                if (mode == 5) {
                    if (step < 2) {
                        arc = (step + 1) * 5;
                    } else if (step == 2 || step == 3) {
                        arc = 12;
                    } else if (arc > 3) {
                        arc = 12 - (step - 3) * 5;
                    }

                    if (step == 6) {
                        posX = targetX;
                        posY = targetY;
                        arc = 0;
                        mode = 0;
                        velocityX = 0;
                        velocityY = 0;
                        phase = 1;
                        setSize(3, 3);

                        for (entityIndex = 0; entityIndex < WorldScreen.collisions.size(); entityIndex++) {
                            collision = (Cursor)WorldScreen.collisions.get(entityIndex);
                            if (collision.id == self.id) {
                                collision.active = false;
                                self.shadow = collision;
                                break;
                            }
                        }

                        if (self.shadow == null) {
                            self.markDone();
                        }
                    }

                    self.dirX = 2;
                    self.dirY = 2;
                } else {
                    phaseTicks++;
                    if (blocker == null) {
                        if (distance(posX, posY, targetX, targetY) <= 72 || phaseTicks > 40) {
                            velocityX = (targetX - posX) / 6;
                            velocityY = (targetY - posY) / 6;
                            step = 0;
                            mode = 5;
                            dirX = 2;
                            dirY = 2;
                            phaseTicks = 0;
                        }
                    }
                }
            } else if (phase == 1) {
                phaseTicks++;

                if (phaseTicks == 20) {
                    setTarget(posX + 120, posY);
                }

                if (phaseTicks == 50) {
                    markDone();
                }
            }
        } else if (state == 4) {
            // State 4 mirrors state 2 with a vertical velocity of -12, and its hop starts only on
            // coming within 48 units, with no tick limit.
            if (phase == 0) {
                if (mode == 5) {
                    if (step < 2) {
                        arc = (step + 1) * 5;
                    } else if (step == 2 || step == 3) {
                        arc = 12;
                    } else if (arc > 3) {
                        arc = 12 - (step - 3) * 5;
                    }

                    if (step == 5) {
                        arc = 0;
                        mode = 0;
                        velocityX = 0;
                        velocityY = 0;
                        phase = 1;
                        setSize(7, 7);
                        setTarget(returnX, returnY);
                    }
                } else {
                    if (blocker == null) {
                        if (distance(posX, posY, targetX, targetY) <= 48) {
                            velocityX = 0;
                            velocityY = -12;
                            step = 0;
                            mode = 5;
                            dirX = 2;
                            dirY = 2;

                            if (shadow != null) {
                                WorldScreen.release(shadow, true);
                                shadow = null;
                            }
                        }
                    }
                }
            } else if (phase == 1) {
                if (blocker == null) {
                    if (distance(posX, posY, returnX, returnY) <= 48) {
                        state = 0;
                    }
                }
            }
        }

        // Counted on every call, including calls in state 0.
        stateTicks++;
    }

    /**
     * Clears all per-move progress before choosing a setup; x and y are read only for states 2 and
     * 4.
     */
    public final void setState(byte value, int x, int y) {
        int index;
        Cursor collision;

        state = value;
        phaseTicks = 0;
        blocker = null;
        phase = 0;
        targetX = 0;
        targetY = 0;
        stateTicks = 0;

        if (state == 1) {
            for (index = 0; index < WorldScreen.collisions.size(); index++) {
                collision = (Cursor)WorldScreen.collisions.get(index);
                if (collision.id == id) {
                    // The target sits beside the cursor by its offset: with posX 200 and offset
                    // 30, it is 170 when dirY is 2 and 230 otherwise.
                    targetX = collision.posX - (collision.dirY == 2 ? collision.offset : -collision.offset);
                    targetY = collision.posY;
                    break;
                }
            }

            // targetX and targetY were zeroed above, so a zero here means no cursor matched and
            // the move ends at once; a cursor whose matching target lands on x or y equal to 0 is
            // handled the same way.
            if (targetX == 0 || targetY == 0) {
                markDone();
                state = 0;
                return;
            }

            offsetGoal();
        } else if (state == 2) {
            targetX = x;
            targetY = y;
            // The start point is saved for the return walk, then the actor moves 80 units left of
            // the target on the target's row and leaves a new shadow cursor there.
            returnX = posX;
            returnY = posY;
            posY = targetY;
            posX = targetX - 80;
            shadow = new Cursor(id, posX, posY, (byte)dirX);
            shadow.setSprite(spriteSheet, spriteIndex);
            moveToGoal();

            // Removes at most one cursor with this id; the break right after remove stops the loop
            // from continuing over the changed list.
            for (index = 0; index < WorldScreen.collisions.size(); index++) {
                collision = (Cursor)WorldScreen.collisions.get(index);
                if (collision.id == id) {
                    WorldScreen.collisions.remove(collision);
                    break;
                }
            }

            setSize(3, 3);
            delay = 4;
        } else if (state == 3) {
            for (index = 0; index < WorldScreen.collisions.size(); index++) {
                collision = (Cursor)WorldScreen.collisions.get(index);
                if (collision.id == id) {
                    targetX = collision.posX - (collision.dirY == 2 ? collision.offset : -collision.offset);
                    targetY = collision.posY;
                    break;
                }
            }

            if (targetX == 0 || targetY == 0) {
                markDone();
                state = 0;
                return;
            }

            offsetGoal();
        } else if (state == 4) {
            targetX = x;
            targetY = y;
            returnX = posX;
            returnY = posY;
            posY = targetY;
            posX = targetX - 80;
            moveToGoal();
            shadow = new Cursor(id, posX, posY, (byte)dirX);
            shadow.setSprite(spriteSheet, spriteIndex);

            for (index = 0; index < WorldScreen.collisions.size(); index++) {
                collision = (Cursor)WorldScreen.collisions.get(index);
                if (collision.id == id) {
                    WorldScreen.collisions.remove(collision);
                    break;
                }
            }

            setSize(3, 3);
            delay = 4;
        }
    }

    // Abandons the scripted move when it has run for too long.
    public final void resetIfStalled() {
        // Only applies while a shadow exists and screenMode is not 4. States 2 and 4 restore size
        // 7 and drop the shadow instead of finishing.
        if (shadow != null && GameConfig.screenMode != 4) {
            if (stateTicks > 120) {
                if (state == 1 || state == 3) {
                    markDone();
                } else if (state == 2 || state == 4) {
                    setSize(7, 7);
                    shadow = null;
                    stateTicks = 0;
                }

                state = 0;
            }
        }
    }

    public void moveToGoal() {
        goalX = targetX;
        goalY = targetY;
    }

    public void markDone() {
        // Only sets the done flag; callers such as setState reset state themselves.
        done = true;
    }

    public void offsetGoal() {
        // States other than 1 and 3 leave the goal unchanged.
        if (state == 1) {
            goalX = targetX - 24;
            goalY = targetY - 12;
        } else if (state == 3) {
            goalX = targetX - 24;
            goalY = targetY + 12;
        }
    }

    public void setTarget(int targetX, int targetY) {
        // Sets only the walking goal; the parameters hide the targetX and targetY fields, which
        // keep their values.
        goalX = targetX;
        goalY = targetY;
    }

    public final MenuItem getHud() {
        // Returns the shared pick item only while pick mode is active, and null otherwise.
        return GameState.pickMode.isActive() ? WorldScreen.pickItem : null;
    }
    public static void cinitclone()
    {
      spawnTable = new short[][][] { { { 4, 11 }, { 16, 10 }, { 24, 10 } }, { { 9, 9 }, { 16, 7 }, { 23, 8 } }, { { 11, 9 }, { 20, 8 }, { 16, 7 } }, { { 7, 9 }, { 15, 13 }, { 24, 10 } }, { { 11, 11 }, { 16, 9 }, { 21, 12 } }, { { 10, 11 }, { 17, 10 }, { 23, 12 } } };
    }
    public static void clears()
    {
      spawnTable = null;
    }
    static
    {
      Static.regClass(42);
      cinitclone();
    }
}
