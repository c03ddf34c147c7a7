/*
 * Enemy actor built from spawn data. The constructor stores the spawn point in several fields,
 * sets its ranges by Config.mode and, for randomized spawns only, applies the template config
 * before initState. Each frame, update first finishes any edge-of-screen entry begun by
 * findSpawnPoint. It then handles cooldown, following a target, wandering or attacking, and runs
 * the shared per-frame checks. onArrive, completeTask and advanceAnimation move the creature into
 * and out of the attacking patrolMode 2. draw shows a placeholder image until applyConfig has set
 * configLoaded.
 */
package game.ui2;

/**
 * Enemy creature created from a spawn template.
 */
public final class Creature extends Mob {

    public Creature(short type, int x, int y, SpawnInfo info) {

        super(type, x, y);

        scene = GameState2.currentScene;
        actionState = 1;
        patrolNodes = 6;
        // The spawn coordinates go into three pairs: combatSlot/selectedMob is the centre that
        // findSpawnPoint searches around, spawnCombat/spawnCheck is the home goal that wandering
        // resets to, and goalX/goalY is the current goal.
        templateId = info.templateId;
        stackIndex = type;
        combatSlot = x;
        selectedMob = y;
        posX = x;
        posY = y;
        goalX = x;
        goalY = y;
        spawnCombat = x;
        spawnCheck = y;
        morale = 1;
        jobClass = 0;
        stunFrames = 0;

        // Mode 4 uses range 4,3 with patrolRange 100, mode 6 uses 3,3 with 26, and every other
        // mode uses 5,5 with 26; 5,5 is also the value restored after an entry move ends.
        if (Config.mode == 4) {
            setCreatureRange(4, 3);
            patrolRange = 100;
        } else if (Config.mode == 6) {
            setCreatureRange(3, 3);
            patrolRange = 26;
        } else {
            setCreatureRange(5, 5);
            patrolRange = 26;
        }

        animTimer = 60;
        idleTicks = MathUtil.randomRange(100, 150);
        aiState = 80;
        respawnDelay = 3000;
        animCadence = 30;
        boostDuration = 0;

        // Non-randomized spawns skip applyConfig, so configLoaded is only set through a later
        // applyConfig call and draw keeps the placeholder until then.
        if (info.randomized) {
            applyConfig(info);
        }
        initState();
    }

    public final void draw(GraphicsContext g) {
        if (!configLoaded) {
            g.drawImage(HudPanel2.placeholderImage, posX, posY, 33);
        } else if (patrolMode == 4) {
            if (!absolutePathStep) {
                drawCreatureBody(g, gfxCount - 1, gfxRgbA, gfxZ);
                drawCreatureShadow(g, gfxCount, gfxRgbA - gfxRgbB);
            }
        } else if (!absolutePathStep) {
            drawCreatureAt(g, 0);
            drawCreatureOverlay(g, gfxZ);
            for (int i = 0; i < pathGoals.size(); i++) {
                ((Actor2) pathGoals.get(i)).renderAt(g, posX, posY);
            }
        }
    }

    public final void update() {
        advanceCreatureMove();

        // During the entry move the creature moves by the patrol delta each frame. The move ends
        // the first frame stepMovement leaves both deltas at zero. Until then the rest of update
        // is skipped, including super.update.
        if (formationMove) {
            stepMovement();
            posX += patrolX;
            posY += patrolY;
            if (patrolX == 0 && patrolY == 0) {
                setCreatureRange(5, 5);
                formationMove = false;
            }
        } else if (pathTick > 5) {
            setCreatureRange(5, 5);
        }

        if (!formationMove) {

            // An active cooldown zeroes movement and counts down by one per frame, so a cooldown
            // of 3 freezes the creature for three frames.
            if (cooldownTimer > 0) {
                cooldownTimer--;
                patrolX = 0;
                patrolY = 0;
            } else if (patrolMode != 4) {

                // A follow target is dropped once its formation is active, which completeTask
                // sets. Otherwise the target is ticked when the creature is within pathTick of its
                // goal on both axes.
                if (followTarget != null) {

                    if (patrolMode != 2) {
                        stepMovement();
                    }

                    if (followTarget.formationActive) {
                        followTarget = null;
                    } else if (MathUtil.abs(posX - goalX) < pathTick
                            && MathUtil.abs(posY - goalY) < pathTick) {
                        followTarget.tick();
                    }

                } else if (patrolMode != 2
                        && patrolMode != 3
                        && attackTask == null) {

                    // The jump-home shortcut needs the creature not busy, the goal not outside
                    // patrolRange/trapRadius, and a mode other than 6; in every other case
                    // chooseCreatureAction decides the next move.
                    if (!Actor.isBusy(this)
                            && !Actor.isOutside(goalX, goalY, patrolRange, trapRadius)
                            && Config.mode != 6) {
                        // goal reached off screen: jump there and head back
                        posX = goalX;
                        posY = goalY;
                        goalX = spawnCombat;
                        goalY = spawnCheck;
                        patrolX = 0;
                        patrolY = 0;
                        if (patrolMode != 4) {
                            patrolMode = 0;
                        }
                    } else {
                        chooseCreatureAction();
                    }

                } else if (attackTask != null && patrolMode != 2) {
                    patrolMode = 2;
                }

                // The tile checked is the one at the next position (current position plus delta),
                // so terrain affects movement before clampCreatureMovement and super.update run.
                if (patrolMode != 2 && patrolMode != 3) {
                    int tile = GameState2.map.tileAt(posX + patrolX, posY + patrolY);
                    applyCreatureTile(tile);
                }
            }

            // These steps also run during a cooldown and in patrolMode 4; only the entry move
            // skips them.
            clampCreatureMovement();
            tickCreatureRespawn();
            super.update();
            checkCreatureLeash();
            checkCreatureAggro();

            if (Config.mode != 6) {
                turnCreatureTowardPlayer();
            }

            // While patrolState is 1, projectile type 111 is spawned at the creature's position
            // once every 300 frames.
            if (patrolState == 1 && GameState2.frameTick % 300 == 0) {
                MapScene.createProjectile((short) 111, 0, posX, posY, stackIndex, actionState, (byte) jobClass, this, 0);
            }

            for (int i = 0; i < pathGoals.size(); i++) {
                ((Actor2) pathGoals.get(i)).step();
            }
        }
    }

