/*
 * Runs the locally controlled player character every frame. It handles key movement with sliding
 * along walls, death, path following, throttled position sync with the server, automatic potion
 * use, auto-attack, automatic capture, target selection, skill casting and cooldown bookkeeping,
 * plus a separate lane-runner update for the arena. Nearly all state is held in static fields that
 * other screens read and write: cinitclone seeds them when the class loads, and clears zeroes or
 * nulls them. update is the main per-frame entry and ends by calling the parent update. Skill use
 * flows from handleInput, useSlot or autoAttack through castSelection into useSkill, which builds
 * the target list and starts a UnitController.
 */
package unnamed;

import java.util.Enumeration;

public final class PlayerUnit extends FighterEntity {
	/**
	 * Set at class load and again once update finds no path to follow; handleInput ignores
	 * direction keys while it is false.
	 */
	public static boolean ready;
	public static boolean paused;
	public static boolean disabled;
	/**
	 * Auto-combat mode. 0 means off, and setMoving copies targetMode into it when switching on.
	 * update calls autoAttack in single-slot form when it is 2.
	 */
	public static byte mode;
	/**
	 * Row of skillSlots used by every cast and slot assignment.
	 */
	public static byte tier;
	public static byte autoMode;
	/**
	 * Value that mode takes when setMoving(true) turns auto movement on; endState 5 compares mode
	 * with it to tell whether auto is still running.
	 */
	public static byte targetMode;
	/**
	 * When non-zero while hp is 0, update sends a ping every 100 frames, counted by pingTimer.
	 */
	public static byte flag;
	public static byte lastIndex;
	private int noTargetTicks = 0;
	/**
	 * Pixel radius used for target scanning, cycling and capture. targetNearest drops a target
	 * once it is more than attackRange + 60 away, and findNearestEnemy searches up to 1.5 times
	 * this value.
	 */
	public static int attackRange;
	public static int maxHealth;
	public static int reserve;
	public static int counter;
	/**
	 * Inventory of ItemKind entries. findBestAction picks potions from it, the report methods send
	 * from it, and its size compared with searchRadius decides rushing.
	 */
	public static ObjectList units;
	/**
	 * Stored items; the report methods send them with location code 2, where units uses 1.
	 */
	public static ObjectList structures;
	public static ObjectList projectiles;
	public static ObjectList effects;
	/**
	 * Uids that canAttack checks only when the player's own teamMode is 1 and no earlier rule has
	 * decided.
	 */
	public static short[] allyIds;
	/**
	 * Staging array: update copies it into a fresh allyIds array and then nulls it, so each staged
	 * set is applied once.
	 */
	public static short[] pendingIds;
	public static byte[] costs;
	public static byte[] cooldowns;
	/**
	 * Two rows of six slot selections, indexed [tier][slot]; the constructor creates them and each
	 * construction replaces both rows.
	 */
	public static Selection[][] skillSlots;
	/**
	 * Six touch-mode skill shortcuts that buildQuickSlots rebuilds; entries it does not fill stay
	 * null.
	 */
	public static Selection[] quickSlots;
	/**
	 * CooldownTimer objects under string keys; update lowers their remaining time from elapsed
	 * game time every frame.
	 */
	public static PropertyTable namedValues;
	public static ItemRecord[] itemSlots;
	public static short[] lastIds;
	public static ObjectList skillDefs;
	/**
	 * Quests whose kill goals applyHits advances when an enemy dies.
	 */
	public static ObjectList buffList;
	/**
	 * Slot presses made while paused, kept as Mover records; useSlot trims it to the four newest.
	 */
	public static ObjectList messageQueue;
	public static ObjectList pendingList;
	public static byte levelA;
	public static byte levelB;
	public static byte levelC;
	public static byte levelD;
	public static byte levelE;
	public static String playerName;
	/**
	 * Log text that grows by one time-stamped line each time the dungeon arrival sequence starts
	 * auto combat.
	 */
	public static String chatLog;
	public static boolean enabledFlag;
	public static boolean hiddenFlag;
	public static short speedA;
	public static short speedB;
	public static Quest activeGroup;
	public static CharacterCard[] squads;
	/**
	 * Index into Actor2.wanderPoints that autoWander chose last, so the next pick can differ.
	 */
	public static int pickIndex;
	/**
	 * Inventory size at which the capture scan sets rushing.
	 */
	public static int searchRadius;
	public static int searchSteps;
	public static int lastTarget;
	public static int lastSkill;
	public static int spare;
	public static long timeStamp;
	public static short hpA;
	public static short hpB;
	public static short hpC;
	public static short hpD;
	public static short hpE;
	public static short hpF;
	public static Quest pendingGroup;
	public static ObjectList effectList;
	public static ObjectList itemList;
	public static ObjectList stateList;
	private static boolean introDone;
	private static int introTicks;
	public static int[][] keyMap;
	public static String[] labels;
	/**
	 * Turns on automatic hp and energy potion use in update.
	 */
	public static boolean autoEnabled;
	/**
	 * Turns on the automatic capture scan in update.
	 */
	public static boolean scanEnabled;
	/**
	 * Anchor recorded by setMoving when auto starts; autoAttack walks back to it when the player
	 * strays, and the arrival sequence teleports there. A value of 0 on either axis counts as
	 * unset.
	 */
	public static int homeX;
	public static int homeY;
	/** 自動帰還フラグ */
	private static boolean returning;
	/** 帰還トリガー距離 */
	private static int returnRange;
	public static short bonusA;
	public static short bonusB;
	/**
	 * Per-mille cut applied to non-fixed cooldowns in startCooldown; refreshBonuses sets it from
	 * bonusA.
	 */
	private static short shieldReduction;
	/**
	 * Frames left before the next ping while dead.
	 */
	private static short pingTimer;
	/**
	 * Per-mille surcharge added to every energy cost by scaledCost.
	 */
	public static short levelBonus;
	/**
	 * Counts frames while idling is set; past 87 update deactivates the world screen and sends
	 * command 3 on each later frame.
	 */
	public int idleTicks = 0;
	public boolean idling = false;
	/* ＰＥＴ */
	public static EffectPlayer petRef;
	/**
	 * Arena lanes 0 to 3: facing is the lane requested and currentFacing the lane already taken. A
	 * difference between them starts a lane change.
	 */
	public int facing = 2;
	public int currentFacing = 2;
	/**
	 * Frames left in the current lane change; when it reaches 0 the player snaps onto the lane's y
	 * position.
	 */
	private int turnTicks = 0;
	/**
	 * Frames before updateArena may pick a random lane change again; set to 50 on each change.
	 */
	private int turnCooldown = 0;
	public int lane = 0;
	/**
	 * Chooses the arena rules: 0 and 2 dodge obstacles by changing lanes, 1 stops and backs off
	 * when an obstacle comes close.
	 */
	public int stanceMode = 0;
	public static boolean turnPending;
	/**
	 * Arena phase: 0 running, 1 backing off after a hit, 2 counting frames toward the finish, 12
	 * running off-screen to finish, 11 result already sent.
	 */
	public static int phaseState;
	public int auxCounter = 0;
	/**
	 * Cached hp potion (slot 1), with secondaryAction the energy potion (slot 2); chosen again
	 * when empty or after 500 frames.
	 */
	public ItemKind primaryAction;
	public ItemKind secondaryAction;
	/**
	 * Frames since primaryAction was chosen; aiTicks2 does the same for secondaryAction.
	 */
	private int aiTicks = 0;
	private int aiTicks2 = 0;
	/**
	 * Set once the inventory reaches searchRadius. After that, kind 3 actors are no longer
	 * captured, and every 200th frame shows the slots-full message and skips the capture scan for
	 * that frame.
	 */
	public static boolean rushing;
	public boolean wandering = false;
	/**
	 * Increments each time a direction key is first seen held, so larger values mean a more recent
	 * press.
	 */
	private int pressOrder = 0;
	/**
	 * Press order of the left, up, right and down keys, or -1 when the key is not held.
	 */
	private int[] pressIndices = new int[] { -1, -1, -1, -1 };
	/**
	 * Where the next targetNearest scan starts, so scans do not always begin at the head of the
	 * actor list.
	 */
	private int targetScanOffset = 0;
	/**
	 * With the inherited lastSyncX, the position last sent to the server; movement is measured
	 * from here.
	 */
	private int lastSyncY;
	/**
	 * Game time of the last auto attack; autoAttack does nothing until 500 ms have passed and no
	 * skill is running.
	 */
	private long lastAutoTime = 0L;
	/**
	 * Slot autoAttack tries first; after each successful round-robin attack it moves to the slot
	 * after the one fired.
	 */
	public static int rotation;
	/**
	 * Current target at the moment of the last category 1 or 4 skill. autoAttack compares it with
	 * the current target to decide when to re-check the distance from home.
	 */
	private Actor2 lastTargetRef = null;
	/**
	 * autoAttack calls spent returning home; past 200 the return is given up.
	 */
	private int stuckTicks = 0;
	/**
	 * Distance from home measured at the last return check.
	 */
	private static int lastDistance;
	/**
	 * Score value shown on screen. When it is above score, update lowers it in steps; otherwise it
	 * snaps to score.
	 */
	public static long timeOffset;
	/**
	 * Step size for lowering timeOffset, or 0 when no countdown is running.
	 */
	private static long slowTicks;
	/**
	 * Dungeon arrival state: 0 decide, 1 teleport home, 2 wait for the path to end then start
	 * auto, 5 retarget every 200 frames, 3 and 4 finished.
	 */
	public static byte endState;
	/**
	 * Frames counted inside endState 5.
	 */
	private static int cmdTicks;

	static {
		// Registers the class and seeds every static default once, before any instance exists.
		Static.regClass(46);
		cinitclone();
	}

	/**
	 * Starts with a 52 by 26 hit box at the canvas centre and 100 in each stat. Because skillSlots
	 * and quickSlots are static, constructing a player also replaces the slot arrays every other
	 * caller sees.
	 */
	public PlayerUnit(){
		hitWidth = 52;
		hitHeight = 26;

		/* ステータス */
		this.setPosition(7, 7);
		// These assignments run after setPosition, so the canvas centre is the starting position.
		posX = WorldCanvas.width/2;
		posY = WorldCanvas.height/2;
		hp = 100;
		energy = 100;
		maxHp = 100;
		maxEnergy = 100;
		xpGain = 0;
		carry = 0;
		actionState = 0;

		// Two tiers of six empty selections, so a slot lookup never finds a null entry.
		skillSlots = new Selection[2][];
		quickSlots = new Selection[6];
		for (int i = 0; i < skillSlots.length; i++) {
			skillSlots[i] = new Selection[6];
			for (int j = 0; j < skillSlots[i].length; j++) {
				skillSlots[i][j] = new Selection();
			}
		}
		// Key indexes and a two-element range buffer used by the parent class.
		keyIndexes = new short[] { 4, 5, 6, 7 };
		rangeBuf = new int[2];
		stateCounter = 0;
	}

	/**
	 * Draws nothing in view mode 1. A dead player (actionState 4) is drawn as a corpse, or as a
	 * ghost while fading; anyone else gets a normal body. The gauge is skipped while paused or
	 * when hudMode is 1, and game masters also see the position as text.
	 */
	public final void render(Graphics2 g) {
		if (WorldScreen.viewMode == 1) {
			return;
		}
		if (actionState == 4) {
			if (!fading) {
				g.drawImage(Actor2.corpseImage, corpseX + 1, corpseY, 3);
				drawBody(g, corpseX, corpseY - corpseOffset);
			}else{
				if (GameState3.mapType != 4) {
					drawIcon(g, posX);
				}
				// Ghost frames change every 5 ticks. For example, with animFrame 23 and frameCount
				// 4, 23/5 = 4 and 4 % 4 = 0, so row 0 is drawn; the height shrinks by 2 and grows
				// by jumpHeight/10.
				g.drawRegion(InterfaceRenderer.ghostAnimation.image, 0, animFrame / 5 % InterfaceRenderer.ghostAnimation.frameCount * InterfaceRenderer.ghostAnimation.frameHeight, InterfaceRenderer.ghostAnimation.frameWidth, InterfaceRenderer.ghostAnimation.frameHeight - 2 + jumpHeight / 10, 0, posX - 4, posY - drawOffsetY, 36);
			}
		}else{
			this.drawBackground(g, 0);
		}
		if (!paused && WorldScreen.hudMode != 1)
			this.drawGauge(g, (byte)0, 0);
		if (WorldScreen.isGameMaster)
			Font.defaultFont.drawString(g, new StringBuffer().append(posX).append(" - ").append(posY).toString(), posX, posY+5, 2);
	}

