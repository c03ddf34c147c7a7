/*
 * Drives an Actor that picks wander points or nearby side-1 actors to act on, and runs four
 * scripted sequences started by setState and advanced one step per updateState call. Modes 1 and 3
 * walk near the unit's Companion in Effects.renderables and jump onto the point beside it. They
 * then hide that companion, move 120 to the right and mark the unit finished. Modes 2 and 4 place
 * the unit 80 left of a given point and drop the existing companion from renderables for a new
 * one. They jump, pass the new companion to Effects.addPanel and walk back to where the unit
 * started. resetIfStalled ends a sequence that has held a companion for more than 120 ticks.
 */
package game8;

public class PlayerUnit extends Actor {
    // Offset pairs per animation row and step.
    public static short[][][] frameTable;
    public int cooldown;
    /**
     * Counts chooseTarget calls that did not pick a wander point; it drives the nearby-target
     * scan.
     */
    private int idleTimer;
    /**
     * Index into actionIds of the next action to schedule; wraps to 0.
     */
    private int nextIndex;
    public int mode;
    public ObjectList pendingEvents = new ObjectList((byte) 0);
    public ObjectList activeEvents = new ObjectList((byte) 0);
    /**
     * Counts updateState calls since the last setState; read by resetIfStalled.
     */
    private int stateTicks;

    static {
        Static.regClass(42);
        cinitclone();
    }

    public PlayerUnit() {
        this.cooldown = 0;
        this.mode = 0;
    }

    /**
     * Stops movement by aiming at the current position; actionState is cleared to 0 unless it is 2
     * (set by beginAction) or 4.
     */
    public void resetMotion() {
        this.velocityY = 0;
        this.velocityX = 0;
        this.targetX = this.posX;
        this.targetY = this.posY;
        if (this.actionState != 2 && this.actionState != 4) {
            this.actionState = 0;
        }
    }

    public final void beginAction(ActionSpec spec, ObjectList targets) {
        this.currentTask = new ActionTask(spec, this, targets);
        this.startTask();
        this.actionState = 2;
    }

    /**
     * Any running action is cancelled before the new UnitAi is queued on aiTasks.
     */
    public void scheduleAction(ActionSpec spec, ObjectList targets) {
        if (this.activeAction != null) {
            this.activeAction.cancel();
        }

        this.aiTasks.add(new UnitAi(this, targets, spec));
    }

    public void chooseTarget() {
        // The wander branch runs only on frames where frameCounter plus tickOffset is a multiple
        // of 75, when RandomUtil.nextInt(3) returns 0, the unit is not in actionState 2 and an
        // action is active.
        if ((GameState.frameCounter + this.tickOffset) % 75 == 0 && RandomUtil.nextInt(3) == 0 && this.actionState != 2 && this.activeAction != null) {
            int pointIndex = RandomUtil.nextInt(Actor.wanderPoints.length);
            this.targetX = Actor.wanderPoints[pointIndex][0];
            this.targetY = Actor.wanderPoints[pointIndex][1];
        } else {
            ++this.idleTimer;
            // On the 81st non-wander call, the counter resets and the unit stops in place, even if
            // no actor is found nearby.
            if (this.idleTimer > 80 && this.actionIds != null) {
                this.idleTimer = 0;
                this.targetX = this.posX;
                this.targetY = this.posY;
                ObjectList spawns = new ObjectList();

                // Only the first side-1 actor within nearRange is used. Its entry position is
                // delay / 10 and timer - delay / 10, e.g. delay 50 and timer 200 give (5, 195, 0).
                for(int i = 0; i < Effects.entities.size(); ++i) {
                    Actor other = (Actor)Effects.entities.get(i);
                    if (Actor.distance(this.posX, this.posY, other.posX, other.posY) < GameData.nearRange && other.side == 1) {
                        SpawnEntry entry;
                        (entry = new SpawnEntry(other.unitId, other.side)).setPosition(other.delay / 10, other.timer - other.delay / 10, 0);
                        spawns.add(entry);
                        this.scheduleAction(new ActionSpec((short) -1, this.actionIds[this.nextIndex]), spawns);
                        ++this.nextIndex;
                        if (this.nextIndex >= this.actionIds.length) {
                            this.nextIndex = 0;
                        }
                        break;
                    }
                }
            }
        }

    }

