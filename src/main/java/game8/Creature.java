/*
 * A non-player creature actor that is configured from a MonsterDefinition, placed on the map,
 * stepped once per tick by update and drawn by render. The constructor stores its team and race
 * arguments as the x and y of every position it tracks: spawn, current, target and return.
 * loadConfig sets configured, which switches render from a placeholder image to frame drawing.
 * update either finishes a walk-in started by randomizePosition, or runs the AI that waits, steps
 * a pending action, holds for a dialog, retreats or snaps to its target. handleEvent and
 * finishAction turn a pending action into a Dialog2 and set actionState 2, which update treats as
 * a hold.
 */
package game8;

public final class Creature extends Actor2 {

      public Creature(short id, int team, int race, MonsterDefinition def)
      {
            super(id, team, race);
            gameState = GameState2.defaultState;
            category = 1;
            subCategory = 6;
            templateId = def.templateId;
            unitId = id;
            spawnX = team;
            spawnY = race;
            posX = team;
            posY = race;
            targetX = team;
            targetY = race;
            returnX = team;
            returnY = race;
            stepSize = 1;
            direction = 0;
            phase = 0;
            // Mode 4 uses a collision width of 100; the other modes use 26.
            if(GameState4.mode == 4) {
                  setAnimation(4, 3);
                  collisionWidth = 100;
            } else
            if(GameState4.mode == 6) {
                  setAnimation(3, 3);
                  collisionWidth = 26;
            } else {
                  setAnimation(5, 5);
                  collisionWidth = 26;
            }
            hp = 60;
            // The wander delay is drawn from MathUtil.randomRange(100, 150), so creatures created
            // together do not wander in step.
            wanderDelay = MathUtil.randomRange(100, 150);
            viewRange = 80;
            respawnTime = 3000;
            attackDelay = 30;
            attackTimer = 0;
            // Without a config, configured is not set here, so render keeps drawing the
            // placeholder image.
            if(def.hasConfig)
                  loadConfig(def);
            initTimers();
      }

      public final void render(Graphics2 g)
      {
            // An unconfigured creature has no frame data, so only Draw.boatImage is drawn at its
            // position.
            if(!configured) {
                  g.drawImage(Draw.boatImage, posX, posY, 33);
            } else
            if(actionState == 4) {
                  if(!hidden) {
                        drawFrameAt(g, anchorX - 1, anchorY, frameSet);
                        drawShadow(g, anchorX, anchorY - heightOffset);
                        return;
                  }
            } else {
                  if(!hidden) {
                        draw(g, 0);
                        drawBody(g, frameSet);
                        Graphics2 graphics2 = g;
                        Creature self = this;
                        // Attached actors are drawn after the body, at the creature's position, so
                        // they appear on top.
                        for(int i = 0; i < self._anchorPositions.size(); i++)
                              ((Actor)self._anchorPositions.get(i)).drawAt(graphics2, self.posX, self.posY);

                  }
            }
      }

      public final void update()
      {
            tickTimers();
            // randomizePosition sets walkingIn. Each tick stepMovement yields a velocity that
            // moves the creature, and a zero velocity means it has arrived. During the walk-in,
            // the whole !walkingIn block below is skipped, including super.update.
            if(walkingIn) {
                  stepMovement();
                  posX += velX;
                  posY += velY;
                  if(velX == 0 && velY == 0) {
                        setAnimation(5, 5);
                        walkingIn = false;
                  }
            } else
            if(reachDistance > 5)
                  setAnimation(5, 5);
            if(!walkingIn) {
                  // A positive waitTicks freezes the creature for the tick and skips the AI
                  // branch.
                  if(waitTicks > 0) {
                        waitTicks--;
                        velX = 0;
                        velY = 0;
                  } else
                  if(actionState != 4) {
                        // A pending action moves the creature unless a dialog holds it (state 2).
                        // A finished action is dropped. Otherwise step runs only when both axis
                        // distances are under reachDistance; for example, with reachDistance 8, a
                        // position of (100,50) and a target of (106,45) give 6 and 5, so it runs.
                        if(pendingAction != null) {
                              if(actionState != 2)
                                    stepMovement();
                              if(pendingAction.done)
                                    pendingAction = null;
                              else
                              if(MathUtil.absValue(posX - targetX) < reachDistance && MathUtil.absValue(posY - targetY) < reachDistance) {
                                    pendingAction.step();
                              }
                        } else {
                              // States 2 and 3 and an open dialog hold the creature in place. An
                              // open dialog forces state 2.
                              if((actionState == 2) || (actionState == 3) || (activeDialog != null)) {
                                    if((activeDialog != null) && (actionState != 2))
                                          actionState = 2;
                              } else
                              if(Unit.isOccupied(this) || Unit.overlapsBlocked(targetX, targetY, collisionWidth, collisionHeight) || (GameState4.mode == 6)) {
                                    retreat();
                              } else {
                                    // Otherwise it jumps to the target and makes the return point
                                    // the next target, so later passes alternate between the two
                                    // points.
                                    posX = targetX;
                                    posY = targetY;
                                    targetX = returnX;
                                    targetY = returnY;
                                    velX = 0;
                                    velY = 0;
                                    if(actionState != 4)
                                          actionState = 0;
                              }
                        }
                        // The tile under the next position is applied only while the creature is
                        // not held in state 2 or 3.
                        if((actionState != 2) && (actionState != 3)) {
                              int tile = GameState2.tileMap.tileAt(posX + velX, posY + velY);
                              applyTile(tile);
                        }
                  }
                  syncFrame();
                  refreshTargets();
                  super.update();
                  updateFlags();
                  updateStats();
                  // Mode 6 skips target checking.
                  if(GameState4.mode != 6)
                        checkTarget();
                  {
                        Actor2 self = this;
                        // With effectMode 1, effect 111 is spawned on frames where frameCounter is
                        // a multiple of 300.
                        if(self.effectMode == 1)
                              if(GameState2.frameCounter % 300 == 0)
                                    Effects.spawnEffectWithId((short)111, 0, self.posX, self.posY, self.unitId, self.category, (byte)self.direction, self, 0);

                        for(int i = 0; i < self._anchorPositions.size(); i++)
                              ((Actor)self._anchorPositions.get(i)).advance();

                  }
            }
      }