	/**
	 * Draws the HUD first, then the pet's base and middle layers, then the player with the other
	 * actors, then the pet's top layer, so the pet wraps around the body.
	 */
	public final void renderWorld(Graphics2 g) {
		this.drawHud(g);

		int renderY = posY - drawOffsetY;
		if (petRef != null) {
			petRef.renderBase(g);
			// With a pet and no vertical draw offset, the jump height lifts the body instead.
			if (drawOffsetY == 0) {
				renderY = posY - jumpHeight / 10;
			}
			petRef.renderMid(g);
		}else{
			if (dead == false) {
				drawIcon(g, posX-drawOffsetX);
			}
		}
		if(dead==false){
			drawLabel(g, posX-drawOffsetX, renderY);
			drawShadow(g);
			// nnn starts at the actor count and falls by one for each actor drawn. With actors [A,
			// player, B], B is drawn 21 px right of the player and A 14 px right, each turned to
			// the player's direction. The player is drawn last, on top.
			int nnn = WorldScreen.actors.size();
			// 同一座標にいる取り巻きも描画
			for (int i = WorldScreen.actors.size() - 1; i >= 0; i--) {
				Actor2 a2;
				if ((a2 = (Actor2)WorldScreen.actors.elementAt(i)) == this) continue;
				a2.direction = direction;
				int dx = posX-drawOffsetX+nnn*7;
				a2.drawBody(g, dx, renderY);
				nnn--;
			}
			drawBody(g, posX-drawOffsetX, renderY);
		}

		if (petRef != null) {
			petRef.renderTop(g);
		}
		if (dead == false) {
			drawBack(g, posX-drawOffsetX, renderY);
			drawFront(g);
		}

	}

	public static void reset(){
	}

