/*
 * Drives the player's own actor each frame: movement with wall sliding and unsticking, throttled
 * position sends to the server, death handling, path following, automatic potions, combat and item
 * pickup, target selection and skill casting, plus a lane minigame in updateLane. Most session
 * state is static and shared by every instance: bag and storage lists, skill slots, the cooldown
 * table, the rally point and the automatic-play flags. initStatics fills that state and
 * clearStatics nulls it, so the list-reading methods need initStatics to have run first. update
 * runs its own steps in a fixed order and calls super.update last. handleInput, pressSlot and the
 * cast methods set velocity, actions and targets that later updates act on.
 */
package game9;

import java.util.Enumeration;

public final class HeroActor extends Monster {
   /**
    * Set by initStatics and by the first update that has no path. handleInput only reads direction
    * keys and update only sends moves once this is true.
    */
   public static boolean started;
   /**
    * While true, handleInput ignores movement keys, pressSlot queues the slot and sends it instead
    * of casting, update skips the automatic block, the name is hidden and the animation stays on
    * frame 0.
    */
   public static boolean paused;
   /**
    * When true, handleInput returns at once, so no key is handled.
    */
   public static boolean disabled;
   /**
    * 0 means automatic combat is off. update calls seekTarget while it is above 0, and a value of
    * 2 makes seekTarget try one slot per call. setMoving switches it between 0 and
    * defaultAutoMode.
    */
   public static byte autoMode;
   public static byte skillSet;
   /**
    * When 1, update tries the GameMenuScreen2.autoSkills list every fifth frame.
    */
   public static byte autoSkillSlot;
   /**
    * The value setMoving(true) restores. It is 1 after initStatics and 0 after clearStatics.
    */
   public static byte defaultAutoMode;
   /**
    * When nonzero, a dead hero sends an automatic revive request whenever reviveTimer runs out.
    */
   public static byte reviveFlag;
   public static byte lastTarget;
   /**
    * Counts chooseTarget calls that found no candidate. It resets to 0 when one is found.
    */
   private int idleCount;
   /**
    * Radius in pixels for choosing targets and picking up items. It is 140 after initStatics.
    * updateTarget drops a target once it is farther than this plus 60 (200 by default), and
    * chooseTarget searches out to one and a half times this value.
    */
   public static int attackRange;
   public static int skillPoints;
   public static int statPoints;
   public static int spawnCount;
   /**
    * findBestPotion searches this list, and the assist step compares its size with bagCapacity.
    */
   public static ObjectList bagItems;
   public static ObjectList storageItems;
   public static ObjectList contributionItems;
   public static ObjectList itemTypeProgress;
   /**
    * Ids that isValidTarget accepts when the hero's group is 1. update refills it from
    * pendingPath.
    */
   public static short[] partyIds;
   /**
    * When set, the next update copies it entry by entry into a new partyIds array and then clears
    * it.
    */
   public static short[] pendingPath;
   public static byte[] slotKinds;
   public static byte[] slotLevels;
   /**
    * Indexed as [skillSet][slot]. The constructor builds two sets of six SlotSelection objects,
    * and autoCast and seekTarget take the slot count from set 0.
    */
   public static SlotSelection[][] skillSlots;
   /**
    * Up to six casts for touch mode, filled by refreshSkillBar. Unused positions stay null, and
    * useQuickSkill skips them.
    */
   public static SlotSelection[] quickSlots;
   /**
    * Maps keys to CooldownIcon objects. update counts each icon down by real elapsed milliseconds
    * until it passes -150.
    */
   public static ObjectTable statusMap;
   public static ItemTemplate2[] buffSlots;
   public static short[] cachedPath;
   public static ObjectList skillBook;
   public static ObjectList quests;
   /**
    * Slots pressed while paused. pressSlot keeps only the four newest by dropping index 0 when a
    * fifth is added.
    */
   public static ObjectList queuedSlots;
   public static ObjectList equipmentSets;
   public static byte unusedA;
   public static byte moveStep;
   public static byte maxStep;
   public static byte unusedB;
   public static byte autoSortMode;
   public static String playerName;
   /**
    * Text of the automatic-resume chat tab. Phase 2 of update appends one line each time it fires.
    */
   public static String chatLog;
   public static boolean unusedFlag;
   public static boolean unusedFlag2;
   public static short comboCount;
   public static short lastComboId;
   public static QuestNpc currentBuff;
   public static TimedItem[] buffArray;
   /**
    * autoRoam uses this as the current index into Actor.spawnPoints.
    */
   public static int buffIndex;
   /**
    * The assist step turns alertMode on once bagItems has this many entries.
    */
   public static int bagCapacity;
   public static int regenRate;
   public static int lastSkillId;
   public static int lastSlot;
   public static int comboDoneStep;
   public static long unusedTime;
   public static short statA;
   public static short statB;
   public static short statC;
   public static short statAMax;
   public static short statBMax;
   public static short statCMax;
   public static QuestNpc dialogueQuest;
   public static ObjectList partyMembers;
   public static ObjectList shopEntries;
   public static ObjectList noticeEntries;
   private static boolean warmedUp;
   private static int warmupTicks;
   public static int[][] levelTable;
   public static String[] labels;
   public static boolean autoEnabled;
   public static boolean assistEnabled;
   /**
    * Set to the session's position when setMoving(true) switches automatic play on. seekTarget
    * measures how far the hero has strayed from this point and walks back here, and update's phase
    * 1 moves the session here.
    */
   public static int rallyX;
   public static int rallyY;
   /**
    * True while seekTarget is walking the hero back to the rally point instead of fighting.
    */
   private static boolean returningHome;
   /**
    * Base leash distance for seekTarget, 200 after initStatics. The thresholds sit at this value
    * plus 0, 100 and 200.
    */
   private static int retreatDistance;
   public static short bonusA;
   public static short bonusB;
   /**
    * Thousandths taken off non-fixed cooldowns in startCooldown. updateBonus copies it from
    * bonusA.
    */
   private static short cooldownReduction;
   /**
    * Updates left before the next automatic revive request. It is reloaded to 100 after each send.
    */
   private static short reviveTimer;
   /**
    * Thousandths added to every skill's mp cost by scaleCost.
    */
   public static short levelBonus;
   /**
    * Counts updates while exitPending is set. Once it passes 87, each update asks the server to
    * exit.
    */
   public int exitPendingTicks;
   public boolean exitPending;
   /**
    * When set, paintLayers draws it around the hero instead of the hero's own shadow.
    */
   public static Cursor petActor;
   /**
    * Lane indexes 0 to 3 for updateLane. A difference between facing and lastFacing starts a hop
    * toward the new lane.
    */
   public int facing = 2;
   public int lastFacing = 2;
   /**
    * Updates left in the current lane hop. The hop ends by snapping the hero onto its lane row.
    */
   private int hopTicks;
   /**
    * Updates before updateLane may pick a random lane again. A hop sets it to 50.
    */
   private int hopCooldown;
   public int moveCounter;
   /**
    * Selects the updateLane branch: 0 and 2 dodge obstacles, 1 runs the stop-and-leave sequence
    * driven by turnStage.
    */
   public int patrolState;
   public static boolean turnPending;
   public static int turnStage;
   public int frameTicks;
   /**
    * Potion item cached for hp (A) and mp (B). Each update in which a restore is needed ticks it
    * while it still has stock.
    */
   public Item skillTimerA;
   public Item skillTimerB;
   /**
    * Updates since the cached potion was chosen. At 500 the bag is searched again, so a better
    * potion is picked up without waiting for the old one to run out.
    */
   private int potionTimerA;
   private int potionTimerB;
   /**
    * Set once the bag is full. It makes the assist step show a message every 200 frames and stop
    * item pickups.
    */
   public static boolean alertMode;
   public boolean hasStarted;
   /**
    * Increasing stamp handed to each newly pressed direction key. It resets to 0 when no direction
    * key is held.
    */
   private int priorityCounter;
   /**
    * Press stamp per direction key (left, up, right, down), or -1 when the key is up. The key with
    * the largest stamp steers.
    */
   private int[] keyPressOrder = {-1, -1, -1, -1};
   /**
    * Where updateTarget starts its circular scan of WorldScreen.units.
    */
   private int targetIndex;
   private int lastSentY;
   /**
    * Time of the last automatic attack. seekTarget waits at least 500 ms after it.
    */
   private long lastAutoUse;
   /**
    * Slot where seekTarget starts its next search, so skills rotate instead of reusing the first
    * ready one.
    */
   public static int skillCursor;
   /**
    * The target current when a category 1 or 4 skill was cast. While it is still the current
    * target, seekTarget skips the leash check.
    */
   private Actor pendingTarget;
   /**
    * Counts seekTarget calls spent returning home. It gives up after 200.
    */
   private int pathTries;
   private static int lastDistance;
   /**
    * Displayed experience that steps toward this.exp. idleStamp holds the size of each step, or 0
    * before the first step.
    */
   public static long catchUpStep;
   private static long idleStamp;
   /**
    * Resume sequence run by update: 0 decides, 1 moves to the rally point, 2 starts automatic
    * play, 5 re-checks it every 200 updates. 3 and 4 are idle.
    */
   public static byte phase;
   private static int cmdTimer;

   public final void paint(ScreenGraphics g) {
      // View mode 1 draws nothing for the hero.
      if(WorldScreen.viewMode == 1) {
         ;
      } else {
         // A dead hero that is not a ghost is drawn at its death position, raised by deathOffset.
         // A ghost is drawn as the animated ghost sprite instead.
         if(this.state == 4) {
            if(!this.ghost) {
               g.drawImage(Actor.shadowImage, this.deathX + 1, this.deathY, 3);
               this.drawBody(g, this.deathX, this.deathY - this.deathOffset);
            } else {
               if(Config3.mapType != 4) {
                  this.drawShadow(g, this.posX);
               }

               // The row is frameIndex / 5 modulo frameCount, so each frame shows for five ticks.
               // With 4 frames, frameIndex 23 gives 4 % 4 = row 0. The height is trimmed by 2 and
               // grows with bounce / 10.
               g.drawRegion(HudPanel.ghostSprite.image, 0, this.frameIndex / 5 % HudPanel.ghostSprite.frameCount * HudPanel.ghostSprite.frameHeight, HudPanel.ghostSprite.frameWidth, HudPanel.ghostSprite.frameHeight - 2 + this.bounce / 10, 0, this.posX - 4, this.posY - this.drawOffsetY, 36);
            }
         } else {
            this.drawActor(g, 0);
         }

         // The name is hidden while paused or when weatherType is 1.
         if(!paused && WorldScreen.weatherType != 1) {
            this.drawName(g, (byte)0, 0);
         }

         // When WorldScreen.hideHud is set, the hero's coordinates are printed just below it.
         if(WorldScreen.hideHud) {
            Fonts.smallFont.drawString(g, this.posX + " - " + this.posY, this.posX, this.posY + 5, 2);
         }

      }
   }

   /**
    * Layers are painted back to front: aura, shadow (the pet's or the hero's own), back layer,
    * effects, other units, the hero's body, the pet's front, then the front layer and overlay.
    */
   public final void paintLayers(ScreenGraphics g) {
      this.drawAura(g);
      int drawY = this.posY - this.drawOffsetY;
      if(petActor != null) {
         petActor.drawShadow(g);
         // With a pet and no vertical draw offset, the body rides bounce / 10 pixels higher.
         if(this.drawOffsetY == 0) {
            drawY = this.posY - this.bounce / 10;
         }

         petActor.drawBody(g);
      } else if(!this.hideBody) {
         this.drawShadow(g, this.posX - this.drawOffsetX);
      }

      if(!this.hideBody) {
         this.drawBack(g, this.posX - this.drawOffsetX, drawY);
         this.drawEffects(g);
         int offset = WorldScreen.units.size();

         // Every other unit is drawn facing the hero's direction and shifted right by 7 px for
         // each unit still left to draw. With units [hero, A, B], offset starts at 3, so B is
         // drawn at +21 and A at +14.
         for(int i = WorldScreen.units.size() - 1; i >= 0; --i) {
            Actor a;
            if((a = (Actor)WorldScreen.units.get(i)) != this) {
               a.direction = this.direction;
               int drawX = this.posX - this.drawOffsetX + offset * 7;
               a.drawBody(g, drawX, drawY);
               --offset;
            }
         }

         this.drawBody(g, this.posX - this.drawOffsetX, drawY);
      }

      if(petActor != null) {
         petActor.drawFront(g);
      }

      if(!this.hideBody) {
         this.drawFront(g, this.posX - this.drawOffsetX, drawY);
         this.drawOverlay(g);
      }

   }

