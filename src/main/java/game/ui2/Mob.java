/*
 * Actor driven by queued UnitAi tasks and by SpawnInfo templates shared through a static cache;
 * create uses that cache to pick the concrete subclass. Each update moves the mob, polls for
 * missing actor info and template data, and pulls the next queued task; onArrive then turns a task
 * into a spell through Player.addSpell. State 4 is the death state: onHit enters it, and
 * checkRespawn later either calls reset after respawnDelay seconds or flags the mob removed. reset
 * restores health and empties the queues. templateCache must exist, via cinitclone, before
 * getTemplate is called.
 */
package game.ui2;

public class Mob extends Actor {
   public int templateId;
   public int level;
   /**
    * Keyed by the template id written as a decimal string.
    */
   public static KeyValueMap templateCache;
   /**
    * Set by queueTask and cleared only by reset; while set, loadNextTask does not call onArrive.
    */
   public boolean hasPendingTask = false;
   public boolean paused = false;
   public int idleTicks;
   public int cooldown;
   public int moveStep = 24;
   public int hp;
   public int hitCount;
   public int tickCount;
   public int spawnOffsetX;
   public int spawnOffsetY;
   private long lastActionTime;
   public long pathTimer;
   public long lastUpdateTime;
   public long lastFetchTime;
   public ObjectList path = new ObjectList((byte)0);
   public ObjectList nextPath = new ObjectList((byte)0);
   /**
    * Counts updates spent at zero hp outside state 4; see update.
    */
   private int stuckCounter = 0;

   public Mob() {
   }

   /**
    * Target and home both start at the given coordinates.
    */
   public Mob(short id, int x, int y) {
      this.actorId = id;
      this.targetX = x;
      this.targetY = y;
      this.homeX = x;
      this.homeY = y;
      this.spawnFlag = 1;
   }

   /**
    * Returns null until the template's data has arrived, and the first getTemplate call is what
    * sends the request, so callers retry. Type 1 builds a Creature; any other type builds a
    * Tables.
    */
   public static Mob create(short id, int x, int y, short template) {
      SpawnInfo info;
      if ((info = getTemplate(template)) != null && (info = info).loaded) {
         return (Mob)(info.type == 1 ? new Creature(id, x, y, info) : new Tables(id, x, y, info));
      } else {
         return null;
      }
   }

   public final void drawAt(GraphicsContext g, int offsetY) {
      if (!this.hidden && !GameState2.hideMarkers) {
         if (this.markerType == 1 || this.markerType == 2) {
            byte offsetX = 0;
            // For ownerType 1 the marker shifts 2 px right, or 2 px left when facing is 2.
            if (this.ownerType == 1) {
               offsetX = 2;
               if (this.facing == 2) {
                  offsetX = -2;
               }
            }

            // markerType picks a row of three frames and frameCount / 3 % 3 steps through it every
            // third frame; for example, markerType 2 at frameCount 10 gives 3 + 3 % 3 = frame 3.
            HudPanel2.uiSpriteNo.drawFrame((this.markerType - 1) * 3 + GameState2.frameCount / 3 % 3, this.x + offsetX, this.y + offsetY, 0, 3, g);
         }

      }
   }

   public void update() {
      // effectTimer counts down to -1 and stops there; reset also sets it to -1.
      if (this.effectTimer >= 0) {
         --this.effectTimer;
      }

      if (this.respawnPending && this.state != 4) {
         this.state = 4;
         this.lastActionTime = GameState2.currentTime;
      }

      if (this.currentTask == null) {
         this.loadNextTask();
      }

      // A mob left at zero hp outside state 4 for more than 20 updates is forced into state 4, so
      // that checkRespawn handles it.
      if (this.currentHp <= 0) {
         if (this.state != 4) {
            ++this.stuckCounter;
         }

         if (this.stuckCounter > 20) {
            this.state = 4;
            this.lastActionTime = GameState2.currentTime;
            this.stuckCounter = 0;
         }
      }

      this.x += this.velX;
      this.y += this.velY;
      // Only x is checked: leaving the map horizontally recentres the mob.
      if (this.x < 0 || this.x > GameState2.map.width) {
         this.x = GameState2.map.width / 2;
      }

      // Checked on every 20th frame only, and only once more than 5 whole seconds have passed
      // since the last request.
      if (!this.infoLoaded && GameState2.frameCount % 20 == 0 && (GameState2.currentTime - this.lastInfoRequest) / 1000L > 5L) {
         this.lastInfoRequest = GameState2.currentTime;
         Network.getInstance().requestActorInfo(this.actorId);
      }

      if (!this.templateApplied && GameState2.frameCount % 20 == 0) {
         SpawnInfo info;
         // getTemplate also sends the requests, so this polling keeps fetching the template until
         // templateApplied is set.
         if ((info = getTemplate(this.templateId)).loaded) {
            this.applyTemplate(info);
         }
      }

      this.updateAnimation();
      this.updateEffects();
      this.setFrame(this.frameIndex);
   }

