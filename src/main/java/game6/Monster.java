/*
 * A Mob of actor type 6 and faction 1, built from a MobTemplate. The constructor puts spawn,
 * current, target and return points on the start position and picks step size and width from
 * GameState2.gameMode. It draws a random level and loads template data only when the template is
 * complete. Each update either slides a locked monster toward its target (as randomizeSpawn
 * arranges) or runs waits, tasks, event tasks and target changes, then collision, effects, the
 * inherited update, health and AI. finishTask and onEvent turn a finished task into an event task
 * that holds the monster in state 2.
 */
package game6;

public final class Monster extends Mob {

    /**
     * Creates a monster.
     * 
     * @param actorId Unique Actor ID
     * @param startX Initial x position
     * @param startY Initial y position
     * @param theTemplate definition the monster is built from
     */
    public Monster(short actorId, int startX, int startY, MobTemplate theTemplate) {
        super(actorId, startX, startY);

        // Setting target and return to the start means a new monster has no pending movement and,
        // when unblocked, returns to where it spawned.
        world = GameState.world;
        faction = 1;
        this.actorType = 6;
        this.templateId = theTemplate.id;
        this.actorId = actorId;
        this.spawnX = startX;
        this.spawnY = startY;
        this.x = startX;
        this.y = startY;
        this.targetX = startX;
        this.targetY = startY;
        this.returnX = startX;
        this.returnY = startY;
        this.aliveFlag = 1;
        this.direction = 0;
        this.hitCount = 0;

        // Game mode 4 gives a wide 100-pixel body with step 4,3; mode 6 gives step 3,3; every
        // other mode uses step 5,5, the step that update restores.
        if (GameState2.gameMode == 4) {
            setStep(4, 3);
            sizeX = 100;
        } else if (GameState2.gameMode == 6) {
            setStep(3, 3);
            sizeX = 26;
        } else {
            setStep(5, 5);
            sizeX = 26;
        }

        this.lastFrame = 60;
        this.level = MathUtil.randomBetween(100, 150);
        this.chaseRange = 80;
        this.speed = 3000;
        this.idleDelay = 30;
        this.stepCounter = 0;

        // draw5 shows a placeholder while loaded is false, and loadFromDefinition sets that flag,
        // so an incomplete template leaves the placeholder up.
        if (theTemplate.complete) {
            loadFromDefinition(theTemplate);
        }

        finishInit();
    }

    
    public final void draw5(CanvasPainter p) {
    	if (!loaded) {
    		p.drawImage(UiPanels.placeholderImage, x, y, 33);
    	} else {
    		// State 4 draws the body at the stored death point and the spirit raised by
    		// floatOffset; a hidden monster draws nothing in either state.
    		if (state == 4) {
    			if (hidden) {
    				return;
    			}
    
    			drawBody(p, deathX - 1, deathY, spriteVariant);
    			drawSpirit(p, deathX, deathY - floatOffset);
    		} else {
    			if (hidden) {
    				return;
    			}
    
    			drawSprite(p, 0);
    			drawOverlay(p, spriteVariant);

    			for (int i = 0; i < attachments.size(); i++) {
    				((Attachment) attachments.get(i)).draw(p, x, y);
    			}
    		}
    	}
    }

    /**
     * Overrides update() of <code>Mob</code>. Calls super and takes
     * some additional special actions.
     */
    public final void update() {
        updateTimers();

        // While locked, the monster only moves by its velocity. Once the velocity reaches zero,
        // the normal step returns and the lock is lifted, so the rest of the update runs in the
        // same tick.
        if (isLocked) {
            computeVelocity();

            x += velX;
            y += velY;

            if ((velX == 0) && (velY == 0)) {
                setStep(5, 5);
                isLocked = false;
            }
        } else if (stepSize > 5) {
            setStep(5, 5);
        }

        // All of the behaviour below, including collision, AI and attachments, is skipped while
        // the monster is locked.
        if (!isLocked) {
            // Waiting?

            if (waitCounter > 0) {
                // While waiting, velocity is forced to zero so the terrain check and movement do
                // not carry it along.
                waitCounter--;
                velX = 0;
                velY = 0;
            } else if (state != 4) {
                // Let's start with the main act

                // Task?

                if (currentTask != null) {
                    // State 2 keeps the current velocity instead of steering toward the target.
                    if (state != 2) {
                        computeVelocity();
                    }

                    // Task finished?

                    if (currentTask.done) {
                        currentTask = null;
                    } else {
                        // The task runs only when the monster is within one step of the target on
                        // both axes.
                        if ((MathUtil.abs((x - targetX)) < stepSize)
                                && (MathUtil.abs((y - targetY)) < stepSize)) {
                            currentTask.run();
                        }
                    }
                } else if ((state != 2) && (state != 3)
                        && (eventTask == null)) {
                	// If the monster is occupied or the target area is blocked, or always in game
                	// mode 6, a new target is picked; otherwise the monster snaps to the target
                	// and the return point becomes the next target.
                	if (Actor.isOccupied(this) || Actor.isAreaBlocked(targetX, targetY, sizeX, sizeY)
                            || (GameState2.gameMode == 6)) {
                        findNewTarget();
                    } else {
                        x = targetX;
                        y = targetY;

                        targetX = returnX;
                        targetY = returnY;

                        velX = 0;
                        velY = 0;

                        // No Idle, jump
                        if (state != 4) {
                            state = 0;
                        }
                    }
                } else if ((eventTask != null) && (state != 2)) {
                    // A pending event task moves the monster into state 2, where the normal target
                    // handling above is skipped.
                    state = 2;
                }

                if ((state != 2) && (state != 3)) {
                    // Reads the tile at the next position, so terrain takes effect before the move
                    // happens.
                    int material = GameState.map.tileAt((x + velX), (y + velY));

                    applyTerrain(material);
                }
            }

            updateCollision();
            updateEffects();
            super.update();

            updateHealth();

            updateAi();

            if (GameState2.gameMode != 6) {
                faceTarget();
            }

            // With aura type 1, effect 111 is spawned at the monster once every 300 ticks.
            if ((auraType == 1) && ((GameState.tick % 300) == 0)) {
                WorldScreen.addEffect((short) 111, 0, x, y, actorId, faction,
                        (byte) direction, this, 0);
            }

            for (int i = 0; i < attachments.size(); i++) {
                ((Attachment) attachments.get(i)).update();
            }
        }
    }