   public static void noop() {
   }

   public final void update() {
      // The console hooks run first inside try/catch, so an exception there is printed and the
      // rest of the frame still runs.
      DebugConsole console = DebugConsole.getInstance();

      try {
         console.house.autoMove();
         // While the session hero is dead or has no hp, a revive request goes out at most once
         // every 1000 ms, timed by console.elapsed.
         if(console.loaded && (WorldScreen.session.state == 4 || WorldScreen.session.hp <= 0) && System.currentTimeMillis() - console.elapsed >= 1000L) {
            Network.getInstance().sendRevive((byte)1);
            console.elapsed = System.currentTimeMillis();
         }

         CheatMenu.getInstance().applySelection();
      } catch (Exception e) {
         e.printStackTrace();
      }

      if(this.travelMode != 0) {
         this.updateTravel();
      }

      this.updateStatus();
      // Immobilized means status 1 or 8 or an active trap. Velocity is zeroed, walking (state 1)
      // drops to idle, the path is dropped and any running action is finished with a 150-tick
      // lock. The flash only starts if the previous lock had already expired.
      if(this.isImmobilized()) {
         this.velX = 0;
         this.velY = 0;
         if(this.state == 1) {
            this.state = 0;
         }

         if(this.action != null) {
            if(this.action.finished) {
               this.action = null;
            } else {
               this.action.finish();
               if(this.lockTimer <= 0) {
                  this.flashTimer = 20;
               }

               this.lockTimer = 150;
            }
         }

         if(this.path != null) {
            this.path = null;
         }

         // Status 1 also freezes the heading at lockedHeading.
         if(this.hasStatus((short)1)) {
            this.heading = this.lockedHeading;
         }
      }

      this.updateMovement();
      if(this.state != 2 && !this.forcedMove) {
         if(this.travelMode == 0) {
            // Tile value 1 blocks movement. The sliding checks below treat 0 and 2 as passable.
            if(GameState.map.tileAt(this.posX + this.velX, this.posY + this.velY) == 1) {
               // the next tile is blocked: try to slide along the wall
               int nextX = this.posX + this.velX;
               int nextY = this.posY + this.velY;
               Config3 map = GameState.map;
               // Row-major index of the next tile. If tileSize were 24 and widthTiles 50, point
               // (100, 60) gives 2 * 50 + 4 = 104, and 104 % 50 = 4 is its column.
               int tileIndex = nextY / Config3.tileSize * map.widthTiles + nextX / Config3.tileSize;
               // Moving vertically: first try sliding left (not from column 0), then right (not
               // from the last column). A side needs both its cell on the target row and its cell
               // on the current row passable. If neither side works, vertical motion stops.
               if(this.velY != 0) {
                  if(tileIndex % map.widthTiles > 0 && (map.tileAt(this.posX + this.velX - Config3.tileSize, this.posY + this.velY) == 0 || map.tileAt(this.posX + this.velX - Config3.tileSize, this.posY + this.velY) == 2) && (map.tileAt(this.posX + this.velX - Config3.tileSize, this.posY) == 0 || map.tileAt(this.posX + this.velX - Config3.tileSize, this.posY) == 2)) {
                     this.velX = -this.speed;
                     this.heading = 0;
                     this.velY = 0;
                  } else if(tileIndex % map.widthTiles < map.widthTiles - 1 && (map.tileAt(this.posX + this.velX + Config3.tileSize, this.posY + this.velY) == 0 || map.tileAt(this.posX + this.velX + Config3.tileSize, this.posY + this.velY) == 2) && (map.tileAt(this.posX + this.velX + Config3.tileSize, this.posY) == 0 || map.tileAt(this.posX + this.velX + Config3.tileSize, this.posY) == 2)) {
                     this.velX = this.speed;
                     this.heading = 2;
                     this.velY = 0;
                  } else {
                     this.velY = 0;
                  }
               } else if(this.velX != 0) {
                  // Moving horizontally: if both cells above (at the next x and the current x) are
                  // passable, slide up. Otherwise slide down if both cells below are passable.
                  // Horizontal motion is cleared in every case.
                  if(map.tileAt(this.posX + this.velX, this.posY + this.velY - Config3.tileSize) != 0 && map.tileAt(this.posX + this.velX, this.posY + this.velY - Config3.tileSize) != 2 || map.tileAt(this.posX, this.posY + this.velY - Config3.tileSize) != 0 && map.tileAt(this.posX, this.posY + this.velY - Config3.tileSize) != 2) {
                     if((map.tileAt(this.posX + this.velX, this.posY + this.velY + Config3.tileSize) == 0 || map.tileAt(this.posX + this.velX, this.posY + this.velY + Config3.tileSize) == 2) && (map.tileAt(this.posX, this.posY + this.velY + Config3.tileSize) == 0 || map.tileAt(this.posX, this.posY + this.velY + Config3.tileSize) == 2)) {
                        this.velY = this.speed;
                        this.heading = 3;
                     }
                  } else {
                     this.velY = -this.speed;
                     this.heading = 1;
                  }

                  this.velX = 0;
               }

               // When no slide was possible the hero goes idle, unless it is dead (state 4).
               if(this.velX == 0 && this.velY == 0 && this.state != 4) {
                  this.state = 0;
               }
            } else if(Config3.mapType == 4) {
               // On map type 4 the hero's velocity is passed to its own vehicle. Other visible
               // vehicles are halted, and if one overlaps the hero's vehicle on the side it is
               // moving toward, the hero stops too.
               if(this.vehicle != null && this.id == this.vehicle.id) {
                  this.vehicle.setVelocity(this.velX, this.velY);

                  for(int i = 0; i < WorldScreen.units.size(); ++i) {
                     Actor a;
                     if((a = (Actor)WorldScreen.units.get(i)) != this && a.vehicle != null && a.id == a.vehicle.id && Actor.isOnScreen(a.posX, a.posY, 50, 50)) {
                        a.vehicle.setVelocity(0, 0);
                        if(MathUtil.intersects(this.vehicle, a.vehicle) && (this.velX > 0 && this.posX < a.posX || this.velX < 0 && this.posX > a.posX || this.velY > 0 && this.posY <= a.posY || this.velY < 0 && this.posY > a.posY)) {
                           if(this.state != 4) {
                              this.state = 0;
                           }

                           this.velX = 0;
                           this.velY = 0;
                           break;
                        }
                     }
                  }
               }
            }

            if(this.velX == 0 && this.velY == 0 && Config3.isBlocked(GameState.map.tileAt(this.posX, this.posY))) {
               // stuck inside a blocked tile: search outward in widening circles for a free one
               int radius = 24;
               // Positions are scaled by 1000 so the cos and sin steps can be added before
               // dividing back down to pixels.
               int baseX = this.posX * 1000;
               int baseY = this.posY * 1000;
               int angle = 0;
               boolean placed;

               do {
                  placed = false;
                  int probeX = baseX + MathUtil.cos(angle) * radius;
                  int probeY = baseY + MathUtil.sin(angle) * radius;
                  int tile;
                  if(probeX >= 0 && probeY >= 0 && ((tile = GameState.map.tileAt(probeX / 1000, probeY / 1000)) == 0 || tile == 2)) {
                     this.posX = probeX / 1000;
                     this.posY = probeY / 1000;
                     this.resetMotion();
                     placed = true;
                  }

                  // Steps of 44 degrees give nine probes per ring (0 to 352). After them the
                  // radius grows by 24 px. Probes with a negative coordinate are skipped.
                  angle += 44;
                  if(angle >= 360) {
                     angle = 0;
                     radius += 24;
                  }
               } while(!placed);
            }
         }
      }

      if(Config3.mapType == 3) {
         this.autoRoam();
      }

      // At zero hp, hp and mp are clamped to 0. Until the hero is marked dead (state 4), each
      // update clears its interaction, action and path, switches automatic play off and clears
      // Camera.effectList. After 40 such updates die is called.
      if(this.hp <= 0) {
         this.hp = 0;
         this.mp = 0;
         if(this.state != 4) {
            if(this.pendingInteraction != null) {
               this.pendingInteraction = null;
            }

            if(this.action != null) {
               this.action.finished = true;
            }

            if(this.path != null) {
               this.path = null;
            }

            setMoving(false);
            Camera.effectList.clear();
            this.syncResources();
            this.deadTicks += 1L;
            if(this.deadTicks >= 40L) {
               this.die((Actor)null);
            }
         }

         // reviveTimer counts down from 100 and the request is sent on the following update, so
         // one request goes out about every 101 updates while dead.
         if(reviveFlag != 0) {
            if(reviveTimer <= 0) {
               Network.getInstance().sendAutoRevive();
               reviveTimer = 100;
            } else {
               --reviveTimer;
            }
         }
      }

      if(this.path != null) {
         // The next waypoint is taken only when both axes are within one speed step of the current
         // one. Each path entry holds the tile x in its high byte and the tile y in its low byte,
         // and the target becomes that tile's center.
         if(MathUtil.abs(this.posX - this.targetX) <= this.speed && MathUtil.abs(this.posY - this.targetY) <= this.speed) {
            if(this.pathIndex > this.path.length - 1) {
               this.pathIndex = 0;
               this.path = null;
            } else {
               byte tileX = (byte)(this.path[this.pathIndex] >> 8);
               byte tileY = (byte)this.path[this.pathIndex];
               this.targetX = tileX * Config3.tileSize + Config3.tileSize / 2;
               this.targetY = tileY * Config3.tileSize + Config3.tileSize / 2;
               ++this.pathIndex;
            }
         }

         this.followPath();
      } else if(!started) {
         // The first frame without a path marks the hero as started and records the position for
         // the move throttle.
         started = true;
         this.lastSentX = this.posX;
         this.lastSentY = this.posY;
      }

      DebugConsole moveConsole = DebugConsole.getInstance();
      boolean moved;
      // Position is reported at most once every 225 ms, timed by the console's startTime, and only
      // when it changed since the last report.
      if(System.currentTimeMillis() - moveConsole.startTime >= 225L && Actor.distance(this.lastSentX, this.lastSentY, this.posX, this.posY) > 0) {
         moveConsole.startTime = System.currentTimeMillis();
         moved = true;
      } else {
         moved = false;
      }

      if(moved) {
         this.lastSentX = this.posX;
         this.lastSentY = this.posY;
         // Resetting idleTicks to -1 stops handleInput from counting idle frames until movement
         // resets it to 0.
         if(this.idleTicks > 20) {
            this.idleTicks = -1;
         }

         if(this.combatTimer == 0) {
            this.combatTimer = -1;
         }

         // lastSent is updated even when no packet is sent, so the throttle still measures from
         // this point.
         if(started && !this.isImmobilized() && Config3.mapType != 3 && this.travelMode == 0) {
            Network.getInstance().sendMove((short)this.posX, (short)this.posY);
         }
      }

      if(pendingPath != null) {
         partyIds = new short[pendingPath.length];

         for(int i = 0; i < pendingPath.length; ++i) {
            partyIds[i] = pendingPath[i];
         }

         pendingPath = null;
      }

      // Every 20 frames on map type 4, each stationary vehicle overlapping the hero's is pushed
      // aside. One that has moved 48 px or more from its anchor picks a random nearby point (up to
      // four tries, keeping the last try even if blocked). Any other returns to its anchor. Either
      // way the anchor becomes its current position.
      if(Config3.mapType == 4 && this.vehicle != null && this.vehicle.id == this.id && GameState.frameCount % 20 == 0) {
         this.vehicle.setVelocity(0, 0);

         for(int i = 0; i < WorldScreen.units.size(); ++i) {
            Actor other;
            if((other = (Actor)WorldScreen.units.get(i)) != this && other.vehicle != null && other.vehicle.id == other.id && other.velX == 0 && other.velY == 0) {
               other.vehicle.setVelocity(0, 0);
               if(MathUtil.intersects(this.vehicle, other.vehicle)) {
                  if(MathUtil.abs(other.anchorX - other.posX) >= 48 || MathUtil.abs(other.anchorY - other.posY) >= 48) {
                     int newX = 0;
                     int newY = 0;

                     for(int tries = 0; tries < 4; ++tries) {
                        newX = other.posX + MathUtil.randomRange(24, 48);
                        newY = other.posY + MathUtil.randomRange(24, 48);
                        if(!Config3.isBlocked(GameState.map.tileAt(newX, newY))) {
                           break;
                        }
                     }

                     other.targetX = newX;
                     other.targetY = newY;
                     other.anchorX = other.posX;
                     other.anchorY = other.posY;
                  } else {
                     other.targetX = other.anchorX;
                     other.targetY = other.anchorY;
                     other.anchorX = other.posX;
                     other.anchorY = other.posY;
                  }
               }
            }
         }
      }

      this.updateTarget(false);
      this.syncResources();
      // These counters tick every update, even when no restore is needed.
      ++this.potionTimerA;
      ++this.potionTimerB;
      autoBlock: {
         if(this.state != 4 && this.hp > 0 && !paused) {
            if(autoEnabled) {
               if(this.needsRestore((byte)1)) {
                  // A new potion is searched for when none is cached, the cached one has run out,
                  // or 500 updates have passed since the last search.
                  if(this.skillTimerA == null || this.skillTimerA.stackSize <= 0 || this.potionTimerA >= 500) {
                     this.skillTimerA = findBestPotion((byte)1);
                     this.potionTimerA = 0;
                  }

                  if(this.skillTimerA != null && this.skillTimerA.stackSize > 0) {
                     this.skillTimerA.onTick();
                  }
               }

               if(this.needsRestore((byte)2)) {
                  if(this.skillTimerB == null || this.skillTimerB.stackSize <= 0 || this.potionTimerB >= 500) {
                     this.skillTimerB = findBestPotion((byte)2);
                     this.potionTimerB = 0;
                  }

                  if(this.skillTimerB != null && this.skillTimerB.stackSize > 0) {
                     this.skillTimerB.onTick();
                  }
               }
            }

            // Automatic combat runs only when Camera.autoAllowed is set, the hero is not in state
            // 2 and the console's house mode is off.
            if(autoMode > 0 && this.state != 2 && Camera.autoAllowed && !DebugConsole.getInstance().house.enabled) {
               this.seekTarget(autoMode == 2);
               if(autoSkillSlot == 1 && GameMenuScreen2.autoSkills != null && GameState.frameCount % 5 == 1) {
                  // cast the first enabled auto skill that is affordable and ready
                  Equipment skill;
                  // Each autoSkills row holds a skill id in column 0 and an enabled flag (1) in
                  // column 1. The empty loop body means the loop stops right after the first
                  // castSkill that returns true, and a failed cast moves on to the next row.
                  for(int i = 0; i < GameMenuScreen2.autoSkills.length && (GameMenuScreen2.autoSkills[i][1] != 1 || (skill = Equipment.findById(GameMenuScreen2.autoSkills[i][0])) == null || scaleCost((int)skill.defense) > this.mp || !CooldownIcon.forId(skill.cooldown).isReady() || !this.castSkill(skill)); ++i) {
                  }
               }
            }

            if(assistEnabled) {
               // Every 200 frames: once in alert mode a message is shown and pickup is skipped.
               // Alert mode starts when bagItems reaches bagCapacity entries (40 after
               // initStatics).
               if(GameState.frameCount % 200 == 0) {
                  if(alertMode) {
                     Camera.showMessage(Strings.bagFullMessage, Fonts.alert);
                     break autoBlock;
                  }

                  if(bagItems.size() >= bagCapacity) {
                     alertMode = true;
                  }
               }

               // Auto pickup considers only unclaimed, unowned actors. Kinds 5 and 7 always
               // qualify. Kinds 4 and 3 go through the filter the auto assist dialog edits
               // (SlotMenuScreen.selectedSlots), where 0 allows all and 3 allows none. Kind 3 is
               // also refused in alert mode and needs a subKind above the filter level.
               for(int i = 0; i < WorldScreen.units.size(); ++i) {
                  Actor a;
                  // Claimed actors are skipped, so an interact request for an item is sent only
                  // once.
                  if((a = (Actor)WorldScreen.units.get(i)) != null && !a.claimed && a.owner == null) {
                     boolean pickup = false;
                     if(a.ownerName != "") {
                        pickup = false;
                     } else if(a.kind != 5 && a.kind != 7) {
                        if(a.kind == 4 || a.kind == 3) {
                           boolean allowed;
                           if(a.kind == 4) {
                              if(a.subKind == 5) {
                                 if(SlotMenuScreen.selectedSlots[2] == 0) {
                                    allowed = true;
                                 } else {
                                    allowed = false;
                                 }
                              } else if(SlotMenuScreen.selectedSlots[1] != 3) {
                                 if(SlotMenuScreen.selectedSlots[1] == 0) {
                                    allowed = true;
                                 } else if(a.subKind == 4 && SlotMenuScreen.selectedSlots[1] == 2) {
                                    allowed = true;
                                 } else if(a.subKind == 6 && SlotMenuScreen.selectedSlots[1] == 1) {
                                    allowed = true;
                                 } else {
                                    allowed = false;
                                 }
                              } else {
                                 allowed = false;
                              }
                           } else if(a.kind == 3 && !alertMode && SlotMenuScreen.selectedSlots[0] != 3) {
                              if(SlotMenuScreen.selectedSlots[0] == 0) {
                                 allowed = true;
                              } else if(a.subKind > SlotMenuScreen.selectedSlots[0]) {
                                 allowed = true;
                              } else {
                                 allowed = false;
                              }
                           } else {
                              allowed = false;
                           }

                           if(allowed) {
                              pickup = true;
                           }
                        }
                     } else {
                        pickup = true;
                     }

                     if(pickup && Actor.distance(this.posX, this.posY, a.posX, a.posY) < attackRange) {
                        Network.getInstance().sendInteract(a.id, a.kind);
                        a.claimed = true;
                     }
                  }
               }
            }
         } else {
            // Dead, zero-hp or paused heroes switch automatic play off every update.
            setMoving(false);
         }
      }

      // A forced move drops any path and ends when both axes are strictly closer than one speed
      // step to the target.
      if(this.forcedMove) {
         this.moveForced();
         if(this.path != null) {
            this.path = null;
         }

         if(MathUtil.abs(this.posX - this.targetX) < this.speed && MathUtil.abs(this.posY - this.targetY) < this.speed) {
            this.forcedMove = false;
         }
      } else if(this.path == null && this.action != null) {
         if(this.action.finished) {
            this.action = null;
         } else {
            this.action.update();
         }
      }

      Enumeration keys = statusMap.keys();

      while(keys.hasMoreElements()) {
         String key = (String)keys.nextElement();
         CooldownIcon icon;
         // Each icon loses the real milliseconds since its last update. For example remaining
         // 2705, startTime 1000 and now 1300 gives 2405. Counting stops once remaining is at or
         // below -150.
         if((icon = (CooldownIcon)statusMap.get(key)).remaining > -150) {
            icon.remaining = (int)(icon.remaining - (GameState.nowMillis - icon.startTime));
            icon.startTime = GameState.nowMillis;
         }
      }

      if(!warmedUp && ++warmupTicks > 60) {
         warmedUp = true;
         warmupTicks = 0;
      }

      // The world pause is lifted as soon as the hero is not in state 2.
      if(WorldScreen.paused && this.state != 2) {
         WorldScreen.paused = false;
      }

      // let the displayed value catch up with the real one in steps of at least 100
      if(catchUpStep > this.exp) {
         Camera.statBarTimer = 60;
         Camera.spareValue = 0;
         // The first update with a gap only sets the step, a tenth of the gap but at least 100.
         // With a display of 4300 and exp 4000 the step is 100, and three more updates reach 4000,
         // clamp and reset.
         if(idleStamp == 0L) {
            if((idleStamp = (catchUpStep - this.exp) / 10L) < 100L) {
               idleStamp = 100L;
            }
         } else if((catchUpStep -= idleStamp) <= this.exp) {
            catchUpStep = this.exp;
            idleStamp = 0L;
         }
      } else {
         catchUpStep = this.exp;
         idleStamp = 0L;
      }

      // Phase 0 goes to 1 only outside a safe zone with a rally point set (both coordinates
      // nonzero). Otherwise it ends in phase 4.
      if(phase != 4 && phase != 3) {
         if(phase == 0) {
            cmdTimer = 0;
            if(!GameState.map.isSafeZone()) {
               if(rallyX != 0 && rallyY != 0) {
                  phase = 1;
               } else {
                  phase = 4;
               }
            } else {
               phase = 4;
            }
         } else if(phase == 1) {
            WorldScreen.session.posX = rallyX;
            WorldScreen.session.posY = rallyY;
            phase = 2;
         } else if(phase == 2) {
            // Automatic play restarts only after any current path is finished. setMoving(true)
            // here also moves the rally point to the current position.
            if(this.path == null) {
               this.chooseTarget();
               setMoving(true);
               phase = 5;
               chatLog = chatLog + Strings.autoResumeText + GameState.timeString() + "\n";
               GameState.chatScreen.addChatTab(Strings.autoResumeTitle, "", chatLog, (byte)1, false);
            }
         } else if(phase == 5 && ++cmdTimer % 200 == 0) {
            if(autoMode != defaultAutoMode) {
               int tries = 0;

               do {
                  ++tries;
                  this.chooseTarget();
               } while(tries != 10 && (WorldScreen.target == null || WorldScreen.target.kind != 1));

               setMoving(true);
               cmdTimer = 0;
            } else {
               phase = 4;
            }
         }
      }

      if(this.exitPending) {
         ++this.exitPendingTicks;
         if(this.exitPendingTicks > 87) {
            GameState.worldScreen.setAsleep(false);
            Network.getInstance().sendExit((byte)3);
         }
      }

      // The base update runs last, after all hero-specific state for this frame is settled.
      super.update();
   }