   public final void turnTowardPlayer() {
      if (this.state == 1 || this.state == 0) {
         int dist;
         // Within three tiles the mob faces the player: facing 2 when the player is to its right,
         // 0 otherwise.
         if ((dist = distance(this.x, this.y, Player.defaultPlayer.x, Player.defaultPlayer.y)) < Config.tileSize * 3) {
            if (this.x < Player.defaultPlayer.x) {
               this.facing = 2;
            } else {
               this.facing = 0;
            }
         }

         // An idle mob closer than 24 px moves its target 24 px away from the player.
         if (dist < 24 && this.state == 0) {
            if (this.x < Player.defaultPlayer.x) {
               this.targetX = this.x - 24;
            } else {
               this.targetX = this.x + 24;
            }
         }

      }
   }

   /**
    * Moves the queue head into currentTask, copies its target and faces it. onArrive runs at once
    * only when queueTask has not been called since the last reset.
    */
   public final void loadNextTask() {
      if (this.taskQueue.size() > 0) {
         this.currentTask = (UnitAi)this.taskQueue.get(0);
         this.target = this.currentTask.target;
         this.faceTarget();
         this.taskQueue.removeAt(0);
         this.lastFetchTime = GameState2.currentTime;
         if (!this.hasPendingTask) {
            this.currentTask.order = this.currentAttack;
            this.onArrive(this.currentTask.order, this.currentTask.waypoints);
         }
      }

   }

   public final void draw(GraphicsContext g) {
      g.drawImage(markerImage, this.x, this.y, 3);
   }

   public static SpawnInfo getTemplate(int id) {
      SpawnInfo info;
      // A miss caches a placeholder that is not yet loaded, stamped with the request time, and
      // returns it, so callers poll its loaded flag.
      if ((info = (SpawnInfo)templateCache.lookup(String.valueOf(id))) == null) {
         (info = new SpawnInfo(id)).requestTime = GameState2.currentTime;
         templateCache.put(String.valueOf(id), info);
         Network.getInstance().requestData((byte)1, (short)id);
      }

      // Re-request the template if the cached copy is older than 20 seconds.
      if ((GameState2.currentTime - info.requestTime) / 1000L > 20L) {
         // Seconds are whole: 20.9 s elapsed gives 20, so resends start only after 21 s.
         // requestTime is not updated here.
         Network.getInstance().requestData((byte)1, (short)id);
      }

      return info;
   }

   /**
    * Velocity follows direction (0 left, 1 up, 2 right, 3 down) plus a random sideways drift, and
    * speed drops by 1 when the drift's magnitude exceeds 1.
    */
   public final void chooseDirection(int speed) {
      int drift = MathUtil.randomRange(3);
      if (MathUtil.abs(drift) > 1) {
         --speed;
      }

      switch (this.direction) {
         case 0:
            this.velY = drift;
            this.velX = -speed;
            break;
         case 1:
            this.velY = -speed;
            this.velX = drift;
            break;
         case 2:
            this.velY = drift;
            this.velX = speed;
            break;
         case 3:
            this.velY = speed;
            this.velX = drift;
      }

      // A purely vertical move with no drift turns into idling when randomInt(3) gives 0.
      if (this.velX == 0 && MathUtil.randomInt(3) == 0) {
         this.pathTimer = 0L;
         this.state = 0;
         this.velX = 0;
         this.velY = 0;
      }

      // direction becomes a horizontal facing from the sign of velX. For example, direction 1 with
      // speed 3 and drift 2 gives velY -2, velX 2 and then direction 2; velX 0 gives 0.
      if (this.velX > 0) {
         this.direction = 2;
      } else {
         this.direction = 0;
      }

   }