	/**
	 * Debug console and cheat menu updates sit in a try block so a failure there cannot stop the
	 * frame. While auto-report is on and the player is dead, status 1 is sent at most once a
	 * second.
	 */
	public final void update() {
		DebugConsole d = DebugConsole.getInstance();
		try {
			d.panel.update();
			if (d.autoReport && (WorldScreen.player.actionState == 4 || WorldScreen.player.hp <= 0) && System.currentTimeMillis() - d.lastReportTime >= 1000L) {
				NetworkClient.getInstance().sendStatus((byte)1);
				d.lastReportTime = System.currentTimeMillis();
			}
			CheatMenu.getInstance().update();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mountState != 0) {
			updateMount();
		}
		this.preUpdate();
		// A blocking state (condition 1 or 8, or status 1) stops all motion and cancels the path.
		// A running skill is interrupted; the 20-tick flash starts only when interruptTicks had
		// already run out, and interruptTicks is reset to 150 every frame the block lasts.
		if (hasBlockingState()) {
			this.velX = 0;
			this.velY = 0;
			if (this.actionState == 1) {
				this.actionState = 0;
			}
			if (this.skillRunner != null) {
				if (this.skillRunner.finished) {
					this.skillRunner = null;
				} else {
					this.skillRunner.interrupt();
					if (this.interruptTicks <= 0) {
						this.flashTicks = 20;
					}
					this.interruptTicks = 150;
				}
			}
			if (this.path != null) {
				this.path = null;
			}
			// Condition 1 also restores the heading saved before it was applied.
			if (this.hasEffect((short)1)) {
				this.heading = this.savedHeading;
			}
		}
		this.applyMovement();
		// Wall sliding: when the next tile is type 1, the code tries to slip around it. Tile types
		// 0 and 2 count as walkable throughout.
		if (this.actionState != 2 && !this.forcedMove) {
			if (this.mountState == 0) {
				if (GameState2.map.tileAt(this.posX + this.velX, this.posY + this.velY) == 1) {
					int dx2 = this.posX + this.velX;
					int dy2 = this.posY + this.velY;
					// Tile index = row * columns + column, so dir % columns gives the column.
					// Example: tileSize 24, columns 50, next position (100, 60) gives row 2,
					// column 4, index 104, and 104 % 50 = 4.
					int dir = dy2/GameState3.tileSize*GameState2.map.columns + dx2/GameState3.tileSize;
					if (this.velY != 0) {
						// Moving vertically into a wall: slide left if a left column exists and
						// the tile to the left is walkable both at the new row and at the current
						// row; otherwise slide right under the same test, or just drop the
						// vertical speed.
						if (dir%GameState2.map.columns > 0 && (GameState2.map.tileAt(this.posX + this.velX - GameState3.tileSize, this.posY + this.velY) == 0 || GameState2.map.tileAt(this.posX + this.velX - GameState3.tileSize, this.posY + this.velY) == 2) && (GameState2.map.tileAt(this.posX + this.velX - GameState3.tileSize, this.posY) == 0 || GameState2.map.tileAt(this.posX + this.velX - GameState3.tileSize, this.posY) == 2)) {
							//左補正
							this.velX = -this.walkSpeed;
							this.heading = 0;
							this.velY = 0;
						}else{
							if (dir%GameState2.map.columns >= GameState2.map.columns-1 || (GameState2.map.tileAt(this.posX + this.velX + GameState3.tileSize, this.posY + this.velY) != 0 && GameState2.map.tileAt(this.posX + this.velX + GameState3.tileSize, this.posY + this.velY) != 2) || (GameState2.map.tileAt(this.posX + this.velX + GameState3.tileSize, this.posY) != 0 && GameState2.map.tileAt(this.posX + this.velX + GameState3.tileSize, this.posY) != 2)) {
								//補正なし
								this.velY = 0;
							}else{
								//右補正
								this.velX = this.walkSpeed;
								this.heading = 2;
								this.velY = 0;
							}
						}
					}else if (this.velX != 0) {
						// Moving horizontally into a wall: slide up if the tile above is walkable
						// at both the new and current column, else down under the same test;
						// horizontal speed is always dropped.
						if ((GameState2.map.tileAt(this.posX + this.velX, this.posY + this.velY - GameState3.tileSize) == 0 || GameState2.map.tileAt(this.posX + this.velX, this.posY + this.velY - GameState3.tileSize) == 2) && (GameState2.map.tileAt(this.posX , this.posY + this.velY - GameState3.tileSize) == 0 || GameState2.map.tileAt(this.posX , this.posY + this.velY - GameState3.tileSize) == 2)) {
							//上補正
							this.velY = -this.walkSpeed;
							this.heading = 1;
						} else if ((GameState2.map.tileAt(this.posX + this.velX, this.posY + this.velY + GameState3.tileSize) == 0 || GameState2.map.tileAt(this.posX + this.velX, this.posY + this.velY + GameState3.tileSize) == 2) && (GameState2.map.tileAt(this.posX , this.posY + this.velY + GameState3.tileSize) == 0 || GameState2.map.tileAt(this.posX , this.posY + this.velY + GameState3.tileSize) == 2)) {
							//下補正
							this.velY = this.walkSpeed;
							this.heading = 3;
						}
						this.velX = 0;
					}
					// If no slide was possible, the player stands still, but a dead player keeps
					// state 4.
					if (this.velX == 0 && this.velY == 0) {
						if (this.actionState != 4) { //移動禁止は無視
							this.actionState = 0;
						}
					}
				} else if (GameState3.mapType == 4) {
					PlayerUnit a2 = this;
					Actor2 a3 = null;
					if (a2.hitBox != null && a2.uid == a2.hitBox.ownerId) {
						a2.hitBox.move(a2.velX, a2.velY);
						for (int i = 0; i < WorldScreen.actors.size(); i++) {
							if ((a3 = (Actor2)WorldScreen.actors.elementAt(i)) == a2) continue;
							if (a3.hitBox != null && a3.uid == a3.hitBox.ownerId) {
								if (!Actor2.isInView(a3.posX, a3.posY, 50, 50)) continue;
								a3.hitBox.move(0,0);
								if (!RandomUtil.intersects(a2.hitBox, a3.hitBox)) continue;
								// Only movement toward the other actor is blocked. For example,
								// velX > 0 with the other actor further right stops the player,
								// but moving away is allowed, so overlapping actors can separate.
								if ((a2.velX > 0 && a2.posX < a3.posX) || (a2.velX < 0 && a2.posX > a3.posX ) || (a2.velY > 0 && a2.posY <= a3.posY ) || (a2.velY < 0 && a2.posY > a3.posY)) {
									if (a2.actionState != 4) {
										a2.actionState = 0;
									}
									a2.velX = 0;
									a2.velY = 0;
									break;
								}
							}
						}
					}
				}
				// 地形に重なっていたら周囲の空きマスへ脱出
				if (this.velX == 0 && this.velY == 0) {
					if (GameState3.isBlocked(GameState2.map.tileAt(this.posX, this.posY))) {
						int d2 = 24;
						int startX = this.posX*1000;
						int startY = this.posY*1000;
						int startD = 0;
						boolean isFound;
						do {
							isFound = false;
							int nx = startX + RandomUtil.cos(startD)*d2;
							int ny = startY + RandomUtil.sin(startD)*d2;
							int st;
							if (nx >= 0 && ny >= 0 && ((st = GameState2.map.tileAt(nx/1000, ny/1000)) == 0 || st == 2)) {
								this.posX = nx/1000;
								this.posY = ny/1000;
								this.resetMotion();
								isFound = true;
							}
							startD += 44;
							if (startD >= 360) {
								startD = 0;
								d2 += 24;
							}
						} while (!isFound);
					}
				}
			}
		}
		// The wander map type (3) is driven by autoWander instead of keys.
		if (GameState3.mapType == 3) {
			this.autoWander();
		}
		// Hp and energy are clamped to 0. On each frame before the dead state is set, the skill,
		// path, auto mode and active items are cleared and deathTicks grows; onDeath fires once it
		// reaches 40.
		if (this.hp <= 0) {
			this.hp = 0;
			this.energy = 0;
			if (this.actionState != 4) {
				if (this.pendingQuest != null) {
					this.pendingQuest = null;
				}
				if (this.skillRunner != null) {
					this.skillRunner.finished = true;
				}
				//移動停止
				if (this.path != null) {
					this.path = null;
				}
				setMoving(false);
				Layout.activeItems.removeAllElements();
				this.syncHud();
				this.deathTicks += 1L;
				if (this.deathTicks >= 40L) {
					this.onDeath((Actor2)null);
				}
			}
			if (flag != 0) {
				if (pingTimer <= 0) {
					NetworkClient.getInstance().sendPing();
					pingTimer = 100;
				}else{
					pingTimer--;
				}
			}
		}
		//移動
		if (this.path != null) {
			if (RandomUtil.abs(this.posX - this.targetX) <= this.walkSpeed && RandomUtil.abs(this.posY - this.targetY) <= this.walkSpeed) {
				if (this.pathIndex > this.path.length - 1) {
					this.pathIndex = 0;
					this.path = null;
				} else {
					byte gsx = (byte)(this.path[pathIndex]>>8);
					byte gsy = (byte)(this.path[pathIndex]);
					this.targetX = gsx*GameState3.tileSize + GameState3.tileSize/2;
					this.targetY = gsy*GameState3.tileSize + GameState3.tileSize/2;
					this.pathIndex++;
				}
			}
			this.followPath();
		} else if (!ready) {
			ready = true;
			this.lastSyncX = this.posX;
			this.lastSyncY = this.posY;
		}
		d = DebugConsole.getInstance();
		boolean isMovedReacted;
		// Position sync is throttled to once every 225 ms, and only when the player has moved from
		// the last synced spot. The timer is held on the DebugConsole instance.
		if (System.currentTimeMillis() - d.lastMoveTime >= 225L && Actor2.distance(lastSyncX, lastSyncY, posX, posY) > 0) {
			d.lastMoveTime = System.currentTimeMillis();
			isMovedReacted = true;
		} else {
			isMovedReacted = false;
		}
		if (isMovedReacted) {
			this.lastSyncX = this.posX;
			this.lastSyncY = this.posY;
			// Setting standTicks to -1 stops handleInput counting it until key movement resets it
			// to 0.
			if (this.standTicks > 20) {
				this.standTicks = -1;
			}
			if (this.combatTicks == 0) {
				this.combatTicks = -1;
			}
			// The server is told the new position only when ready, not blocked, not on the wander
			// map and not mounted.
			if (ready && !this.hasBlockingState() && GameState3.mapType != 3 && this.mountState == 0) {
				//位置アップデートも全キャラへ
				NetworkClient.getInstance().sendPosition((short)this.posX,(short)this.posY);
			}
		}
		// Copied element by element into a new array, then pendingIds is nulled so the copy
		// happens once.
		if (pendingIds != null) {
			allyIds = new short[pendingIds.length];
			for (int i = 0; i < pendingIds.length; i++) {
				allyIds[i] = pendingIds[i];
			}
			pendingIds = null;
		}
		// Every 20th frame on hit-box maps, stationary actors overlapping the player are pushed
		// away. Those within 48 px of their previous spot on both axes are sent back there; others
		// get a random offset of 24 to 48 on each axis. Up to 4 offsets are tried for a free tile,
		// and the last one is used even if it is blocked.
		if (GameState3.mapType == 4 && this.hitBox != null && this.hitBox.ownerId == this.uid && GameState2.frame%20 == 0) {
			PlayerUnit a2 = this;
			Actor2 a3 = null;
			this.hitBox.move(0, 0);
			for (int i = 0; i < WorldScreen.actors.size(); i++) {
				if ((a3 = (Actor2)WorldScreen.actors.elementAt(i)) == a2) continue;
				if (a3.hitBox != null && a3.hitBox.ownerId == a3.uid && a3.velX == 0 && a3.velY == 0) {
					a3.hitBox.move(0,0);
					if (!RandomUtil.intersects(a2.hitBox, a3.hitBox)) continue;
					if (RandomUtil.abs(a3.prevX - a3.posX) < 48 && RandomUtil.abs(a3.prevY - a3.posY) < 48) {
						a3.targetX = a3.prevX;
						a3.targetY = a3.prevY;
						a3.prevX = a3.posX;
						a3.prevY = a3.posY;
						continue;
					}
					int rndx = 0, rndy = 0;
					for (int j = 0; j < 4; j++) {
						rndx = a3.posX + RandomUtil.randomBetween(24,48);
						rndy = a3.posY + RandomUtil.randomBetween(24,48);
						if (GameState3.isBlocked(GameState2.map.tileAt(rndx, rndy))) continue;
						break;
					}
					a3.targetX = rndx;
					a3.targetY = rndy;
					a3.prevX = a3.posX;
					a3.prevY = a3.posY;
				}
			}
		}
		// Picks a target if none is set, refreshes the soft keys and advances the potion reselect
		// timers.
		this.targetNearest(false);
		this.syncHud();
		aiTicks++;
		aiTicks2++;

		// Labelled so the capture scan can leave the whole block early.
		autoCombat: {
			if (actionState != 4 && hp > 0 && paused == false) {
				if (autoEnabled) {
					// While hp is at or below the threshold, one potion is used every frame. The
					// cached choice is refreshed when it is missing, used up, or 500 frames old.
					if (needsRecovery((byte)1)) {
						if (primaryAction == null || primaryAction.count <= 0 || aiTicks >= 500) {
							primaryAction = findBestAction((byte)1);
							aiTicks = 0;
						}
						if (primaryAction != null && primaryAction.count > 0) {
							primaryAction.use();
						}
					}
					if (needsRecovery((byte)2)) {
						if (secondaryAction == null || secondaryAction.count <= 0 || aiTicks2 >= 500) {
							secondaryAction = findBestAction((byte)2);
							aiTicks2 = 0;
						}
						if (secondaryAction != null && secondaryAction.count > 0) {
							secondaryAction.use();
						}
					}
				}
				// Auto attack runs only with auto mode on, not in state 2, with the layout's
				// auto-combat toggle set and the debug panel hidden; mode 2 means single-slot
				// attacks.
				if (mode > 0 && actionState != 2 && Layout.autoCombatOn && !DebugConsole.getInstance().panel.visible) {
					autoAttack(mode == 2);
					// With autoMode 1, on frames where frame % 5 == 1, the enabled auto skills are
					// tried in order. Entries that are unknown, too costly or on cooldown are
					// skipped, and the loop stops at the first skill useSkill accepts.
					if (autoMode == 1 && ItemMenuScreen.autoSkills != null && GameState2.frame%5 == 1) {
						for (int i = 0; i < ItemMenuScreen.autoSkills.length;i++) {
							if (ItemMenuScreen.autoSkills[i][1] == 1) {
								GameUnit unit;
								if ((unit = GameUnit.byId(ItemMenuScreen.autoSkills[i][0])) == null) continue;
								if (scaledCost((int)unit.energyCost) > this.energy) {
									continue;
								}
								CooldownTimer cds = CooldownTimer.get(unit.cooldownId);
								if (!cds.isReady()) continue;
								if (useSkill(unit)) break;
							}
						}
					}
				}
				/* 自動モンスター捕獲 */
				if (scanEnabled) {
					PlayerUnit a2 = this;
					Actor2 a3 = null;
					// The inventory check runs every 200 frames. Once rushing is set, the
					// slots-full warning shows on those frames and the capture loop is skipped.
					if (GameState2.frame%200 == 0) {
						if (rushing) {
							Layout.showMessage(Strings.slotsFull, Font.warningColor);
							break autoCombat;
						}
						if (units.size() >= searchRadius) {
							rushing = true;
						}
					}
					for (int i = 0; i < WorldScreen.actors.size(); i++) {
						if ((a3 = (Actor2)WorldScreen.actors.elementAt(i)) == null) continue;
						if (a3.captureSent || a3.transform != null) continue;
						boolean isTarget = false;
						if (a3.ownerTag != "") {
							isTarget = false;
						}else if (a3.kind == 5 || a3.kind == 7) {
							isTarget = true;
						}else if (a3.kind == 4 || a3.kind == 3) {
							boolean isIt = false;
							if (a3.kind == 4) {
								if (a3.subKind == 5){
									if (CaptureFilter.levels[2] == 0) {
										isIt = true;
									}else{
										isIt = false;
									}
								}else{
									if (CaptureFilter.levels[1] != 3) {
										if (CaptureFilter.levels[1] == 0) {
											isIt = true;
										}else if (a3.subKind == 4 && CaptureFilter.levels[1] == 2) {
											isIt = true;
										}else if (a3.subKind == 6 && CaptureFilter.levels[1] == 1) {
											isIt = true;
										}else{
											isIt = false;
										}
									}
								}
							}else if (a3.kind == 3) {
								// Kind 3 is captured only before rushing, following level 0: 0
								// all, 3 none, otherwise only a subKind above the level. With
								// level 1, subKind 2 is captured and subKind 1 is not.
								if (rushing == false) {
									if (CaptureFilter.levels[0] != 3) {
										if (CaptureFilter.levels[0] == 0) {
											isIt = true;
										}else if (a3.subKind > CaptureFilter.levels[0]) {
											isIt = true;
										}else{
											isIt = false;
										}
									}
								}
							}
							if (isIt) {
								isTarget = true;
							}
						}else{
							isTarget = false;
						}
						if (isTarget == true) {
							int dist = Actor2.distance(a2.posX, a2.posY, a3.posX, a3.posY);
							// A capture request is sent once per actor inside attackRange; the
							// flag then excludes it from every later scan.
							if (dist < attackRange) {
								NetworkClient.getInstance().sendCapture(a3.uid, a3.kind);
								// 送信済みフラグ（再送防止）
								a3.captureSent = true;
							}
						}
					}
				}
			} else {
				// Dead, hp 0 or paused: auto movement is switched off.
				setMoving(false);
			}
		}

		// A forced move ignores any path and ends once the player is strictly within walkSpeed of
		// the target on both axes.
		if (forcedMove) {
			moveToTarget();
			if (path != null) path = null;
			if (RandomUtil.abs(posX - targetX) < walkSpeed && RandomUtil.abs(posY - targetY) < walkSpeed) {
				forcedMove = false;
			}
		}else if (path == null && skillRunner != null) {
			if (skillRunner.finished) {
				skillRunner = null;
			} else {
				skillRunner.advance();
			}
		}
		Enumeration e = namedValues.keys();
		while (e.hasMoreElements()) {
			String key = (String)e.nextElement();
			CooldownTimer cd;
			// Remaining time drops by the elapsed game time, and updates stop once it reaches -150
			// or lower. Example: remaining 1000, lastTime 5000, now 5300 gives 700.
			if ((cd = (CooldownTimer)namedValues.get(key)).remaining > -150) {
				cd.remaining = (int)(cd.remaining - (GameState2.currentTime - cd.lastTime));
				cd.lastTime = GameState2.currentTime;
			}
		}
		// The intro flag becomes true after 61 frames and stays true until clears resets it.
		if (!introDone) {
			if (++introTicks > 60) {
				introDone = true;
				introTicks = 0;
			}
		}
		if (WorldScreen.landingFlag && actionState != 2) {
			WorldScreen.landingFlag = false;
		}
		// 表示値を目標値へ段階的に近づける
		if (timeOffset > score) {
			// The counter flash is kept up while the shown value is above score. With timeOffset
			// 5000 and score 3000, the first frame only sets the step to 200; later frames
			// subtract 200 until the value reaches 3000. A gap of 500 gives 50, which is raised to
			// the minimum step of 100.
			Layout.counterFlashTicks = 60;
			Layout.counterFlashPhase = 0;
			if (slowTicks == 0L) {
				slowTicks = ((timeOffset - score)/10L);
				if (slowTicks < 100L) {
					slowTicks = 100L;
				}
			}else{
				if ((timeOffset -= slowTicks) <= score) {
					timeOffset = score;
					slowTicks = 0L;
				}
			}
		}else{
			timeOffset = score;
			slowTicks = 0L;
		}
		/* タンジョン用・到着状態 */
		if (endState != 4 && endState != 3) {
			// Outside a safe zone with a home set on both axes, the player is teleported home; in
			// a safe zone or with no home, the sequence ends at once.
			if (endState == 0) {
				cmdTicks = 0;
				if (!GameState2.map.isSafeZone()) {
					if (homeX == 0 || homeY == 0) {
						endState = 4;
					}else{
						endState = 1;
					}
				}else{
					endState = 4;
				}
			}else if (endState == 1) {
				// Sets the shared player's position directly, skipping pathing.
				WorldScreen.player.posX = homeX;
				WorldScreen.player.posY = homeY;
				endState = 2;
			}else if (endState == 2) {
				// Waits until no path remains, then picks the nearest enemy, switches auto on and
				// posts a time-stamped log entry.
				if (path == null) {
					findNearestEnemy();
					//到着状態で索敵
					setMoving(true);
					endState = 5;
					chatLog = new StringBuffer().append(chatLog).append(Strings.autoLogEntry).append(GameState2.timeString()).append("\n").toString();
					GameState2.logWindow.post(Strings.autoLogTitle, "", chatLog, (byte)1, false);
				}
			}else if (endState == 5) {
				// Every 200 frames: if auto has been switched off (mode differs from targetMode),
				// the enemy search is run again up to 10 times, or until an enemy of kind 1 is
				// targeted, and auto is switched back on. If auto is still running, the sequence
				// ends.
				if (++cmdTicks%200 == 0) {
					if (mode != targetMode) {
						int times = 0;
						for (;;) {
							times++;
							findNearestEnemy();
							// 10回までトライ
							if (times == 10 || (WorldScreen.target != null && WorldScreen.target.kind == 1)) {
								break;
							}
						}
						setMoving(true);
						cmdTicks = 0;
					}else{
						endState = 4;
					}
				}
			}
		}
		if (idling) {
			this.idleTicks++;
			if (this.idleTicks > 87) {
				GameState2.worldScreen.setActive(false);
				NetworkClient.getInstance().sendCommand((byte)3);
			}
		}
		// The parent update runs last, after all player-specific state is settled.
		super.update();
	}