   public final void updateLane() {
      if(this.vehicle != null) {
         // The lane minigame moves only while the hero has a vehicle. Motion is applied directly
         // from velocity.
         this.posX += this.velX;
         this.posY += this.velY;
         if(this.hopCooldown > 0) {
            --this.hopCooldown;
         }

         // A new facing starts a 6-tick hop at 4 px per tick, 24 px in all, which is the lane
         // spacing. A higher lane index moves down. The hop also blocks random lane changes for 50
         // updates.
         if(this.facing != this.lastFacing) {
            this.hopTicks = 6;
            if(this.facing > this.lastFacing) {
               this.velY = 4;
            } else {
               this.velY = -4;
            }

            this.lastFacing = this.facing;
            this.hopCooldown = 50;
         }

         if(turnPending) {
            // A pending turn first snaps the hero onto its current lane row if it is not hopping.
            // It then picks a neighbor lane: lanes 0 and 3 can only move inward, and the others go
            // up or down with equal chance. The hop itself starts on the next update.
            if(this.hopTicks == 0) {
               this.posY = Arena.laneTop - 48 + this.lastFacing * 24;
            }

            if(this.facing == 0) {
               this.facing = 1;
            } else if(this.facing == 3) {
               this.facing = 2;
            } else if(MathUtil.randomInt(2) == 0) {
               ++this.facing;
            } else {
               --this.facing;
            }

            turnPending = false;
         }

         if(this.vehicle != null) {
            this.vehicle.setPosition(this.posX, this.posY, 0, (byte)this.direction);
         }

         if(this.velY != 0) {
            this.vehicle.sway();
         }

         if(this.hopTicks > 0) {
            --this.hopTicks;
            if(this.hopTicks == 0) {
               // The final snap puts lane n at laneTop - 48 + n * 24, so lanes 0 to 3 sit from
               // laneTop - 48 to laneTop + 24.
               this.velY = 0;
               this.posY = Arena.laneTop - 48 + this.lastFacing * 24;
            }
         }

         // Wake effects: one every 8 frames, one every 6 frames and a random one with a 1 in 4
         // chance per update.
         if(GameState.frameCount % 8 == 0) {
            this.vehicle.spawnWake(this.posX, this.posY, -1, (byte)this.direction, -3);
         }

         if(MathUtil.randomInt(4) == 0) {
            this.vehicle.spawnWake(this.posX, this.posY, 0, (byte)(this.direction == 0 ? 2 : 0), -3);
         }

         if(GameState.frameCount % 6 == 0) {
            this.vehicle.spawnWake(this.posX, this.posY, 2, (byte)this.direction, -3);
         }

         if(this.vehicle != null) {
            this.vehicle.update();
         }

         // When idle (no cooldown, no hop, patrolState 0), there is a 1 in 120 chance per update
         // of drifting to a neighbor lane.
         if(this.hopCooldown <= 0 && MathUtil.randomInt(120) == 0 && this.lastFacing == this.facing && this.patrolState == 0) {
            if(this.facing == 0) {
               this.facing = 1;
            } else if(this.facing == 3) {
               this.facing = 2;
            } else if(MathUtil.randomInt(2) == 0) {
               ++this.facing;
            } else {
               --this.facing;
            }
         }

         if(this.patrolState != 0 && this.patrolState != 2) {
            if(this.patrolState == 1) {
               // Stop sequence: when an obstacle in the hero's lane has its right edge 50 to 65 px
               // past scrollX, the arena stops and the session hero drifts left and vertically
               // toward the middle. The early return skips updateFrames for that update.
               if(turnStage == 0) {
                  for(int i = 0; i < Arena.obstacles.size(); ++i) {
                     Particle p;
                     if((p = (Particle)Arena.obstacles.get(i)).lane == this.facing && p.x + p.width > Arena.scrollX + 50 && p.x + p.width < Arena.scrollX + 65) {
                        turnStage = 1;
                        Arena.speed = 0;
                        WorldScreen.session.velX = -3;
                        if(this.lastFacing < 2) {
                           WorldScreen.session.velY = 1;
                           return;
                        }

                        WorldScreen.session.velY = -1;
                        return;
                     }
                  }
               } else if(turnStage == 1 && this.posX < 0) {
                  Network.getInstance().sendArenaEvent((byte)1, (byte)0);
                  turnStage = 11;
               }
            }
         } else {
            for(int i = 0; i < Arena.obstacles.size(); ++i) {
               Particle p;
               // Dodging: an obstacle in the hero's lane with its right edge 80 to 120 px past
               // scrollX sets turnPending so the next update changes lane. The early return skips
               // the frame update for this update.
               if((p = (Particle)Arena.obstacles.get(i)).lane == this.facing && p.x + p.width > Arena.scrollX + 80 && p.x + p.width < Arena.scrollX + 120) {
                  turnPending = true;
                  return;
               }
            }

            // Stage 2 ends when no obstacles remain or after 100 counted updates. The hero then
            // runs right at speed 5, and the arena finishes once it is within 50 px of the right
            // screen edge.
            if(turnStage == 2) {
               ++this.moveCounter;
               if(Arena.obstacles.size() == 0 || this.moveCounter > 100) {
                  turnStage = 12;
                  Arena.speed = 0;
                  WorldScreen.session.velX = 5;
               }
            }

            if(turnStage == 12 && this.posX > GameCanvas.screenWidth - 50) {
               Arena.finish();
            }
         }
      }

      this.updateFrames();
      this.applyAnimation(this.animState);
   }

