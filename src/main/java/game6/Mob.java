/*
 * Drives a server-synchronised enemy actor: create builds a Monster or GroundMob from a cached
 * MobTemplate, and update runs each tick to count timers, move by velocity, request state and
 * template refreshes, then run AI and steps. Tasks arrive as UnitAi objects through queueTask,
 * loadNextTask moves the head into ai, and finishTask turns it into a world effect. Death puts the
 * mob in state 4 timed from stateStartTime; checkRespawn later resets or removes it.
 */
package game6;

public class Mob extends Actor {
   public int templateId;
   public int level;
   public int stepCounter;
   public int waitTicks;
   public int chaseRange = 24;
   public int lastFrame;
   public int waitCounter;
   public int pathX;
   public int pathY;
   private long stateStartTime;
   public long idleSince;
   public long lastAttackTime;
   public static ObjectTable templateCache;
   public boolean hasPendingTask = false;
   public boolean isLocked = false;
   public int speed;
   public long lastTargetTime;
   public ObjectList pathBuffer = new ObjectList((byte)0);
   public ObjectList sendBuffer = new ObjectList((byte)0);
   /**
    * Counts ticks with no delay left outside state 4; above 20 it forces state 4, and reset zeroes
    * it.
    */
   private int stateTicks = 0;

   static {
      Static.regClass(115);
      cinitclone();
   }

   public Mob() {
   }

   public Mob(short type, int posX, int posY) {
      this.typeId = type;
      this.spawnX = posX;
      this.spawnY = posY;
      this.startX = posX;
      this.startY = posY;
      this.status = 1;
   }

   /**
    * Returns null until loadTemplate yields a template marked valid; type 1 gives a Monster, any
    * other type a GroundMob.
    */
   public static Mob create(short typeId, int posX, int posY, short templateNum) {
      MobTemplate template;
      if((template = loadTemplate((int)templateNum)) != null && template.valid) {
         return template.type == 1?new Monster(typeId, posX, posY, template):new GroundMob(typeId, posX, posY, template);
      } else {
         return null;
      }
   }

   /**
    * Draws only for spriteDir 1 or 2, cycling three frames every three ticks: spriteDir 2 at tick
    * 7 gives frame 3 + 2 = 5. In mode 1 the sprite shifts 2 pixels, leftward when flipX is 2.
    */
   public final void drawSprite(CanvasPainter painter, int offsetY) {
      if(!this.hidden && !GameState.paused && (this.spriteDir == 1 || this.spriteDir == 2)) {
         byte shift = 0;
         if(this.mode == 1) {
            shift = 2;
            if(this.flipX == 2) {
               shift = -2;
            }
         }

         UiPanels.spriteW.drawFrame((this.spriteDir - 1) * 3 + GameState.tick / 3 % 3, this.x + shift, this.y + offsetY, 0, 3, painter);
      }

   }

   public void update() {
      if(this.cooldown >= 0) {
         --this.cooldown;
      }

      // The stamp here is what checkRespawn measures the idle limit from.
      if(this.dead && this.state != 4) {
         this.state = 4;
         this.stateStartTime = GameState.now;
      }

      if(this.ai == null) {
         this.loadNextTask();
      }

      // Force the dead state after too many ticks without delay left
      if(this.delay <= 0) {
         if(this.state != 4) {
            ++this.stateTicks;
         }

         if(this.stateTicks > 20) {
            this.state = 4;
            this.stateStartTime = GameState.now;
            this.stateTicks = 0;
         }
      }

      this.x += this.vx;
      this.y += this.vy;
      // Only x is bounded; an out-of-range x snaps to half the map width.
      if(this.x < 0 || this.x > GameState.map.width) {
         this.x = GameState.map.width / 2;
      }

      // Checked on every 20th tick, and integer division means at least 6000 ms since the last
      // sync: 5999 ms divides to 5 and waits.
      if(!this.syncLocked && GameState.tick % 20 == 0 && (GameState.now - this.lastSyncTime) / 1000L > 5L) {
         this.lastSyncTime = GameState.now;
         Network.getInstance().requestState(this.typeId);
      }

      MobTemplate template;
      if(!this.ignoreRetarget && GameState.tick % 20 == 0 && (template = loadTemplate(this.templateId)).valid) {
         this.applyTemplate(template);
      }

      this.tickAi();
      this.tickTimers();
      this.applyStep(this.moveStep);
   }

   /**
    * Within three tiles the mob faces the local player, flipX 2 when the player is to the right;
    * closer than 24 in state 0, spawnX moves 24 pixels to the side away from the player.
    */
   public final void faceTarget() {
      if(this.state == 1 || this.state == 0) {
         int dist;
         if((dist = Actor.distance(this.x, this.y, WorldScreen.localPlayer.x, WorldScreen.localPlayer.y)) < GameState2.tileSize * 3) {
            if(this.x < WorldScreen.localPlayer.x) {
               this.flipX = 2;
            } else {
               this.flipX = 0;
            }
         }

         if(dist < 24 && this.state == 0) {
            if(this.x < WorldScreen.localPlayer.x) {
               this.spawnX = this.x - 24;
            } else {
               this.spawnX = this.x + 24;
            }
         }
      }

   }

