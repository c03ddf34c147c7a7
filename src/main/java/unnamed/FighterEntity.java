/*
 * Drives a fighter actor that wanders, fires at nearby level-1 units, and runs four scripted
 * approach-and-hop sequences selected by mode. setState picks a mode and computes destX/destY and
 * the first movement target. updateState, called per tick, then advances phase and state within
 * that mode, and expireLink ends a sequence that still holds its linkedEffect after more than 120
 * ticks. Modes 1 to 4 find, deactivate or remove an EffectPlayer of the same kind in the shared
 * WorldScreen.effects list. Movement is mostly requested by writing targetX/targetY; posX/posY are
 * set directly only on hop landings and when modes 2 and 4 start.
 */
package unnamed;

public class FighterEntity extends Actor2 {
    public int hitCount;
    /**
     * Counts updateAi calls that did not pick a wander point; after more than 80 it resets and
     * triggers a firing scan.
     */
    private int idleTicks;
    /**
     * Round-robin index into spawnKinds, wrapped back to 0 after the last kind is used.
     */
    private int spawnIndex;
    public int comboCount;
    public ObjectList pathPoints;
    public ObjectList pendingPath;
    /**
     * Ticks since the last setState, raised at the end of every updateState; expireLink compares
     * it against 120.
     */
    private int ageTicks;

    static {
        // Calls Static.regClass with 42 and fills spawnTable before any instance is created.
        Static.regClass(42);
        cinitclone();
    }

    public FighterEntity() {
        hitCount = 0;
        comboCount = 0;
        pathPoints = new ObjectList((byte) 0);
        pendingPath = new ObjectList((byte) 0);
    }

    /**
     * Stops the actor where it is by making its target its current position; states 2 and 4 are
     * kept, any other state becomes 0.
     */
    public void resetMotion() {
        velocityY = 0;
        velocityX = 0;
        targetX = posX;
        targetY = posY;
        if (state != 2 && state != 4) {
            state = 0;
        }
    }

    /**
     * Replaces any previous attackAction, restarts timers and enters state 2, which updateAi skips
     * wandering in and resetMotion leaves unchanged.
     */
    public final void beginAction(ActorRef ref, ObjectList path) {
        attackAction = new AttackAction(ref, this, path);
        resetTimers();
        state = 2;
    }

    /**
     * Cancels the current activeAction first, then appends a new UnitController built from the
     * path and ref.
     */
    public void fireProjectile(ActorRef ref, ObjectList path) {
        if (activeAction != null) {
            activeAction.cancel();
        }
        controllers.add(new UnitController(this, path, ref));
    }

    /**
     * Per-tick AI step with two exclusive outcomes: a wander pick that returns early, or, once
     * idleTicks passes 80, a scan that fires at the first nearby level-1 unit.
     */
    public void updateAi() {
        int idx;
        int dx;
        int dy;
        FighterEntity self;
        int i;

        self = this;

        // 定期随机选取一个游荡目标
        if ((GameState2.frameCount + phaseOffset) % 75 == 0 && RandomUtil.nextInt(3) == 0
                && state != 2 && activeAction != null) {
            // Reached only on frames where frameCount + phaseOffset is a multiple of 75 and a
            // 1-in-3 roll passes, outside state 2 and with an activeAction; returning here also
            // skips the idleTicks increment below.
            idx = RandomUtil.nextInt(wanderOffsets.length);
            targetX = wanderOffsets[idx][0];
            targetY = wanderOffsets[idx][1];
            return;
        }

        idleTicks++;
        // With spawnKinds null the counter keeps growing and no scan ever runs.
        if (idleTicks > 80 && spawnKinds != null) {
            idleTicks = 0;
            targetX = posX;
            targetY = posY;

            ObjectList path = new ObjectList();
            // Scans units in list order and fires at most once per scan; if no level-1 unit is
            // closer than PlayerUnit.atkDist, the path stays empty and nothing fires.
            for (i = 0; i < WorldScreen.units.size(); i++) {
                Actor2 target = (Actor2) WorldScreen.units.get(i);
                if (distance(self.posX, self.posY, target.posX, target.posY) < PlayerUnit.atkDist
                        && target.level == 1) {
                    // build target sprite
                    SpriteData s;

                    s = new SpriteData(target.kind, target.level);
                    // Origin comes from the target sprite size with integer division: width 40 and
                    // height 60 give dx = 4 and dy = 60 - 4 = 56.
                    dx = target.spriteWidth / 10;
                    dy = target.spriteHeight - target.spriteWidth / 10;
                    s.setOrigin(dx, dy, 0);

                    path.add(s);
                    // Projectile kinds cycle through spawnKinds: with three kinds, successive
                    // shots use indices 0, 1, 2, 0.
                    ActorRef actorRef = new ActorRef((short) -1, spawnKinds[spawnIndex]);
                    fireProjectile(actorRef, path);
                    spawnIndex++;
                    if (spawnIndex >= spawnKinds.length) spawnIndex = 0;
                    return;
                }

            }
        }

    }