	/**
	 * Arena lane runner. Velocity is added to the position; a change of requested lane starts a
	 * 6-frame vertical slide at 4 px per frame, which covers the 24 px between lanes. The lane's y
	 * is baseY - 48 + lane * 24, so lane 0 sits 48 above baseY and lane 3 sits 24 below it.
	 */
	public final void updateArena() {
		if (this.hitBox != null) {
			this.posY += this.velY;
			this.posX += this.velX;
			if (this.turnCooldown > 0) {
				this.turnCooldown--;
			}
			if (this.facing != this.currentFacing) {
				//回転
				this.turnTicks = 6;
				if (this.facing > this.currentFacing) {
					this.velY = 4;
				} else {
					this.velY = -4;
				}
				this.currentFacing = this.facing;
				this.turnCooldown = 50;
			}
			// A pending turn snaps to the lane first when no slide is running, then picks a
			// neighbouring lane: the edge lanes 0 and 3 always move inward, the middle lanes
			// choose up or down at random.
			if (turnPending) {
				if (this.turnTicks == 0) {
					this.posY = Arena.baseY-48+this.currentFacing*24;
				}
				//旋回
				if (this.facing == 0) {
					this.facing = 1;
				} else if (this.facing == 3) {
					this.facing = 2;
				} else if(RandomUtil.random(2) == 0) {
					this.facing+=1;
				} else {
					this.facing-=1;
				}
				turnPending = false;
			}
			if (this.hitBox != null) {
				this.hitBox.place(this.posX, this.posY, 0, (byte)this.direction);
			}
			// The hit box is tilted while sliding between lanes.
			if (this.velY != 0) {
				this.hitBox.tilt();
			}
			if (this.turnTicks > 0) {
				this.turnTicks--;
				// The last slide frame stops vertical motion and snaps exactly onto the lane,
				// which removes any drift.
				if (this.turnTicks == 0) {
					this.velY = 0;
					this.posY = Arena.baseY-48+this.currentFacing*24;
				}
			}
			// Three particle streams: type -1 every 8th frame, type 0 facing backwards on about
			// one frame in four, and type 2 every 6th frame.
			if (GameState2.frame%8 == 0) {
				this.hitBox.emit(this.posX, this.posY, -1, (byte)this.direction, -3);
			}
			if (RandomUtil.random(4) == 0) {
				this.hitBox.emit(this.posX, this.posY, 0, (byte)(this.direction==0 ? 2 : 0), -3);
			}
			if (GameState2.frame%6 == 0) {
				this.hitBox.emit(this.posX, this.posY, 2, (byte)this.direction, -3);
			}
			if (this.hitBox != null) {
				this.hitBox.refresh();
			}
			//旋回
			if (this.turnCooldown <= 0 && RandomUtil.random(120) == 0 && this.currentFacing == this.facing && this.stanceMode == 0) {
				if (this.facing == 0) {
					this.facing = 1;
				} else if (this.facing == 3) {
					this.facing = 2;
				} else if(RandomUtil.random(2) == 0) {
					this.facing+=1;
				} else {
					this.facing-=1;
				}
			}
			if (this.stanceMode == 0 || this.stanceMode == 2) {
				for (int i = 0; i < Arena.particles.size(); i++) {
					Particle p = (Particle) (Arena.particles.elementAt(i));
					// An obstacle in the requested lane whose right edge is 80 to 120 px past the
					// scroll position sets a turn for the next frame and returns at once, which
					// also skips postMove and setAnimation for this frame.
					if (p.lane == this.facing && p.x + p.width > Arena.scrollX+80 && p.x + p.width < Arena.scrollX+120) {
						turnPending = true;
						return;
					}
				}
				// In phase 2, frames are counted; when the obstacles are gone or 100 frames have
				// passed, scrolling stops and the player runs right at 5 px per frame until nearly
				// off-screen, then the arena finishes.
				if (phaseState == 2) {
					lane++;
					if (Arena.particles.size() == 0 || lane > 100) {
						phaseState = 12;
						Arena.speed = 0;
						WorldScreen.player.velX = 5;
					}
				}
				if (phaseState == 12) {
					if (this.posX > WorldCanvas.width-50) {
						Arena.finish();
					}
				}
			}else if (this.stanceMode == 1) {
				if (phaseState == 0) {
					for (int i = 0; i < Arena.particles.size(); i++) {
						Particle p = (Particle) (Arena.particles.elementAt(i));
						// In stance 1, an obstacle edge 50 to 65 px ahead stops scrolling and
						// sends the player back at 3 px per frame, drifting toward the middle
						// lanes (down from lanes 0 and 1, up from lanes 2 and 3).
						if (p.lane == this.facing && p.x + p.width > Arena.scrollX+50 && p.x + p.width < Arena.scrollX+65) {
							phaseState = 1;
							Arena.speed = 0;
							WorldScreen.player.velX = -3;
							if (currentFacing < 2) {
								WorldScreen.player.velY = 1;
							}else{
								WorldScreen.player.velY = -1;
							}
							return;
						}
					}
				}else if (phaseState == 1) {
					// Once the player has backed past the left edge, race result (1, 0) is sent
					// and phase 11 stops any further sends.
					if (this.posX < 0) {
						NetworkClient.getInstance().sendRaceResult((byte)1, (byte)0);
						phaseState = 11;
					}
				}
			}
		}
		postMove();
		setAnimation(baseAnimation);
	}

	/**
	 * Type 1 tests hp and type 2 tests energy as a whole percentage of the maximum. Hp 45 of 150
	 * gives 30, which meets a threshold of 30. Maps 985 and 986 never ask for hp recovery.
	 */
	private boolean needsRecovery(byte i) {
		if (i == 1) {
			if (GameState2.map.mapId == 986 || GameState2.map.mapId == 985) return false;
			if (hp*100/maxHp <= OptionsScreen.hpThreshold) return true;
		}else if (i == 2) {
			if (energy*100/maxEnergy <= OptionsScreen.energyThreshold) return true;
		}
		return false;
	}

	/**
	 * Chooses among category 4 items in stock whose slot matches the requested type. Option 0
	 * keeps the lowest power and option 1 the highest; ties keep the earlier item. Any other
	 * option keeps the first match. Returns null when none is found.
	 */
	private static ItemKind findBestAction(byte PE) {
		ItemKind Pamaranara_0 = null;
		ItemKind Pamaranara_2 = null;
		for (int i = 0; i < units.size(); i++){
			Pamaranara_0 = (ItemKind)units.elementAt(i);
			if(Pamaranara_0.category == 4){
				if(PE == Pamaranara_0.slot && Pamaranara_0.count > 0){
					if (Pamaranara_2 == null) {
						Pamaranara_2 = Pamaranara_0;
					} else {
						if(OptionsScreen.potionOrder == 0){
							//MIN
							if(Pamaranara_0.power < Pamaranara_2.power) Pamaranara_2 = Pamaranara_0;
						}else if(OptionsScreen.potionOrder == 1){
							//MAX
							if(Pamaranara_0.power > Pamaranara_2.power) Pamaranara_2 = Pamaranara_0;
						}
					}
				}
			}
		}
		return Pamaranara_2;
	}

	/**
	 * Forces the wander soft-key commands and sends a keep-alive every 125 frames.
	 */
	public final void autoWander() {
		if ((GameState2.worldScreen.leftCommand != GameState2.worldScreen.wanderLeftCommand || GameState2.worldScreen.rightCommand != GameState2.worldScreen.wanderRightCommand)) {
			GameState2.worldScreen.leftCommand = GameState2.worldScreen.wanderLeftCommand;
			GameState2.worldScreen.rightCommand = GameState2.worldScreen.wanderRightCommand;
			activeCommand = null;
		}
		if (GameState2.frame%125 == 0) {
			NetworkClient.getInstance().sendKeepAlive((byte)0);
		}
		// A new destination is picked with a 1-in-3 chance, on every 75th frame or while not yet
		// wandering. Up to 10 random draws look for a wander point other than the last; if all
		// match, the old one is reused.
		if ((GameState2.frame%75 == 0 || !wandering) && RandomUtil.random(3) == 0 && this.actionState != 2) {
			WorldScreen.player.targetX = WorldScreen.player.posX;
			WorldScreen.player.targetY = WorldScreen.player.posY;
			//現在移動中の場合
			if (WorldScreen.player.path != null) {
				// An active path restarts from its second entry, since the target was just reset
				// to the current spot.
				WorldScreen.player.pathIndex = 1;
			}
			int dir;
			for (int i = 0; i < 10; i++) {
				if ((dir = RandomUtil.random(Actor2.wanderPoints.length)) != pickIndex) {
					pickIndex = dir;
					break;
				}
			}
			// The search is limited to 200 and auto combat is switched off. It switches back on
			// below whenever no path exists.
			this.path = GameState2.map.findPath(Actor2.wanderPoints[pickIndex][0],Actor2.wanderPoints[pickIndex][1],WorldScreen.player.posX/GameState3.tileSize,WorldScreen.player.posY/GameState3.tileSize, 200,this);
			mode = 0;
			wandering = true;
		}
		if (this.path == null) {
			setMoving(true);
		}
	}

	/**
	 * Direction keys are read only when alive, ready, not moving along a path and not in states 2,
	 * 3 or 4. Slot, menu and popup keys are handled even while paused.
	 */
	public final void handleInput() {
		if (GameState3.mapType == 3) return;
		if (mountState != 0) return;
		if (disabled) return;
		if (!paused) {
			boolean moved = false;
			if (actionState != 4 && actionState != 2 && actionState != 3 && ready && path == null && hp > 0) {
				velX = 0;
				velY = 0;
				// Record the order in which directions are pressed
				for (int i = 0; i < 4; i++) {
					if (GameState2.isKeyDown(i)) {
						if (pressIndices[i] == -1) {
							pressIndices[i] = pressOrder++;
						}
					} else {
						pressIndices[i] = -1;
					}
				}

				// Determine the most recently pressed direction
				int maxOrder = -1;
				int dirIndex = -1;
				for (int i = 0; i < pressIndices.length; i++) {
					if (pressIndices[i] > maxOrder) {
						maxOrder = pressIndices[i];
						dirIndex = i;
					}
				}

				if (dirIndex >= 0) {
					switch (dirIndex) {
						case 0:
							actionState = 1;
							heading = 0;
							velX = -walkSpeed;
							velY = 0;
							break;
						case 1:
							actionState = 1;
							// Hit-box maps use the climbing speed for vertical movement.
							if (GameState3.mapType == 4) {
								velY = -climbSpeed;
							} else {
								velY = -walkSpeed;
							}
							velX = 0;
							break;
						case 2:
							actionState = 1;
							heading = 2;
							velX = walkSpeed;
							velY = 0;
							break;
						case 3:
							actionState = 1;
							if (GameState3.mapType == 4) {
								velY = climbSpeed;
							} else {
								velY = walkSpeed;
							}
							velX = 0;
							break;
						default:
							break;
					}
				} else {
					// Reset the counter only when no direction is active
					pressOrder = 0;
				}
				// Key movement cancels auto movement and restarts the stand counter; otherwise the
				// counter grows unless frozen at -1.
				if (velX != 0 || velY != 0) {
					moved = true;
					standTicks = 0;
					setMoving(false);
				} else {
					if (standTicks != -1)
						standTicks++;
				}
			}
			// Any key movement abandons the running skill.
			if (moved) {
				skillRunner = null;
			}

			// The key is consumed only when there is a target; the panel opens only outside safe
			// zones.
			if (GameState2.isKeyPressed(6)) {
				if (WorldScreen.target != null) {
					GameState2.clearKey(6);
					if (!GameState2.map.isSafeZone()) {
						WorldScreen.layout.showPanel(2);
					}
				}
			}

			if (GameState2.isKeyPressed(8)) {
				GameState2.clearKey(8);
				GameState2.worldScreen.quickMenu.execute();
			}
		}

		// Keys 1, 3, 5 and 7 use slots 0 to 3 and key 9 uses the special value 999; only the first
		// pressed key in this chain acts each frame.
		if (GameState2.isKeyPressed(1)) {
			useSlot(0);
		} else if (GameState2.isKeyPressed(3)) {
			useSlot(1);
		} else if (GameState2.isKeyPressed(5)) {
			useSlot(2);
		} else if (GameState2.isKeyPressed(7)) {
			useSlot(3);
		} else if (GameState2.isKeyPressed(9)) {
			useSlot(999);
		}

		if (GameState2.isKeyPressed(10)) {
			GameState2.clearKey(10);
			GameState2.worldScreen.statusCommand.execute();
		}
		// Raw flags 40 and 41, or touch keys 12 and 13, run the soft-key menu commands; both flags
		// are released so each press fires once.
		if (GameState2.keys[40] || GameState2.touchMode && GameState2.keys[12]) {
			GameState2.releaseKey(40);
			GameState2.releaseKey(12);
			GameState2.worldScreen.leftMenuCommand.execute();
		}
		if (GameState2.keys[41] || GameState2.touchMode && GameState2.keys[13]) {
			GameState2.releaseKey(41);
			GameState2.releaseKey(13);
			GameState2.worldScreen.rightMenuCommand.execute();
		}
		// Touch mode opens the layout menu; key mode opens the menu screen through openScreen.
		if (GameState2.isKeyPressed(4)) {
			GameState2.clearKey(4);
			if (GameState2.touchMode)
				Layout.openMenu();
			else
				openScreen((byte)4);
		}

		// ポップアップメニュー選択
		if (GameState2.isPopupOpen()) {
			if (GameState2.isKeyPressed(11)) {
				GameState2.clearKey(11);
				openScreen((byte)11);
			}else if (GameState2.isKeyPressed(12)) {
				GameState2.clearKey(12);
				openScreen((byte)12);
			}else if (GameState2.isKeyPressed(13)) {
				GameState2.clearKey(13);
				openScreen((byte)13);
			}else if (GameState2.isKeyPressed(14)) {
				GameState2.clearKey(14);
				openScreen((byte)14);
			}else if (GameState2.isKeyPressed(16)) {
				GameState2.clearKey(16);
				openScreen((byte)16);
			}else if (GameState2.isKeyPressed(15)) {
				GameState2.clearKey(15);
				GameState2.worldScreen.popupCommand.execute();
			}
		}
	}

