/*
 * Actor subclass for server-driven units. update runs each frame: it counts down the timer, takes
 * queued UnitChaser tasks and moves by velocity. Every 20th frame it re-requests the actor from
 * the server and applies the type template once that has loaded. Templates are cached per type id
 * in a static table, requested on first use and again once older than 20 seconds. Death goes
 * through state 4: enterState flushes pending tasks and applies knockback, and checkRespawn later
 * resets or removes the unit.
 */
package game10;

public class Vehicle extends Actor {

	public int typeId;

	public int  width ,
                 retries;

   	/**
   	 * queueTask sets hasQueuedTask and reset clears it; while it is set, takeNextTask skips
   	 * calling onEvent.
   	 */
   	public boolean 	hasQueuedTask = false, isHidden = false;

    public int moveCounter, level;

    public int speed, targetId;
    public long lastMoveTime, taskStartTime;

    public ObjectList pathPoints = new ObjectList((byte) 0);
    public ObjectList waypoints = new ObjectList((byte) 0);
    /**
     * Counts updates spent with hp at or below 0 outside state 4; past 20 the unit is forced into
     * state 4.
     */
    private int idleTicks = 0;

    public int cooldown,
	 spacing = 24, moveStep;

    /**
     * Time state 4 was entered; checkRespawn compares the elapsed seconds against respawnDelay.
     */
    private long stateStartTime;
    public long idleTime;

	static {
		Static.regClass(115);
		cinitclone();
	}

	public Vehicle(){
	}
	public Vehicle(short currentId, int x, int y) {
		actorId = currentId;
		targetX = x;
		targetY = y;
		originX = x;
		originY = y;
		spawnFlag = 1;
	}

	/**
	 * Creates a Player or SpriteTables for the given template,
	 * or null while the template isn't loaded.
	 */
	public static Vehicle create(short currentId, int x,  int y ,short classId){
		PlayerTemplate cd ;
		// A kind of 1 builds a Player; every other kind builds SpriteTables.
		if( (cd = loadType(classId)) != null && cd.loaded ){
			if (cd.kind == 1) return new Player( currentId, x, y,  cd );
			else return new SpriteTables( currentId, x, y,  cd);
		}
		return null;
	}

    public final void drawSprite(ScreenGraphics g, int yOffset)
	{
		if (!hideStatus && !Game.hideEffects)
		{
			 // statusIcon 1 or 2 selects a block of three frames, advancing every three game
			 // frames; statusIcon 2 at frameCount 7 draws frame 3 + 2 = 5.
			 if((statusIcon == 1 || statusIcon == 2))
			{
            	int textureOffset = 0;
            	// For ownerType 1 the icon shifts 2 pixels right, or 2 left when facing is 2.
            	if(ownerType == 1)
            	{
            		textureOffset = 2;
            		if(facing == 2)
            		textureOffset = -2;
            	}
            	 HudPanel.sprite23.drawFrame((statusIcon - 1)*3+Game.frameCount/3%3, x + textureOffset, y + yOffset, 0, 3, g);
            }
        }
	}

	public void update() {
        if (timer >= 0){
            timer--;
        }
		// State 4 is entered once, and its start time is recorded for checkRespawn.
		if( isDead && state != 4) {
			state = 4;
			stateStartTime = Game.currentTime;
		}
		if(currentTask == null) {
			takeNextTask();
		}
		if(hp<=0){
			if( state != 4)
				idleTicks++;
    		if(idleTicks > 20){
				state = 4;
				stateStartTime = Game.currentTime;
        		idleTicks = 0;
			}
        }
		x += vx;
		y += vy;
		// Leaving the map horizontally snaps x to half the map width.
		if (x < 0 || x > Game.map.width) {
			x = Game.map.width / 2;
		}
		// Checked every 20th frame, then limited to one request per more than 5 elapsed seconds.
		if (!syncDisabled && Game.frameCount % 20 == 0) {
			if((Game.currentTime - lastSyncTime)/1000L>5){
				lastSyncTime = Game.currentTime;
				Network.getInstance().requestActor(actorId);
			}
		}
		PlayerTemplate cd;
		// Polled every 20th frame until the template is applied; loadType also issues the server
		// request when one is due.
		if (!templateApplied && Game.frameCount % 20 == 0 && (cd = loadType( typeId)).loaded) {
			applyTemplate(cd);
		}
		updateTimers();
		updateAnimation();
		animate(animSpeed);
	}