    public final void updateState() {
        if (this.scriptMode == 1) {
            if (this.scriptPhase == 0) {
                if (this.actionState == 5) {
                    // Jump arc by animation frame: 0 → 5, 1 → 10, 2 and 3 → 12, 4 → 7, 5 → 2;
                    // frame 6 would give -3 but is reset to 0 below.
                    if (this.animFrame < 2) {
                        this.jumpHeight = (this.animFrame + 1) * 5;
                    } else if (this.animFrame != 2 && this.animFrame != 3) {
                        if (this.animFrame > 3) {
                            this.jumpHeight = 12 - (this.animFrame - 3) * 5;
                        }
                    } else {
                        this.jumpHeight = 12;
                    }

                    // Landing snaps the position exactly onto the goal, so truncation in the
                    // one-sixth velocity cannot leave the unit short.
                    if (this.animFrame == 6) {
                        this.posX = this.goalX;
                        this.posY = this.goalY;
                        this.targetX = this.posX;
                        this.targetY = this.posY;
                        this.jumpHeight = 0;
                        this.actionState = 0;
                        this.velocityX = 0;
                        this.velocityY = 0;
                        this.scriptPhase = 1;
                        this.setAnimation(3, 3);

                        // Only the first companion with this unit id is hidden and kept; with
                        // none, the sequence ends at once.
                        for(int i = 0; i < Effects.renderables.size(); ++i) {
                            Companion candidate;
                            if ((candidate = (Companion)Effects.renderables.get(i)).unitId == this.unitId) {
                                candidate.visible = false;
                                this.companion = candidate;
                                break;
                            }
                        }

                        if (this.companion == null) {
                            this.markFinished();
                        }
                    }

                    this.moveDirection = 2;
                    this.faceDirection = 2;
                } else {
                    // scriptTicks counts only while not jumping and is reset when the jump starts,
                    // so phase 1 counts from 0 after landing.
                    ++this.scriptTicks;
                    if (this.currentPath == null && (Actor.distance(this.posX, this.posY, this.goalX, this.goalY) <= 48 || this.scriptTicks > 40)) {
                        // The gap is split into sixths with integer division, e.g. a 60-pixel gap
                        // gives velocityX 10.
                        this.velocityX = (this.goalX - this.posX) / 6;
                        this.velocityY = (this.goalY - this.posY) / 6;
                        this.animFrame = 0;
                        this.actionState = 5;
                        this.moveDirection = 2;
                        this.faceDirection = 2;
                        this.scriptTicks = 0;
                    }
                }
            } else if (this.scriptPhase == 1) {
                ++this.scriptTicks;
                // Twenty ticks after landing the unit heads 120 to the right; at 50 it is marked
                // finished.
                if (this.scriptTicks == 20) {
                    this.setTarget(this.posX + 120, this.posY);
                }

                if (this.scriptTicks == 50) {
                    this.markFinished();
                }
            }
        } else if (this.scriptMode == 2) {
            if (this.scriptPhase == 0) {
                if (this.actionState == 5) {
                    // This jump ends on frame 5, not 6, and then heads back to the position saved
                    // in setState.
                    if (this.animFrame == 5) {
                        this.jumpHeight = 0;
                        this.actionState = 0;
                        this.velocityX = 0;
                        this.velocityY = 0;
                        this.scriptPhase = 1;
                        this.setAnimation(7, 7);
                        this.setTarget(this.returnX, this.returnY);
                    } else if (this.animFrame < 2) {
                        this.jumpHeight = (this.animFrame + 1) * 5;
                    } else if (this.animFrame != 2 && this.animFrame != 3) {
                        if (this.animFrame > 3) {
                            this.jumpHeight = 12 - (this.animFrame - 3) * 5;
                        }
                    } else {
                        this.jumpHeight = 12;
                    }
                } else if (this.currentPath == null) {
                    ++this.scriptTicks;
                    if (Actor.distance(this.posX, this.posY, this.goalX, this.goalY) <= 72 || this.scriptTicks >= 10) {
                        this.velocityX = 0;
                        this.velocityY = 6;
                        this.animFrame = 0;
                        this.actionState = 5;
                        this.moveDirection = 2;
                        this.faceDirection = 2;
                        if (this.companion != null) {
                            Effects.addPanel(this.companion, true);
                            this.companion = null;
                        }
                    }
                }
            } else if (this.scriptPhase == 1 && this.currentPath == null && Actor.distance(this.posX, this.posY, this.returnX, this.returnY) <= 48) {
                this.scriptMode = 0;
            }
        } else if (this.scriptMode == 3) {
            if (this.scriptPhase == 0) {
                if (this.actionState == 5) {
                    if (this.animFrame < 2) {
                        this.jumpHeight = (this.animFrame + 1) * 5;
                    } else if (this.animFrame != 2 && this.animFrame != 3) {
                        // The descent here is gated on jumpHeight, not on the frame: heights go 12
                        // → 7 → 2, and at frame 6 the value stays 2 until the landing sets it to
                        // 0.
                        if (this.jumpHeight > 3) {
                            this.jumpHeight = 12 - (this.animFrame - 3) * 5;
                        }
                    } else {
                        this.jumpHeight = 12;
                    }

                    if (this.animFrame == 6) {
                        this.posX = this.goalX;
                        this.posY = this.goalY;
                        this.jumpHeight = 0;
                        this.actionState = 0;
                        this.velocityX = 0;
                        this.velocityY = 0;
                        this.scriptPhase = 1;
                        this.setAnimation(3, 3);

                        for(int i = 0; i < Effects.renderables.size(); ++i) {
                            Companion candidate;
                            if ((candidate = (Companion)Effects.renderables.get(i)).unitId == this.unitId) {
                                candidate.visible = false;
                                this.companion = candidate;
                                break;
                            }
                        }

                        if (this.companion == null) {
                            this.markFinished();
                        }
                    }

                    this.moveDirection = 2;
                    this.faceDirection = 2;
                } else {
                    ++this.scriptTicks;
                    if (this.currentPath == null && (Actor.distance(this.posX, this.posY, this.goalX, this.goalY) <= 72 || this.scriptTicks > 40)) {
                        this.velocityX = (this.goalX - this.posX) / 6;
                        this.velocityY = (this.goalY - this.posY) / 6;
                        this.animFrame = 0;
                        this.actionState = 5;
                        this.moveDirection = 2;
                        this.faceDirection = 2;
                        this.scriptTicks = 0;
                    }
                }
            } else if (this.scriptPhase == 1) {
                ++this.scriptTicks;
                if (this.scriptTicks == 20) {
                    this.setTarget(this.posX + 120, this.posY);
                }

                if (this.scriptTicks == 50) {
                    this.markFinished();
                }
            }
        } else if (this.scriptMode == 4) {
            if (this.scriptPhase == 0) {
                if (this.actionState == 5) {
                    if (this.animFrame < 2) {
                        this.jumpHeight = (this.animFrame + 1) * 5;
                    } else if (this.animFrame != 2 && this.animFrame != 3) {
                        if (this.jumpHeight > 3) {
                            this.jumpHeight = 12 - (this.animFrame - 3) * 5;
                        }
                    } else {
                        this.jumpHeight = 12;
                    }

                    if (this.animFrame == 5) {
                        this.jumpHeight = 0;
                        this.actionState = 0;
                        this.velocityX = 0;
                        this.velocityY = 0;
                        this.scriptPhase = 1;
                        this.setAnimation(7, 7);
                        this.setTarget(this.returnX, this.returnY);
                    }
                } else if (this.currentPath == null && Actor.distance(this.posX, this.posY, this.goalX, this.goalY) <= 48) {
                    this.velocityX = 0;
                    this.velocityY = -12;
                    this.animFrame = 0;
                    this.actionState = 5;
                    this.moveDirection = 2;
                    this.faceDirection = 2;
                    if (this.companion != null) {
                        Effects.addPanel(this.companion, true);
                        this.companion = null;
                    }
                }
            } else if (this.scriptPhase == 1 && this.currentPath == null && Actor.distance(this.posX, this.posY, this.returnX, this.returnY) <= 48) {
                this.scriptMode = 0;
            }
        }

        // Counted on every call, in every mode, so resetIfStalled can measure time since setState.
        ++this.stateTicks;
    }

