/*
 * Monster actor whose per-tick update either walks it toward its target or, once it has stopped,
 * runs pauses, dialog or scripted interactions, wandering and tile checks before the shared actor
 * update. Its placement comes from the constructor or from randomizePosition, which starts it just
 * outside the view and walks it in to a walkable spot near its spawn. Until applyDefinition has
 * copied a template's sprite, sounds and animations, draw shows only a placeholder.
 */
package game.ui;

public final class Monster extends Monster2 {

    public final void updateTick() {

        advanceStep();
        // While walking, only the step is applied; sight, aggro, the base tick and the other
        // per-tick work below wait until the monster stops.
        if (moving) {
            moveStep();
            _x += stepX;
            _y += stepY;
            // A zero step marks arrival, and the enlarged walking size set by randomizePosition
            // goes back to 5 by 5.
            if (stepX == 0 && stepY == 0) {
                setSize(5, 5);
                moving = false;
            }
        } else {
            if (alertRange > 5) {
                setSize(5, 5);
            }
        }
        if (!moving) {
            // A pause holds the monster in place, with no step for the tile check.
            if (pauseTicks > 0) {
                --pauseTicks;
                stepX = 0;
                stepY = 0;
            }
            else {
                int tileType;
                if (state != 4) {
                    if (dialog != null) {
                        if (state != 2) {
                            moveStep();
                        }
                        if (dialog.finished) {
                            dialog = null;
                        }
                        else if (MathUtil.abs(_x - targetX) < alertRange && MathUtil.abs(_y - targetY) < alertRange) {
                            dialog.update();
                        }
                    }
                    else {
                        if (state != 2 && state != 3 && scriptHandler == null) {
                            // If the monster is not occupied, its target is not clear and the mode
                            // is not 6, it snaps to the target, then retargets home, stops and
                            // resets to state 0.
                            if ((Actor.isOccupied(this) || Actor.isClear(targetX, targetY, boundW, boundH) || GameConfig.gameMode == 6)) {
                                idleOrWander();
                            }
                            else {
                                _x = targetX;
                                _y = targetY;
                                targetX = homeX;
                                targetY = homeY;
                                stepX = 0;
                                stepY = 0;
                                if (state != 4) {
                                    state = 0;
                                }
                            }
                        }
                        else {
                            // An active script forces state 2, which skips wandering and the tile
                            // check.
                            if (scriptHandler != null && state != 2) {
                                state = 2;
                            }
                        }
                    }
                    if (state != 2 && state != 3) {
                        // The tile at the next step position is checked before the move.
                        tileType = GameState.map.tileAt(_x + stepX, _y + stepY);
                        applyTile(tileType);
                    }
                }
            }
            updateSight();
            applyTerrain();
            super.updateTick();
            checkAggro();
            updateCooldown();
            if (GameConfig.gameMode != 6) {
                faceTarget();
            }
            // In effect mode 1, an effect spawns at the monster every 300 ticks.
            if (effectMode == 1 && GameState.frameTick % 300 == 0) {
                WorldScene.spawnEffectAt((short) 111, 0, _x, _y, typeId, team, (byte) variant, this, 0);
            }
            int index = 0;
            while (index < stateBuffer.size()) {
                ((Mobile) stateBuffer.get(index)).advance();
                ++index;
            }
        }
    }

    public final void advanceFrame() {

        // Past the last walk frame, the animation returns to idle frame 0 and state 0.
        if (frameIdx > walkFrames.length - 1) {
            state = 0;
            frameIdx = 0;
            currentFrame = idleFrames[frameIdx];
        }
        else {
            currentFrame = walkFrames[frameIdx];
        }
    }

    public final void startInteraction(Callback var1, ObjectList var2) {

        // State 2 keeps updateTick from wandering or checking tiles while the controller runs.
        scriptHandler = new Controller(var1, this, var2);
        clearTimers();
        state = 2;
    }