    /**
     * Setting patrolMode 2 keeps update from wandering or stepping movement while the attack task
     * exists.
     */
    public final void onArrive(Attack attack, ObjectList targets) {
        attackTask = new AttackTask(attack, this, targets);
        clearCreaturePath();
        patrolMode = 2;
    }

    public final void advanceAnimation() {
        // Once frameIndex passes the last attack frame, the creature returns to idle frame 0 and
        // patrolMode 0; for example, with 4 attack frames an index of 4 ends the attack.
        if (frameIndex > attackFrames.length - 1) {
            patrolMode = 0;
            frameIndex = 0;
            currentFrame = idleFrames[frameIndex];
        } else {
            currentFrame = attackFrames[frameIndex];
        }
    }

    /**
     * Starts the follow target's attack and marks its formation active, so the next update drops
     * followTarget.
     */
    public final void completeTask() {
        if (followTarget != null) {
            onArrive(followTarget.attack, followTarget.targets);
            followTarget.formationActive = true;
        }
    }

    /**
     * Resets home to the current position and widens the range to 10,10 for the entry move.
     */
    public final void findSpawnPoint() {
        formationMove = true;
        spawnCombat = posX;
        spawnCheck = posY;
        patrolX = 0;
        patrolY = 0;
        setCreatureRange(10, 10);

        // pick a walkable goal near home; fall back to home after 15 tries
        int tries = 0;
        boolean found;
        do {
            goalX = combatSlot + MathUtil.randomInt(48);
            goalY = selectedMob + MathUtil.randomInt(48);
            int id = GameState2.map.tileAt(goalX, goalY);
            // Tile ids 1 and -1 are rejected. The 16th failed attempt uses the spawn point itself.
            found = id != 1 && id != -1;

            if (++tries > 15) {
                found = true;
                goalX = combatSlot;
                goalY = selectedMob;
            }
        } while (!found);

        // enter from just beyond the left or right screen edge
        if (MathUtil.rollDice(2) == 0) {
            posX = ChatScreen2.pendingScreen.x - 30;
        } else {
            posX = ChatScreen2.pendingScreen.x + GameCanvas.screenWidth + 30;
        }

        // posX is clamped to 0..map.maxX.
        if (posX < 0) {
            posX = 0;
        }
        if (posX > GameState2.map.maxX) {
            posX = GameState2.map.maxX;
        }

        // The creature starts on the goal's row. If the goal is not outside the patrol range, the
        // entry move is cancelled and the creature is placed on the goal directly.
        posY = goalY;
        if (!Actor.isOutside(goalX, goalY, patrolRange, trapRadius)) {
            formationMove = false;
            setCreatureRange(5, 5);
            posX = goalX;
            posY = goalY;
        }
    }

    public final void applyConfig(SpawnInfo cfg) {
        sprite = cfg.sprite;
        label = cfg.label;

        // A positive level is appended to the label after Strings.levelLabel.
        if (level > 0) {
            label = cfg.label + Strings.levelLabel + level;
        }

        nameTable = cfg.kind;
        rewardTable = cfg.faction;
        actionType = cfg.category;
        effectMode = cfg.kind;
        group = cfg.group;
        trapRadius = cfg.spread;
        getTemplate(cfg.stats);
        chooseDirection(cfg.loot);
        getTemplate(cfg.skills);

        // Only these six type codes get gfxZ 4, and every other code gets 0; draw passes gfxZ to
        // the overlay and body drawing.
        if (typeCode != 778 && typeCode != 781
                && typeCode != 784 && typeCode != 788
                && typeCode != 791 && typeCode != 794) {
            gfxZ = 0;
        } else {
            gfxZ = 4;
        }
        // configLoaded is set last so draw switches from the placeholder only after every field is
        // filled.
        configLoaded = true;
    }
}