   private boolean needsRestore(byte kind) {
      // Percentages use integer division. hp 30 of 120 gives 25, so a restore is needed when
      // sliderOne is 25 or more. Map ids 985 and 986 never ask for an hp restore.
      if(kind == 1) {
         if(GameState.map.mapId == 986 || GameState.map.mapId == 985) {
            return false;
         }

         if(this.hp * 100 / this.maxHp <= OptionsScreen.sliderOne) {
            return true;
         }
      } else if(kind == 2 && this.mp * 100 / this.maxMp <= OptionsScreen.sliderTwo) {
         return true;
      }

      return false;
   }

   /**
    * Picks a category 4 item with the matching restore type and stock from bagItems. selectedOption
    * 0 prefers the smallest amount and 1 the largest; ties and any other order keep the earlier
    * entry. Returns null when none match.
    */
   private static Item findBestPotion(byte kind) {
      Item best = null;

      for(int i = 0; i < bagItems.size(); ++i) {
         Item item;
         if((item = (Item)bagItems.get(i)).type == 4 && kind == item.flagsCopy && item.stackSize > 0 && (best == null || OptionsScreen.selectedOption == 0 && item.maxDamage < best.maxDamage || OptionsScreen.selectedOption == 1 && item.maxDamage > best.maxDamage)) {
            best = item;
         }
      }

      return best;
   }

   public final void autoRoam() {
      // Forces the channel and exit buttons onto the soft keys whenever either one differs.
      if(GameState.worldScreen.leftButton != GameState.worldScreen.channelButton || GameState.worldScreen.rightButton != GameState.worldScreen.exitToLoginButton) {
         WorldScreen screen = GameState.worldScreen;
         screen.leftButton = screen.channelButton;
         screen = GameState.worldScreen;
         screen.rightButton = screen.exitToLoginButton;
         GameState.worldScreen.centerButton = null;
      }

      // Sends a keep-alive every 125 frames.
      if(GameState.frameCount % 125 == 0) {
         Network.getInstance().sendKeepAlive((byte)0);
      }

      // Every 75 frames, or on the first call, there is a 1 in 3 chance of a new roam goal. Up to
      // ten draws try to pick a spawn point different from the current one, and the last draw is
      // not guaranteed to differ.
      if((GameState.frameCount % 75 == 0 || !this.hasStarted) && MathUtil.randomInt(3) == 0 && this.state != 2) {
         HeroActor player = WorldScreen.session;
         player.targetX = player.posX;
         player = WorldScreen.session;
         player.targetY = player.posY;
         if(WorldScreen.session.path != null) {
            WorldScreen.session.pathIndex = 1;
         }

         for(int i = 0; i < 10; ++i) {
            int spot;
            if((spot = MathUtil.randomInt(Actor.spawnPoints.length)) != buffIndex) {
               buffIndex = spot;
               break;
            }
         }

         // findPath takes the goal tile first, then the start tile, then a step limit (200 here)
         // and the actor. A new path also switches automatic play off.
         this.path = GameState.map.findPath(Actor.spawnPoints[buffIndex][0], Actor.spawnPoints[buffIndex][1], WorldScreen.session.posX / Config3.tileSize, WorldScreen.session.posY / Config3.tileSize, 200, this);
         autoMode = 0;
         this.hasStarted = true;
      }

      // With no path, setMoving(true) puts automatic play back on and records the current position
      // as the rally point.
      if(this.path == null) {
         setMoving(true);
      }

   }

   public final void handleInput() {
      if (Config3.mapType == 3 || travelMode != 0 || disabled)
         return;

      if (!paused) {
         boolean moved = false;

         // Direction keys are read only for a live hero with no path that is not in states 2, 3 or
         // 4 and has started. Velocity is cleared first, so releasing every key stops the hero.
         if (state != 4 && state != 2 && state != 3
                 && started && path == null && hp > 0) {
            velX = 0;
            velY = 0;
            // remember the order in which direction keys were pressed; the newest one wins
            int key;
            for (key = 0; key < 4; key++) {
               if (GameState.isKeyHeld(key)) {
                  if (keyPressOrder[key] == -1) {
                     keyPressOrder[key] = priorityCounter++;
                  }
               } else {
                  keyPressOrder[key] = -1;
               }
            }

            int newest = -1;
            int newestKey = -1;
            for (int k = 0; k < keyPressOrder.length; k++) {
               if (keyPressOrder[k] > newest) {
                  newest = keyPressOrder[k];
                  newestKey = k;
               }
            }

            // Newest pressed key wins. Hold right (stamp 0), then press up (stamp 1) and the hero
            // goes up. Release up and right, still stamped 0, steers again. Vertical keys keep the
            // current heading, and map type 4 uses speedY for them.
            if (newestKey >= 0) {
               switch (newestKey) {
                  case 0:
                     state = 1;
                     heading = 0;
                     velX = -speed;
                     velY = 0;
                     break;

                  case 1:
                     state = 1;
                     if (Config3.mapType == 4) {
                        velY = -speedY;
                     } else {
                        velY = -speed;
                     }
                     velX = 0;
                     break;
                  case 2:
                     state = 1;
                     heading = 2;
                     velX = speed;
                     velY = 0;
                     break;
                  case 3:
                     state = 1;
                     if (Config3.mapType == 4) {
                        velY = speedY;
                     } else {
                        velY = speed;
                     }
                     velX = 0;
                     break;
                  default:
                     break;
               }
            } else {
               priorityCounter = 0;
            }

            // Idle frames are counted unless idleTicks was set to -1. Any key movement resets the
            // count, switches automatic play off and, below, drops the current action.
            if (velX == 0 && velY == 0) {
               if (idleTicks != -1) {
                  idleTicks++;
               }
            } else {
               moved = true;
               idleTicks = 0;
               setMoving(false);
            }
         }

         if (moved) {
            action = null;
         }
         // Key 6 needs a target and does nothing in a safe zone.
         if (GameState.keyPressed[6] && WorldScreen.target != null) {
            GameState.consumeKey(6);
            if (!GameState.map.isSafeZone()) {
               WorldScreen.hud.pressButton(2);
            }
         }
         if (GameState.keyPressed[8]) {
            GameState.consumeKey(8);
            GameState.worldScreen.mailboxButton.activate();
         }
      }

      // Only the first of keys 1, 3, 5, 7 and 9 that is down is handled, as slots 0 to 3 and 999.
      // pressSlot clears the keys afterwards.
      if (GameState.keyPressed[1]) {
          pressSlot(0);
      } else if (GameState.keyPressed[3]) {
          pressSlot(1);
      } else if (GameState.keyPressed[5]) {
          pressSlot(2);
      } else if (GameState.keyPressed[7]) {
          pressSlot(3);
      } else if (GameState.keyPressed[9]) {
          pressSlot(999);
      }

      if (GameState.keyPressed[10])
      {
          GameState.consumeKey(10);
          GameState.worldScreen.quickChatButton.activate();
      }
      // Soft keys 40 and 41 act as the left and right buttons. In touch mode keys 12 and 13 do the
      // same.
      if(GameState.keyPressed[40] || GameState.touchMode && GameState.keyPressed[12]) {
         GameState.releaseKey(40);
         GameState.releaseKey(12);
         // A dead hero's left key is its revive, as syncResources shows it.
         (this.state == 4 ? GameState.worldScreen.reviveButton : GameState.worldScreen.chatButton).activate();
      }

      if(GameState.keyPressed[41] || GameState.touchMode && GameState.keyPressed[13]) {
         GameState.releaseKey(41);
         GameState.releaseKey(13);
         GameState.worldScreen.attackButton.activate();
      }

      if(GameState.keyPressed[4]) {
         GameState.consumeKey(4);
         if(GameState.touchMode) {
            Camera.openQuickMenu();
         } else {
            useMenu((byte)4);
         }
      }

      // In keypad mode each menu key opens the menu on a matching layer and ends input handling
      // for this update.
      if(GameState.isKeypadMode()) {
         if(GameState.keyPressed[11]) {
            GameState.consumeKey(11);
            useMenu((byte)11);
            return;
         }

         if(GameState.keyPressed[12]) {
            GameState.consumeKey(12);
            useMenu((byte)12);
            return;
         }

         if(GameState.keyPressed[13]) {
            GameState.consumeKey(13);
            useMenu((byte)13);
            return;
         }

         if(GameState.keyPressed[14]) {
            GameState.consumeKey(14);
            useMenu((byte)14);
            return;
         }

         if(GameState.keyPressed[16]) {
            GameState.consumeKey(16);
            useMenu((byte)16);
            return;
         }

         if(GameState.keyPressed[15]) {
            GameState.consumeKey(15);
            GameState.worldScreen.findPartyButton.activate();
         }
      }

   }