    /**
     * Per-tick state machine for modes 1 to 4; mode 0 only advances ageTicks. In each mode, phase
     * 0 approaches destX/destY and then plays a hop (state 5) keyed on frameIndex, and phase 1
     * finishes the sequence.
     */
    public final void updateState() {
        if (mode == 1) {
            FighterEntity self = this;
            if (phase == 0) {
                if (state == 5) {
                    if (frameIndex < 2) {
                        // Hop height rises to 5 and 10 on frames 0 and 1, holds 12 on frames 2 and
                        // 3, then falls to 7 and 2 on frames 4 and 5; frame 6 lands and zeroes it.
                        pendingBaseY = (frameIndex + 1) * 5;
                    } else if ((frameIndex == 2) || (frameIndex == 3)) {
                        pendingBaseY = 12;
                    } else if (frameIndex > 3) {
                        pendingBaseY = 12 - (frameIndex - 3) * 5;
                    }

                    // Landing frame: snaps to the destination, stops, enters phase 1 and claims
                    // the first effect of the same kind by deactivating it; if none exists the
                    // actor is removed.
                    if (frameIndex == 6) {
                        posX = destX;
                        posY = destY;

                        targetX = posX;
                        targetY = posY;
                        pendingBaseY = 0;
                        state = 0;

                        velocityY = 0;
                        velocityX = 0;

                        phase = 1;
                        setAnimation(3, 3);

                        for (int i = 0; i < WorldScreen.effects.size(); i++) {
                            EffectPlayer effect = (EffectPlayer) WorldScreen.effects.get(i);
                            if (effect.kind == self.kind) {
                                effect.active = false;
                                self.linkedEffect = effect;
                                break;
                            }
                        }

                        if (self.linkedEffect == null) {
                            self.markRemoved();
                        }
                    }

                    self.orientation = 2;
                    self.facing = 2;
                } else {
                    phaseTicks++;
                    // The hop starts only with no pendingTarget, once within 48 of the destination
                    // or after more than 40 approach ticks; each step covers a sixth of the gap,
                    // so a gap of 60 gives velocity 10.
                    if (pendingTarget == null && (distance(posX, posY, destX, destY) <= 48 || phaseTicks > 40)) {
                        velocityX = (destX - posX) / 6;
                        velocityY = (destY - posY) / 6;
                        frameIndex = 0;
                        state = 5;
                        orientation = 2;
                        facing = 2;
                        phaseTicks = 0;
                    }
                }
            } else if (phase == 1) {
                phaseTicks++;
                // Twenty ticks into phase 1 the target moves 120 to the right of the current
                // position, and at tick 50 the actor is removed.
                if (phaseTicks == 20) {
                    setPosition(posX + 120, posY);
                }

                if (phaseTicks == 50) {
                    markRemoved();
                }
            }
        } else if (mode == 2) {
            if (phase == 0) {
                if (state == 5) {
                    // On hop frame 5 the sequence ends: motion stops, phase 1 begins and the
                    // target returns to the prevX/prevY saved by setState.
                    if (frameIndex == 5) {
                        pendingBaseY = 0;
                        state = 0;
                        velocityX = 0;
                        velocityY = 0;
                        phase = 1;
                        setAnimation(7, 7);
                        setPosition(prevX, prevY);
                    } else if (frameIndex < 2) {
                        pendingBaseY = (frameIndex + 1) * 5;
                    } else if ((frameIndex == 2) || (frameIndex == 3)) {
                        pendingBaseY = 12;
                    } else if (frameIndex > 3) {
                        pendingBaseY = 12 - (frameIndex - 3) * 5;
                    }
                } else if (pendingTarget == null) {
                    phaseTicks++;
                    // Hop starts within 72 of the destination or once phaseTicks reaches 10, with
                    // fixed velocity (0, 6); the linked effect is handed to
                    // WorldScreen.setEffectActive and released.
                    if (distance(posX, posY, destX, destY) <= 72 || phaseTicks >= 10) {
                        velocityX = 0;
                        velocityY = 6;
                        frameIndex = 0;
                        state = 5;
                        orientation = 2;
                        facing = 2;

                        if (linkedEffect != null) {
                            WorldScreen.setEffectActive(linkedEffect, true);
                            linkedEffect = null;
                        }
                    }
                }
            } else if (phase == 1) {
                if (pendingTarget == null) {
                    // Mode returns to 0 once back within 48 of the saved start point; phase is
                    // left at 1.
                    if (distance(posX, posY, prevX, prevY) <= 48) {
                        mode = 0;
                    }
                }
            }
        } else if (mode == 3) {
            // Mode 3 follows mode 1 but keeps targetX/targetY on landing and uses a 72 approach
            // radius; its approach point is destY + 12 instead of destY - 12.
            FighterEntity self = this;
            if (phase == 0) {
                if (state == 5) {
                    if (frameIndex < 2) {
                        pendingBaseY = (frameIndex + 1) * 5;
                    } else if ((frameIndex == 2) || (frameIndex == 3)) {
                        pendingBaseY = 12;
                    } else if (pendingBaseY > 3) {
                        pendingBaseY = 12 - (frameIndex - 3) * 5;
                    }

                    if (frameIndex == 6) {
                        posX = destX;
                        posY = destY;

                        pendingBaseY = 0;
                        state = 0;

                        velocityY = 0;
                        velocityX = 0;

                        phase = 1;
                        setAnimation(3, 3);

                        for (int i = 0; i < WorldScreen.effects.size(); i++) {
                            EffectPlayer effect = (EffectPlayer) WorldScreen.effects.get(i);
                            if (effect.kind == self.kind) {
                                effect.active = false;
                                self.linkedEffect = effect;
                                break;
                            }
                        }

                        if (self.linkedEffect == null) {
                            self.markRemoved();
                        }
                    }

                    self.orientation = 2;
                    self.facing = 2;
                } else {
                    phaseTicks++;
                    if (pendingTarget == null && (distance(posX, posY, destX, destY) <= 72 || phaseTicks > 40)) {
                        velocityX = (destX - posX) / 6;
                        velocityY = (destY - posY) / 6;
                        frameIndex = 0;
                        state = 5;
                        orientation = 2;
                        facing = 2;
                        phaseTicks = 0;
                    }
                }
            } else if (phase == 1) {
                phaseTicks++;
                if (phaseTicks == 20) {
                    setPosition(posX + 120, posY);
                }

                if (phaseTicks == 50) {
                    markRemoved();
                }
            }
        } else if (mode == 4) {
            // Mode 4 mirrors mode 2 with velocity (0, -12) and no tick limit: the hop starts only
            // within 48 of the destination.
            if (phase == 0) {
                if (state == 5) {
                    if (frameIndex < 2) {
                        pendingBaseY = (frameIndex + 1) * 5;
                    } else if ((frameIndex == 2) || (frameIndex == 3)) {
                        pendingBaseY = 12;
                    } else if (pendingBaseY > 3) {
                        pendingBaseY = 12 - (frameIndex - 3) * 5;
                    }

                    if (frameIndex == 5) {
                        pendingBaseY = 0;
                        state = 0;
                        velocityX = 0;
                        velocityY = 0;
                        phase = 1;
                        setAnimation(7, 7);
                        setPosition(prevX, prevY);
                    }
                } else if (pendingTarget == null && distance(posX, posY, destX, destY) <= 48) {
                    velocityX = 0;
                    velocityY = -12;
                    frameIndex = 0;
                    state = 5;
                    orientation = 2;
                    facing = 2;
                    if (linkedEffect != null) {
                        WorldScreen.setEffectActive(linkedEffect, true);
                        linkedEffect = null;
                    }
                }
            } else if (phase == 1) {
                if (pendingTarget == null) {
                    if (distance(posX, posY, prevX, prevY) <= 48) {
                        mode = 0;
                    }
                }
            }
        }
        // Counted in every mode, including 0, so expireLink measures time since setState unless it
        // reset the count itself.
        ageTicks++;
    }

