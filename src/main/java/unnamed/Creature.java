/*
 * Creatures start at a spawn point and take their speed and hit width from the world type. Their
 * sprite, stats and frames come from a definition, and until that definition is applied the
 * creature draws only a loading image. update runs once per tick: it advances any movement toward
 * the target, then handles a pause, a pending attack or the choice of a new target. After that it
 * advances the animation, collisions, random walking and attached effects. startAttack,
 * executePendingAttack and nextAttackFrame drive the attack state (2), which holds off target
 * picking and terrain lookup until the attack frames run out.
 */
package unnamed;

public final class Creature extends Creature3
{

    /**
     * Every position field starts at the spawn point, so the creature begins at rest with its
     * target and last position equal to where it stands.
     */
    public Creature(short g, int i, int j, CreatureDefinition creaturedefinition)
    {
        super(g, i, j);
        defaultMode = GameState2.creatureMode;
        level = 1;
        attackType = 6;
        typeId = creaturedefinition.typeId;
        kind = g;
        spawnX = i;
        spawnY = j;
        posX = i;
        posY = j;
        targetX = i;
        targetY = j;
        lastX = i;
        lastY = j;
        shadowMode = 1;
        facing = 0;
        sleepTicks = 0;
        // World type 4 gets speed (4, 3) and a hit width of 100, type 6 gets (3, 3), and every
        // other type gets (5, 5); the last two both use width 26.
        if(GameState3.worldType == 4)
        {
            setSpeed(4, 3);
            hitWidth = 100;
        } else
        if(GameState3.worldType == 6)
        {
            setSpeed(3, 3);
            hitWidth = 26;
        } else
        {
            setSpeed(5, 5);
            hitWidth = 26;
        }
        idleDelay = 60;
        wanderDelay2 = RandomUtil.between(100, 150);
        sightRange = 80;
        maxTravel = 3000;
        leashRange = 30;
        stunTicks = 0;
        // An incomplete definition is not applied, so loaded stays false and render keeps drawing
        // the loading image until applyDefinition is called later.
        if(creaturedefinition.complete)
            applyDefinition(creaturedefinition);
        resetState();
    }

    public final void render(Graphics2 graphics2)
    {
        if(!loaded)
        {
            graphics2.drawImage(InterfaceRenderer.loadingImage, posX, posY, 33);
            return;
        }
        // In state 4 the figure is drawn at renderX/renderY rather than posX/posY, lifted by
        // renderOffsetY, with the shadow one pixel to the left; attached effects are not drawn.
        if(state == 4)
        {
            if(!hidden)
            {
                drawShadowAt(graphics2, renderX - 1, renderY, shadowOffset);
                drawFigureAt(graphics2, renderX, renderY - renderOffsetY);
            }
            return;
        }
        if(!hidden)
        {
            drawFigure(graphics2, 0);
            drawShadow(graphics2, shadowOffset);
            Graphics2 graphics3 = graphics2;
            Creature creature = this;
            // Effects are drawn at the creature's own position after the figure and shadow, so
            // they appear on top.
            for(int j = 0; j < creature.effects.size(); j++)
                ((MovingEntity)creature.effects.get(j)).draw(graphics3, creature.posX, creature.posY);

        }
    }

    public final void update()
    {
        tickTimers();
        // While moving, the velocity is applied to the position each tick. A tick that yields zero
        // velocity on both axes counts as arrival, so moving is cleared and the speed goes back to
        // the default (5, 5).
        if(moving)
        {
            computeVelocity();
            posX += velX;
            posY += velY;
            if(velX == 0 && velY == 0)
            {
                setSpeed(5, 5);
                moving = false;
            }
        } else
        if(chaseRange > 5)
            setSpeed(5, 5);
        if(!moving)
        {
            // A pause freezes the creature: velocity is zeroed and no target or attack logic runs
            // until pauseTicks reaches 0.
            if(pauseTicks > 0)
            {
                pauseTicks--;
                velX = 0;
                velY = 0;
            } else
            if(state != 4)
            {
                if(pendingAttack != null)
                {
                    if(state != 2)
                        computeVelocity();
                    // A pending attack that has already been started is dropped here, which lets
                    // the target-picking branch run on a later tick.
                    if(pendingAttack.done)
                    {
                        pendingAttack = null;
                    } else
                    {
                        // The pending attack fires only when the creature is within chaseRange of
                        // the target on both axes. For example, with chaseRange 10, dx 4 and dy 12
                        // the empty branch is taken and nothing happens.
                        if(!(RandomUtil.abs((posX - targetX)) < chaseRange) || !(RandomUtil.abs((posY - targetY)) < chaseRange))
                            ;
                        else
                            pendingAttack.run();
                    }
                } else
                if(state != 2 && state != 3 && attackTask == null)
                {
                    // Jump straight to the target when neither the creature nor the target is visible
                    if(!Actor2.isVisible(this) && !Actor2.isAreaVisible(targetX, targetY, hitWidth, hitHeight) && GameState3.worldType != 6)
                    {
                        // The creature appears at its target, and the target is turned back to the
                        // last position so the next move heads home.
                        posX = targetX;
                        posY = targetY;
                        targetX = lastX;
                        targetY = lastY;
                        velX = 0;
                        velY = 0;
                        if(state != 4)
                            state = 0;
                    } else
                    {
                        pickNewTarget();
                    }
                } else
                if(attackTask != null && state != 2)
                    state = 2;
                // Terrain is read at the position the creature will reach with its current
                // velocity; this is skipped while attacking (state 2) or in state 3.
                if(state != 2 && state != 3)
                {
                    int i = GameState2.map.tileAt(posX + velX, posY + velY);
                    setTerrain(i);
                }
            }
            updateDirection();
            updateFrame();
            super.update();
            checkCollisions();
            updateBounds();
            // As with the unseen jump, random walking is switched off in world type 6.
            if(GameState3.worldType != 6)
                randomWalk();
            Creature creature = this;
            // In tick mode 1 an effect of type 111 is spawned at the creature every 300 game
            // ticks, carrying its kind, level and facing.
            if(tickMode == 1 && GameState2.tick % 300 == 0)
                WorldScreen.spawnEffect((short)111, 0, posX, posY, kind, level, (byte)facing, this, 0);
            for(int j = 0; j < creature.effects.size(); j++)
                ((MovingEntity)creature.effects.get(j)).update();

        }
    }

