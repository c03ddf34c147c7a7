/*
 * Controls one hero unit that keeps a spawn point, walks toward a target each tick, and steps an
 * assigned ActionTask once it is close enough to that target. The constructor sets speed and
 * rangeRadius from Config3.mapType and applies the SpawnConfig only when template.applyNow is set.
 * onAssigned and finishJob store a pendingTask and put the unit in state 2, which update holds
 * while that task exists. randomizePosition picks a free tile near spawn and places the unit just
 * outside the screen edge with moving set. While moving is set, update only advances the position
 * until stepMove yields zero velocity.
 */
package game9;

// A map unit that stays near its spawn point, can walk in from the screen edge
// and carries out tasks assigned to it.
public final class Hero extends Unit {

    public Hero(short id, int x, int y, SpawnConfig template) {
        super(id, x, y);
        // Copied once at construction, so later changes to GameState.spawnState do not reach this
        // unit.
        this.spawnState  = GameState.spawnState;
        this.level       = 1;
        this.inventoryState = 6;
        this.typeId  = template.id;

        this.id   = id;
        this.spawnX   = x;
        this.spawnY   = y;
        // Position, target and last position all start at the spawn point, so the unit begins at
        // rest on its own target.
        this.posX     = x;  // world X
        this.posY     = y;  // world Y
        this.targetX  = x;  // target X
        this.targetY  = y;  // target Y
        this.lastX      = x;
        this.lastY        = y;
        this.animFrame      = 1;
        this.attackDir      = 0;
        this.pendingState      = 0;
        // rangeRadius is later passed to Actor.isOnScreen in update and randomizePosition, so
        // these branches also change when the unit counts as visible.
        if (Config3.mapType == 4) {
            this.setSpeed(4, 3);
            this.rangeRadius       = 100;
        }
        else if (Config3.mapType == 6) {
            this.setSpeed(3, 3);
            this.rangeRadius       = 26;
        }
        else {
            this.setSpeed(5, 5);
            this.rangeRadius       = 26;
        }
        this.attackTimer  = 60;
        // maxHp is drawn from MathUtil.randomRange(100, 150), while hp starts at the fixed value
        // 80.
        this.maxHp     = MathUtil.randomRange(100, 150);  // health random
        this.hp        = 80;
        this.damage     = 3000;
        this.regenTimer = 30;
        this.regenTicks = 0;
        // The template is applied only when asked. Until configure runs, loaded stays false and
        // draw shows a single fixed image.
        if (template.applyNow) {
            this.configure(template);
        }
        // initDefaults runs last, after the optional configure call.
        this.initDefaults();
    }

    public final void draw(ScreenGraphics g) {
        // Without configure the sprite data is not set up, so only the placeholder is drawn,
        // anchored at the raw position.
        if (!loaded) {
            g.drawImage(HudPanel.placeholderFigure, posX, posY, 33);
            return;
        }
        // In state 4 the body is drawn one pixel left with a shadow raised by visState, and
        // attached chasers are not drawn.
        if (this.state == 4) {
            if (hidden) {
                return;
            }
            this.drawAt(g, this.drawX - 1, this.drawY, this.portraitId);
            this.drawShadow(g, this.drawX, this.drawY - this.visState);
            return;
        }
        if (!hidden) {
            this.drawAt(g, 0);
            this.drawLayers(g, this.portraitId);
            Unit self = this;
            // Every entry of pendingTarget is cast to ChaserEntity, so the list must hold only
            // that type or the cast throws.
            for (int i = 0; i < self.pendingTarget.size(); i++) {
                ChaserEntity chaser = (ChaserEntity) self.pendingTarget.get(i);
                chaser.drawAt(g, self.posX, self.posY);
            }
        }
    }

    public final void update() {
        this.checkStuck();

        // Walk-in movement from randomizePosition. Once stepMove leaves both velocities at zero,
        // speed goes back to (5, 5) and moving ends.
        if (moving) {
            this.stepMove();
            this.posX   += velocityX;
            this.posY   += velocityY;
            if (velocityX == 0 && velocityY == 0) {
                this.setSpeed(5, 5);
                this.moving = false;
            }
        } else if (arriveDist > 5) {
            this.setSpeed(5, 5);
        }
        // Everything below is skipped during walk-in, so animation, timeouts, super.update and
        // chaser ticks wait until moving clears.
        if (!moving) {
            // Each pause tick zeroes velocity, so the unit stands still for pauseTicks frames.
            if (pauseTicks > 0) {
                pauseTicks--;
                this.velocityX = 0;
                this.velocityY = 0;
            } else if (this.state != 4) {
                if (activeTask != null) {
                    if (this.state != 2) {
                        this.stepMove();
                    }
                    if (activeTask.done) {
                        activeTask = null;
                    } else if (MathUtil.abs(posX - targetX) < arriveDist && MathUtil.abs(posY - targetY) < arriveDist) {
                        activeTask.step();
                    }
                } else if (this.state == 2 || this.state == 3
                        || pendingTask != null) {
                    if (pendingTask != null && this.state != 2) {
                        this.state = 2;
                    }
                } else {
                    // When the unit is idle, free and its target is off screen (except on mapType
                    // 6), it jumps straight to the target instead of walking. The target is then
                    // set back to lastX/lastY.
                    if (!Actor.isOccupied(this) && !Actor.isOnScreen(targetX, targetY, rangeRadius, bodyRadius)
                            && Config3.mapType != 6) {
                        posX  = targetX;
                        posY  = targetY;
                        targetX = lastX;
                        targetY = lastY;
                        this.velocityX   = 0;
                        this.velocityY   = 0;
                        if (this.state != 4) {
                            this.state = 0;
                        }
                    } else {
                        this.stopMoving();
                    }
                }
                // The tile at the next position (current position plus velocity) is passed to
                // applyTile. States 2 and 3 skip this.
                if (this.state != 2 && this.state != 3) {
                    int tile = GameState.map.tileAt(
                            posX + velocityX, posY + velocityY);
                    this.applyTile(tile);
                }
            }
            this.updateAnimation();
            this.checkTimeout();
            super.update();
            this.updateTargets();
            this.updateCooldowns();
            if (Config3.mapType != 6) {
                this.faceTarget();
            }
            // in auto mode, spawn an effect every 300 ticks
            if (this.autoMode == 1
                    && GameState.frameCount % 300 == 0) {
                WorldScreen.addTimedEffectExtra((short) 111, 0,
                        posX, posY, id, (byte) level, (byte) attackDir, this, 0);
            }
            Unit self = this;
            for (int j = 0; j < self.pendingTarget.size(); j++) {
                ChaserEntity chaser = (ChaserEntity) self.pendingTarget.get(j);
                chaser.tick();
            }
        }
    }