	/**
	 * Tells the server the game is paused, stops all motion and clears keys. The tab is chosen
	 * only when the menu screen is already current: 11 gives tab 0, 16 tab 1, 13 tab 2, 14 tab 3,
	 * 12 tab 4, and 4 gives tab 5 when there are exactly six tabs.
	 */
	private void openScreen(byte a) {
		NetworkClient.getInstance().sendPause();
		GameState2.statusBar.setMode((byte)0);
		GameState2.menuScreen.setReturnScreen(GameState2.worldScreen);
		this.resetMotion();
		GameState2.resetKeys();
		if (GameState2.currentScreen == GameState2.menuScreen) {
			if (a == 11) {
				GameState2.menuScreen.selectedTab = 0;
			}else if (a == 12) {
				GameState2.menuScreen.selectedTab = 4;
			}else if (a == 13) {
				GameState2.menuScreen.selectedTab = 2;
			}else if (a == 14) {
				GameState2.menuScreen.selectedTab = 3;
			}else if (a == 16) {
				GameState2.menuScreen.selectedTab = 1;
			}else if (a == 4 && GameState2.menuScreen.tabs.size() == 6) {
				GameState2.menuScreen.selectedTab = 5;
			}
			GameState2.menuScreen.refresh();
			GameState2.menuScreen.cursor.reset();
		}
	}

	/**
	 * Outside event, auto-quest and arena modes, a dead or fading enemy, or any target more than
	 * attackRange + 60 away, is dropped. With no target, the nearest candidate of the best type is
	 * picked. In those special modes only dead enemies are dropped.
	 */
	public final void targetNearest(final boolean isRoom) {
		if (!WorldScreen.eventMode && !WorldScreen.autoQuestMode && !WorldScreen.arenaMode) {
			if (!WorldScreen.autoQuestMode && !WorldScreen.arenaMode) {
				if (WorldScreen.target != null && (WorldScreen.target.kind == 1 && (WorldScreen.target.actionState == 4 || WorldScreen.target.fading)
					|| Actor2.distance(WorldScreen.target.posX, WorldScreen.target.posY, this.posX, this.posY) > attackRange + 60)) {
					WorldScreen.target = null;
					GameState2.worldScreen.centerCommand = null;
					if (Layout.targetLocked) {
						Layout.targetLocked = false;
					}
				}
				if (this.actionState != 2 && this.actionState != 4 && WorldScreen.target == null) {
					int n = WorldScreen.actors.size();
					if (this.targetScanOffset > n-1) {
						this.targetScanOffset = n-1;
					}
					int scanStart = this.targetScanOffset;
					int mdistance = 1000;
					byte mtype = -1;
					Actor2 t = null;
					for (int i = 0; i < n; i++) {
						Actor2 a2 = (Actor2)WorldScreen.actors.elementAt((i+scanStart)%n);
						int distance;
						if ((distance = Actor2.distance(a2.posX, a2.posY, this.posX, this.posY)) <= attackRange) {
							// Priority types: kind 0 is 0, kind 1 is 1, kinds 3 and 4 are 2, kind
							// 2 is 3. A higher type always wins and distance breaks ties, so a
							// kind 2 actor at 120 px beats a kind 1 actor at 20 px. Other kinds
							// count as -1.
							byte type = -1;
							switch (a2.kind) {
							case 0:
								type = 0;
								break;
							case 1:
								type = 1;
								break;
							case 2:
								type = 3;
								break;
							case 3:
							case 4:
								type = 2;
								break;
							default:
								break;
							}
							if (type < mtype) {
								continue;
							}
							boolean b2 = isTargetExcluded(a2);
							// When isRoom is true, kind 2 actors are never picked.
							if (!b2 && (a2.kind != 2 || !isRoom)) {
								if (distance < mdistance || type > mtype) {
									t = a2;
									mdistance = distance;
									targetScanOffset = i;
									mtype = type;
								}
							}
						}
					}
					//更新
					if (t != null) {
						WorldScreen.target = t;
						if (!GameState2.touchMode) {
							GameState2.worldScreen.centerCommand = WorldScreen.target.targetCommand();
						}
					}
				}
			}
		} else if (WorldScreen.target != null && WorldScreen.target.kind == 1 && (WorldScreen.target.actionState == 4 || WorldScreen.target.fading)) {
			WorldScreen.target = null;
			GameState2.worldScreen.centerCommand = null;
			if (Layout.targetLocked) {
				Layout.targetLocked = false;
			}
		}
	}

	/**
	 * Skips the player itself, dead or fading actors unless they are kind 0, untargetable actors,
	 * the current target and kind 10.
	 */
	private static boolean isTargetExcluded(Actor2 candidate) {
		return candidate == WorldScreen.player
			|| ((candidate.actionState == 4 || candidate.fading) && candidate.kind != 0)
			|| candidate.untargetable
			|| (WorldScreen.target != null && candidate == WorldScreen.target)
			|| (candidate.kind == 10);
	}

	/**
	 * Steps to the next actor in range after the current target, wrapping to the list start; with
	 * no target the whole list is scanned from the start.
	 */
	public final void cycleTarget() {
		setMoving(false);
		if (actionState == 2) {
			return;
		}
		int flashIndex = -1;
		if (WorldScreen.target != null) {
			for (int i = 0; i < WorldScreen.actors.size(); i++) {
				if ((Actor2)WorldScreen.actors.elementAt(i) == WorldScreen.target) {
					flashIndex = i;
					break;
				}
			}
		}
		if (teamMode == 0) {
			// NPCを優先
			if (flashIndex >= 0) {
				for (int i = flashIndex; i < WorldScreen.actors.size(); i++) {
					Actor2 aTarget;
					if ((aTarget = (Actor2)WorldScreen.actors.elementAt(i)).kind == 0 && !isTargetExcluded(aTarget)
							&& Actor2.distance(aTarget.posX, aTarget.posY, this.posX, this.posY) < attackRange) {
						WorldScreen.target = aTarget;
						if (!GameState2.touchMode) {
							GameState2.worldScreen.centerCommand = WorldScreen.target.targetCommand();
						}
						return;
					}
				}
			}else{
				flashIndex = WorldScreen.actors.size();
			}
		}
		if (flashIndex >= 0) {
			for (int i = flashIndex; i < WorldScreen.actors.size(); i++) {
				Actor2 aTarget;
				if (!isTargetExcluded(aTarget = (Actor2)WorldScreen.actors.elementAt(i)) && (teamMode != 0 || aTarget.kind != 0)
						&& Actor2.distance(aTarget.posX, aTarget.posY, this.posX, this.posY) < attackRange) {
					WorldScreen.target = aTarget;
					if (!GameState2.touchMode) {
						GameState2.worldScreen.centerCommand = WorldScreen.target.targetCommand();
					}
					return;
				}
			}
		}else{
			flashIndex = WorldScreen.actors.size();
		}
		for (int i = 0; i < flashIndex; i++) {
			Actor2 aTarget;
			if (!isTargetExcluded(aTarget = (Actor2)WorldScreen.actors.elementAt(i)) && (teamMode != 0 || aTarget.kind != 0)
					&& Actor2.distance(aTarget.posX, aTarget.posY, this.posX, this.posY) < attackRange) {
				WorldScreen.target = aTarget;
				if (!GameState2.touchMode) {
					GameState2.worldScreen.centerCommand = WorldScreen.target.targetCommand();
				}
				return;
			}
		}
	}

	/**
	 * Picks the closest live kind 1 actor not already sent for capture within 1.5 times
	 * attackRange (210 px for 140). If none is found the target is left unchanged and a miss is
	 * counted.
	 */
	private void findNearestEnemy() {
		if (!WorldScreen.autoQuestMode && !WorldScreen.arenaMode) {
			int best = attackRange * 3 / 2;
			Actor2 found = null;
			for (int i = 0; i < WorldScreen.actors.size(); i++) {
				Actor2 a2;
				int distance;
				if ((a2 = (Actor2)WorldScreen.actors.elementAt(i)) != null && a2.actionState != 4 && !a2.captureSent && a2.kind != 10
						&& a2.kind == 1 && (distance = Actor2.distance(posX, posY, a2.posX, a2.posY)) < best) {
					best = distance;
					found = a2;
				}
			}
			if (found != null) {
				WorldScreen.target = found;
				noTargetTicks = 0;
			} else {
				noTargetTicks++;
			}
		}
	}

	public final void useSlot(int run) {
		if (run != 999) {
			GameState2.resetKeys();
			// While paused, the press is queued, only the four newest are kept, and the slot is
			// sent to the server instead of acting locally.
			if (paused) {
				Mover aRingView;
				(aRingView = new Mover()).slot = run;
				messageQueue.addElement(aRingView);
				if (messageQueue.size() > 4) {
					messageQueue.removeElementAt(0);
				}
				NetworkClient.getInstance().sendSlot((byte)run);
			}else if (actionState != 2 && actionState != 4 && hp > 0) {
				Selection selection;
				// The order of preference is the slot's item, then an enabled skill outside safe
				// zones that canCast allows, then a slot action on the current target.
				if ((selection = skillSlots[tier][run]).item != null) {
					selection.item.use();
				}else if (selection.skill != null && selection.skill.enabled && !GameState2.map.isSafeZone() && canCast(selection)) {
					castSelection(selection);
				}else if (WorldScreen.target != null) {
					WorldScreen.target.actOn(run);
				}
			}
		}else{
			GameState2.resetKeys();
			for (int i = 0; i < WorldScreen.actors.size(); i++) {
				WorldScreen.actors.elementAt(i);
			}
		}
	}