   /**
    * When no task is pending, the current action is stored in the task and onEvent fires at once,
    * which in this class finishes the task immediately.
    */
   public final void loadNextTask() {
      if(this.aiQueue.size() > 0) {
         this.ai = (UnitAi)this.aiQueue.get(0);
         this.target = this.ai.target;
         this.beginTask();
         this.aiQueue.removeAt(0);
         this.lastTargetTime = GameState.now;
         if(!this.hasPendingTask) {
            this.ai.state = this.currentAction;
            this.onEvent(this.ai.state, this.ai.path);
         }
      }

   }

   public final void draw(CanvasPainter painter) {
      painter.drawImage(Actor.shadow, this.x, this.y, 3);
   }

   /**
    * Cache key is the decimal id string. A missing entry is created, stamped and requested from
    * the server; one older than 20 whole seconds, 21000 ms or more, is requested again but still
    * returned.
    */
   public static MobTemplate loadTemplate(int templateId) {
      MobTemplate template;
      if((template = (MobTemplate)templateCache.get(String.valueOf(templateId))) == null) {
         (template = new MobTemplate(templateId)).loadedAt = GameState.now;
         templateCache.put(String.valueOf(templateId), template);
         Network.getInstance().requestTemplate((byte)1, (short)templateId);
      }

      if((GameState.now - template.loadedAt) / 1000L > 20L) {
         Network.getInstance().requestTemplate((byte)1, (short)templateId);
      }

      return template;
   }

   /**
    * Velocity follows facing (0 is -x, 1 is -y, 2 is +x, 3 is +y) with turn as sideways drift, one
    * step shorter when turn's magnitude exceeds 1.
    */
   public final void randomTurn(int steps) {
      int turn;
      if(MathUtil.abs(turn = MathUtil.nextInt(3)) > 1) {
         --steps;
      }

      switch(this.facing) {
      case 0:
         this.vy = turn;
         this.vx = -steps;
         break;
      case 1:
         this.vy = -steps;
         this.vx = turn;
         break;
      case 2:
         this.vy = turn;
         this.vx = steps;
         break;
      case 3:
         this.vy = steps;
         this.vx = turn;
      }

      if(this.vx == 0) {
         if(MathUtil.nextChance(3) == 0) {
            this.idleSince = 0L;
            this.state = 0;
            this.vx = 0;
            this.vy = 0;
         }
      }

      // Facing always ends as 2 or 0 from the sign of vx, so facings 1 and 3 never outlast this
      // call.
      if(this.vx > 0) {
         this.facing = 2;
      } else {
         this.facing = 0;
      }

   }

   /**
    * Advances pathIndex while the cursor yields indices; once it runs out the next queued task is
    * loaded, and only with no task, or no cursor at all, does the mob fall back to state 0 and end
    * its action.
    */
   public final void followPath() {
      if(this.pathCursor != null) {
         int next;
         if((next = this.pathCursor.nextIndex()) != -1) {
            this.pathIndex = next;
            return;
         }

         this.pathCursor = null;
         if(this.ai == null) {
            this.loadNextTask();
         }

         if(this.ai != null) {
            return;
         }
      }

      this.state = 0;
      this.endAction();
   }

   public final void reset() {
      // Kind 19 keeps its position; other kinds are re-placed near home.
      if(this.kindId != 19) {
         this.randomizeSpawn();
      }

      this.hasPendingTask = false;
      this.target = null;
      this.isSearching = false;
      this.aiQueue.clear();
      this.eventQueue.clear();
      this.effectQueue.clear();
      this.resetRuntime();
      if(this.mode == 0) {
         this.clearTarget();
      }

      this.stepCounter = 0;
      this.cooldown = -1;
      this.moveCount = 0;
      this.waitTicks = 10;
      this.stateTicks = 0;
      this.actionCount = 0;
      this.state = 0;
      this.idleSince = 0L;
      this.dead = false;
      this.pushX = 0;
      this.pushY = 0;
      this.delay = this.initialDelay;
      this.pathY = 0;
      this.pathX = 0;
   }

   public void randomizeSpawn() {
      int attempts = 0;

      // Pick a walkable tile near home; fall back to home after 15 tries
      boolean valid;
      do {
         this.x = this.homeX + MathUtil.nextInt(48);
         this.y = this.homeY + MathUtil.nextInt(48);
         int tile;
         // Tiles 1 and -1 are rejected; the 16th pass forces home even when its tile was fine, so
         // at most 15 random spots are tried.
         valid = (tile = GameState.map.tileAt(this.x, this.y)) != 1 && tile != -1;
         if(++attempts > 15) {
            valid = true;
            this.x = this.homeX;
            this.y = this.homeY;
         }
      } while(!valid);

   }