    /**
     * Resets the script counters, path and goal before branching; x and y are used only by modes 2
     * and 4.
     */
    public final void setState(byte newMode, int x, int y) {
        this.scriptMode = newMode;
        this.scriptTicks = 0;
        this.currentPath = null;
        this.scriptPhase = 0;
        this.goalX = 0;
        this.goalY = 0;
        this.stateTicks = 0;
        if (this.scriptMode == 1) {
            for(int i = 0; i < Effects.renderables.size(); ++i) {
                Companion candidate;
                if ((candidate = (Companion)Effects.renderables.get(i)).unitId == this.unitId) {
                    // The goal is offset from the companion by sideOffset, against its facing,
                    // e.g. posX 100, facing 2, sideOffset 16 gives 84.
                    this.goalX = candidate.posX - (candidate.faceDirection == 2 ? candidate.sideOffset : -candidate.sideOffset);
                    this.goalY = candidate.posY;
                    break;
                }
            }

            // A goal coordinate left at 0 means no companion was found, and a companion exactly at
            // x or y 0 is treated the same; the sequence ends before it starts.
            if (this.goalX == 0 || this.goalY == 0) {
                this.markFinished();
                this.scriptMode = 0;
                return;
            }

            this.aimAtGoal();
        } else if (this.scriptMode == 2) {
            this.goalX = x;
            this.goalY = y;
            this.returnX = this.posX;
            this.returnY = this.posY;
            // The unit is moved to 80 left of the goal at the goal's height, and the new companion
            // takes that spot and the unit's current look.
            this.posY = this.goalY;
            this.posX = this.goalX - 80;
            this.companion = new Companion(this.unitId, this.posX, this.posY, (byte)this.moveDirection);
            this.companion.setLook(this.look, this.lookVariant);
            this.setGoalAsTarget();

            // Only the first companion in renderables with this unit id is removed; the new
            // companion is kept in the field, not added there.
            for(int i = 0; i < Effects.renderables.size(); ++i) {
                Companion candidate;
                if ((candidate = (Companion)Effects.renderables.get(i)).unitId == this.unitId) {
                    Effects.renderables.remove(candidate);
                    break;
                }
            }

            this.setAnimation(3, 3);
            this.moveSpeed = 4;
        } else if (this.scriptMode == 3) {
            for(int i = 0; i < Effects.renderables.size(); ++i) {
                Companion candidate;
                if ((candidate = (Companion)Effects.renderables.get(i)).unitId == this.unitId) {
                    this.goalX = candidate.posX - (candidate.faceDirection == 2 ? candidate.sideOffset : -candidate.sideOffset);
                    this.goalY = candidate.posY;
                    break;
                }
            }

            if (this.goalX == 0 || this.goalY == 0) {
                this.markFinished();
                this.scriptMode = 0;
                return;
            }

            this.aimAtGoal();
        } else if (this.scriptMode == 4) {
            this.goalX = x;
            this.goalY = y;
            this.returnX = this.posX;
            this.returnY = this.posY;
            this.posY = this.goalY;
            this.posX = this.goalX - 80;
            this.setGoalAsTarget();
            this.companion = new Companion(this.unitId, this.posX, this.posY, (byte)this.moveDirection);
            this.companion.setLook(this.look, this.lookVariant);

            for(int i = 0; i < Effects.renderables.size(); ++i) {
                Companion candidate;
                if ((candidate = (Companion)Effects.renderables.get(i)).unitId == this.unitId) {
                    Effects.renderables.remove(candidate);
                    break;
                }
            }

            this.setAnimation(3, 3);
            this.moveSpeed = 4;
        }

    }