    public final void faceTarget() {
        if (state == 1 || state == 0) {
            int dist;
            // Within three grid cells of the main screen's position the unit turns toward it.
            if ((dist = distance(x, y, WorldScreen.mainScreen.x, WorldScreen.mainScreen.y)) < Grid.cellSize * 3) {
                if (x < WorldScreen.mainScreen.x) {
                    facing = 2;
                } else {
                    facing = 0;
                }
            }

            // When idle and closer than 24, the unit targets a spot 24 pixels further away on its
            // own side.
            if (dist < 24 && state == 0) {
                if (x < WorldScreen.mainScreen.x) {
                    targetX = x - 24;
                    return;
                }
                targetX = x + 24;
            }
        }
    }

	public final void takeNextTask() {
		// Tasks run first in, first out.
		if( tasks.size() >0 ){
			currentTask =((UnitChaser) tasks.get(0));
            target = currentTask.target;
			beginTask();
			tasks.removeAt(0);
			taskStartTime = Game.currentTime;
			if(!hasQueuedTask){
				currentTask.order = currentAction;
				onEvent(currentTask.order, currentTask.route);
			}
		}
	}

	/**
	 * Draws the marker image at the actor's position.
	 */
	public final void render(ScreenGraphics g) {
		 g.drawImage(Actor.markerImage, x, y, 3);
	}

	public static ObjectTable templates;

	// Returns the cached template; asks the server for it when missing or older than 20 seconds.
	public static PlayerTemplate loadType(int typeId){

		// Keys are the decimal string of the id. A new entry is stored unloaded with its request
		// time, so repeated calls return it without a new request until 20 seconds have passed.
		if ( (PlayerTemplate)templates.get(String.valueOf(typeId)) == null  ){
			PlayerTemplate cd = new PlayerTemplate(typeId);
			cd.requestTime =Game.currentTime;
			templates.put(String.valueOf(typeId), cd);
			Network.getInstance().requestData((byte) 1, (short) typeId);
		}
		if( (Game.currentTime -((PlayerTemplate)templates.get(String.valueOf(typeId))).requestTime )/1000L > 20 ){
			Network.getInstance().requestData((byte) 1, (short) typeId);
		}
		return (PlayerTemplate)templates.get(String.valueOf(typeId));
	}

	public final void setSpeed(int maxSpeed) {
		int r;
		// r also becomes the sideways component, so the unit drifts while moving along direction:
		// 0 is left, 1 up, 2 right and 3 down.
		if(MathUtil.abs(r=MathUtil.random(3))>1) maxSpeed--;
		switch (direction) {
			case 0:
				vy = r;
				vx = -maxSpeed;
				break;

			case 1:
				vy = -maxSpeed;
				vx = r;
				break;

			case 2:
				vy = r;
				vx = maxSpeed;
				break;

			case 3:
				vy = maxSpeed;
				vx = r;
				break;
		}

		// With zero horizontal speed, a 0 from randomInt(3) stops the unit and makes it idle.
		if (vx == 0 && MathUtil.randomInt(3) == 0) {
            idleTime = 0L;
			state = 0;
			vx = 0;
			vy = 0;
		}
		// direction collapses to 2 or 0 by the sign of vx, so a vertical move with vx 0 ends as
		// direction 0.
		if (vx > 0) {
			direction = 2;
		} else {
			direction = 0;
		}
	}

	public final void followPath() {
		if (path != null) {
			int r;
			// next() returns -1 at the path's end. The path is then dropped and the next task
			// taken; if there is none, the unit goes idle and onPathEnd runs.
			if ((r = path.next()) != -1) {
				pathStep = r;
				return;
			}
			path = null;
			if (currentTask == null)
				takeNextTask();
			if (currentTask != null)
				return;
		}
		state = 0;
		onPathEnd();
	}

	public final void reset() {
		// Units of category 19 keep their position on reset.
		if (category != 19)
			spawnRandom();

        hasQueuedTask = false;
        target = null;
		engaged = false;
		tasks.clear();
		effects.clear();
		messages.clear();
        resetAnimation();
		if (ownerType == 0)
			stopMovement();
		retries = 0;
		timer = -1;
		actionTimer = 0;
        cooldown = 10;
        idleTicks = 0;
		actionStep = 0;
		state = 0;
        idleTime = 0L;
		isDead = false;
		knockbackX = 0;
		knockbackY = 0;
		hp = maxHp;
        moveStep=0;
        moveCounter=0;
	}

	// Picks a free spot near the spawn point; falls back to the spawn point after 15 tries.
	public void spawnRandom() {
		int retry = 0;
		boolean success;
		do {
			// Tiles 1 and -1 count as blocked. The 16th pass overrides whatever it drew with the
			// spawn point.
			x = spawnX + MathUtil.random(48);
			y = spawnY + MathUtil.random(48);
			int r;
			success = (r = Game.map.tileAt(x, y)) == 1 || r == -1 ? false : true;
			if (++retry > 15) {
				success = true;
				x=spawnX;
				y=spawnY;
			}
		} while (!success);
	}