    /**
     * A new ActionTask replaces any earlier pending one. State 2 then keeps update in its waiting
     * branch.
     */
    public final void onAssigned(Command2 command, ObjectList missionTargets) {
        this.pendingTask = new ActionTask(command, this, missionTargets);
        this.clearPath();
        this.state = 2;
    }

    /**
     * frameIndex is not advanced here. Indexes 0 to length-1 show frameSetB, and any higher index
     * returns to state 0 on frameSetA[0]. With four B frames, index 4 resets.
     */
    public final void advanceFrame() {
        // frame animation loop.
        if (frameIndex > frameSetB.length - 1) {
            this.state = 0;
            frameIndex  = 0;
            currentFrame  = frameSetA[frameIndex];
        } else {
            currentFrame = frameSetB[frameIndex];
        }
    }

    /**
     * The same command and targets become a fresh pending task, and the active one is marked done.
     * The next update clears activeTask and waits in state 2.
     */
    public final void finishJob() {
        if (activeTask != null) {
            this.onAssigned(activeTask.command, activeTask.targets);
            activeTask.done = true;
        }
    }

    public final void randomizePosition() {
        moving   = true;
        // The current position is saved as last. update's off-screen jump later sends the target
        // back to it.
        lastX = posX;
        lastY = posY;
        velocityX = 0;
        velocityY = 0;
        this.setSpeed(10, 10);
        boolean found = false;
        int attempts = 0;
        // pick a free spot near the spawn point; fall back to the spawn point after 15 tries
        while (!found) {
            targetX = spawnX + MathUtil.randomInt(48);
            targetY = spawnY + MathUtil.randomInt(48);
            int tile = GameState.map.tileAt(targetX, targetY);
            found = (tile != 1 && tile != -1);
            attempts++;
            // The loop runs at most 16 times. On the 16th pass the target becomes the spawn point,
            // even if that pass found an acceptable tile.
            if (attempts > 15) {
                found  = true;
                targetX = spawnX;
                targetY = spawnY;
            }
        }
        // enter from just outside the left or right screen edge
        if (MathUtil.randomInt(2) == 0) {
            // Start 30 pixels beyond the left or right edge of the world view, then keep within 0
            // to map.width.
            posX = Screen.worldView.x - 30;
        } else {
            posX = Screen.worldView.x + GameCanvas.screenWidth + 30;
        }
        if (posX < 0) {
            posX = 0;
        }
        if (posX > GameState.map.width) {
            posX = GameState.map.width;
        }
        // The unit starts on the target's row.
        posY = targetY;
        // When the target itself is off screen, the walk-in is skipped and the unit is placed on
        // the target at normal speed.
        if (!Actor.isOnScreen(targetX, targetY, rangeRadius, bodyRadius)) {
            moving = false;
            this.setSpeed(5, 5);
            posX = targetX;
            posY = targetY;
        }
    }

    public final void configure(SpawnConfig template) {
        kind = template.kind;
        label = template.label;
        // A positive inventoryAmount is appended after Strings.levelTag. For example, amount 3
        // gives label, then levelTag, then "3".
        if (inventoryAmount > 0) {
            label = new StringBuffer().append(template.label
                    ).append(Strings.levelTag).append(inventoryAmount).toString();
        }
        cost    = template.cost;
        weight   = template.weight;
        power = template.power;
        costCopy = template.cost;
        slots   = template.slots;
        bodyRadius   = template.bodyRadius;
        this.findTemplate(template.stance);
        this.turn(template.moveMode);
        this.findTemplate(template.aura);
        // Only the six listed typeCode values get portraitId 4. All others get 0. draw passes
        // portraitId to drawAt and drawLayers.
        if (typeCode != 778 && typeCode != 781 &&
                typeCode != 784 && typeCode != 788 &&
                typeCode != 791 && typeCode != 794) {
            portraitId = 0;
        } else {
            portraitId = 4;
        }
        // Set last, so draw switches from the placeholder only after all fields above are filled.
        loaded = true;
    }

}
