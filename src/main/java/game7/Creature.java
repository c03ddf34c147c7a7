/*
 * A mob that wanders near its spawn point, walks toward move targets, runs gather and interaction
 * tasks, and draws itself. The constructor puts every position field at the spawn point and picks
 * its size and step from StageInfo.mode. update() moves the creature by regenRate/targetRank while
 * hasMoveTarget is set. Otherwise it runs the pathStep logic: 2 and 3 wait, 4 skips movement, and
 * a pending gatherItem executes near the target. It then runs the shared per-frame timers and
 * effects. finishTask hands a gather item to onTaskDone, which parks the creature at pathStep 2
 * with an Interaction.
 */
package game7;

public final class Creature extends Mob {

    public Creature(short typeId, int x, int y, MobTemplate template) {
        super(typeId, x, y);
        this.rank = GameState.currentRank;
        this.activityRadiusSq = 1;
        this.bodyRadius = 6;
        this.mobType = template.mobType;
        this.entityCategory = typeId;
        this.spawnX = x;
        this.spawnY = y;
        this.spriteX = x;
        this.spriteY = y;
        this.moveTargetX = x;
        this.moveTargetY = y;
        this.prevMoveTargetX = x;
        this.prevMoveTargetY = y;
        this.targetTypeIndex = 1;
        this.moveDir = 0;
        this.stepIndex = 0;
        // Mode 4 gets a 4x3 size and step 100; mode 6 gets 3x3 and other modes 5x5, both with step
        // 26.
        int terrain = StageInfo.mode;
        if (terrain == 4) {
            this.setSize(4, 3);
            this.moveStepSize = 100;
        } else if (terrain == 6) {
            this.setSize(3, 3);
            this.moveStepSize = 26;
        } else {
            this.setSize(5, 5);
            this.moveStepSize = 26;
        }
        this.attackCooldown = 60;
        this.baseZ = MathUtil.randomRange(100, 150);
        this.combo = 80;
        this.exp = 3000;
        this.distance = 30;
        this.dead = 0;
        // An inactive template is not applied here, and draw keeps showing the pending image until
        // applyConfig sets configured.
        if (template.active) {
            this.applyConfig(template);
        }
        this.initDefaults();
    }

    @Override
    public final void draw(ScreenGraphics gfx) {
        if (!this.configured) {
            gfx.drawImage(UiRenderer.pendingMobImage, this.spriteX, this.spriteY, 33);
            return;
        }
        // At pathStep 4 only the sprite (shifted 1 px left) and its shadow raised by elevation are
        // drawn, with no overlay or effects.
        if (this.pathStep == 4) {
            if (!this.hidden) {
                this.drawSprite(gfx, this.drawX - 1, this.drawY, this.bodyOffset);
                this.drawShadow(gfx, this.drawX, this.drawY - this.elevation);
            }
        } else if (!this.hidden) {
            this.render(gfx, 0);
            this.drawOverlay(gfx, this.bodyOffset);
            for (int i = 0; i < this.slots.size(); i++) {
                MobEffect effect = (MobEffect) this.slots.get(i);
                effect.drawAt(gfx, this.spriteX, this.spriteY);
            }
        }
    }

    @Override
    public final void update() {
        this.syncState();
        // regenRate and targetRank act as the per-frame x and y velocity here; once both are zero
        // the walk has ended and the size returns to 5x5.
        if (this.hasMoveTarget) {
            this.moveStep();
            this.spriteX += this.regenRate;
            this.spriteY += this.targetRank;
            if (this.regenRate == 0 && this.targetRank == 0) {
                this.setSize(5, 5);
                this.hasMoveTarget = false;
            }
        } else {
            int offset = this.spawnRange;
            if (offset > 5) {
                this.setSize(5, 5);
            }
        }
        // Tested again because the branch above may have just cleared the flag, so the arrival
        // frame runs the rest of the logic too.
        if (!this.hasMoveTarget) {
            // While deathFlash counts down, the velocity is held at zero and no path logic runs.
            if (this.deathFlash > 0) {
                --this.deathFlash;
                this.regenRate = 0;
                this.targetRank = 0;
            } else if (this.pathStep != 4) {
                if (this.gatherItem != null) {
                    if (this.pathStep != 2) {
                        this.moveStep();
                    }
                    if (this.gatherItem.done) {
                        this.gatherItem = null;
                    } else {
                        // The task fires only when both axis distances to the move target are
                        // under spawnRange; with spawnRange 8, offsets of 5 and 7 execute, but 8
                        // on either axis does not.
                        int offset = MathUtil.abs(this.spriteX - this.moveTargetX);
                        int idx = this.spawnRange;
                        if (offset < idx && MathUtil.abs(this.spriteY - this.moveTargetY) < idx) {
                            this.gatherItem.execute();
                        }
                    }
                } else if (this.pathStep == 2 || this.pathStep == 3 || this.confirmDialog != null) {
                    // A pending interaction forces the wait state 2, so update stops path logic
                    // until it is resolved.
                    if (this.confirmDialog != null && this.pathStep != 2) {
                        this.pathStep = 2;
                    }
                } else {
                    // A blocked creature, a clear path or mode 6 picks a new target. Otherwise the
                    // creature snaps onto its target, restores the previous target, stops and
                    // returns to pathStep 0.
                    boolean blocked = Actor.isBlocked(this);
                    if (blocked || Actor.isPathClear(this.moveTargetX, this.moveTargetY, this.moveStepSize, this.pathRadius) || StageInfo.mode == 6) {
                        this.resetTarget();
                    } else {
                        this.spriteX = this.moveTargetX;
                        this.spriteY = this.moveTargetY;
                        this.moveTargetX = this.prevMoveTargetX;
                        this.moveTargetY = this.prevMoveTargetY;
                        this.regenRate = 0;
                        this.targetRank = 0;
                        if (this.pathStep != 4) {
                            this.pathStep = 0;
                        }
                    }
                }
                if (this.pathStep != 2 && this.pathStep != 3) {
                    // The tile checked is the one under the next position, which is the current
                    // position plus velocity.
                    int landedX = this.spriteX + this.regenRate;
                    int landedY = this.spriteY + this.targetRank;
                    int landedTile = GameState.terrain.tileAt(landedX, landedY);
                    this.applyTile(landedTile);
                }
            }
            this.updateAnim();
            this.updateTimers();
            super.update();
            this.updateVisibility();
            this.updateCollision();
            if (StageInfo.mode != 6) {
                this.faceTarget();
            }
            if (this.faction == 1) {
                // Faction-1 creatures spawn effect 111 on frames whose global count is a multiple
                // of 300.
                int effectInterval = GameState.frameCount;
                if (effectInterval % 300 == 0) {
                    GameScreen.spawnEffect((short) 111, 0, this.spriteX, this.spriteY, this.entityCategory, this.activityRadiusSq, (byte) this.moveDir, this, 0);
                }
            }
            for (int i = 0; i < this.slots.size(); i++) {
                ((MobEffect) this.slots.get(i)).advance();
            }
        }
    }