	public final void checkRespawn() {
		if (state == 4) {
			// Checked every 10th frame. A respawnDelay of -2 keeps the unit as it is. A positive
			// delay resets the unit after that many seconds once isDead is set. Any other value
			// marks it removed.
			if (Game.frameCount % 10 == 0) {
				if (respawnDelay != -2)
					if (respawnDelay > 0) {
						if (isDead && (Game.currentTime - stateStartTime) / 1000L > respawnDelay)
							reset();
					} else {
						removed = true;
					}
			}
			if (focus != null) {
				focus = null;
			}
		}
	}


	public void completeTask() {
		if (currentTask != null) {

			if (currentTask.order != null) {
				// The task is cleared only when both order and route are present; otherwise it
				// stays current.
				if (currentTask.route != null) {
					WorldScreen.executeAction(currentTask.order, this, currentTask.route);
					state = 2;
					actionStep = 0;
                    currentTask = null;
                }
			}
		}
	}

	public final void enterState(Actor actor) {
		cooldown = 10;
		hp = 0;
		state = 4;
        stateStartTime = Game.currentTime;
        stopMovement();
        // Runs currentAction on the current task's route, then on every queued task's route,
        // emptying the queue.
        if(currentTask != null)
			if(currentTask != null) {
				if(currentTask.route != null) {
					if (currentAction != null) {
                        WorldScreen.executeAction(currentAction, this, currentTask.route);
                    }
                }
            }
        while (0 < tasks.size()) {
            currentTask = ((UnitChaser) tasks.get(0));
            if (currentTask != null) {
                if (currentTask.route != null) {
                    if (currentAction != null) {
                        WorldScreen.executeAction(currentAction, this, currentTask.route);
                    }
                }
            }
            tasks.remove(currentTask);
        }
        currentTask = null;

		// Category 19 spawns two effects stacked 30 and 45 pixels above the unit.
		if(category == 19){
			WorldScreen.spawnEffect((short)110, 0, x, y-30, (byte)direction, this);
			WorldScreen.spawnEffect((short)110, 0, x, y-45, (byte)direction, this);
			isDead = true;
			markTime = 0L;
		}else if(actor != null){
			// A nonzero ownerType defers to Actor's own handling.
			if(ownerType != 0){
				super.enterState(actor);
				return;
			}
			short killerId; Actor killer = null;
			if((killer = Actor.findActor( killerId = actor.actorId , (byte)0)) != null){
			if(this != null) {
                    int pushX = 0, pushY = 0;
                    if(killer != null){
                        // push away from the killer, shrunk until its length is at most 20
                        pushX = (x-killer.x)<<1;
                        pushY = (y-killer.y)<<1;
                        // A 30-pixel horizontal gap gives 60, then 40, 26 and 17, which ends the
                        // loop.
                        while(magnitude(pushX,pushY)>20){
                            pushX = (pushX<<1)/3;pushY = (pushY<<1)/3 ;
                        }
                    }

				stateStartTime = Game.currentTime;
				state = 4;
				vx = 0;
				vy = 0;
                knockbackX = pushX;
				knockbackY = pushY;
				moveCounter=0;
				moveStep=0;
                cooldown = 10;
				// With isDead false, checkRespawn skips the timed reset for this unit.
				isDead = false;

			}}
		}
	}

	public void onEvent(Action order, ObjectList route) {
        completeTask();
	}
	/**
	 * Cancels the running task but leaves it current; the new task goes after any pending ones.
	 */
	public final void queueTask(Action order, ObjectList route) {
		if(currentTask != null){
			currentTask.cancel();
		}
		tasks.add(new UnitChaser(this, route, order));
		hasQueuedTask = true;
	}

	public final void sendUpdate(int value){
		// Nothing is sent in state 4, on restricted maps, or for allies on the main screen's team.
		if(state == 4 || Game.map.isRestricted() || ( isAlly() && WorldScreen.mainScreen.teamId == teamId ) ) return;
		WorldScreen.mainScreen.notifyTarget(value);
    }

	public final void sendUpdate(){
		if(state == 4 || Game.map.isRestricted() || ( isAlly() && WorldScreen.mainScreen.teamId == teamId ) ) return;
		WorldScreen.mainScreen.notifyTarget();
    }


  /**
   * Returns category, not state.
   */
  public final int getState() {
    return category;
  }
 public static void cinitclone() {new ObjectList ((byte) 0); templates = new ObjectTable(); }public static void clears() { templates = null; }
}