	/**
	 * Null quick slots and slots without a skill are ignored.
	 */
	public final void useQuickSlot(int run) {
		GameState2.resetKeys();
		Selection selection;
		if (actionState != 2 && actionState != 4 && hp > 0 && (selection = quickSlots[run]) != null && selection.skill != null && !GameState2.map.isSafeZone() && canCast(selection)) {
			castSelection(selection);
		}
	}

	/**
	 * Only category 2 units pass: targeting 1 and 2 always, targeting 3 only against an attackable
	 * current target. Any other unit returns false, so useSlot falls back to acting on the target.
	 */
	private boolean canCast(Selection selection) {
		GameUnit unit;
		if ((unit = GameUnit.byId(selection.skill.unitId)).category == 2) {
			if (unit.targeting == 1 || unit.targeting == 2) {
				return true;
			}
			if (unit.targeting == 3) {
				return canAttack(WorldScreen.target);
			}
		}
		return false;
	}

	public final void castFirstReady() {
		if (this.actionState != 4 && this.hp > 0) {
			// The order tried is slot 2, then 0, then 1, then 3 to 5; the first ready and
			// affordable skill in the current tier is cast.
			for (int i = 0; i < skillSlots[0].length; i++) {
				int runIndex = i;
				if (i == 0) {
					runIndex = 2;
				} else if (i <= 2) {
					runIndex = i-1;
				}
				Selection selection;
				GameUnit unit;
				if ((selection = skillSlots[tier][runIndex]).skill != null && CooldownTimer.get((unit = GameUnit.byId(selection.skill.unitId)).cooldownId).isReady()
						&& this.energy >= scaledCost((int)unit.energyCost)) {
					castSelection(selection);
					return;
				}
			}
		}
	}

	/**
	 * Auto movement is switched on before any check, so it stays on even when the skill is
	 * refused. The checks are cooldown, category against map type (hit-box maps refuse category 1,
	 * others refuse category 4), energy, and blocking conditions.
	 */
	public final boolean useSkill(final GameUnit unit) {
		if (unit == null) {
			return false;
		}
		setMoving(true);
		CooldownTimer cds = CooldownTimer.get(unit.cooldownId);
		if (!cds.isReady()) {
			return false;
		}
		if (GameState3.mapType == 4 && unit.category == 1 || GameState3.mapType != 4 && unit.category == 4) {
			Layout.showMessage(Strings.skillBlocked, Font.warningColor);
			return false;
		}
		if (this.energy < scaledCost((int)unit.energyCost)) {
			Layout.showMessage(Strings.notEnoughEnergy, Font.warningColor);
			return false;
		}
		// 石化などの状態異常中は使用不可
		boolean sendUnit = false;
		for (int i = 0; i < this.conditions.size(); i++) {
			Condition aEmi = (Condition)this.conditions.elementAt(i);
			if (aEmi.type == 1 || aEmi.type == 5) {
				sendUnit = true;
				break;
			}
		}
		if (sendUnit == false) {
			for (int i = 0; i < this.statuses.size(); i++) {
				Status abuff = (Status)this.statuses.elementAt(i);
				if (abuff != null && abuff.type == 1) {
					sendUnit = true;
					break;
				}
			}
		}
		if (sendUnit) {
			return false;
		}
		ObjectList templeTargets = new ObjectList();
		templeTargets = new ObjectList();
		// Category 2 targets the player for targeting 1 or 2, and adds the current target for
		// targeting 3, or for targeting 2 when the target is kind 0.
		if (unit.category == 2) {
			if (unit.targeting == 1 || unit.targeting == 2 || unit.targeting == 2){
				SpriteData actorCache = new SpriteData(this.uid, this.kind);
				templeTargets.addElement(actorCache);
			}
			if (WorldScreen.target != null && (unit.targeting == 2 && WorldScreen.target.kind == 0 || unit.targeting == 3)){
				SpriteData ArenaParticl = new SpriteData(WorldScreen.target.uid, WorldScreen.target.kind);
				templeTargets.addElement(ArenaParticl);
			}
		}else{
			// Other categories need a target, which is always added first. On-screen attackable
			// actors of the same kind within 320 px of it are added until maxTargets is reached;
			// with maxTargets 3, the target and two others are hit.
			if (WorldScreen.target == null) {
				return false;
			}
			SpriteData ArenaParticl = new SpriteData(WorldScreen.target.uid, WorldScreen.target.kind);
			templeTargets.addElement(ArenaParticl);
			byte enemyOrNpc = WorldScreen.target.kind;
			for (int i = 0; i < WorldScreen.actors.size(); i++) {
				Actor2 a;
				if (templeTargets.size() >= unit.maxTargets) {
					break;
				}
				if ((a = (Actor2)WorldScreen.actors.elementAt(i)).kind != enemyOrNpc) continue;
				if (a == WorldScreen.target) continue;
				DebugConsole.getInstance();
				if (DebugConsole.isOnScreen(a) &&
				this.canAttack(a) &&
				Actor2.distance(WorldScreen.target.posX, WorldScreen.target.posY, a.posX, a.posY) <= 320) {
					SpriteData a3 = new SpriteData(a.uid,enemyOrNpc);
					templeTargets.addElement(a3);
				}
			}
		}
		ObjectList a3 = templeTargets;
		// On the wander map each target's record gets maxHp/10 and hp - maxHp/10; maxHp 500 and hp
		// 300 give 50 and 250.
		if (GameState3.mapType == 3) {
			for (int i = 0; i < a3.size(); i++) {
				Actor2 aTarget;
				SpriteData ArenaParticl;
				if ((aTarget = Actor2.findActor((int)(ArenaParticl = (SpriteData)a3.elementAt(i)).uid, ArenaParticl.kind)) != null) {
					ArenaParticl.setStats(aTarget.maxHp/10, aTarget.hp-aTarget.maxHp/10, 0);
				}
			}
		}
		ActorRef aRingView2;
		if (unit == null) {
			aRingView2 = null;
		} else {
			aRingView2 = new ActorRef(unit.sourceId, unit.id);
			// Category 2 actions carry modifier (1, 46, 0).
			if (unit.category == 2) {
				aRingView2.addModifier((byte)1, (short)46, (short)0);
			}
			aRingView2.range = unit.range;
			aRingView2.effectId = unit.effectId;
			aRingView2.cooldownId = unit.cooldownId;
			aRingView2.energyCost = unit.energyCost;
			aRingView2.power = (short)unit.power;
			aRingView2.element = unit.element;
		}
		if (aRingView2 == null || a3.size() == 0) {
			return false;
		}
		if (unit.category == 1 || unit.category == 4) {
			lastTargetRef = WorldScreen.target;
		}
		// The runner is advanced once right away; effect 8 marks it finished immediately.
		skillRunner = new UnitController(this, a3, aRingView2);
		skillRunner.advance();
		if (this.hasEffect((short)8)) {
			this.skillRunner.finished = true;
		}
		return true;
	}

	/**
	 * Adds levelBonus per mille with integer truncation: cost 40 with bonus 250 gives 40 +
	 * 10000/1000 = 50.
	 */
	public static int scaledCost(int x) {
		return x + x * levelBonus / 1000;
	}

	public final void castSlot(int i) {
		Selection selection = skillSlots[tier][i];
		castSelection(selection);
	}

	private void castSelection(Selection selection) {
		GameUnit gameUnit;
		if (selection.skill != null) {
			gameUnit = GameUnit.byId(selection.skill.unitId);
			this.useSkill(gameUnit);
		}
	}

	/**
	 * Keeps the soft-key commands in line with the state, only while the world screen is current
	 * in view mode 0. The wander map forces the wander commands, a dead player gets revive except
	 * on map types 1, 2, 10 and 11, and a living player gets the menu commands. View mode 1 uses
	 * the view commands with no centre command.
	 */
	private void syncHud() {
		if (WorldScreen.viewMode == 0) {
			if (GameState2.currentScreen != GameState2.worldScreen) {
				return;
			}
			if (GameState3.mapType == 3) {
				if (GameState2.worldScreen.leftCommand != GameState2.worldScreen.wanderLeftCommand || GameState2.worldScreen.rightCommand != GameState2.worldScreen.wanderRightCommand) {
					GameState2.worldScreen.leftCommand = GameState2.worldScreen.wanderLeftCommand;
					GameState2.worldScreen.rightCommand = GameState2.worldScreen.wanderRightCommand;
					activeCommand = null;
					return;
				}

			} else if (actionState == 4) {
				if (GameState3.mapType == 1 || GameState3.mapType == 2 || GameState3.mapType == 10 || GameState3.mapType == 11) {
					return;
				}
				if (!GameState2.touchMode) {
					if (GameState2.worldScreen.leftCommand != GameState2.worldScreen.reviveCommand) {
						GameState2.worldScreen.leftCommand = GameState2.worldScreen.reviveCommand;
						return;
					}
				} else {
					if (GameState2.worldScreen.centerCommand != GameState2.worldScreen.reviveCommand) {
						GameState2.worldScreen.centerCommand = GameState2.worldScreen.reviveCommand;
						GameState2.worldScreen.reviveCommand = InterfaceRenderer.decorate(GameState2.worldScreen.reviveCommand, 0);
						return;
					}
				}
			}else{
				if (!GameState2.touchMode) {
					if (GameState2.worldScreen.leftCommand != GameState2.worldScreen.leftMenuCommand) {
						GameState2.worldScreen.leftCommand = GameState2.worldScreen.leftMenuCommand;
					}
					if (GameState2.worldScreen.rightCommand != GameState2.worldScreen.rightMenuCommand) {
						GameState2.worldScreen.rightCommand = GameState2.worldScreen.rightMenuCommand;
						return;
					}
				}else {
					if (GameState2.worldScreen.centerCommand == GameState2.worldScreen.reviveCommand || GameState2.worldScreen.centerCommand == GameState2.worldScreen.cancelCommand) {
						GameState2.worldScreen.centerCommand = null;
						return;
					}
				}
			}
		}else if (WorldScreen.viewMode == 1) {
			if (GameState2.worldScreen.leftCommand != GameState2.worldScreen.viewLeftCommand) {
				GameState2.worldScreen.leftCommand = GameState2.worldScreen.viewLeftCommand;
			}
			if (GameState2.worldScreen.rightCommand != GameState2.worldScreen.viewRightCommand) {
				GameState2.worldScreen.rightCommand = GameState2.worldScreen.viewRightCommand;
			}
			if (GameState2.worldScreen.centerCommand != null) {
				GameState2.worldScreen.centerCommand = null;
			}
		}
	}

	/**
	 * Rules apply in order. Null, invulnerable or dead targets fail, and nothing is attackable in
	 * safe zones. Enemies (kind 1) are attackable unless teamed with the same team mode, kind 2
	 * never is, and the player's own same-faction summons are excluded.
	 */
	public final boolean canAttack(Actor2 target) {
		if (target != null && !target.isInvulnerable() && target.actionState != 4) {
			if (GameState2.map.isSafeZone()) {
				return false;
			}
			if (target.kind == 1) {
				return !target.isTeamed() || this.teamMode != target.teamMode;
			}
			if (target.kind == 2) {
				return false;
			}
			if (this.factionId != -1) {
				if (target.factionId == this.factionId && target.ownerUid == this.uid) {
					return false;
				}
				if ((this.factionId == 0 || this.factionId == 1) && target.factionId == 2) {
					return true;
				}
				if (this.factionId == 2 && target.factionId != -1) {
					return true;
				}
			}
			// After the faction rules, negative aggression protects the target, and own team mode
			// 0 attacks anything else. Example: own mode 3, same guild and target mode 3 match no
			// branch and reach the final false.
			if (target.aggression < 0) {
				return false;
			}
			if (this.teamMode == 0) {
				return true;
			}
			if (target.teamMode == 0) {
				return true;
			}else if(target.teamMode == 1){
				return true;
			}else if(this.teamMode == 2 && target.teamMode >= 0){
				return true;
			}else if(this.teamMode == 3 && (this.guild == null || target.guild == null || this.guild.guildId != target.guild.guildId) && target.teamMode >= 0){
				return true;
			}else if(this.teamMode >= 4 && target.teamMode >= 0 && target.teamMode != this.teamMode && target.role != 2 && target.role != 3){
				return true;
			} else if (this.teamMode != 1){
				return false;
			} else {
				for (int i = 0; i < allyIds.length; i++){
					if (target.uid == allyIds[i]){
						return true;
					}
				}
				return false;
			}
		}
		return false;
	}