   /**
    * Acts only in state 4, every 10th tick: idleLimit -2 keeps the mob, a positive limit resets a
    * dead mob after more than that many whole seconds, and zero or other negatives mark it for
    * removal.
    */
   public final void checkRespawn() {
      if(this.state == 4) {
         if(GameState.tick % 10 == 0 && this.idleLimit != -2) {
            if(this.idleLimit > 0) {
               if(this.dead && (GameState.now - this.stateStartTime) / 1000L > (long)this.idleLimit) {
                  this.reset();
               }
            } else {
               this.readyToRemove = true;
            }
         }

         if(this.corpse != null) {
            this.corpse = null;
         }
      }

   }

   /**
    * Needs a task holding both an action and a path; afterwards the mob is in state 2 with no
    * task.
    */
   public void finishTask() {
      if(this.ai != null && this.ai.state != null && this.ai.path != null) {
         WorldScreen.addEntityEffect(this.ai.state, this, this.ai.path);
         this.state = 2;
         this.actionCount = 0;
         this.ai = null;
      }

   }

   /**
    * Every queued task is flushed, spawning the current action's effect for each one with a path.
    */
   public final void onKilled(Actor killer) {
      this.waitTicks = 10;
      this.delay = 0;
      this.state = 4;
      this.stateStartTime = GameState.now;
      this.clearTarget();
      if(this.ai != null && this.ai.path != null && this.currentAction != null) {
         WorldScreen.addEntityEffect(this.currentAction, this, this.ai.path);
      }

      while(0 < this.aiQueue.size()) {
         this.ai = (UnitAi)this.aiQueue.get(0);
         if(this.ai != null && this.ai.path != null && this.currentAction != null) {
            WorldScreen.addEntityEffect(this.currentAction, this, this.ai.path);
         }

         this.aiQueue.remove(this.ai);
      }

      this.ai = null;
      Actor corpse;
      if(this.kindId == 19) {
         WorldScreen.addEffect((short)110, 0, this.x, this.y - 30, (byte)this.facing, this);
         WorldScreen.addEffect((short)110, 0, this.x, this.y - 45, (byte)this.facing, this);
         this.dead = true;
         this.deathTime = 0L;
      } else if(killer != null) {
         // Modes other than 0 defer to Actor's handling instead of the knockback below.
         if(this.mode != 0) {
            super.onKilled(killer);
            return;
         }

         short targetType = killer.typeId;
         if((corpse = Actor.findByType((int)targetType, (byte)0)) != null && this != null) {
            int offX = 0;
            int offY = 0;
            if(corpse != null) {
               // Knockback starts at twice the offset from the actor matching the killer's type;
               // each pass keeps two thirds in integer arithmetic, so 30 becomes 20.
               offX = this.x - corpse.x << 1;
               offY = this.y - corpse.y << 1;

               // Shrink the knockback until its length is at most 20
               for(; Actor.magnitude(offX, offY) > 20; offY = (offY << 1) / 3) {
                  offX = (offX << 1) / 3;
               }
            }

            this.stateStartTime = GameState.now;
            this.state = 4;
            this.vx = 0;
            this.vy = 0;
            this.pushX = offX;
            this.pushY = offY;
            this.pathX = 0;
            this.pathY = 0;
            this.waitTicks = 10;
            this.dead = false;
         }
      }

   }

   /**
    * Overridable hook; here the arguments are ignored and the current task finishes.
    */
   public void onEvent(ActionSpec event, ObjectList args) {
      this.finishTask();
   }

   /**
    * The running task's action is applied before queuing. hasPendingTask stops loadNextTask firing
    * onEvent until reset clears it.
    */
   public final void queueTask(ActionSpec action, ObjectList path) {
      if(this.ai != null) {
         this.ai.applyAction();
      }

      this.aiQueue.add(new UnitAi(this, path, action));
      this.hasPendingTask = true;
   }

   /**
    * Skipped in state 4 or while the map is busy; otherwise the local player issues the move
    * unless this mob is idle in the player's zone.
    */
   public final void sendMove() {
      if(this.state != 4 && !GameState.map.isBusy()) {
         if(!this.isIdle() || WorldScreen.localPlayer.zone != this.zone) {
            WorldScreen.localPlayer.issueMove();
         }
      }

   }

   /**
    * Same guards as sendMove, forwarding targetId to the player's attack.
    */
   public final void sendAttack(int targetId) {
      if(this.state != 4 && !GameState.map.isBusy()) {
         if(!this.isIdle() || WorldScreen.localPlayer.zone != this.zone) {
            WorldScreen.localPlayer.issueAttack(targetId);
         }
      }

   }

   public final int getType() {
      return this.kindId;
   }

   public static void cinitclone() {
      new ObjectList((byte)0);
      templateCache = new ObjectTable();
   }

   public static void clears() {
      templateCache = null;
   }
}