    /**
     * Acts only while a companion is held, gameMode is not 4 and more than 120 ticks have passed.
     * Modes 1 and 3 are marked finished, while modes 2 and 4 drop the companion and restart the
     * tick count. Any mode is then set to 0.
     */
    public final void resetIfStalled() {
        if (this.companion != null && GameState2.gameMode != 4 && this.stateTicks > 120) {
            if (this.scriptMode != 1 && this.scriptMode != 3) {
                if (this.scriptMode == 2 || this.scriptMode == 4) {
                    this.setAnimation(7, 7);
                    this.companion = null;
                    this.stateTicks = 0;
                }
            } else {
                this.markFinished();
            }

            this.scriptMode = 0;
        }

    }

    public void setGoalAsTarget() {
        this.targetX = this.goalX;
        this.targetY = this.goalY;
    }

    public void markFinished() {
        this.finished = true;
    }

    /**
     * The target stops 24 left of the goal, 12 above it for mode 1 or 12 below it for mode 3; the
     * jump in updateState covers the rest.
     */
    public void aimAtGoal() {
        if (this.scriptMode == 1) {
            this.targetX = this.goalX - 24;
            this.targetY = this.goalY - 12;
        } else if (this.scriptMode == 3) {
            this.targetX = this.goalX - 24;
            this.targetY = this.goalY + 12;
        }

    }

    public void setTarget(int x, int y) {
        this.targetX = x;
        this.targetY = y;
    }

    /**
     * Returns Effects.buttonHome only while the overlay switch is on, else null.
     */
    public final Actor3 getOverlay() {
        return GameState.overlaySwitch.isOn() ? Effects.buttonHome : null;
    }

    public static void cinitclone() {
        frameTable = new short[][][]{{{4, 11}, {16, 10}, {24, 10}}, {{9, 9}, {16, 7}, {23, 8}}, {{11, 9}, {20, 8}, {16, 7}}, {{7, 9}, {15, 13}, {24, 10}}, {{11, 11}, {16, 9}, {21, 12}}, {{10, 11}, {17, 10}, {23, 12}}};
    }

    public static void clears() {
        frameTable = null;
    }
}
