/*
 * A map creature built from a SkillData definition that can walk onto the screen from one side,
 * wander between its home and a random point near its spawn, follow a queued Chase, and switch to
 * a dialog Chase when interacted with. update drives it each tick: while isVisible is set it only
 * walks in; otherwise it handles pauses, chase steps, wandering and terrain, then runs the shared
 * Monster2 updates and ticks the sprites in receiveBuffer. state 2 marks an active dialog, and
 * state 4 selects a separate drawing path and skips wandering.
 */
package game5;

public final class Player2 extends Monster2 {
    public Player2(short typeId, int x, int y, SkillData def) {
        super(typeId, x, y);
        this.levelCode = GameState.mapType;
        this.speed = 1;
        this.range = 6;
        
        this.skillId = def.id;
        this.spriteId = typeId;
        // Spawn, current, home and wander points all start at the given position.
        this.spawnX = x;
        this.spawnY = y;
        this.curX = x;
        this.curY = y;
        this.homeX = x;
        this.homeY = y;
        this.wanderX = x;
        this.wanderY = y;
        this.direction = 1;
        this.element = 0;
        this.chargeCount = 0;
        
        // Mode 6 gives a 3 by 3 body, mode 4 a 4 by 3 body with wander range 100, and all other
        // modes 5 by 5 with 26.
        switch(GameConfig.mode) {
            case 6:
                this.setSize(3, 3);
                this.wanderRange = 26;
                break;
            default:
                this.setSize(5, 5);
                this.wanderRange = 26;
                break;
            case 4:
                this.setSize(4, 3);
                this.wanderRange = 100;
                break;
        }
        
        this.moveSteps = 60;
        this.hitPoints = MathUtil.randomBetween(100, 150);
        this.leashDistance = 80;
        this.spawnHeight = 3000;
        this.hitCount = 30;
        this.pendingAction = 0;
        
        // A disabled definition leaves initialized false, so render draws only the placeholder
        // image.
        if(def.enabled) {
            this.applySpawn(def);
        }
        
        this.resetStats();
    }
    
    public final void render(Painter painter) {
        if(!this.initialized) {
            painter.drawImage(UiPainter.frameBgB, this.curX, this.curY, 33);
        } else if(state == 4) {
            if(!this.hidden) {
                drawAtOffset(painter, this.frameX - 1, this.frameY, this.offsetMode);
                drawShadow(painter, this.frameX, this.frameY - this.frameGap);
            }
        } else if(!this.hidden) {
            super.drawAt(painter, 0);
            super.drawLayer(painter, this.offsetMode);
            Painter painterCopy = painter; Player2 self = this;
            // Attached sprites in receiveBuffer are drawn at the creature's position after its own
            // layers.
            for(int i = 0; i < self.receiveBuffer.size(); i++) {
                ((Sprite)self.receiveBuffer.get(i)).drawAt(painterCopy, self.curX, self.curY);
            }
        }
    }
    
    public final void update() {
        super.tickTimers();
        // isVisible marks the walk in set by respawnNearHome: the creature moves until its step is
        // zero, then returns to a 5 by 5 body and normal behaviour.
        if(this.isVisible) {
            super.stepMove();
            this.curX += this.moveDx;
            this.curY += this.moveDy;
            if(this.moveDx == 0 && this.moveDy == 0) {
                this.setSize(5, 5);
                this.isVisible = false;
            }
        } else if(this.halfSize > 5) {
            this.setSize(5, 5);
        }
        
        if(!this.isVisible) {
            // A pause holds the creature still and skips all decisions for that tick.
            if(this.pauseTicks > 0) {
                this.pauseTicks--;
                this.moveDx = 0;
                this.moveDy = 0;
            } else if(state != 4) {
                // With a Chase queued, movement continues except in a dialog, and the next chase
                // step comes only once the creature is within halfSize of its wander point.
                if(this.chase != null) {
                    if(state != 2) {
                        super.stepMove();
                    }
                    if(this.chase.done) {
                        this.chase = null;
                    } else if(MathUtil.abs(this.curX - this.wanderX) < this.halfSize && MathUtil.abs(this.curY - this.wanderY) < this.halfSize) {
                        this.chase.step();
                    }
                } else if(state != 2 && state != 3 && this.dialog == null) {
                    // When the creature is not busy, the wander point is free and the mode is not
                    // 6, it jumps straight there and makes home the next target; otherwise
                    // returnHome handles the move.
                    if(!Actor.isBusy(this) && !Actor.isBlockedAt(this.wanderX, this.wanderY, this.wanderRange, this.wanderSpan) && GameConfig.mode != 6) {
                        this.curX = this.wanderX;
                        this.curY = this.wanderY;
                        this.wanderX = this.homeX;
                        this.wanderY = this.homeY;
                        this.moveDx = 0;
                        this.moveDy = 0;
                        if(state != 4) {
                            state = 0;
                        }
                    } else {
                        super.returnHome();
                    }
                } else if(this.dialog != null && state != 2) {
                    state = 2;
                }
                
                if(state != 2 && state != 3) {
                    // Terrain is sampled at the next position, not the current one.
                    int terrain = GameState.map.getTile(this.curX + this.moveDx, this.curY + this.moveDy);
                    this.applyTerrain(terrain);
                }
            }
            
            // These updates run only once the walk in is over.
            this.updateLook();
            this.checkRespawn();
            super.update();
            this.updatePath();
            this.updateAnim();
            
            if(GameConfig.mode != 6) {
                this.chooseTarget();
            }
            
            Monster2 monster = this;
            // With spawnFlag 1, effect 111 is spawned whenever frameCounter is a multiple of 300.
            if(spawnFlag == 1) {
                if((GameState.frameCounter % 300) == 0) {
                    WorldScreen.spawnEffect((short)111, 0, this.curX, this.curY, 
                            (short)spriteId, speed, (byte)element, this, 0);
                }
            }
            
            for(int i = 0; i < monster.receiveBuffer.size(); i++) {
                ((Sprite)monster.receiveBuffer.get(i)).tick();
            }
        }
    }
    
