/*
 * Models a server-driven actor that create builds from a spawn template; findTemplate caches these
 * templates in the shared sharedPathCache table and requests them from the server. Each frame,
 * update advances the timers, moves a dead unit into state 4, takes the next queued job, carries
 * out server-sent walks, applies velocity, and periodically syncs and reapplies the template. Jobs
 * queued by assignJob are taken one at a time by loadNextJob and resolved through onAssigned and
 * finishJob, which pass their hits to WorldScreen. Once the unit is in state 4, checkTimeout
 * either resets it for respawn or flags it as removed. cinitclone must run before findTemplate is
 * used.
 */
package game9;

public class Unit extends Actor {
    public int typeId;
    public int reserve;
    public int idleTicks;
    public int pathTicks;
    public int waitTicks;
    /**
     * This holds when the unit last entered state 4, and checkTimeout measures respawnDelay from
     * it.
     */
    private long stateTime;
    public long lastMoveTime;
    public long lastAttackTime;
    public static ObjectTable sharedPathCache;
    /**
     * Set by assignJob and cleared only by reset. While it is true, loadNextJob skips onAssigned.
     */
    public boolean hasJob = false;
    public boolean jobQueued = false;
    public long jobStartTime;
    public ObjectList pendingPath = new ObjectList((byte) 0);
    public ObjectList pendingTarget = new ObjectList((byte) 0);
    /**
     * Counts frames spent with hp at or below zero outside state 4. After 21 such frames, state 4
     * is forced.
     */
    private int stuckTicks = 0;

    public Unit() {
    }

    /**
     * The unit stands at the given coordinates, which are also its target, and the kind and side
     * are 1 (a monster, as packet -85 and Actor.findActor name it).
     */
    public Unit(short startX, int targetX, int targetY) {
        this.id = startX;
        this.targetX = targetX;
        this.targetY = targetY;
        this.posX = targetX;
        this.posY = targetY;
        this.kind = 1;
        this.side = 1;
    }

    /**
     * Returns null until the template is ready, and the first lookup of an id only sends a
     * request, so callers must retry on later frames. A unitKind of 1 builds a Hero, and any other
     * kind builds a FootUnit.
     */
    public static Unit create(short startX, int targetX, int targetY, short typeId) {
        SpawnConfig cfg;
        if ((cfg = findTemplate((int) typeId)) != null && cfg.ready) {
            if (cfg.unitKind == 1) {
                return new Hero(startX, targetX, targetY, cfg);
            }
            return new FootUnit(startX, targetX, targetY, cfg);
        }
        return null;
    }

    public final void drawAt(ScreenGraphics g, int yOffset) {
        // Only factions 1 and 2 get a mark. With faction 2 and frameCount 7, the frame is 3 +
        // 7/3%3 = 5, because each faction owns three frames and each frame shows for three game
        // frames.
        if (!hidden && !GameState.lowEndMode && (this.faction == 1 || this.faction == 2)) {
            byte offset = 0;
            // In mode 1 the mark shifts by 2 pixels, to the left when direction is 2.
            if (this.mode == 1) {
                offset = 2;
                if (this.direction == 2) {
                    offset = -2;
                }
            }
            HudPanel.factionMarks.drawFrame((this.faction - 1) * 3 + GameState.frameCount / 3 % 3, this.posX + offset, this.posY + yOffset, 0, 3, g);
        }
    }