	/**
	 * Hit records are read until the first one that is not kind 1. Each killed enemy still known
	 * locally advances the matching kill goals, and any failure there is ignored.
	 */
	public final void applyHits(final ActorRef aRing, final ObjectList arrayListWrapper) {
		this.combatTicks = 70;
		if (WorldScreen.tutorialStep == 2) {
			TutorialHint.setVisible(false);
		}
		SpriteData aPlayer;
		for (int i = 0; i < arrayListWrapper.size(); i++) {
			if ((aPlayer = (SpriteData)arrayListWrapper.elementAt(i)).kind != 1) break;
			if (aPlayer.remainingHp <= 0) {
				try {
					Creature3 f;
					if ((f = (Creature3)Actor2.findActor((int)aPlayer.uid, (byte)1)) != null) {
						// 討伐クエストの進行
						boolean isedd = false;
						Quest aQuest = null;
						int j, k;
						// Active quests (state 1) with an unmet kill goal for the species are
						// searched. The last one found wins, except that the search stops at a
						// kind 1 quest.
						for (j = 0; j < buffList.size() && isedd == false; j++) {
							Quest aGep = (Quest) buffList.elementAt(j);
							if (aGep.state == 1) {
								for (k = 0; k < aGep.goals.size(); k++) {
									QuestGoal aItem = (QuestGoal)aGep.goals.elementAt(k);
									if (aItem.kind != 1 || aItem.targetId != f.speciesId || aItem.progress >= aItem.required) continue;
									aQuest = aGep;
									if (aQuest.kind == 1) {
										isedd = true;
									}
								}
							}
						}
						if (aQuest != null) {
							for (k = 0; k < aQuest.goals.size(); k++) {
								QuestGoal aItem = (QuestGoal)aQuest.goals.elementAt(k);
								if (aItem.kind != 1 || aItem.targetId != f.speciesId || aItem.progress >= aItem.required) continue;
								aItem.progress++;
								if (WorldScreen.autoQuestMode) {
									AutoPlayer.dirty = true;
									AutoPlayer.current = null;
									AutoPlayer.busy = false;
								}
							}
						}
					}
				}
				catch (Exception e) {
				}
			}
		}
		// The first idle, untargeted effect of this skill owned by the player takes the targets
		// and is hidden; BossAi.dispatch then gets false instead of true.
		boolean selection = true;
		int j = 0;
		MovingEntity aGame;
		for (;j < WorldScreen.skillEffects.size(); j++) {
			if (!((aGame = (MovingEntity)WorldScreen.skillEffects.elementAt(j)).phase == 0 && !aGame.triggered && !aGame.finished && aGame.skillId == aRing.skillId && aGame.targetUid == -1 && aGame.owner != null)) continue;
			if (aGame.owner == WorldScreen.player) {
				aGame.setTargets(arrayListWrapper);
				aGame.visible = false;
				aGame.triggered = true;
				selection = false;
				break;
			}
		}
		BossAi.dispatch(arrayListWrapper, this, selection);
	}

	/**
	 * A skill takes precedence over an item; the slot bar is not refreshed on hit-box maps.
	 */
	public static void assignSlot(final int i, final ActorRef aRing, final ItemKind aPack) {
		if (aRing != null) {
			skillSlots[tier][i].setSkill(aRing, aRing.iconId);
		} else if (aPack != null) {
			skillSlots[tier][i].setItem(aPack);
		}
		//再表示
		if (GameState3.mapType != 4) {
			ActionQueue.refresh();
		}
	}