    /**
     * Movement stops before the state changes to 2, so the attack begins from a standstill and
     * update stops picking new targets.
     */
    public final void startAttack(ActorRef actorref, ObjectList objectlist)
    {
        attackTask = new AttackAction(actorref, this, objectlist);
        stopMoving();
        state = 2;
    }

    /**
     * frameIndex is only read here. For example, with four attack frames, indices 0 to 3 show
     * frameSeqB, and at index 4 the state returns to 0 with the first frame of frameSeqA.
     */
    public final void nextAttackFrame()
    {
        if(frameIndex > frameSeqB.length - 1)
        {
            state = 0;
            frameIndex = 0;
            currentFrame = frameSeqA[frameIndex];
        } else
        {
            currentFrame = frameSeqB[frameIndex];
        }
    }

    /**
     * Marking the pending attack done makes the next update discard it instead of starting it
     * again.
     */
    public final void executePendingAttack()
    {
        if(pendingAttack != null)
        {
            startAttack(pendingAttack.target, pendingAttack.items);
            pendingAttack.done = true;
        }
    }

    // Enters from the side of the view and walks to a free spot near the spawn point
    public final void spawnFromEdge()
    {
        moving = true;
        lastX = posX;
        lastY = posY;
        velX = 0;
        velY = 0;
        setSpeed(10, 10);
        // Up to 15 random points within the offset range of the spawn are tried, and tile values 1
        // and -1 are rejected. On the sixteenth pass the spawn point itself is used, whatever was
        // drawn.
        int j = 0;
        boolean flag;
        do
        {
            targetX = spawnX + RandomUtil.nextOffset(48);
            targetY = spawnY + RandomUtil.nextOffset(48);
            int i;
            if((i = GameState2.map.tileAt(targetX, targetY)) == 1 || i == -1)
                flag = false;
            else
                flag = true;
            if(++j > 15)
            {
                flag = true;
                targetX = spawnX;
                targetY = spawnY;
            }
        } while(!flag);
        // The start point is 30 pixels past the left or right edge of the view, chosen at random,
        // then clamped into 0 to the map width; the vertical position matches the target.
        if(RandomUtil.nextInt(2) == 0)
            posX = Screen.spriteCacheA.offsetX - 30;
        else
            posX = Screen.spriteCacheA.offsetX + GameCanvas.width + 30;
        if(posX < 0)
            posX = 0;
        if(posX > GameState2.map.width)
            posX = GameState2.map.width;
        posY = targetY;
        // If the chosen spot is off screen, no walk-in is shown: the creature is placed there
        // directly at normal speed.
        if(!Actor2.isAreaVisible(targetX, targetY, hitWidth, hitHeight))
        {
            moving = false;
            setSpeed(5, 5);
            posX = targetX;
            posY = targetY;
        }
    }

    /**
     * A positive levelSuffix is appended to the name after a separator. The definition's cost
     * fills both cost and defaultCost, and loaded is set only after every field and frame set has
     * been copied.
     */
    public final void applyDefinition(CreatureDefinition creaturedefinition)
    {
        super.sprite = creaturedefinition.sprite;
        displayName = creaturedefinition.name;
        if(levelSuffix > 0)
            displayName = (new StringBuffer()).append(creaturedefinition.name).append(Strings.levelSeparator).append(levelSuffix).toString();
        super.cost = creaturedefinition.cost;
        super.tableId = creaturedefinition.tableId;
        super.lootTable = creaturedefinition.lootTable;
        super.defaultCost = creaturedefinition.cost;
        super.baseHealth = creaturedefinition.baseHealth;
        super.hitHeight = creaturedefinition.hitHeight;
        apply(creaturedefinition.frameSet);
        applyAlternate(creaturedefinition.altFrameSet);
        apply(creaturedefinition.behavior);
        // These six sprite ids get their shadow drawn with an offset of 4; all others use 0.
        if(super.spriteId == 778 || super.spriteId == 781 || super.spriteId == 784 || super.spriteId == 788 || super.spriteId == 791 || super.spriteId == 794)
            shadowOffset = 4;
        else
            shadowOffset = 0;
        loaded = true;
    }
}