    /**
     * Starts a mode and clears per-sequence fields; destXV/destYV are used only by modes 2 and 4,
     * while modes 1 and 3 take the destination from an existing effect of the same kind.
     */
    public final void setState(byte stateData, int destXV, int destYV) {
        mode = stateData;
        phaseTicks = 0;
        pendingTarget = null;
        phase = 0;
        destX = 0;
        destY = 0;
        ageTicks = 0;

        if (mode == 1) {
            for (int i = 0; i < WorldScreen.effects.size(); i++) {
                EffectPlayer effect = (EffectPlayer) WorldScreen.effects.get(i);
                if (effect.kind == kind) {
                    // Destination is the effect position minus offsetX, with the sign flipped by
                    // facing: posX 200 and offsetX 30 give 170 when facing is 2 and 230 otherwise.
                    destX = effect.posX - (effect.facing == 2 ? effect.offsetX : -effect.offsetX);
                    destY = effect.posY;
                    break;
                }
            }

            // A coordinate still 0 is read as no matching effect, so the actor is removed and mode
            // reset; an effect lying at x or y 0 is treated the same way.
            if (destX == 0 || destY == 0) {
                markRemoved();
                mode = 0;
                return;
            }

            // The movement target is set beside the destination, not on it; the hop later lands
            // exactly on destX/destY.
            positionBesideTarget();
            return;
        }

        if (mode == 2) {
            destX = destXV;
            destY = destYV;
            // Start position is saved so phase 1 can walk back to it.
            prevX = posX;
            prevY = posY;

            posY = destY;
            // Places the actor 80 left of the destination, so destX 300 puts it at 220, and it
            // walks from there.
            posX = destX - 80;

            // A new EffectPlayer at the shifted position becomes the link, and the first existing
            // effect of the same kind is dropped from the shared list.
            linkedEffect = new EffectPlayer(kind, posX, posY, (byte) orientation);
            linkedEffect.setSprite(effectSprite, effectFrame);

            moveToTarget();

            for (int i = 0; i < WorldScreen.effects.size(); i++) {
                EffectPlayer effect = (EffectPlayer) WorldScreen.effects.get(i);
                if (effect.kind == kind) {
                    WorldScreen.effects.remove(effect);
                    break;
                }
            }

            setAnimation(3, 3);
            spawnDelay = 4;
            return;
        }

        if (mode == 3) {
            for (int i = 0; i < WorldScreen.effects.size(); i++) {
                EffectPlayer effect = (EffectPlayer) WorldScreen.effects.get(i);
                if (effect.kind == kind) {
                    destX = effect.posX - (effect.facing == 2 ? effect.offsetX : -effect.offsetX);
                    destY = effect.posY;
                    break;
                }
            }

            if (destX == 0 || destY == 0) {
                markRemoved();
                mode = 0;
                return;
            }

            positionBesideTarget();
            return;
        }

        if (mode == 4) {
            destX = destXV;
            destY = destYV;
            prevX = posX;
            prevY = posY;

            posY = destY;
            posX = destX - 80;

            // Same steps as mode 2, with moveToTarget running before the effect is created; it
            // does not touch posX/posY, so the effect position is the same.
            moveToTarget();

            linkedEffect = new EffectPlayer(kind, posX, posY, (byte) orientation);
            linkedEffect.setSprite(effectSprite, effectFrame);

            for (int i = 0; i < WorldScreen.effects.size(); i++) {
                EffectPlayer effect = (EffectPlayer) WorldScreen.effects.get(i);
                if (effect.kind == kind) {
                    WorldScreen.effects.remove(effect);
                    break;
                }
            }

            setAnimation(3, 3);
            spawnDelay = 4;
        }

    }