    public void update() {
        if (this.cooldownTimer >= 0) {
            this.cooldownTimer--;
        }

        // stateTime is stamped only when the unit enters state 4, not on every frame it stays
        // dead.
        if (this.dead && this.state != 4) {
            this.state = 4;
            this.stateTime = GameState.nowMillis;
        }

        if (this.currentBehavior == null) {
            this.loadNextJob();
        }

        if (this.hp <= 0) {
            if (this.state != 4) {
                ++this.stuckTicks;
            }

            if (this.stuckTicks > 20) {
                this.state = 4;
                this.stateTime = GameState.nowMillis;
                this.stuckTicks = 0;
            }
        }

        // A move the server sent (WorldScreen.applySpawn) starts moveDelay frames after it
        // arrives; the unit then walks to destX, destY, read each frame, so a freeze that sets
        // them to where it stands holds it there.
        if (this.walking && this.state != 4) {
            this.targetX = this.destX;
            this.targetY = this.destY;
            this.stepMovement(true);
            // Walking ends once stepMovement leaves the unit with no velocity.
            this.walking = this.velX != 0 || this.velY != 0;
        }
        // A moveDelay of 3 sets walking on the third update, so the first step comes on the
        // fourth. Setting it to -1 parks the counter so it fires only once.
        if (this.moveDelay > 0 && --this.moveDelay == 0) {
            this.moveDelay = -1;
            this.walking = true;
        }

        this.posX += this.velX;
        this.posY += this.velY;
        // Only x is range-checked, and an out-of-range x snaps to the horizontal middle of the
        // map.
        if (this.posX < 0 || this.posX > GameState.map.width) {
            this.posX = GameState.map.width / 2;
        }

        SpawnConfig cfg;
        // Because of whole-second division, at least 6000 ms must pass since the last sync, and
        // the check runs only on every 20th frame.
        if (!this.offline && GameState.frameCount % 20 == 0 && (GameState.nowMillis - this.lastSyncTime) / 1000L > 5L) {
            this.lastSyncTime = GameState.nowMillis;
            Network.getInstance().sendSync(this.id);
        }

        // findTemplate always returns an entry, creating one on a miss, so ready can be read
        // directly. This call also keeps the refresh requests going.
        if (!this.lockedTemplate && GameState.frameCount % 20 == 0 && (cfg = findTemplate(this.typeId)).ready) {
            configure(cfg);
        }

        this.updateMovement();
        this.updateAnimation();
        this.clampTo(gridStep);
    }

    public final void faceTarget() {
        if (this.state == 1 || this.state == 0) {
            int dist;
            // Within three tiles of the player, the unit faces them: direction 2 when the player
            // is to the right, and 0 otherwise.
            if ((dist = Actor.distance(this.posX, this.posY, WorldScreen.session.posX, WorldScreen.session.posY)) < Config3.tileSize * 3) {
                if (this.posX < WorldScreen.session.posX) {
                    this.direction = 2;
                } else {
                    this.direction = 0;
                }
            }

            // An idle unit this close steps 24 pixels away from the player. For example, on the
            // same row at posX 100 with the player at 110, targetX becomes 76.
            if (dist < 24 && this.state == 0) {
                if (this.posX < WorldScreen.session.posX) {
                    this.targetX = this.posX - 24;
                    return;
                }

                this.targetX = this.posX + 24;
            }
        }

    }

    public final void loadNextJob() {
        if (this.jobs.size() > 0) {
            this.currentBehavior = (UnitBehavior) this.jobs.get(0);
            this.target = this.currentBehavior.target;
            // startJob runs while the job is still at the head of the queue, and the job is
            // removed only afterwards.
            this.startJob();
            this.jobs.removeAt(0);
            this.jobStartTime = GameState.nowMillis;
            // onAssigned runs only when assignJob has not been called since the last reset, and it
            // uses currentCommand.
            if (!this.hasJob) {
                this.currentBehavior.command = this.currentCommand;
                this.onAssigned(this.currentBehavior.command, this.currentBehavior.waypoints);
            }
        }

    }

    public final void render(ScreenGraphics g) {
        g.drawImage(Actor.sprite, this.posX, this.posY, 3);
    }

    /**
     * Keys are the id written in decimal. A miss stores a new entry, sends a request and returns
     * that entry straight away.
     */
    public static SpawnConfig findTemplate(int templateId) {
        SpawnConfig cfg;
        if ((cfg = (SpawnConfig) sharedPathCache.get(String.valueOf(templateId))) == null) {
            cfg = new SpawnConfig(templateId);
            cfg.loadedAt = GameState.nowMillis;
            sharedPathCache.put(String.valueOf(templateId), cfg);
            Network.getInstance().request((byte) 1, (short) templateId);
        }

        // Refresh the template from the server when it is older than 20 seconds
        if ((GameState.nowMillis - cfg.loadedAt) / 1000L > 20L) {
            // Integer seconds make this fire from 21 s onwards. loadedAt is not changed here, so
            // every later call requests again until something else updates it.
            Network.getInstance().request((byte) 1, (short) templateId);
        }

        return cfg;
    }