   private void useMenu(byte kind) {
      // The server is told first, then the menu is shown. Motion and key state are reset so the
      // hero does not keep walking behind the menu.
      Network.getInstance().sendMenuOpen();
      GameState.sound.play((byte)0);
      GameState.menuScreen.showScreen(GameState.worldScreen);
      this.resetMotion();
      GameState.clearKeys();
      // The layer is set only if the menu actually became the current screen. Key 4 selects layer
      // 5 only when the menu has six panels, and otherwise keeps the current layer.
      if(GameState.currentScreen == GameState.menuScreen) {
         if(kind == 11) {
            GameState.menuScreen.layer = 0;
         } else if(kind == 12) {
            GameState.menuScreen.layer = 4;
         } else if(kind == 13) {
            GameState.menuScreen.layer = 2;
         } else if(kind == 14) {
            GameState.menuScreen.layer = 3;
         } else if(kind == 16) {
            GameState.menuScreen.layer = 1;
         } else if(kind == 4 && GameState.menuScreen.panels.size() == 6) {
            GameState.menuScreen.layer = 5;
         }

         GameState.menuScreen.refresh();
         GameState.menuScreen.currentPanel.onReset();
      }

   }

   public final void updateTarget(boolean refresh) {
      // Outside minigame, cutscene and matchmaking modes, a target is dropped when it is a dead or
      // ghost kind 1 unit or has moved farther than attackRange + 60. A new one is then chosen
      // only while the hero has no target and is not in state 2 or 4.
      if(!WorldScreen.minigameActive && !WorldScreen.cutsceneSeen && !WorldScreen.matchmakingSeen) {
         if(!WorldScreen.cutsceneSeen && !WorldScreen.matchmakingSeen) {
            if(WorldScreen.target != null && (WorldScreen.target.kind == 1 && (WorldScreen.target.state == 4 || WorldScreen.target.ghost) || Actor.distance(WorldScreen.target.posX, WorldScreen.target.posY, this.posX, this.posY) > attackRange + 60)) {
               WorldScreen.target = null;
               GameState.worldScreen.centerButton = null;
               if(Camera.targetFocused) {
                  Camera.targetFocused = false;
               }
            }

            if(this.state != 2 && this.state != 4 && WorldScreen.target == null) {
               int count = WorldScreen.units.size();
               if(this.targetIndex > count - 1) {
                  this.targetIndex = count - 1;
               }

               int bestDist = 1000;
               byte bestPriority = -1;
               Actor bestActor = null;
               int bestIndex = this.targetIndex;

               for(int i = 0; i < count; ++i) {
                  Actor actor;
                  int dist;
                  // The scan wraps around the list starting at targetIndex and only considers
                  // units within attackRange.
                  if((dist = Actor.distance((actor = (Actor)WorldScreen.units.get((i + this.targetIndex) % count)).posX, actor.posY, this.posX, this.posY)) <= attackRange) {
                     byte priority = -1;
                     // Kind 2 ranks 3, kinds 3 and 4 rank 2, kind 1 ranks 1 and kind 0 ranks 0.
                     // Other kinds rank -1 and can still be picked when nothing better is in
                     // range.
                     switch(actor.kind) {
                        case 0:
                           priority = 0;
                           break;
                        case 1:
                           priority = 1;
                           break;
                        case 2:
                           priority = 3;
                           break;
                        case 3:
                        case 4:
                           priority = 2;
                           break;
                        default:
                           break;
                     }

                     // A higher rank always wins, and equal ranks go to the nearer unit. A kind 2
                     // unit at 130 px beats a kind 0 unit at 20 px. With refresh set, kind 2 units
                     // are skipped.
                     if(priority >= bestPriority && !isIgnoredTarget(actor) && (actor.kind != 2 || !refresh) && (dist < bestDist || priority > bestPriority)) {
                        bestActor = actor;
                        bestDist = dist;
                        bestIndex = i;
                        bestPriority = priority;
                     }
                  }
               }

               if(bestActor != null) {
                  this.targetIndex = bestIndex;
                  WorldScreen.target = bestActor;
                  if(!GameState.touchMode) {
                     // In key mode the target also provides the center soft button. Touch mode
                     // leaves it alone.
                     GameState.worldScreen.centerButton = WorldScreen.target.getCenterButton();
                  }
               }

            }
         }
      } else if(WorldScreen.target != null && WorldScreen.target.kind == 1 && (WorldScreen.target.state == 4 || WorldScreen.target.ghost)) {
         WorldScreen.target = null;
         GameState.worldScreen.centerButton = null;
         if(Camera.targetFocused) {
            Camera.targetFocused = false;
         }
      }
   }

   private static boolean isIgnoredTarget(Actor actor) {
      // Excludes the session hero, the current target, hidden units, kind 10 and dead or ghost
      // units, except that dead or ghost kind 0 units stay eligible.
      return actor == WorldScreen.session || (actor.state == 4 || actor.ghost) && actor.kind != 0 || actor.hidden || WorldScreen.target != null && actor == WorldScreen.target || actor.kind == 10;
   }

   /**
    * Cycles the target on request. Automatic play is switched off first.
    */
   public final void selectNearestTarget() {
      setMoving(false);
      if(this.state != 2) {
         int start = -1;
         if(WorldScreen.target != null) {
            for(int i = 0; i < WorldScreen.units.size(); ++i) {
               if((Actor)WorldScreen.units.get(i) == WorldScreen.target) {
                  start = i;
                  break;
               }
            }
         }

         // For group 0 with a current target, the next kind 0 unit in range after it is preferred.
         // With no target, start is set to the list size so the second pass is skipped and the
         // wrap-around pass scans the whole list.
         if(this.group == 0) {
            if(start >= 0) {
               Actor a;
               for(int j = start; j < WorldScreen.units.size(); ++j) {
                  if((a = (Actor)WorldScreen.units.get(j)).kind == 0 && !isIgnoredTarget(a) && Actor.distance(a.posX, a.posY, this.posX, this.posY) < attackRange) {
                     WorldScreen.target = a;
                     if(!GameState.touchMode) {
                        GameState.worldScreen.centerButton = WorldScreen.target.getCenterButton();
                     }
                     return;
                  }
               }
            } else {
               start = WorldScreen.units.size();
            }
         }

         // Next pass from the current target to the end, then from index 0 up to it. With six
         // units and the target at 3, the order is 3, 4, 5, 0, 1, 2, and the target itself is
         // skipped as ignored. Group 0 skips kind 0 in these passes.
         if(start >= 0) {
            Actor a;
            for(int j = start; j < WorldScreen.units.size(); ++j) {
               if(!isIgnoredTarget(a = (Actor)WorldScreen.units.get(j)) && (this.group != 0 || a.kind != 0) && Actor.distance(a.posX, a.posY, this.posX, this.posY) < attackRange) {
                  WorldScreen.target = a;
                  if(!GameState.touchMode) {
                     GameState.worldScreen.centerButton = WorldScreen.target.getCenterButton();
                  }

                  return;
               }
            }
         } else {
            start = WorldScreen.units.size();
         }

         for(int i = 0; i < start; ++i) {
            Actor a;
            if(!isIgnoredTarget(a = (Actor)WorldScreen.units.get(i)) && (this.group != 0 || a.kind != 0) && Actor.distance(a.posX, a.posY, this.posX, this.posY) < attackRange) {
               WorldScreen.target = a;
               if(!GameState.touchMode) {
                  GameState.worldScreen.centerButton = WorldScreen.target.getCenterButton();
               }

               return;
            }
         }

      }
   }

   private void chooseTarget() {
      if(!WorldScreen.cutsceneSeen && !WorldScreen.matchmakingSeen) {
         // Picks the nearest live, unclaimed kind 1 unit strictly within one and a half attack
         // ranges (210 px by default). If none is found it only counts the miss.
         int bestDist = attackRange * 3 / 2;
         Actor best = null;

         for(int i = 0; i < WorldScreen.units.size(); ++i) {
            Actor a;
            int dist;
            if((a = (Actor)WorldScreen.units.get(i)) != null && a.state != 4 && !a.claimed && a.kind != 10 && a.kind == 1 && (dist = Actor.distance(this.posX, this.posY, a.posX, a.posY)) < bestDist) {
               bestDist = dist;
               best = a;
            }
         }

         if(best != null) {
            WorldScreen.target = best;
            this.idleCount = 0;
         } else {
            ++this.idleCount;
         }

      }
   }

   public final void pressSlot(int slot) {
      if(slot != 999) {
         GameState.clearKeys();
         // While paused the slot number is stored in a Tween's width field and sent to the server.
         // The local cast is skipped.
         if(paused) {
            Tween queued;
            (queued = new Tween()).width = slot;
            queuedSlots.add(queued);
            if(queuedSlots.size() > 4) {
               queuedSlots.removeAt(0);
            }

            Network.getInstance().sendAction((byte)slot);
         } else if(this.state != 2 && this.state != 4 && this.hp > 0) {
            SlotSelection selection;
            // A slot holding an item uses the item. Otherwise an enabled skill that passes
            // canCastSkill is cast outside safe zones, and otherwise the current target receives a
            // slot attack.
            if((selection = skillSlots[skillSet][slot]).item != null) {
               selection.item.onTick();
            } else if(selection.skill != null && selection.skill.enabled && !GameState.map.isSafeZone() && this.canCastSkill(selection)) {
               this.castSlot(selection);
            } else if(WorldScreen.target != null) {
               WorldScreen.target.receiveAttack(slot);
            }
         }
      } else {
         GameState.clearKeys();

         for(int i = 0; i < WorldScreen.units.size(); ++i) {
            WorldScreen.units.get(i);
         }

      }
   }

   public final void useQuickSkill(int index) {
      GameState.clearKeys();
      SlotSelection slot;
      if (this.state != 2 && this.state != 4 && this.hp > 0 && (slot = quickSlots[index]) != null && slot.skill != null && !GameState.map.isSafeZone() && this.canCastSkill(slot)) {
         this.castSlot(slot);
      }
   }

   private boolean canCastSkill(SlotSelection slot) {
      Equipment skill;
      // Only category 2 skills pass here: subtypes 1 and 2 always, subtype 3 only while the
      // current target is valid. Every other category returns false, so pressSlot falls back to a
      // direct slot attack.
      if ((skill = Equipment.findById(slot.skill.equipmentId)).equipType == 2) {
          if (skill.equipSubType == 1 || skill.equipSubType == 2) {
              return true;
          }

          if (skill.equipSubType == 3) {
              return isValidTarget(WorldScreen.target);
          }
      }
      return false;
   }

   public final void autoCast() {
      if(this.state != 4 && this.hp > 0) {
         // Tries slots in the order 2, 0, 1, 3, 4, 5 and casts the first one that is ready and
         // affordable, then stops.
         for(int i = 0; i < skillSlots[0].length; ++i) {
            int slotIndex = i;
            if(i == 0) {
               slotIndex = 2;
            } else if(i <= 2) {
               slotIndex = i - 1;
            }

            SlotSelection slot;
            Equipment skill;
            if((slot = skillSlots[skillSet][slotIndex]).skill != null && CooldownIcon.forId((skill = Equipment.findById(slot.skill.equipmentId)).cooldown).isReady() && this.mp >= scaleCost((int)skill.defense)) {
               this.castSlot(slot);
               return;
            }
         }

      }
   }