      /**
       * The Dialog2 built from the event becomes activeDialog. State 2 makes update hold the
       * creature while the dialog is open.
       */
      public final void handleEvent(Event evt, ObjectList args)
      {
            activeDialog = new Dialog2(evt, this, args);
            resetPath();
            actionState = 2;
      }

      /**
       * configCounter indexes actionFrames. Once it passes the last index (for example 3 with a
       * length of 3), state, counter and opcodeTarget fall back to idle frame 0.
       */
      public final void advanceFrame()
      {
            if(configCounter > actionFrames.length - 1) {
                  actionState = 0;
                  configCounter = 0;
                  opcodeTarget = idleFrames[configCounter];
            } else {
                  opcodeTarget = actionFrames[configCounter];
            }
      }

      /**
       * The pending action becomes a dialog and is marked done, so the next update clears it.
       */
      public final void finishAction()
      {
            if(pendingAction != null) {
                  handleEvent(pendingAction.event, pendingAction.args);
                  pendingAction.done = true;
            }
      }

      public final void randomizePosition()
      {
            // The current spot becomes the return point, and animation 10 plays during the
            // walk-in.
            walkingIn = true;
            returnX = posX;
            returnY = posY;
            velX = 0;
            velY = 0;
            setAnimation(10, 10);
            int counter = 0;
            boolean valid;
            // pick a walkable tile near the spawn point, falling back to the spawn point itself
            do
            {
                  targetX = spawnX + MathUtil.randomUpTo(48);
                  targetY = spawnY + MathUtil.randomUpTo(48);
                  int tile;
                  // Tiles 1 and -1 are rejected as destinations. When the counter passes 15 on the
                  // sixteenth attempt, the spawn point is used instead.
                  valid = (tile = GameState2.tileMap.tileAt(targetX, targetY)) != 1 && tile != -1;
                  if(++counter > 15) {
                        valid = true;
                        targetX = spawnX;
                        targetY = spawnY;
                  }
            } while(!valid);
            // start just outside the visible area on a random side
            if(MathUtil.randomBelow(2) == 0)
                  posX = BaseScreen.cachedSlotA.absX - 30;
            else
                  posX = BaseScreen.cachedSlotA.absX + Screen2.screenWidth + 30;
            // The start x is clamped to the map, taken as columns times 24 pixels wide.
            if(posX < 0)
                  posX = 0;
            if(posX > GameState2.tileMap.columns * 24)
                  posX = GameState2.tileMap.columns * 24;
            posY = targetY;
            // If the chosen target is not blocked, the walk-in is cancelled and the creature is
            // placed there directly.
            if(!Unit.overlapsBlocked(targetX, targetY, collisionWidth, collisionHeight))
            {
                  walkingIn = false;
                  setAnimation(5, 5);
                  posX = targetX;
                  posY = targetY;
            }
      }

      public final void loadConfig(MonsterDefinition def)
      {
            displayName = def.displayName;
            label = def.label;
            // A positive level is appended after Strings.levelSeparator; for example, level 3
            // gives the label, the separator, then 3.
            if(level > 0)
                  label = (new StringBuffer()).append(def.label).append(Strings.levelSeparator).append(level).toString();
            baseHitRadius = def.hitRadius;
            typeCode = def.kind;
            attackRange = def.attackRange;
            hitRadius = def.hitRadius;
            stackCount = def.stackCount;
            collisionHeight = def.collisionHeight;
            applyStats(def.stats);
            applyScale(def.scale);
            applyFrames(def.frameTable);
            // The six listed model ids use frame set 4; every other id uses 0. modelId is read
            // after the apply calls above.
            if(!(((modelId == 778) || (modelId == 781) || (modelId == 784) || (modelId == 788) || (modelId == 791) || 
                  (modelId == 794))))
                  frameSet = 0;
            else
                  frameSet = 4;
            configured = true;
      }

}