	/**
	 * Touch mode only. All six slots are cleared, then the first six category 2 definitions with a
	 * non-negative sort order fill them in list order.
	 */
	public static void buildQuickSlots() {
		if (GameState2.touchMode && skillDefs != null) {
			if (quickSlots == null) {
				quickSlots = new Selection[6];
			}

			for (int i = 0; i < quickSlots.length; i++) {
				quickSlots[i] = null;
			}

			int index = 0;
			for (int j = 0; j < skillDefs.size(); j++) {
				GameUnit ej;
				if ((ej = (GameUnit)skillDefs.elementAt(j)).sortOrder >= 0) {
					if (ej.category == 2) {
						ActorRef ring2 = new ActorRef(ej.sourceId, ej.id);
						quickSlots[index] = new Selection();
						ring2.cooldownId = ej.cooldownId;
						quickSlots[index].setSkill(ring2, ej.iconId);
						if (++index == 6) {
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Non-fixed cooldowns grow by half under effect 8 and then lose shieldReduction per mille;
	 * every cooldown is at least 500, plus 5. Example: 2000 becomes 3000, then 2700 with a
	 * reduction of 100, stored as 2705.
	 */
	public static void startCooldown(int id, int duration, boolean fixed, byte kind) {
		CooldownTimer cds = CooldownTimer.get(id);
		if (!fixed) {
			if (WorldScreen.player.hasEffect((short)8)) {
				duration += duration/2;
			}
			duration -= duration*shieldReduction/1000;
		}
		if (duration < 500) {
			duration = 500;
		}
		cds.lastTime = GameState2.currentTime;
		cds.remaining = duration + 5;
		cds.total = duration + 5;
		cds.kind = kind;
	}

	/**
	 * Deducts the cost after the levelBonus surcharge.
	 */
	public final void spendEnergy(int i) {
		this.energy -= scaledCost(i);
	}

	/** 自キャラオート戦闘 */
	public final void autoAttack(boolean s) {
		if (GameState2.currentTime - lastAutoTime > 500L && skillRunner == null) {
			if (returning) {
				// Within two tiles of home (48 px with 24-px tiles) the return ends, but a path is
				// still requested on this call when idle. Paths longer than 80 are discarded.
				if (Actor2.distance(posX, posY, homeX, homeY) <= GameState3.tileSize << 1) {
					returning = false;
				}
				if (path == null && actionState == 0) {
					WorldScreen.player.targetX = WorldScreen.player.posX;
					WorldScreen.player.targetY = WorldScreen.player.posY;
					path = GameState2.map.findPath(homeX/GameState3.tileSize, homeY/GameState3.tileSize, posX/GameState3.tileSize, posY/GameState3.tileSize, 80, this);
					if (path != null && path.length > 80) {
						path = null;
					}
				}
			} else {
				// The distance is checked only when the target has changed since the last skill.
				// Past returnRange + 200 the player always returns. Past +100 it returns unless
				// the target is ranked and at or below 10% hp. Past returnRange it returns unless
				// the target is ranked and has lost more than 5%.
				if (lastTargetRef == null || WorldScreen.target == null || lastTargetRef != WorldScreen.target) {
					lastDistance = Actor2.distance(posX, posY, homeX, homeY);
					if (lastDistance <= returnRange + 200) {
						if (lastDistance > returnRange + 100
								&& (WorldScreen.target == null || WorldScreen.target.hp > WorldScreen.target.maxHp / 10 || WorldScreen.target.rank == 0)) {
							returning = true;
						} else if (lastDistance > returnRange
								&& (WorldScreen.target == null || WorldScreen.target.hp > WorldScreen.target.maxHp - (WorldScreen.target.maxHp / 20) || WorldScreen.target.rank == 0)) {
							returning = true;
						}
					}else{
						returning = true;
					}
				}
			}
			// Each call spent returning counts toward a limit of 200, after which the return is
			// abandoned.
			if (returning) {
				stuckTicks++;
				if (stuckTicks > 200) {
					returning = false;
				}
				return;
			} else {
				stuckTicks = 0;
			}
			if (WorldScreen.autoQuestMode && WorldScreen.target == null || WorldScreen.arenaMode && WorldScreen.target == null) {
				mode = 0;
				return;
			}
			Actor2 currentTarget = WorldScreen.target;
			if (WorldScreen.eventMode) {
				if (currentTarget == null || currentTarget.untargetable || currentTarget.fading || currentTarget.hp <= 0) {
					Flag.raised = true;
					if (WorldScreen.target == null)
						return;
				}
			} else {
				// A kind 0 target is attacked only if the previous skill target was none or also
				// kind 0, and canAttack allows it; otherwise auto stops.
				if (currentTarget != null && currentTarget.kind == 0 && (lastTargetRef == null || lastTargetRef.kind == 0)) {
					if (!canAttack(currentTarget)) {
						mode = 0;
						return;
					}
				} else {
					// Otherwise a live enemy is required: a new one is searched for, announced
					// with event 24 and locked.
					if (currentTarget == null || currentTarget.isInvulnerable() || currentTarget.kind != 1 || currentTarget.fading || currentTarget.hp <= 0) {
						this.findNearestEnemy();
						if (WorldScreen.target != null) {
							if (WorldScreen.target.kind != 1) {
								return;
							}
							WorldScreen.postEvent((short)24, 0, WorldScreen.target.posX, WorldScreen.target.posY, WorldScreen.target.uid, WorldScreen.target.kind, (byte)0, (Actor2)null);
							Layout.targetLocked = true;
						}
					}
					if ((currentTarget = WorldScreen.target) == null || currentTarget.kind != 1) {
						return;
					}
				}
			}
			// Slots are tried round-robin from rotation: with rotation 4 and six slots, the order
			// is 4, 5, 0, 1, 2, 3. Non-category-2 skills that are ready and affordable fire, and
			// rotation moves past the slot fired. Single-slot mode tries only slot rotation %
			// length and sets rotation to 2, so later calls try slot 2.
			int length = skillSlots[0].length;
			for (int i = 0; i < length; i++) {
				int runIndex = (i + rotation)%length;
				if (s) {
					runIndex = rotation%length;
					rotation = 2;
				}
				Selection selection = skillSlots[tier][runIndex];
				GameUnit gunit;
				if (selection.skill != null) {
					if (CooldownTimer.get(selection.skill.cooldownId).isReady()) {
						if ((gunit = GameUnit.byId(selection.skill.unitId)).category != 2 && gunit != null) {
							if (scaledCost((int)gunit.energyCost) <= this.energy) {
								WorldScreen.target.actOn(runIndex);
								lastAutoTime = GameState2.currentTime;
								if (!s) {
									rotation = runIndex+1;
								}
								return;
							}
						}
					}
				}
				if (s) return;
			}
		}
	}

	/**
	 * Home is recorded only when mode actually changes, so repeated calls while running keep the
	 * first anchor.
	 */
	public static void setMoving(boolean flag) {
		if (flag) {
			if (mode != targetMode) {
				mode = targetMode;
				homeX = WorldScreen.player.posX;
				homeY = WorldScreen.player.posY;
			}
		} else {
			if (mode > 0) {
				mode = 0;
			}
		}
	}

	private boolean hasEffect(short id) {
		for (int i = 0; i < conditions.size(); i++) {
			if (((Condition)conditions.elementAt(i)).type == id)
				return true;
		}
		return false;
	}

	/**
	 * Blocking means condition 1 or 8, or status 1; null statuses are skipped.
	 */
	private boolean hasBlockingState() {
		for (int i = 0; i < conditions.size(); i++) {
			Condition ae = (Condition)conditions.elementAt(i);
			if (ae.type == 1 || ae.type == 8)
				return true;
		}
		for (int i = 0; i < statuses.size(); i++) {
			Status abuff = (Status)statuses.elementAt(i);
			if (abuff != null && abuff.type == 1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The target is set to the current spot so path following takes the first waypoint next frame.
	 * Mount state 1 tries the spot 24 px left and 24 px below the mount, then the one on the
	 * right; state 3 uses 48 px above instead. Without a path of at most 20, the player is placed
	 * at the left spot directly.
	 */
	public final void moveBesideMount() {
		this.targetX = this.posX;
		this.targetY = this.posY;

		if (this.mountState == 1) {
			int doffx = this.mountX-24;
			int doffy = this.mountY+24;
			this.path = GameState2.map.findPath(doffx/GameState3.tileSize, doffy/GameState3.tileSize, this.posX/GameState3.tileSize, this.posY/GameState3.tileSize, 20, this);
			if (this.path==null || this.path.length>20) {
				doffx = this.mountX+24;
				doffy = this.mountY+24;
				this.path = GameState2.map.findPath(doffx/GameState3.tileSize, doffy/GameState3.tileSize, this.posX/GameState3.tileSize, this.posY/GameState3.tileSize, 20, this);
			}
			if (this.path==null || this.path.length>20) {
				this.path = null;
				this.posX = this.mountX-24;
				this.posY = this.mountY+24;
			}
		}else if (this.mountState == 3) {
			int doffx = this.mountX-24;
			int doffy = this.mountY-48;
			this.path = GameState2.map.findPath(doffx/GameState3.tileSize, doffy/GameState3.tileSize, this.posX/GameState3.tileSize, this.posY/GameState3.tileSize, 20, this);
			if (this.path==null || this.path.length>20) {
				doffx = this.mountX+24;
				doffy = this.mountY-48;
				this.path = GameState2.map.findPath(doffx/GameState3.tileSize, doffy/GameState3.tileSize, this.posX/GameState3.tileSize, this.posY/GameState3.tileSize, 20, this);
			}
			if (this.path==null || this.path.length>20) {
				this.path = null;
				this.posX = this.mountX-24;
				this.posY = this.mountY-48;
			}
		}
	}

	/**
	 * Paths toward the mount start at their second entry; without a path of at most 20, the player
	 * jumps onto the mount position.
	 */
	public final void moveToMount() {
		this.targetX = this.posX;
		this.targetY = this.posY;

		int doffx = this.mountX;
		int doffy = this.mountY;
		this.path = GameState2.map.findPath(doffx/GameState3.tileSize, doffy/GameState3.tileSize, this.posX/GameState3.tileSize, this.posY/GameState3.tileSize, 20, this);
		WorldScreen.player.pathIndex = 1;
		if (this.path==null || this.path.length>20) {
			this.path = null;
			this.posX = this.mountX;
			this.posY = this.mountY;
		}
	}

	/**
	 * Sends the network coordinates through the alternative or normal channel, then resets the
	 * destination state.
	 */
	public final void sendDestination() {
		if (NetworkHandler.useAltMode) {
			NetworkHandler.sendAlt(GameState2.network.x, GameState2.network.y);
		}else{
			NetworkHandler.send(GameState2.network.x, GameState2.network.y);
		}
		this.destinationState = 0;
	}

	/* 指定座標へオート移動 */
	public final void moveTo(int gx, int gy) {
		// Search limit 30; the path may be null, in which case the player stays in place.
		targetX = posX;
		targetY = posY;
		path = GameState2.map.findPath(gx/GameState3.tileSize, gy/GameState3.tileSize, posX/GameState3.tileSize, posY/GameState3.tileSize, 30, this);
		WorldScreen.player.pathIndex = 1;
	}

	/**
	 * Reports category 7 items from the inventory with location code 1.
	 */
	public static void reportMaterials() {
		for (int i = 0; i < units.size(); i++) {
			ItemKind item;
			if ((item = (ItemKind)units.elementAt(i)).category == 7) {
				NetworkClient.getInstance().sendItem((byte)1, item.itemId, item.category, item.count);
			}
		}
	}

	public static void reportStoredMaterials() {
		for (int i = 0; i < structures.size(); i++) {
			ItemKind item;
			if ((item = (ItemKind)structures.elementAt(i)).category == 7) {
				NetworkClient.getInstance().sendItem((byte)2, item.itemId, item.category, item.count);
			}
		}
	}

	/**
	 * Category 4 items with ids 44 to 79 or 362 to 367 are reported from the inventory;
	 * reportStoredPotions does the same for storage with code 2.
	 */
	public static void reportPotions() {
		for (int i = 0; i < units.size(); i++) {
			ItemKind item;
			if ((item = (ItemKind)units.elementAt(i)).category == 4 && (item.itemId >= 44 && item.itemId <= 79 || item.itemId >= 362 && item.itemId <= 367)) {
				NetworkClient.getInstance().sendItem((byte)1, item.itemId, item.category, item.count);
			}
		}
	}

	public static void reportStoredPotions() {
		for (int i = 0; i < structures.size(); i++) {
			ItemKind item;
			if ((item = (ItemKind)structures.elementAt(i)).category == 4 && (item.itemId >= 44 && item.itemId <= 79 || item.itemId >= 362 && item.itemId <= 367)) {
				NetworkClient.getInstance().sendItem((byte)2, item.itemId, item.category, item.count);
			}
		}
	}

	/**
	 * Clearing the key order means held keys are given fresh press orders on the next input pass.
	 */
	public final void resetMotion() {
		pressIndices = new int[] { -1, -1, -1, -1 };
		super.resetMotion();
	}

	/**
	 * Counts down the combat timer, wraps the frame index past the table end, and holds frame 0
	 * while paused.
	 */
	public final void updateAnimationFrame() {
		if (combatTicks > 0) {
			combatTicks--;
		}
		if (animFrame > frameTable.length - 1) {
			animFrame = 0;
		}
		if (paused) {
			animFrame = 0;
		}
		currentFrame = frameTable[animFrame];
	}

	public static void refreshBonuses() {
		effectList.size();
		shieldReduction = (short)(0 + bonusA);
	}

	/**
	 * Advances the timer by exactly one second per decrement, so a long gap is caught up over
	 * later calls: a 3500 ms gap gives one tick on each of the next three calls.
	 */
	public final void tickCountdown() {
		if (secondsLeft > 0 && (int)(GameState2.currentTime - secondTimer) > 1000) {
			secondsLeft--;
			secondTimer += 1000L;
		}
	}

	/**
	 * Interrupts any skill, then applies a single modifier to the player alone through an action
	 * with source -1.
	 */
	public final void applySelfEffect(byte type, short id, short value) {
		if (skillRunner != null) {
			skillRunner.interrupt();
		}
		ObjectList targets = new ObjectList();
		SpriteData self;
		(self = new SpriteData(uid, kind)).setStats(0, hp, 0);
		targets.addElement(self);
		ActorRef ref;
		(ref = new ActorRef((short)-1, id)).addModifier(type, id, value);
		applyAction(ref, targets);
	}

	/**
	 * Removes any buff with the same id first, stepping the index back so neighbours are not
	 * skipped, and expires matching active items. It then attaches the buff and shows an icon
	 * whose cooldown runs for the effect's duration without reduction, though still at least 500.
	 */
	public final void addBuff(TimedEffect effect) {
		for (int i = 0; i < buffs.size(); i++) {
			if (((TimedEffect)buffs.elementAt(i)).id == effect.id) {
				buffs.removeElementAt(i);
				expireItems(effect.id);
				i--;
			}
		}
		effect.attach(this);
		buffs.addElement(effect);
		EffectIcon icon = new EffectIcon(effect.icon, effect.id, 1000);
		Layout.addIcon(icon);
		startCooldown(icon.cooldownId, effect.duration, true, (byte)0);
	}

	/**
	 * Same replacement rule as addBuff, but no icon or cooldown.
	 */
	public final void addDebuff(TimedEffect effect) {
		for (int i = 0; i < debuffs.size(); i++) {
			if (((TimedEffect)debuffs.elementAt(i)).id == effect.id) {
				debuffs.removeElementAt(i);
				expireItems(effect.id);
				i--;
			}
		}
		effect.attach(this);
		debuffs.addElement(effect);
	}

	/**
	 * Marks category 9 active items with the effect's id as expired.
	 */
	private static void expireItems(short id) {
		for (int i = 0; i < Layout.activeItems.size(); i++) {
			ItemKind item;
			if ((item = (ItemKind)Layout.activeItems.elementAt(i)).category == 9 && item.itemId == id) {
				item.expired = true;
			}
		}
	}

	/**
	 * Seeds the defaults. Slot arrays are left to the constructor, and targetMode 1 makes plain
	 * auto movement the default.
	 */
	public static void cinitclone() {
		ready = true;
		paused = false;
		disabled = false;
		mode = 0;
		tier = 0;
		autoMode = 0;
		targetMode = 1;
		flag = 0;
		lastIndex = -1;
		attackRange = 140;
		reserve = 10;
		counter = 0;
		units = new ObjectList((byte)0);
		structures = new ObjectList((byte)0);
		projectiles = new ObjectList((byte)0);
		effects = new ObjectList((byte)0);
		allyIds = new short[5];
		costs = new byte[4];
		cooldowns = new byte[4];
		namedValues = new PropertyTable();
		itemSlots = new ItemRecord[5];
		skillDefs = new ObjectList((byte)0);
		buffList = new ObjectList((byte)0);
		messageQueue = new ObjectList((byte)0);
		pendingList = new ObjectList((byte)0);
		levelB = 0;
		levelC = 10;
		levelD = 0;
		playerName = "";
		chatLog = "";
		enabledFlag = false;
		speedA = 0;
		speedB = -1;
		activeGroup = null;
		squads = new CharacterCard[2];
		pickIndex = 0;
		searchRadius = 40;
		searchSteps = 10;
		lastTarget = -1;
		lastSkill = -1;
		hpA = 0;
		hpB = 0;
		hpC = 0;
		hpD = 0;
		hpE = 0;
		hpF = 0;
		effectList = new ObjectList((byte)0);
		itemList = new ObjectList((byte)0);
		stateList = new ObjectList((byte)0);
		keyMap = new int[][]{{0, 2, 3, 4, 10, 11, 14}, new int[7]};
		labels = new String[]{"", "", "", "", "", ""};
		autoEnabled = true;
		scanEnabled = true;
		returning = false;
		returnRange = 200;
		bonusA = 0;
		shieldReduction = 0;
		pingTimer = 100;
		levelBonus = 0;
		petRef = null;
		int[] laneTable = {0, 0, 1, 1, 2, 2, 2, 2, 1, 1};
		turnPending = false;
		phaseState = 0;
		rushing = false;
		rotation = 0;
		lastDistance = 0;
		endState = 0;
		cmdTicks = 0;
	}

	/**
	 * Resets every static to zero, false or null. Until cinitclone runs again, any code that
	 * touches the lists or slot arrays will throw NullPointerException.
	 */
	public static void clears() {
		ready = false;
		paused = false;
		disabled = false;
		mode = 0;
		tier = 0;
		autoMode = 0;
		targetMode = 0;
		flag = 0;
		lastIndex = 0;
		attackRange = 0;
		maxHealth = 0;
		reserve = 0;
		counter = 0;
		units = null;
		structures = null;
		projectiles = null;
		effects = null;
		allyIds = null;
		pendingIds = null;
		costs = null;
		cooldowns = null;
		skillSlots = null;
		quickSlots = null;
		namedValues = null;
		itemSlots = null;
		lastIds = null;
		skillDefs = null;
		buffList = null;
		messageQueue = null;
		pendingList = null;
		levelA = 0;
		levelB = 0;
		levelC = 0;
		levelD = 0;
		levelE = 0;
		playerName = null;
		chatLog = null;
		enabledFlag = false;
		hiddenFlag = false;
		speedA = 0;
		speedB = 0;
		activeGroup = null;
		squads = null;
		pickIndex = 0;
		searchRadius = 0;
		searchSteps = 0;
		lastTarget = 0;
		lastSkill = 0;
		spare = 0;
		timeStamp = 0L;
		hpA = 0;
		hpB = 0;
		hpC = 0;
		hpD = 0;
		hpE = 0;
		hpF = 0;
		pendingGroup = null;
		effectList = null;
		itemList = null;
		stateList = null;
		introDone = false;
		introTicks = 0;
		keyMap = null;
		labels = null;
		autoEnabled = false;
		scanEnabled = false;
		homeX = 0;
		homeY = 0;
		returning = false;
		returnRange = 0;
		bonusA = 0;
		bonusB = 0;
		shieldReduction = 0;
		pingTimer = 0;
		levelBonus = 0;
		petRef = null;
		turnPending = false;
		phaseState = 0;
		rushing = false;
		rotation = 0;
		lastDistance = 0;
		timeOffset = 0L;
		slowTicks = 0L;
		endState = 0;
		cmdTicks = 0;
	}
}