   public final boolean castSkill(Equipment skill) {
      if (skill == null) {
          return false;
      }

      // Automatic play is switched on before any check, so even a cast that fails re-enables it
      // and records the rally point.
      setMoving(true);

      if (!CooldownIcon.forId(skill.cooldown).isReady()) {
          return false;
      }

      // Category 1 skills are refused on map type 4 and category 4 skills everywhere else, with a
      // warning message.
      if (Config3.mapType == 4 && skill.equipType == 1 || Config3.mapType != 4 && skill.equipType == 4) {
          Camera.showMessage(Strings.skillWarning, Fonts.alert);
          return false;
      }

      if (mp < scaleCost((int) skill.defense)) {
          Camera.showMessage(Strings.notEnoughMp, Fonts.alert);
          return false;
      }

      // Status 1 or 5, or any active trap, blocks the cast without a message.
      boolean blocked = false;
      for (int i = 0; i < statusEffects.size(); i++) {
          StatusEffect effect;
          if ((effect = (StatusEffect) statusEffects.get(i)).buffId == 1 || effect.buffId == 5) {
              blocked = true;
              break;
          }
      }

      if (!blocked) {
          for (int i = 0; i < trapList.size(); i++) {
              Trap trap;
              if ((trap = (Trap) trapList.get(i)) != null && trap.state == 1) {
                  blocked = true;
                  break;
              }
          }
      }

      if (blocked) {
          return false;
      }

      new ObjectList();
      ObjectList targets = new ObjectList();
      // Category 2: subtypes 1 and 2 target the hero itself. Subtype 2 also adds a kind 0 target,
      // and subtype 3 adds the current target of any kind.
      if (skill.equipType == 2) {

          if (skill.equipSubType == 1
                  || skill.equipSubType == 2
                  || skill.equipSubType == 2) {
              targets.add(new SpriteData(id, kind));
          }

          if (WorldScreen.target != null && (skill.equipSubType == 2 && WorldScreen.target.kind == 0 || skill.equipSubType == 3)) {
              targets.add(new SpriteData(WorldScreen.target.id, WorldScreen.target.kind));
          }
      } else if (WorldScreen.target != null) {
          // Other categories need a current target. Up to skill.level actors of the same kind
          // within 320 px of it are added.
          targets.add(new SpriteData(WorldScreen.target.id, WorldScreen.target.kind));
          byte targetKind = WorldScreen.target.kind;

          // The main target counts toward skill.level, so level 3 adds at most two more actors and
          // level 1 adds none.
          for (int i = 0; i < WorldScreen.units.size() && targets.size() < skill.level; i++) {
              Actor other;
              if ((other = (Actor) WorldScreen.units.get(i)).kind == targetKind && other != WorldScreen.target) {
                  DebugConsole.getInstance();
                  if (DebugConsole.isTargetable(other) && isValidTarget(other) && Actor.distance(WorldScreen.target.posX, WorldScreen.target.posY, other.posX, other.posY) <= 320) {
                      targets.add(new SpriteData(other.id, targetKind));
                  }
              }
          }
      }

      if (Config3.mapType == 3) {
          for (int j = 0; j < targets.size(); j++) {
              SpriteData entry;
              Actor found;
              // On map type 3, each entry whose actor is found gets position (maxHp / 10, hp -
              // maxHp / 10, 0). For maxHp 500 and hp 300 that is (50, 250).
              if ((found = Actor.findActor((int) (entry = (SpriteData) targets.get(j)).typeId, entry.level)) != null) {
                  entry.setPosition(found.maxHp / 10, found.hp - found.maxHp / 10, 0);
              }
          }
      }

      Command2 command;
      if (skill == null) {
          command = null;
      } else {
          // The command copies the skill's id, strength, range, duration, cooldown, mp cost,
          // effect and animation. Category 2 skills also get effect (1, 46, 0).
          Command2 created = new Command2(skill.id, skill.strength);
          if (skill.equipType == 2) {
              created.setEffect((byte) 1, (short) 46, (short) 0);
          }
          created.range = skill.range;
          created.damage = skill.durationMs;
          created.cooldownId = skill.cooldown;
          created.mpCost = skill.defense;
          created.effectId = (short) skill.effectId;
          created.animation = skill.animation;
          command = created;
      }

      // With no targets nothing is cast and false is returned. The new action runs its first step
      // at once, and status 8 marks it finished right after that step.
      if (command != null && targets.size() != 0) {
          if (skill.equipType == 1 || skill.equipType == 4) {
              pendingTarget = WorldScreen.target;
          }

          action = new UnitBehavior(this, targets, command);
          action.update();
          if (hasStatus((short) 8)) {
              action.finished = true;
          }

          return true;
      }

      return false;
   }

   public static int scaleCost(int cost) {
      // Integer math in thousandths. Cost 40 with levelBonus 250 gives 40 + 10000 / 1000 = 50,
      // while cost 3 with 100 stays 3.
      return cost + cost * levelBonus / 1000;
   }

   public final void useSlot(int index) {
      castSlot(skillSlots[skillSet][index]);
   }

   private void castSlot(SlotSelection slot) {
      if (slot.skill != null) {
         castSkill(Equipment.findById(slot.skill.equipmentId));
      }
   }

   private void syncResources() {
      // Keeps the soft buttons in step with the hero's state. After changing a button it usually
      // returns at once.
      if(WorldScreen.viewMode == 0) {
         if(GameState.currentScreen == GameState.worldScreen) {
            if(Config3.mapType == 3) {
               if(GameState.worldScreen.leftButton != GameState.worldScreen.channelButton || GameState.worldScreen.rightButton != GameState.worldScreen.exitToLoginButton) {
                  WorldScreen screen = GameState.worldScreen;
                  screen.leftButton = screen.channelButton;
                  screen = GameState.worldScreen;
                  screen.rightButton = screen.exitToLoginButton;
                  GameState.worldScreen.centerButton = null;
                  return;
               }
            } else if(this.state == 4) {
               // A dead hero gets the revive button, except on map types 1, 2, 10 and 11. In key
               // mode it goes on the left soft key, and in touch mode it becomes the laid-out
               // center button.
               if(Config3.mapType != 1 && Config3.mapType != 2 && Config3.mapType != 10 && Config3.mapType != 11) {
                  if(!GameState.touchMode) {
                     if(GameState.worldScreen.leftButton != GameState.worldScreen.reviveButton) {
                        WorldScreen screen = GameState.worldScreen;
                        screen.leftButton = screen.reviveButton;
                        return;
                     }
                  } else if(GameState.worldScreen.centerButton != GameState.worldScreen.reviveButton) {
                     WorldScreen screen = GameState.worldScreen;
                     screen.centerButton = screen.reviveButton;
                     screen = GameState.worldScreen;
                     screen.reviveButton = HudPanel.layoutButton(screen.reviveButton, 0);
                     return;
                  }
               }
            } else if(!GameState.touchMode) {
               // A live hero in key mode gets chat on the left and attack on the right. In touch
               // mode a leftover revive or player-info center button is removed.
               if(GameState.worldScreen.leftButton != GameState.worldScreen.chatButton) {
                  WorldScreen screen = GameState.worldScreen;
                  screen.leftButton = screen.chatButton;
               }

               if(GameState.worldScreen.rightButton != GameState.worldScreen.attackButton) {
                  WorldScreen screen = GameState.worldScreen;
                  screen.rightButton = screen.attackButton;
                  return;
               }
            } else if(GameState.worldScreen.centerButton == GameState.worldScreen.reviveButton || GameState.worldScreen.centerButton == GameState.worldScreen.framedPlayerInfoButton) {
               GameState.worldScreen.centerButton = null;
               return;
            }
         }
      } else if(WorldScreen.viewMode == 1) {
         // View mode 1 always shows the view menu and exit buttons with no center button.
         if(GameState.worldScreen.leftButton != GameState.worldScreen.viewMenuButton) {
            WorldScreen screen = GameState.worldScreen;
            screen.leftButton = screen.viewMenuButton;
         }

         if(GameState.worldScreen.rightButton != GameState.worldScreen.exitViewButton) {
            WorldScreen screen = GameState.worldScreen;
            screen.rightButton = screen.exitViewButton;
         }

         if(GameState.worldScreen.centerButton != null) {
            GameState.worldScreen.centerButton = null;
         }
      }

   }

   public final boolean isValidTarget(Actor target) {
      // Null, protected and dead targets are never valid, and nothing is valid inside a safe zone.
      if(target != null && !target.isProtected() && target.state != 4) {
         if(GameState.map.isSafeZone()) {
            return false;
         }

         // Kind 1 targets are valid unless they are peaceful and in the hero's own group. Kind 2
         // targets never are.
         if(target.kind == 1) {
            return !target.isPeaceful() || this.group != target.group;
         }

         if(target.kind == 2) {
            return false;
         }

         // When the hero has a side, units it owns on its own side are refused. Sides 0 and 1 may
         // attack side 2, and side 2 may attack anyone with a side.
         if(this.side != -1) {
            if(target.side == this.side && target.ownerId == this.id) {
               return false;
            }

            if((this.side == 0 || this.side == 1) && target.side == 2) {
               return true;
            }

            if(this.side == 2 && target.side != -1) {
               return true;
            }
         }

         // Group rules: group 0 heroes, and targets in group 0 or 1, are valid. Group 2 accepts
         // any non-negative group. Group 3 needs a different clan or a missing clan. Group 4 and
         // above need a different group and a target rank other than 2 and 3. Group 1 accepts only
         // ids in partyIds.
         if(target.standing < 0) {
            return false;
         }

         if(this.group == 0) {
            return true;
         }

         if(target.group == 0) {
            return true;
         }

         if(target.group == 1) {
            return true;
         }

         if(this.group == 2 && target.group >= 0) {
            return true;
         }

         if(this.group == 3 && (this.clan == null || target.clan == null || this.clan.itemId != target.clan.itemId) && target.group >= 0) {
            return true;
         }

         if(this.group >= 4 && target.group >= 0 && target.group != this.group && target.rank != 2 && target.rank != 3) {
            return true;
         }

         if(this.group != 1) {
            return false;
         }

         for(int i = 0; i < partyIds.length; ++i) {
            if(target.id == partyIds[i]) {
               return true;
            }
         }

         return false;
      }

      return false;
   }

   public final void queueAttack(Command2 command, ObjectList enemies) {
      // Marks the hero as in combat for 70 animation ticks.
      this.combatTimer = 70;
      if(WorldScreen.stage == 2) {
         TutorialHint.onConfirm(false);
      }

      SpriteData entry;
      // The loop stops at the first entry whose level is not 1. Only entries with posY at or below
      // 0 count toward quest goals.
      for(int i = 0; i < enemies.size() && (entry = (SpriteData)enemies.get(i)).level == 1; ++i) {
         if(entry.posY <= 0) {
            try {
               Unit unit;
               if((unit = (Unit)Actor.findActor((int)entry.typeId, (byte)1)) != null) {
                  QuestNpc found = null;
                  boolean done = false;

                  int j;
                  // Looks through active quests (state 1) for a kind 1 goal naming this unit type
                  // that is not yet complete. A later match replaces an earlier one, except that a
                  // type 1 quest ends the search.
                  for(j = 0; j < quests.size() && !done; ++j) {
                     QuestNpc quest;
                     if((quest = (QuestNpc)quests.get(j)).state == 1) {
                        for(int k = 0; k < quest.goals.size(); ++k) {
                           LabelInfo info;
                           if((info = (LabelInfo)quest.goals.get(k)).kind == 1 && info.width == unit.typeId && info.level < info.height) {
                              found = quest;
                              if(quest.type == 1) {
                                 done = true;
                              }
                           }
                        }
                     }
                  }

                  if(found != null) {
                     for(j = 0; j < found.goals.size(); ++j) {
                        LabelInfo info;
                        // Every matching goal in the chosen quest gains one. In cutscene mode the
                        // AutoController is told to look up its target again.
                        if((info = (LabelInfo)found.goals.get(j)).kind == 1 && info.width == unit.typeId && info.level < info.height) {
                           ++info.level;
                           if(WorldScreen.cutsceneSeen) {
                              AutoController.needLookup = true;
                              AutoController.target = null;
                              AutoController.attackingPlayer = false;
                           }
                        }
                     }
                  }
               }
            } catch (Exception e) {
            }
         }
      }

      boolean local = true;

      for(int i = 0; i < WorldScreen.entities.size(); ++i) {
         ChaserEntity chaser = (ChaserEntity)WorldScreen.entities.get(i);
         // The first free chaser aimed at the session hero with a matching mode takes over the
         // result and is marked dead. Damage is then applied with local set to false.
         if(chaser.width == 0 && !chaser.dead && !chaser.locked && chaser.mode == command.category && chaser.turnRate == -1 && chaser.target != null && chaser.target == WorldScreen.session) {
            chaser.applyState(enemies);
            chaser.reachedTarget = false;
            chaser.dead = true;
            local = false;
            break;
         }
      }

      SkillEffect.applyDamage(enemies, this, local);
   }