   /**
    * Takes the next walkPath step. A finished path is dropped, and the mob idles only if no task
    * can be loaded.
    */
   public final void updateTarget() {
      if (this.walkPath != null) {
         int step;
         if ((step = this.walkPath.nextStep()) != -1) {
            this.currentStep = step;
            return;
         }

         this.walkPath = null;
         if (this.currentTask == null) {
            this.loadNextTask();
         }

         if (this.currentTask != null) {
            return;
         }
      }

      this.state = 0;
      this.onIdle();
   }

   public final void reset() {
      // typeId 19 respawns where it stands; other types pick a new spot near spawnX and spawnY.
      if (this.typeId != 19) {
         this.findSpawnPoint();
      }

      this.hasPendingTask = false;
      this.target = null;
      this.engaged = false;
      this.taskQueue.clear();
      this.effectQueue.clear();
      this.messageQueue.clear();
      this.clearEffects();
      if (this.ownerType == 0) {
         this.stopAction();
      }

      this.idleTicks = 0;
      this.effectTimer = -1;
      this.frameCounter = 0;
      this.cooldown = 10;
      this.stuckCounter = 0;
      this.attackFrame = 0;
      this.state = 0;
      this.pathTimer = 0L;
      this.respawnPending = false;
      this.knockbackX = 0;
      this.knockbackY = 0;
      this.currentHp = this.maxHp;
      this.spawnOffsetY = 0;
      this.spawnOffsetX = 0;
   }

   public void findSpawnPoint() {
      boolean found = false;
      int attempts = 0;

      do {
         // Random offset from the spawn point on each axis; tiles 1 and -1 are rejected.
         this.x = this.spawnX + MathUtil.randomRange(48);
         this.y = this.spawnY + MathUtil.randomRange(48);
         int tile = GameState2.map.tileAt(this.x, this.y);
         found = tile != 1 && tile != -1;
         ++attempts;
         // After 16 rejected tries it falls back to the exact spawn point, so the loop always
         // ends.
         if (attempts > 15) {
            found = true;
            this.x = this.spawnX;
            this.y = this.spawnY;
         }
      } while(!found);

   }

   public final void checkRespawn() {
      if (this.state == 4) {
         // Runs on every 10th frame. A respawnDelay of -2 keeps the mob as it is. A positive delay
         // resets the mob after that many whole seconds once respawnPending is set. Any other
         // value marks it removed.
         if (GameState2.frameCount % 10 == 0 && this.respawnDelay != -2) {
            if (this.respawnDelay > 0) {
               if (this.respawnPending && (GameState2.currentTime - this.lastActionTime) / 1000L > (long)this.respawnDelay) {
                  this.reset();
               }
            } else {
               this.removed = true;
            }
         }

         if (this.overlay != null) {
            this.overlay = null;
         }

      }
   }

   /**
    * Fires the task's order along its waypoints, enters state 2 and frees currentTask, so that
    * update loads the next task.
    */
   public void completeTask() {
      if (this.currentTask != null && this.currentTask.order != null && this.currentTask.waypoints != null) {
         Player.addSpell(this.currentTask.order, this, this.currentTask.waypoints);
         this.state = 2;
         this.attackFrame = 0;
         this.currentTask = null;
      }

   }