    public Monster(short var1, int var2, int var3, MonsterDefinition var4) {
        super(var1, var2, var3);
        defaultState = GameState.idleState;
        team = 1;
        kind = 6;
        templateId = var4.id;
        typeId = var1;
        spawnX = var2;
        spawnY = var3;
        _x = var2;
        _y = var3;
        targetX = var2;
        targetY = var3;
        homeX = var2;
        homeY = var3;
        priority = 1;
        variant = 0;
        attackCounter = 0;
        // Mode 4 uses a 4 by 3 size with bound width 100, mode 6 uses 3 by 3, and other modes use
        // 5 by 5; modes other than 4 get bound width 26.
        if (GameConfig.gameMode == 4) {
            setSize(4, 3);
            boundW = 100;
        }
        else {
            if (GameConfig.gameMode == 6) {
                setSize(3, 3);
                boundW = 26;
            }
            else {
                setSize(5, 5);
                boundW = 26;
            }
        }
        damage = 60;
        maxHp = MathUtil.randomRange(100, 150);
        chaseDistance = 80;
        attackRange = 3000;
        level = 30;
        hitCount = 0;
        // Without applyOnSpawn the template is not copied here, and draw shows a placeholder while
        // applied is false.
        if (var4.applyOnSpawn) {
            applyDefinition(var4);
        }
        resetState();
    }

    public final void finishAction() {

        if (dialog != null) {
            // Turns the pending dialog into a scripted interaction and marks it finished, so the
            // next tick drops it.
            startInteraction(dialog.callback, dialog.actions);
            dialog.finished = true;
        }
    }

    public final void randomizePosition() {

        int tileType;
        int attempts;
        boolean placed;
        moving = true;
        homeX = _x;
        homeY = _y;
        stepX = 0;
        stepY = 0;
        setSize(10, 10);
        attempts = 0;
        do {
            // Picks targets near the spawn point and rejects tile types 1 and -1; on the 16th
            // attempt it gives up and uses the spawn point itself.
            targetX = spawnX + MathUtil.randomOffset(48);
            targetY = spawnY + MathUtil.randomOffset(48);
            tileType = GameState.map.tileAt(targetX, targetY);
            placed = tileType != 1 && tileType != -1;
            // give up after 15 tries and fall back to the spawn point
            if (++attempts > 15) {
                placed = true;
                targetX = spawnX;
                targetY = spawnY;
            }
        } while (!placed);
        // The monster starts 30 pixels beyond either the left or the right end of a canvas-width
        // span from sharedFirst.x, chosen at random, and is then clamped to the map width.
        if (MathUtil.randomInt(2) == 0) {
            _x = BaseScreen.sharedFirst.x - 30;
        }
        else {
            _x = BaseScreen.sharedFirst.x + GameCanvas.width + 30;
        }
        if (_x < 0) {
            _x = 0;
        }
        if (_x > GameState.map.width) {
            _x = GameState.map.width;
        }
        _y = targetY;
        // If the target itself is not clear, the walk is dropped and the monster appears at the
        // target at normal size.
        if (!Actor.isClear(targetX, targetY, boundW, boundH)) {
            moving = false;
            setSize(5, 5);
            _x = targetX;
            _y = targetY;
        }
    }

    public final void applyDefinition(MonsterDefinition var1) {
        displayName = var1.name;
        label = var1.label;
        // A positive bonusLevel is appended to the label after the level suffix.
        if (bonusLevel > 0) {
            label = var1.label + Strings.levelSuffix + bonusLevel;
        }
        baseSprite = var1.sprite;
        sound = var1.sound;
        deathSound = var1.deathSound;
        currentSprite = var1.sprite;
        drop = var1.drop;
        boundH = var1.height;
        setAnimation(var1.baseAnimation);
        angleToFrame(var1.angleData);
        setAnimation(var1.overlayAnimation);
        // Animation classes in this list get a 4 pixel draw offset; all others get 0.
        if (animClass == 778 || animClass == 781 || animClass == 784 || animClass == 788 || animClass == 791 || animClass == 794) {
            drawOffset = 4;
        }
        else {
            drawOffset = 0;
        }
        applied = true;
    }

    public final void draw(DrawContext var1) {

        if (!applied) {
            var1.drawImage(UiFrames.uiImage42, _x, _y, 33);
            return;
        }
        // State 4 draws from frame coordinates with a health bar and skips the outline and the
        // attached mobiles.
        if (state == 4) {
            if (hidden) {
                return;
            }
            drawFrameAt(var1, frameX - 1, frameY, drawOffset);
            drawHealthBar(var1, frameX, frameY - barOffset);
            return;
        }
        if (hidden) {
            return;
        }
        drawSprite(var1, 0);
        drawOutline(var1, drawOffset);
        Monster2 self = this;
        DrawContext gfx = var1;
        int i = 0;
        // Attached mobiles in stateBuffer are drawn at the monster's position after its sprite.
        while (i < self.stateBuffer.size()) {
            ((Mobile) self.stateBuffer.get(i)).renderAt(gfx, self._x, self._y);
            ++i;
        }
    }
}