    public final void onInteract(ActionEvent evt, ObjectList screen) {
        // State 2 keeps update from moving the creature or reading terrain while the dialog holds.
        this.dialog = new Chase(evt, this, screen);
        this.prepareDialog();
        state = 2;
    }
    
    public final void advanceFrame() {
        // Past the end of frameTableB the animation ends: state returns to 0 and frameTableA's
        // first frame is shown.
        if(this.frameIndex > frameTableB.length - 1) {
            state = 0;
            this.frameIndex = 0;
            this.currentFrame = frameTableA[this.frameIndex];
        } else {
            this.currentFrame = frameTableB[this.frameIndex];
        }
    }
    
    public final void startAttack() {
        // Turns a queued Chase into a dialog and marks it done so update drops it on the next
        // tick.
        if(this.chase != null) {
            this.onInteract(this.chase.event, this.chase.list);
            this.chase.done = true;
        }
    }
    
    public final void respawnNearHome() {
        // Starts a walk in: home becomes the current position and the body grows to 10 by 10 until
        // the walk ends.
        this.isVisible = true;
        this.homeX = this.curX;
        this.homeY = this.curY;
        this.moveDx = 0;
        this.moveDy = 0;
        this.setSize(10, 10);
        
        int attempts = 0;
        boolean valid;
        // Tries spawn plus random offsets from randomBelow(48), rejecting tiles -1 and 1; on the
        // 16th try it falls back to the spawn point.
        do {
            this.wanderX = this.spawnX + MathUtil.randomBelow(48);
            this.wanderY = this.spawnY + MathUtil.randomBelow(48);
            int tile = GameState.map.getTile(this.wanderX, this.wanderY);
            valid = tile != -1 && tile != 1;
            if(++attempts > 15) {
                valid = true;
                this.wanderX = this.spawnX;
                this.wanderY = this.spawnY;
            }
        } while(!valid);
        
        // Starts 30 pixels beyond the left or right screen edge at random, then bounded to the map
        // width.
        if(MathUtil.randomIndex(2) == 0) {
            this.curX = GameScreen.sharedDialogA.x - 30;
        } else {
            this.curX = GameScreen.sharedDialogA.x + GameCanvas.screenWidth + 30;
        }
        
        if(this.curX < 0) {
            this.curX = 0;
        }
        if(this.curX > GameState.map.mapWidth) {
            this.curX = GameState.map.mapWidth;
        }
        
        this.curY = this.wanderY;
        // If the wander point is free the walk in is skipped and the creature appears there at
        // normal size.
        if(!Actor.isBlockedAt(this.wanderX, this.wanderY, this.wanderRange, this.wanderSpan)) {
            this.isVisible = false;
            this.setSize(5, 5);
            this.curX = this.wanderX;
            this.curY = this.wanderY;
        }
    }
    
    public final void applySpawn(SkillData def) {
        this.kind = def.kind;
        this.caption = def.name;
        // A positive levelBonus appends the level suffix and number to the name.
        if(this.levelBonus > 0) {
            this.caption = def.name + Strings.levelSuffix + this.levelBonus;
        }
        
        this.width 		= def.size;
        this.delay 		= def.delay;
        this.sound 		= def.sound;
        this.height 	= def.size;
        this.baseHp 	= def.baseHp;
        this.wanderSpan 	= def.span;
        this.setHealth(def.health);
        this.setSpeed(def.speed);
        this.setDefense(def.defense);
        
        // These six type ids draw with offsetMode 4, all others with 0.
        if(this.typeId == 778 || this.typeId == 781 || this.typeId == 784 || 
                this.typeId == 788 || this.typeId == 791 || this.typeId == 794) {
            this.offsetMode = 4;
        } else {
            this.offsetMode = 0;
        }
        
        this.initialized = true;
    }
}