    public final void turn(int speed) {
        int jitter;
        // jitter is the sideways drift, and any jitter with a magnitude above 1 costs one unit of
        // speed.
        if (MathUtil.abs(jitter = MathUtil.randomInt(3)) > 1) {
            --speed;
        }

        // In screen coordinates, heading 0 moves left, 1 up, 2 right and 3 down.
        switch (this.heading) {
            case 0:
                this.velY = jitter;
                this.velX = -speed;
                break;
            case 1:
                this.velY = -speed;
                this.velX = jitter;
                break;
            case 2:
                this.velY = jitter;
                this.velX = speed;
                break;
            case 3:
                this.velY = speed;
                this.velX = jitter;
            default:
        }

        // Vertical headings always have velX 0, so they are the ones that can stop here. A stop
        // zeroes velocity and sets state 0.
        if (this.velX == 0 && MathUtil.randomInt(3) == 0) {
            this.lastMoveTime = 0L;
            this.state = 0;
            this.velX = 0;
            this.velY = 0;
        }

        // Heading is folded to 2 or 0 by horizontal direction. For example, heading 1 with speed 2
        // leaves velY at -2 and heading at 0 for the next call.
        if (this.velX > 0) {
            this.heading = 2;
        } else {
            this.heading = 0;
        }

    }

    public final void moveNext() {
        if (this.pathIterator != null) {
            int nextStep;
            if ((nextStep = this.pathIterator.next()) != -1) {
                this.pathStep = nextStep;
                return;
            }

            this.pathIterator = null;
            // If a job gets loaded here, the unit does not go idle.
            if (this.currentBehavior == null) {
                this.loadNextJob();
            }

            if (this.currentBehavior != null) {
                return;
            }
        }

        this.state = 0;
        this.idle();
    }

    public final void reset() {
        // Type 19 keeps its position, and every other type is rerolled near its spawn point.
        if (this.type != 19) {
            this.randomizePosition();
        }

        this.hasJob = false;
        this.target = null;
        this.paused = false;
        this.jobs.clear();
        this.pendingJobs.clear();
        this.finishedJobs.clear();
        this.clearPath();
        // The target is dropped only in mode 0.
        if (this.mode == 0) {
            this.clearTarget();
        }

        this.idleTicks = 0;
        this.cooldownTimer = -1;
        this.retries = 0;
        this.cooldown = 10;
        this.stuckTicks = 0;
        this.jobStep = 0;
        this.state = 0;
        this.lastMoveTime = 0L;
        this.dead = false;
        this.knockbackX = 0;
        this.knockbackY = 0;
        this.hp = this.maxHp;
        this.offsetY = 0;
        this.offsetX = 0;
    }

    // Picks a free tile near the spawn point; falls back to the spawn point itself after 16 tries
    public void randomizePosition() {
        int attempts = 0;

        boolean found;
        do {
            this.posX = this.spawnX + MathUtil.randomInt(48);
            this.posY = this.spawnY + MathUtil.randomInt(48);
            int tile;
            // Tile values 1 and -1 are rejected. On the 16th roll, the spot is replaced by the
            // spawn point even if that roll was free.
            found = (tile = GameState.map.tileAt(this.posX, this.posY)) != 1 && tile != -1;
            if (++attempts > 15) {
                found = true;
                this.posX = this.spawnX;
                this.posY = this.spawnY;
            }
        } while (!found);

    }

    public final void checkTimeout() {
        if (this.state == 4) {
            // This is checked on every 10th frame, and a respawnDelay of -2 keeps the unit in
            // state 4 with no timeout.
            if (GameState.frameCount % 10 == 0 && this.respawnDelay != -2) {
                if (this.respawnDelay > 0) {
                    // With a respawnDelay of 5, the reset comes once 6 whole seconds have passed,
                    // and only if dead is set. Any other delay of 0 or below removes the unit.
                    if (this.dead && (GameState.nowMillis - this.stateTime) / 1000L > (long) this.respawnDelay) {
                        this.reset();
                    }
                } else {
                    this.removed = true;
                }
            }

            if (this.spawnEffect != null) {
                this.spawnEffect = null;
            }
        }

    }

    public void finishJob() {
        // This needs a command and waypoints. Afterwards currentBehavior is null, so the next
        // update loads the next job.
        if (this.currentBehavior != null && this.currentBehavior.command != null && this.currentBehavior.waypoints != null) {
            WorldScreen.addSkillHits(this.currentBehavior.command, this, this.currentBehavior.waypoints);
            this.state = 2;
            this.jobStep = 0;
            this.currentBehavior = null;
        }

    }