    @Override
    public final void onTaskDone(Action action, ObjectList list) {
        // The Interaction stored in confirmDialog is what later makes update keep pathStep at 2.
        this.confirmDialog = new Interaction(action, this, list);
        this.clearTargets();
        this.pathStep = 2;
    }

    @Override
    public final void advanceAnimation() {
        // An index past the end of animFramesB ends that sequence: pathStep goes back to 0 and the
        // frame comes from animFrames[0]. For a length of 3, indices 0 to 2 play and index 3 ends
        // it.
        if (this.animFrameB > this.animFramesB.length - 1) {
            this.pathStep = 0;
            this.animFrameB = 0;
            this.selectedTypeIndex = this.animFrames[this.animFrameB];
            return;
        }
        this.selectedTypeIndex = this.animFramesB[this.animFrameB];
    }

    /**
     * Marking the item done makes the next update drop gatherItem instead of executing it again.
     */
    public final void finishTask() {
        if (this.gatherItem != null) {
            this.onTaskDone(this.gatherItem.action, this.gatherItem.list);
            this.gatherItem.done = true;
        }
    }

    @Override
    public final void randomizePosition() {
        this.hasMoveTarget = true;
        this.prevMoveTargetX = this.spriteX;
        this.prevMoveTargetY = this.spriteY;
        this.regenRate = 0;
        this.targetRank = 0;
        this.setSize(10, 10);
        int attempts = 0;
        boolean valid;
        do {
            this.moveTargetX = this.spawnX + MathUtil.randomBelow(48);
            this.moveTargetY = this.spawnY + MathUtil.randomBelow(48);
            int tileAtMoveTarget = GameState.terrain.tileAt(this.moveTargetX, this.moveTargetY);
            // The 16th pass overrides whatever was drawn, so the loop always ends.
            valid = tileAtMoveTarget != 1 && tileAtMoveTarget != -1;
            // After 15 tries fall back to the spawn point
            if (++attempts > 15) {
                valid = true;
                this.moveTargetX = this.spawnX;
                this.moveTargetY = this.spawnY;
            }
        } while (!valid);
        if (MathUtil.randomInt(2) == 0) {
            this.spriteX = GameScreen2.primaryScreen.width - 30;
        } else {
            this.spriteX = GameScreen2.primaryScreen.width + GameCanvas.screenWidth + 30;
        }
        if (this.spriteX < 0) {
            this.spriteX = 0;
        }
        if (this.spriteX > GameState.terrain.widthPx) {
            this.spriteX = GameState.terrain.widthPx;
        }
        this.spriteY = this.moveTargetY;
        if (!Actor.isPathClear(this.moveTargetX, this.moveTargetY, this.moveStepSize, this.pathRadius)) {
            this.hasMoveTarget = false;
            this.setSize(5, 5);
            this.spriteX = this.moveTargetX;
            this.spriteY = this.moveTargetY;
        }
    }

    public final void applyConfig(MobTemplate template) {
        this.templateId = template.id;
        this.label = template.name;
        // A positive bonus appends the level suffix and the bonus number to the name, e.g. the
        // name, then Strings.levelSuffix, then 3.
        if (this.bonus > 0) {
            this.label = template.name + Strings.levelSuffix + this.bonus;
        }
        this.targetSlot = template.targetSlot;
        this.combatSide = template.combatSide;
        this.leakId = template.leakId;
        // initialSlot keeps the template's slot even if targetSlot changes later.
        this.initialSlot = template.targetSlot;
        this.level = template.level;
        this.pathRadius = template.pathRadius;
        // extraData is applied after the stats, so it runs last.
        this.applyData(template.data);
        this.applyStats(template.stats);
        this.applyData(template.extraData);
        // These sprites are drawn with a raised body offset
        if (this.spriteId != 778 && this.spriteId != 781 && this.spriteId != 784 && this.spriteId != 788 && this.spriteId != 791 && this.spriteId != 794) {
            this.bodyOffset = 0;
        } else {
            this.bodyOffset = 4;
        }
        // From here on draw renders the real sprite instead of the pending placeholder.
        this.configured = true;
    }
}