   public static void setSkillSlot(int index, Command2 skill, Item item) {
      // A skill takes precedence over an item. With both null the slot is unchanged but the
      // controller is still refreshed, except on map type 4.
      if(skill != null) {
         skillSlots[skillSet][index].setSkill(skill, skill.level);
      } else if(item != null) {
         skillSlots[skillSet][index].setItem(item);
      }

      if(Config3.mapType != 4) {
         Controller.refresh();
      }

   }

   public static void refreshSkillBar() {
      // Touch mode only. The six quick slots are cleared and refilled in skillBook order with
      // category 2 skills that have a slot index, stopping at six.
      if(GameState.touchMode && skillBook != null) {
         if(quickSlots == null) {
            quickSlots = new SlotSelection[6];
         }

         int count;
         for(count = 0; count < quickSlots.length; ++count) {
            quickSlots[count] = null;
         }

         count = 0;

         for(int i = 0; i < skillBook.size(); ++i) {
            Equipment skill;
            if((skill = (Equipment)skillBook.get(i)).slotIndex >= 0 && skill.equipType == 2) {
               Command2 c = new Command2(skill.id, skill.strength);
               quickSlots[count] = new SlotSelection();
               c.cooldownId = skill.cooldown;
               quickSlots[count].setSkill(c, skill.level);
               ++count;
            }

            if(count == 6) {
               return;
            }
         }
      }

   }

   /**
    * Starts cooldown id. Unless fixed, status 8 adds half and cooldownReduction (thousandths) is
    * taken off: 2000 becomes 3000, then 2700 with 100, and is stored as 2705. The 500 floor also
    * applies to fixed amounts.
    */
   public static void startCooldown(int id, int amount, boolean fixed, byte kind) {
      CooldownIcon icon = CooldownIcon.forId(id);
      if(!fixed) {
         if(WorldScreen.session.hasStatus((short)8)) {
            amount += amount / 2;
         }

         amount -= amount * cooldownReduction / 1000;
      }

      if(amount < 500) {
         amount = 500;
      }

      // update counts remaining down from startTime. The extra 5 ms is stored in both remaining
      // and maxValue.
      icon.startTime = GameState.nowMillis;
      icon.remaining = amount + 5;
      icon.maxValue = amount + 5;
      icon.kind = kind;
   }

   public final void consumeEnergy(int amount) {
      // Uses the same scaled cost that castSkill and seekTarget check against mp.
      this.mp -= scaleCost(amount);
   }

   public final void seekTarget(boolean single) {
      // Runs at most once per 500 ms and only while no action is running.
      if(GameState.nowMillis - this.lastAutoUse > 500L && this.action == null) {
         if(returningHome) {
            // Returning ends within two tiles of the rally point. A new path is only sought while
            // the hero stands idle without one, and a path longer than 80 steps is discarded.
            if(Actor.distance(this.posX, this.posY, rallyX, rallyY) <= Config3.tileSize << 1) {
               returningHome = false;
            }

            if(this.path == null && this.state == 0) {
               HeroActor player = WorldScreen.session;
               player.targetX = player.posX;
               player = WorldScreen.session;
               player.targetY = player.posY;
               this.path = GameState.map.findPath(rallyX / Config3.tileSize, rallyY / Config3.tileSize, this.posX / Config3.tileSize, this.posY / Config3.tileSize, 80, this);
               if(this.path != null && this.path.length > 80) {
                  this.path = null;
               }
            }
         } else if(this.pendingTarget == null || WorldScreen.target == null || this.pendingTarget != WorldScreen.target) {
            // The leash check is skipped while the current target is still pendingTarget. With
            // retreatDistance 200, beyond 400 px the hero always returns.
            if((lastDistance = Actor.distance(this.posX, this.posY, rallyX, rallyY)) <= retreatDistance + 200) {
               // Between 300 and 400 px the hero stays only for a threatening target at or below a
               // tenth of its hp. Between 200 and 300 px it stays for a threatening target at or
               // below 95%: with maxHp 1000, hp 900 keeps fighting but 960 does not.
               if(lastDistance > retreatDistance + 100 && (WorldScreen.target == null || WorldScreen.target.hp > WorldScreen.target.maxHp / 10 || WorldScreen.target.threat == 0)) {
                  returningHome = true;
               } else if(lastDistance > retreatDistance && (WorldScreen.target == null || WorldScreen.target.hp > WorldScreen.target.maxHp - WorldScreen.target.maxHp / 20 || WorldScreen.target.threat == 0)) {
                  returningHome = true;
               }
            } else {
               returningHome = true;
            }
         }

         if(returningHome) {
            // Gives up returning after 200 calls so a hero that cannot reach the rally point
            // fights again.
            ++this.pathTries;
            if(this.pathTries > 200) {
               returningHome = false;
            }

            return;
         }

         this.pathTries = 0;
         if(WorldScreen.cutsceneSeen && WorldScreen.target == null || WorldScreen.matchmakingSeen && WorldScreen.target == null) {
            autoMode = 0;
            return;
         }

         Actor current = WorldScreen.target;
         // In minigame mode a lost target is flagged. The search continues only while some target
         // remains.
         if(WorldScreen.minigameActive) {
            if(current == null || current.hidden || current.ghost || current.hp <= 0) {
               ChestUi.targetLost = true;
               if(WorldScreen.target == null) {
                  return;
               }
            }
         } else if(current != null && current.kind == 0 && (this.pendingTarget == null || this.pendingTarget.kind == 0)) {
            if(!this.isValidTarget(current)) {
               autoMode = 0;
               return;
            }
         } else {
            // Any unusable target is replaced by the nearest kind 1 unit. A new kind 1 target gets
            // timed effect 24 and camera focus.
            if(current == null || current.isProtected() || current.kind != 1 || current.ghost || current.hp <= 0) {
               this.chooseTarget();
               if(WorldScreen.target != null) {
                  if(WorldScreen.target.kind != 1) {
                     return;
                  }

                  WorldScreen.addTimedEffect((short)24, 0, WorldScreen.target.posX, WorldScreen.target.posY, WorldScreen.target.id, WorldScreen.target.kind, (byte)0, (Actor)null);
                  Camera.targetFocused = true;
               }
            }

            if((current = WorldScreen.target) == null || current.kind != 1) {
               return;
            }
         }

         int slotCount = skillSlots[0].length;

         for(int i = 0; i < slotCount; ++i) {
            // Slots are tried starting at skillCursor, wrapping around. With cursor 4 and six
            // slots the order is 4, 5, 0, 1, 2, 3. If slot 5 fires, the cursor becomes 6, so the
            // next call starts at 0.
            int slot = (i + skillCursor) % slotCount;
            if(single) {
               // Single mode tries only the cursor's slot on the first call. After that the cursor
               // is 2, so later calls try slot 2 alone.
               slot = skillCursor % slotCount;
               skillCursor = 2;
            }

            SlotSelection selection;
            Equipment skill;
            if((selection = skillSlots[skillSet][slot]).skill != null && CooldownIcon.forId(selection.skill.cooldownId).isReady() && (skill = Equipment.findById(selection.skill.equipmentId)).equipType != 2 && skill != null && scaleCost((int)skill.defense) <= this.mp) {
               WorldScreen.target.receiveAttack(slot);
               this.lastAutoUse = GameState.nowMillis;
               if(!single) {
                  skillCursor = slot + 1;
               }

               return;
            }

            if(single) {
               return;
            }
         }

         return;
      }
   }

   public static void setMoving(boolean moving) {
      if(moving) {
         // Switching on when the mode already equals defaultAutoMode changes nothing, including
         // the rally point.
         if(autoMode != defaultAutoMode) {
            autoMode = defaultAutoMode;
            rallyX = WorldScreen.session.posX;
            rallyY = WorldScreen.session.posY;
            return;
         }
      } else if(autoMode > 0) {
         autoMode = 0;
      }

   }

   private boolean hasStatus(short status) {
      for(int i = 0; i < this.statusEffects.size(); ++i) {
         if(((StatusEffect)this.statusEffects.get(i)).buffId == status) {
            return true;
         }
      }

      return false;
   }

   private boolean isImmobilized() {
      int i;
      for(i = 0; i < this.statusEffects.size(); ++i) {
         StatusEffect effect;
         // Status 1 or 8, or any active trap, immobilizes. castSkill uses status 1 or 5 for its
         // own block.
         if((effect = (StatusEffect)this.statusEffects.get(i)).buffId == 1 || effect.buffId == 8) {
            return true;
         }
      }

      for(i = 0; i < this.trapList.size(); ++i) {
         Trap trap;
         if((trap = (Trap)this.trapList.get(i)) != null && trap.state == 1) {
            return true;
         }
      }

      return false;
   }

   public final void offsetTarget() {
      this.targetX = this.posX;
      this.targetY = this.posY;
      // Travel mode 1 aims just below the destination and mode 3 just above it, trying the left
      // side first, then the right. If both paths fail or exceed 20 steps the hero is placed at
      // the left spot. With destination (300, 200) in mode 1, the tries are (276, 224) and (324,
      // 224). Other modes only reset the current target.
      if(this.travelMode != 1) {
         if(this.travelMode == 3) {
            int goalX = this.destX - 24;
            int goalY = this.destY - 48;
            this.path = GameState.map.findPath(goalX / Config3.tileSize, goalY / Config3.tileSize, this.posX / Config3.tileSize, this.posY / Config3.tileSize, 20, this);
            if(this.path == null || this.path.length > 20) {
               goalX = this.destX + 24;
               goalY = this.destY - 48;
               this.path = GameState.map.findPath(goalX / Config3.tileSize, goalY / Config3.tileSize, this.posX / Config3.tileSize, this.posY / Config3.tileSize, 20, this);
            }

            if(this.path == null || this.path.length > 20) {
               this.path = null;
               this.posX = this.destX - 24;
               this.posY = this.destY - 48;
            }
         }
      } else {
         int goalX = this.destX - 24;
         int goalY = this.destY + 24;
         this.path = GameState.map.findPath(goalX / Config3.tileSize, goalY / Config3.tileSize, this.posX / Config3.tileSize, this.posY / Config3.tileSize, 20, this);
         if(this.path == null || this.path.length > 20) {
            goalX = this.destX + 24;
            goalY = this.destY + 24;
            this.path = GameState.map.findPath(goalX / Config3.tileSize, goalY / Config3.tileSize, this.posX / Config3.tileSize, this.posY / Config3.tileSize, 20, this);
         }

         if(this.path == null || this.path.length > 20) {
            this.path = null;
            this.posX = this.destX - 24;
            this.posY = this.destY + 24;
         }
      }

   }

   public final void aimAtTarget() {
      this.targetX = this.posX;
      this.targetY = this.posY;
      int goalX = this.destX;
      int goalY = this.destY;
      // A path over 20 steps, or none, moves the hero straight to the destination.
      this.path = GameState.map.findPath(goalX / Config3.tileSize, goalY / Config3.tileSize, this.posX / Config3.tileSize, this.posY / Config3.tileSize, 20, this);
      WorldScreen.session.pathIndex = 1;
      if(this.path == null || this.path.length > 20) {
         this.path = null;
         this.posX = this.destX;
         this.posY = this.destY;
      }

   }