    public final void onCollide(Actor other) {
        this.cooldown = 10;
        this.hp = 0;
        this.state = 4;
        this.stateTime = GameState.nowMillis;
        this.clearTarget();
        // Hits for the current job and for every queued job are applied with currentCommand before
        // the queue is emptied.
        if (this.currentBehavior != null && this.currentBehavior.waypoints != null && this.currentCommand != null) {
            WorldScreen.addSkillHits(this.currentCommand, this, this.currentBehavior.waypoints);
        }

        while (0 < this.jobs.size()) {
            this.currentBehavior = (UnitBehavior) this.jobs.get(0);
            if (this.currentBehavior != null && this.currentBehavior.waypoints != null && this.currentCommand != null) {
                WorldScreen.addSkillHits(this.currentCommand, this, this.currentBehavior.waypoints);
            }

            this.jobs.remove(this.currentBehavior);
        }

        this.currentBehavior = null;
        // Type 19 gets two effects above it, is marked dead and skips knockback.
        if (this.type == 19) {
            WorldScreen.addEffect((short) 110, 0, this.posX, this.posY - 30, (byte) this.heading, this);
            WorldScreen.addEffect((short) 110, 0, this.posX, this.posY - 45, (byte) this.heading, this);
            this.dead = true;
            this.deathTime = 0L;
        } else if (other != null) {
            // Outside mode 0, the base Actor handling takes over.
            if (this.mode != 0) {
                super.onCollide(other);
                return;
            }

            short otherId = other.id;
            Actor source;
            if ((source = Actor.findActor((int) otherId, (byte) 0)) != null && this != null) {
                int pushX = 0;
                int pushY = 0;
                if (source != null) {
                    // Knock away from the source, shrinking the push until it is short enough
                    pushX = this.posX - source.posX << 1;
                    pushY = this.posY - source.posY << 1;
                    // Both parts shrink to two thirds using integer division, so a push of 30
                    // becomes 20 and a push of 20 becomes 13.
                    for (; Actor.distance(pushX, pushY) > 20; pushX = (pushX << 1) / 3, pushY = (pushY << 1) / 3) {
                    }
                }

                this.stateTime = GameState.nowMillis;
                this.state = 4;
                this.velX = 0;
                this.velY = 0;
                this.knockbackX = pushX;
                this.knockbackY = pushY;
                this.offsetX = 0;
                this.offsetY = 0;
                this.cooldown = 10;
                // dead stays false, so checkTimeout's timed reset waits until dead is set
                // somewhere else.
                this.dead = false;
            }
        }

    }

    /**
     * This base version resolves the job at once, and subclasses may override it.
     */
    public void onAssigned(Command2 command, ObjectList waypoints) {
        this.finishJob();
    }

    public final void assignJob(Command2 command, ObjectList waypoints) {
        // The running behavior's finish runs before the new job is queued.
        if (this.currentBehavior != null) {
            this.currentBehavior.finish();
        }

        this.jobs.add(new UnitBehavior(this, waypoints, command));
        this.hasJob = true;
    }

    public final void tryAttack() {
        // Acts only when the unit is not in state 4, the map is not busy, and the unit is not both
        // renderable and in the player's area.
        if (!(this.state == 4 || GameState.map.isBusy() || this.isRenderable() && WorldScreen.session.areaId == this.areaId)) {
            WorldScreen.session.stopMoving();
        }

    }

    public final void requestSkill(int skill) {
        if (!(this.state == 4 || GameState.map.isBusy() || this.isRenderable() && WorldScreen.session.areaId == this.areaId)) {
            WorldScreen.session.useSkill(skill);
        }

    }

    public final int getType() {
        return this.type;
    }

    static {
        Static.regClass(115);
        cinitclone();
    }

    /**
     * Builds the table that findTemplate depends on, and the static block runs it when the class
     * loads.
     */
    public static void cinitclone() {
        new ObjectList((byte) 0);
        sharedPathCache = new ObjectTable();
    }

    /**
     * Until cinitclone runs again, findTemplate and create throw a NullPointerException.
     */
    public static void clears() {
        sharedPathCache = null;
    }
}