    /**
     * Starts an event task for the given action.
     */
    public final void onEvent(ActionSpec action, ObjectList params) {
        // Stopping and entering state 2 keep update from steering the monster while the event task
        // exists.
        eventTask = new ActionTask(action, this, params);
        stopMoving();
        state = 2;
    }

    /**
     * Set the next animation sprite.
     */
    public final void advanceAnimation() {
        // Past the last action frame, the monster drops back to state 0 and the first idle frame.
        if (animFrame > (actionFrames.length - 1)) {
            state = 0;
            animFrame = 0;
            currentFrame = idleFrames[animFrame];
        } else {
            currentFrame = actionFrames[animFrame];
        }
    }

    /**
     * Tells the task that the actor did its work.
     */
    public final void finishTask() {
        // The event uses the task's action and arguments; marking the task done lets the next
        // update clear currentTask.
        if (currentTask != null) {
            onEvent(currentTask.action, currentTask.args);
            currentTask.done = true;
        }
    }

    /**
     * Places the actor beside the visible area and picks a randomly chosen,
     * accessible target close to its spawn position.
     */
    public final void randomizeSpawn() {
        isLocked = true;
        returnX = x;
        returnY = y;
        velX = 0;
        velY = 0;

        // The larger step speeds the walk in from off screen while the monster is locked.
        setStep(10, 10);

        boolean found;
        int material;
        int counter = 0;

        // Tries up to 16 random points within the offset range of 48 around the spawn, accepting a
        // tile value other than 1 or -1; the 16th try falls back to the spawn point itself.
        do {
            targetX = spawnX + MathUtil.randomOffset(48);
            targetY = spawnY + MathUtil.randomOffset(48);
            found = (((material = GameState.map.tileAt(targetX, targetY)) != 1) && (material != -1));
            counter++;

            if (counter > 15) {
                found = true;
                targetX = spawnX;
                targetY = spawnY;
            }
        } while (!found);

        // Start just outside the visible area

        if (MathUtil.nextInt(2) == 0) {
            // Starts 30 pixels beyond the left or right edge of the previous screen, chosen at
            // random, then bounded to the map width.
            x = GameScreen2.previousScreen.x - 30;
        } else {
            x = GameScreen2.previousScreen.x + Screen.width + 30;
        }

        if (x < 0) {
            x = 0;
        }

        if (x > GameState.map.width) {
            x = GameState.map.width;
        }

        y = targetY;

        // If the target area is already free, the monster is placed there at once and unlocked;
        // otherwise it stays locked and walks in.
        if (!Actor.isAreaBlocked(targetX, targetY, sizeX, sizeY)) {
            isLocked = false;
            setStep(5, 5);
            x = targetX;
            y = targetY;
        }
    }

    public final void loadFromDefinition(MobTemplate theDefinition) {
        typeId = theDefinition.typeId;
        name = theDefinition.name;

        if (rank > 0) {
            // A positive rank is appended to the name after the separator string.
            name = theDefinition.name + Strings.rankSeparator + rank;
        }

        maxHp = theDefinition.hp;
        attack = theDefinition.attack;
        defense = theDefinition.defense;
        // Health starts at the template maximum.
        hp = theDefinition.hp;
        weight = theDefinition.weight;
        sizeY = theDefinition.height;
        // Stats are applied, then skills, then the extra stats, in that order.
        applyStats(theDefinition.stats);
        applySkills(theDefinition.skills);
        applyStats(theDefinition.extraStats);
        
        // The six listed graphicId values select sprite variant 4, which draw5 passes to drawBody
        // and drawOverlay.
        if ((graphicId == 778) || (graphicId == 781)
                || (graphicId == 784) || (graphicId == 788)
                || (graphicId == 791) || (graphicId == 794)) {
            spriteVariant = 4;
        } else {
            spriteVariant = 0;
        }
        loaded = true;
    }
}