    /**
     * Skipped while GameState3.stage is 4. Modes 1 and 3 remove the actor, modes 2 and 4 release
     * the link and restart the age count, and every case ends in mode 0.
     */
    public final void expireLink() {
        if (linkedEffect != null && GameState3.stage != 4 && ageTicks > 120) {
            if (mode == 1 || mode == 3) {
                markRemoved();
            } else if (mode == 2 || mode == 4) {
                setAnimation(7, 7);
                linkedEffect = null;
                ageTicks = 0;
            }
            mode = 0;
        }
    }

    public void moveToTarget() {
        targetX = destX;
        targetY = destY;
    }

    public void markRemoved() {
        removed = true;
    }

    /**
     * Modes 1 and 3 approach a point 24 left of the destination, at destY - 12 and destY + 12
     * respectively; other modes leave the target unchanged.
     */
    public void positionBesideTarget() {
        if (mode == 1) {
            targetX = destX - 24;
            targetY = destY - 12;
        } else if (mode == 3) {
            targetX = destX - 24;
            targetY = destY + 12;
        }
    }

    /**
     * Sets only the movement target, not posX/posY.
     */
    public void setPosition(int dx, int dy) {
        targetX = dx;
        targetY = dy;
    }

    /**
     * Returns the shared overlay button while the menu is open, otherwise null.
     */
    public final MenuButton getOverlay() {
        return GameState2.menuState.isOpen() ? WorldScreen.overlayButton : null;
    }

    // static init
    public static void cinitclone() {
        // Six groups of three coordinate pairs; clears() nulls the table, so cinitclone must run
        // again before reuse.
        spawnTable = new short[][][]{{{4, 11}, {16, 10}, {24, 10}}, {{9, 9}, {16, 7}, {23, 8}},
                {{11, 9}, {20, 8}, {16, 7}}, {{7, 9}, {15, 13}, {24, 10}}, {{11, 11}, {16, 9}, {21, 12}},
                {{10, 11}, {17, 10}, {23, 12}}};
    }

    public static short[][][] spawnTable;

    public static void clears() {
        spawnTable = null;
    }

}