   public final void requestRemoval() {
      // MessageHandler.reverse chooses which of the two play calls receives the transfer host and
      // port.
      if(MessageHandler.reverse) {
         MessageHandler.playReverse(GameState.messageHandler.transferHost, GameState.messageHandler.transferPort);
      } else {
         MessageHandler.play(GameState.messageHandler.transferHost, GameState.messageHandler.transferPort);
      }

      this.removeState = 0;
   }

   public final void setGoal(int targetX, int targetY) {
      this.targetX = this.posX;
      this.targetY = this.posY;
      // The path is limited to 30 steps, and a failed search leaves path null with no fallback.
      this.path = GameState.map.findPath(targetX / Config3.tileSize, targetY / Config3.tileSize, this.posX / Config3.tileSize, this.posY / Config3.tileSize, 30, this);
      WorldScreen.session.pathIndex = 1;
   }

   /**
    * Sends the state of each category 7 item, with bagItems as container 1 and storageItems as
    * container 2 below.
    */
   public static void cleanUpBag() {
      for(int i = 0; i < bagItems.size(); ++i) {
         Item item;
         if((item = (Item)bagItems.get(i)).type == 7) {
            Network.getInstance().sendItemState((byte)1, item.itemId, item.type, item.stackSize);
         }
      }

   }

   public static void cleanUpStorage() {
      for(int i = 0; i < storageItems.size(); ++i) {
         Item item;
         if((item = (Item)storageItems.get(i)).type == 7) {
            Network.getInstance().sendItemState((byte)2, item.itemId, item.type, item.stackSize);
         }
      }

   }

   public static void compactBag() {
      // Reports category 4 items with ids 44 to 79 or 362 to 367 from the bag (container 1).
      // compactStorage does the same for storage (container 2).
      for(int i = 0; i < bagItems.size(); ++i) {
         Item item;
         if((item = (Item)bagItems.get(i)).type == 4 && (item.itemId >= 44 && item.itemId <= 79 || item.itemId >= 362 && item.itemId <= 367)) {
            Network.getInstance().sendItemState((byte)1, item.itemId, item.type, item.stackSize);
         }
      }

   }

   public static void compactStorage() {
      for(int i = 0; i < storageItems.size(); ++i) {
         Item item;
         if((item = (Item)storageItems.get(i)).type == 4 && (item.itemId >= 44 && item.itemId <= 79 || item.itemId >= 362 && item.itemId <= 367)) {
            Network.getInstance().sendItemState((byte)2, item.itemId, item.type, item.stackSize);
         }
      }

   }

   public final void resetMotion() {
      // Clearing the press order makes any key still held count as a new press afterwards.
      keyPressOrder = new int[]{-1, -1, -1, -1};
      super.resetMotion();
   }

   public final void updateAnimation() {
      // combatTimer stops at 0. A value of -1 set by update stays until queueAttack reloads it.
      if(this.combatTimer > 0) {
         --this.combatTimer;
      }

      if(this.frameIndex > this.animFrames.length - 1) {
         this.frameIndex = 0;
      }

      if(paused) {
         this.frameIndex = 0;
      }

      this.currentFrame = this.animFrames[this.frameIndex];
   }

   public static void updateBonus() {
      partyMembers.size();
      // cooldownReduction follows bonusA; startCooldown reads it in thousandths.
      cooldownReduction = (short)(0 + bonusA);
   }

   public final void decayStacks() {
      // Removes one stack per second. stackTime advances by 1000 instead of jumping to now, so
      // after a 3.5 s gap successive calls remove three stacks.
      if(this.stacks > 0 && (int)(GameState.nowMillis - this.stackTime) > 1000) {
         --this.stacks;
         this.stackTime += 1000L;
      }

   }

   public final void applySelfEffect(byte effectType, short effectId, short effectValue) {
      // Any current action is finished first. A one-target command with id -1 then applies the
      // effect to the hero itself.
      if(this.action != null) {
         this.action.finish();
      }

      ObjectList targets = new ObjectList();
      SpriteData self;
      (self = new SpriteData(this.id, this.kind)).setPosition(0, this.hp, 0);
      targets.add(self);
      Command2 command;
      (command = new Command2((short)-1, effectId)).setEffect(effectType, effectId, effectValue);
      this.applyCommand(command, targets);
   }

   public final void addBuff(StatusEffect buff) {
      // A buff replaces any with the same id. Each match is removed and its icon flagged, and the
      // index is stepped back so the next entry is not skipped.
      for(int i = 0; i < buildings.size(); ++i) {
         if(((StatusEffect)buildings.get(i)).buffId == buff.buffId) {
            buildings.removeAt(i);
            removeStatus(buff.buffId);
            --i;
         }
      }

      buff.attach(this);
      buildings.add(buff);
      Item icon = new Ferry(buff.iconId, buff.buffId, 1000);
      Camera.addItem(icon);
      // The icon's cooldown is fixed, so status 8 and cooldownReduction do not change its length,
      // though the 500 ms floor still applies.
      startCooldown(icon.rarityLevel, buff.duration, true, (byte)0);
   }

   public final void addPassive(StatusEffect passive) {
      // Same replacement rule as addBuff, but with no icon or cooldown.
      for(int i = 0; i < walls.size(); ++i) {
         if(((StatusEffect)walls.get(i)).buffId == passive.buffId) {
            walls.removeAt(i);
            removeStatus(passive.buffId);
            --i;
         }
      }

      passive.attach(this);
      walls.add(passive);
   }

   private static void removeStatus(short skillId) {
      for(int i = 0; i < Camera.effectList.size(); ++i) {
         Item item;
         // Flags every type 9 effect item with this id by setting isEquipped.
         if((item = (Item)Camera.effectList.get(i)).type == 9 && item.itemId == skillId) {
            item.isEquipped = true;
         }
      }

   }

   public HeroActor() {
      this.boxWidth = 52;
      this.boxHeight = 26;
      this.setSpeed(7, 7);
      this.posX = GameCanvas.screenWidth / 2;
      this.posY = GameCanvas.screenHeight / 2;
      this.hp = 100;
      this.mp = 100;
      this.maxHp = 100;
      this.maxMp = 100;
      this.kills = 0;
      this.score = 0;
      this.state = 0;
      // Each new instance replaces the shared static skill and quick slot arrays with two fresh
      // sets of six slots and six empty quick slots.
      skillSlots = new SlotSelection[2][];
      quickSlots = new SlotSelection[6];
      for(int j = 0; j < skillSlots.length; ++j) {
         skillSlots[j] = new SlotSelection[6];

         for(int i = 0; i < skillSlots[j].length; ++i) {
            skillSlots[j][i] = new SlotSelection();
         }
      }

      // Walking animation frames 4 to 7, which updateAnimation indexes with frameIndex.
      this.animFrames = new short[]{4, 5, 6, 7};
      this.cooldowns = new int[2];
      this.comboStep = 0;
   }

   public static void initStatics() {
      // Session defaults: started is true, automatic play defaults to mode 1, attack range 140,
      // bag capacity 40, leash distance 200 and a full revive timer.
      started = true;
      paused = false;
      disabled = false;
      autoMode = 0;
      skillSet = 0;
      autoSkillSlot = 0;
      defaultAutoMode = 1;
      reviveFlag = 0;
      lastTarget = -1;
      attackRange = 140;
      statPoints = 10;
      spawnCount = 0;
      bagItems = new ObjectList((byte)0);
      storageItems = new ObjectList((byte)0);
      contributionItems = new ObjectList((byte)0);
      itemTypeProgress = new ObjectList((byte)0);
      partyIds = new short[5];
      slotKinds = new byte[4];
      slotLevels = new byte[4];
      statusMap = new ObjectTable();
      buffSlots = new ItemTemplate2[5];
      skillBook = new ObjectList((byte)0);
      quests = new ObjectList((byte)0);
      queuedSlots = new ObjectList((byte)0);
      equipmentSets = new ObjectList((byte)0);
      moveStep = 0;
      maxStep = 10;
      unusedB = 0;
      playerName = "";
      chatLog = "";
      unusedFlag = false;
      comboCount = 0;
      lastComboId = -1;
      currentBuff = null;
      buffArray = new TimedItem[2];
      buffIndex = 0;
      bagCapacity = 40;
      regenRate = 10;
      lastSkillId = -1;
      lastSlot = -1;
      statA = 0;
      statB = 0;
      statC = 0;
      statAMax = 0;
      statBMax = 0;
      statCMax = 0;
      partyMembers = new ObjectList((byte)0);
      shopEntries = new ObjectList((byte)0);
      noticeEntries = new ObjectList((byte)0);
      levelTable = new int[][]{{0, 2, 3, 4, 10, 11, 14}, new int[7]};
      labels = new String[]{"", "", "", "", "", ""};
      autoEnabled = true;
      assistEnabled = true;
      returningHome = false;
      retreatDistance = 200;
      bonusA = 0;
      cooldownReduction = 0;
      reviveTimer = 100;
      levelBonus = 0;
      petActor = null;
      int[] offsets = new int[]{0, 0, 1, 1, 2, 2, 2, 2, 1, 1};
      turnPending = false;
      turnStage = 0;
      alertMode = false;
      skillCursor = 0;
      lastDistance = 0;
      phase = 0;
      cmdTimer = 0;
   }

   public static void clearStatics() {
      // Zeroes and nulls the session state. Methods that read the static lists, such as update,
      // findBestPotion and pressSlot, need initStatics before they run again.
      started = false;
      paused = false;
      disabled = false;
      autoMode = 0;
      skillSet = 0;
      autoSkillSlot = 0;
      defaultAutoMode = 0;
      reviveFlag = 0;
      lastTarget = 0;
      attackRange = 0;
      skillPoints = 0;
      statPoints = 0;
      spawnCount = 0;
      bagItems = null;
      storageItems = null;
      contributionItems = null;
      itemTypeProgress = null;
      partyIds = null;
      pendingPath = null;
      slotKinds = null;
      slotLevels = null;
      skillSlots = null;
      quickSlots = null;
      statusMap = null;
      buffSlots = null;
      cachedPath = null;
      skillBook = null;
      quests = null;
      queuedSlots = null;
      equipmentSets = null;
      unusedA = 0;
      moveStep = 0;
      maxStep = 0;
      unusedB = 0;
      autoSortMode = 0;
      playerName = null;
      chatLog = null;
      unusedFlag = false;
      unusedFlag2 = false;
      comboCount = 0;
      lastComboId = 0;
      currentBuff = null;
      buffArray = null;
      buffIndex = 0;
      bagCapacity = 0;
      regenRate = 0;
      lastSkillId = 0;
      lastSlot = 0;
      comboDoneStep = 0;
      unusedTime = 0L;
      statA = 0;
      statB = 0;
      statC = 0;
      statAMax = 0;
      statBMax = 0;
      statCMax = 0;
      dialogueQuest = null;
      partyMembers = null;
      shopEntries = null;
      noticeEntries = null;
      warmedUp = false;
      warmupTicks = 0;
      levelTable = null;
      labels = null;
      autoEnabled = false;
      assistEnabled = false;
      rallyX = 0;
      rallyY = 0;
      returningHome = false;
      retreatDistance = 0;
      bonusA = 0;
      bonusB = 0;
      cooldownReduction = 0;
      reviveTimer = 0;
      levelBonus = 0;
      petActor = null;
      turnPending = false;
      turnStage = 0;
      alertMode = false;
      skillCursor = 0;
      lastDistance = 0;
      catchUpStep = 0L;
      idleStamp = 0L;
      phase = 0;
      cmdTimer = 0;
   }
   static {
      // The class registers itself and fills its defaults when it is loaded.
      Static.regClass(46);
      initStatics();
   }
}