   /**
    * Kills the mob outright with hp 0 and state 4. Every remaining queued task is then fired as
    * currentAttack along its waypoints while the queue is emptied.
    */
   @Override
   public final void onHit(Actor attacker) {
      this.cooldown = 10;
      this.currentHp = 0;
      this.state = 4;
      this.lastActionTime = GameState2.currentTime;
      this.stopAction();
      if (this.currentTask != null && this.currentTask.waypoints != null && this.currentAttack != null) {
         Player.addSpell(this.currentAttack, this, this.currentTask.waypoints);
      }

      while(0 < this.taskQueue.size()) {
         UnitAi task = (UnitAi)this.taskQueue.get(0);
         this.currentTask = task;
         if (this.currentTask != null && this.currentTask.waypoints != null && this.currentAttack != null) {
            Player.addSpell(this.currentAttack, this, this.currentTask.waypoints);
         }

         this.taskQueue.remove(this.currentTask);
      }

      this.currentTask = null;
      // typeId 19 shows two effects stacked above it and sets respawnPending, which lets
      // checkRespawn reset it later.
      if (this.typeId == 19) {
         Player.addEffect((short)110, 0, this.x, this.y - 30, (byte)this.direction, this);
         Player.addEffect((short)110, 0, this.x, this.y - 45, (byte)this.direction, this);
         this.respawnPending = true;
         this.effectTime = 0L;
      } else {
         if (attacker != null) {
            // A non-zero ownerType defers to Actor.onHit.
            if (this.ownerType != 0) {
               super.onHit(attacker);
               return;
            }

            short attackerId = attacker.actorId;
            // The attacker is looked up again by id; an unknown id leaves the mob dead without
            // knockback.
            if ((attacker = Actor.findActor(attackerId, (byte)0)) == null || this == null) {
               return;
            }

            int pushX = 0;
            int pushY = 0;
            if (attacker != null) {
               // Knockback is the doubled offset from the attacker, cut to 2/3 while vectorLength
               // exceeds 20. For example, offset (15,0) becomes (30,0), then (20,0) if
               // vectorLength(30,0) is over 20.
               pushX = this.x - attacker.x << 1;

               // Shrink the knockback vector until it is short enough.
               for(pushY = this.y - attacker.y << 1; vectorLength(pushX, pushY) > 20; pushY = (pushY << 1) / 3) {
                  pushX = (pushX << 1) / 3;
               }
            }

            this.lastActionTime = GameState2.currentTime;
            this.state = 4;
            this.velX = 0;
            this.velY = 0;
            this.knockbackX = pushX;
            this.knockbackY = pushY;
            this.spawnOffsetX = 0;
            this.spawnOffsetY = 0;
            this.cooldown = 10;
            // respawnPending is false here, so even with a positive respawnDelay checkRespawn will
            // not reset this mob.
            this.respawnPending = false;
         }

      }
   }

   public void onArrive(Attack attack, ObjectList waypoints) {
      this.completeTask();
   }

   /**
    * Nudges the running task toward its target, then appends the new task and sets hasPendingTask.
    */
   public final void queueTask(Attack attack, ObjectList waypoints) {
      if (this.currentTask != null) {
         this.currentTask.moveToTarget();
      }

      this.taskQueue.add(new UnitAi(this, waypoints, attack));
      this.hasPendingTask = true;
   }

   /**
    * Hits the player only while the mob is alive, on a map that allows combat, and when the mob
    * has no team or a team other than the player's.
    */
   public final void tryAttackPlayer() {
      if (this.state != 4 && !GameState2.map.isNoCombat() && (!this.hasTeam() || Player.defaultPlayer.teamId != this.teamId)) {
         Player.defaultPlayer.takeHit();
      }

   }

   public final void tryUseSkill(int skill) {
      // Same conditions as tryAttackPlayer, applied to a skill hit.
      if (this.state != 4 && !GameState2.map.isNoCombat() && (!this.hasTeam() || Player.defaultPlayer.teamId != this.teamId)) {
         Player.defaultPlayer.takeSkillHit(skill);
      }

   }

   public final int getType() {
      return this.typeId;
   }

   /**
    * Builds the shared templateCache; the static initializer runs it after registering class id
    * 115.
    */
   public static void cinitclone() {
      new ObjectList((byte)0);
      templateCache = new KeyValueMap();
   }

   /**
    * After this, getTemplate cannot work until cinitclone runs again.
    */
   public static void clears() {
      templateCache = null;
   }

   static {
      Static.regClass(115);
      cinitclone();
   }
}
