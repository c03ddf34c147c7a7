/*
 * Implements the local player's actor and holds a large set of static session state: inventory
 * lists, the two skill bars, quick slots, quest list, cooldown table, automation switches and the
 * home point used by auto-hunting. The constructor builds the skill bars, and `update()` runs once
 * per frame: debug hooks, blocking effects, collision sliding, death handling, path following,
 * throttled position reports, potion and pickup automation, the auto-return state machine, and
 * finally `super.update()`. `handleInput()` turns held direction keys into velocity, with the most
 * recently pressed key winning, and routes skill keys through `useSkillSlot`, `castAbility` and
 * `tryStartAttack`. `tryStartAttack` builds the target list and an `Attack`, then installs a
 * `MoveController` as the current action. `cinitclone()` fills the static defaults at class load
 * and `clears()` zeroes or nulls them again.
 */
package game4;

import java.util.Enumeration;

public final class GameData extends EnemyActor
{
    /**
     * Set true by `cinitclone` and false by `clears`. When no path is active, `update` sets it and
     * records the current position as last sent. Position reports to the server only go out while
     * it is true.
     */
    public static boolean started;
    /**
     * While true, skill keys are logged into `commandLog` and sent instead of used. It also stops
     * direction input, suppresses the shadow and all automation, and pins the animation frame to
     * 0.
     */
    public static boolean recording;
    public static boolean locked;
    /**
     * Automation switch. 0 means off. `setMoveMode(true)` copies `skillSet` into it, and `update`
     * passes `moveMode == 2` to `moveToTarget` to choose single-slot attacking.
     */
    public static byte moveMode;
    /**
     * Row index into `skillBar`, which has two rows, so it must stay 0 or 1.
     */
    public static byte weaponSet;
    public static byte autoMode;
    /**
     * The value `setMoveMode(true)` writes into `moveMode`. The auto-return phase compares the two
     * to tell whether automation is still running.
     */
    public static byte skillSet;
    /**
     * While the player's hp is zero or less and this is nonzero, `update` sends a respawn request
     * every 101 frames. `regenTimer` counts down from 100, and the request is sent on the frame it
     * is already at 0.
     */
    public static byte shieldLevel;
    public static byte targetIndex;
    /**
     * Counts consecutive calls to `selectNearestTargetQuick` that found nothing. It resets to 0 on
     * a successful search.
     */
    private int noTargetTicks = 0;
    /**
     * Y half of the last position reported to the server. It pairs with the inherited `lastSentX`.
     */
    private int lastSentY = 0;
    /**
     * Search radius in pixels, 140 by default. `pickTarget` and `selectNearestTarget` use it as
     * is, `selectNearestTargetQuick` uses 1.5 times it, pickups must be closer than it, and a
     * current target is dropped beyond it plus 60.
     */
    public static int attackRange;
    public static int score;
    public static int delay;
    public static int reserve;
    /**
     * The player's own item list. `findCompanion` scans it for kind 4 potions, the send methods
     * report kind 7 and selected kind 4 entries from it, and pickup automation compares its size
     * with `killGoal`.
     */
    public static ObjectList units;
    public static ObjectList enemyUnits;
    public static ObjectList pendingUnits;
    public static ObjectList effects;
    /**
     * Ids checked by `isValidTarget` when the player's faction is 1. The array is replaced from
     * `pendingAllyIds` at the start of the next frame's ally step.
     */
    public static short[] allyIds;
    /**
     * When non-null, `update` copies it element by element into a fresh `allyIds` array and then
     * nulls it. The new list therefore takes effect on the next frame without the copy being
     * shared.
     */
    public static short[] pendingAllyIds;
    public static byte[] slotTypes;
    public static byte[] slotLevels;
    /**
     * Two rows of six cells, created in the constructor. `weaponSet` selects the row that is used.
     */
    public static Cell[][] skillBar;
    /**
     * Six cells used in touch mode. The constructor leaves them null, and `refreshQuickSlots`
     * fills them with castable skills.
     */
    public static Cell[] quickSlots;
    /**
     * Maps String keys to `CooldownSlot`. Every frame `update` subtracts the milliseconds elapsed
     * since each slot's `startTime` from its `countdown`.
     */
    public static ObjectTable buffs;
    public static ItemData[] particles;
    public static short[] poolIds;
    public static ObjectList shopItems;
    public static ObjectList questList;
    /**
     * Holds at most the last four recorded `Mover` entries. `useSkillSlot` removes the oldest once
     * a fifth is added.
     */
    public static ObjectList commandLog;
    public static ObjectList cache;
    public static byte rarity;
    public static byte difficulty;
    public static byte maxLevel;
    public static byte minLevel;
    public static byte spawnRate;
    public static String header;
    public static String chatLog;
    public static boolean ready;
    public static boolean paused;
    public static short killCount;
    public static short lastAction;
    public static Location currentQuest;
    public static TimedEffect[] teamSlots;
    public static int patrolIndex;
    /**
     * Default 40. When pickup automation sees `units.size()` reach this, it raises `alarmRaised`.
     */
    public static int killGoal;
    public static int turnDelay;
    public static int lastSelected;
    public static int skillCount2;
    public static int skillIndex2;
    public static long startTime2;
    public static short strength;
    public static short agility;
    public static short vitality;
    public static short intellect;
    public static short wisdom;
    public static short charisma;
    public static Location activeQuest;
    public static ObjectList modifiers;
    public static ObjectList waypoints;
    public static ObjectList tempModifiers;
    private static boolean introDone;
    private static int introTicks;
    public static int[][] mapMarks;
    public static String[] labels;
    public static boolean autoAttack;
    public static boolean autoSkill;
    /**
     * Home point for auto-hunting. `setMoveMode(true)` captures the player position here,
     * `moveToTarget` walks back to it when the player strays too far, and auto-return phase 1
     * moves the player straight onto it.
     */
    public static int targetX;
    public static int targetY;
    /**
     * True while `moveToTarget` is walking back to the home point. It is cleared within two tiles
     * of home, or after 200 waiting ticks.
     */
    private static boolean pathPending;
    /**
     * Leash radius in pixels around the home point, 200 by default. `moveToTarget` compares the
     * distance from home against it plus 100 and plus 200.
     */
    private static int pathRange;
    public static short baseReduction;
    public static short maxReduction;
    /**
     * Cooldown reduction in thousandths, copied from `baseReduction` by `refreshReduction`. For
     * example, 100 shortens a non-fixed cooldown by 10%.
     */
    private static short reductionPercent;
    private static short regenTimer;
    /**
     * Mana cost increase in thousandths, applied by `adjustCost`.
     */
    public static short growthPercent;
    public int exitTicks = 0;
    public boolean exiting = false;
    public static Overlay overlay;
    /**
     * Lane index from 0 to 3 in the lane mode. `targetLane` trails it, and a mismatch between the
     * two starts a slide of one lane height.
     */
    public int lane = 2;
    public int targetLane = 2;
    private int laneHoldTicks = 0;
    private int laneCooldown = 0;
    public int waitTicks = 0;
    public int sequenceState = 0;
    public static boolean laneChangeQueued;
    /**
     * Phase of the lane sequence as `updateLane` uses it. 0 is watching, 1 is retreating left, 2
     * is waiting for obstacles to clear, 11 means the result has been sent, and 12 is driving
     * right to the finish.
     */
    public static int trapPhase;
    public int frame = 0;
    public Item companionA;
    public Item companionB;
    private int companionATimer = 0;
    private int companionBTimer = 0;
    /**
     * Latched when the item list reaches `killGoal`. It then blocks kind 3 pickups and makes every
     * 200th frame show a message and skip the rest of automation.
     */
    public static boolean alarmRaised;
    public boolean spawnQueued = false;
    private int keyOrder = 0;
    /**
     * One entry per direction key. Each holds the `keyOrder` value at the moment the key went
     * down, or -1 while the key is up. The highest entry decides movement.
     */
    private int[] keyPressTime = {-1, -1, -1, -1};
    private int targetScan = 0;
    private long lastAttackTime = 0L;
    public static int attackCursor;
    private Actor previousTarget = null;
    private int pathTicks = 0;
    private static int pathDistance;
    /**
     * Displayed counter value in milliseconds. `update` steps it down toward `counterValue` in
     * steps of at least 100.
     */
    public static long timerMs;
    private static long timerStep;
    /**
     * State of the auto-return sequence: 0 decide, 1 move home, 2 wait for the path to end, 5 keep
     * automation alive. States 3 and 4 are idle.
     */
    public static byte phase3;
    private static int phaseTicks;

    /**
     * Runs once at class load. It passes 46 to `Static.regClass` and then sets every static
     * default through `cinitclone`.
     */
    static
    {
        Static.regClass(46);
        cinitclone();
    }

    /**
     * `skillBar` is static, so every new `GameData` replaces both skill rows with fresh empty
     * cells. The player starts centred on the screen with 100 of 100 hp and mp.
     */
    public GameData()
    {
        spriteHeight = 52;
        spriteWidth = 26;
        setBounds(7, 7);
        x = GameCanvas.width / 2;
        y = GameCanvas.height / 2;
        hp = 100;
        mp = 100;
        maxHp = 100;
        maxMp = 100;
        buffLevel = 0;
        auraType = 0;
        state = 0;

        skillBar = new Cell[2][];
        quickSlots = new Cell[6];
        for(int set = 0; set < skillBar.length; ++set) {
            skillBar[set] = new Cell[6];

            for(int slot = 0; slot < skillBar[set].length; ++slot) {
                skillBar[set][slot] = new Cell();
            }
        }

        animFrames = (new short[]{4, 5, 6, 7});
        animParams = (new int[2]);
        statusFlags = 0;
    }

    /**
     * Draws nothing while `PlayScene.sceneMode` is 1. In state 4 it draws either the corpse with
     * the rising body, or the looping death sprite while fading. Otherwise it draws the normal
     * body.
     */
    public final void draw(ScreenGraphics graphics)
    {
        if(PlayScene.sceneMode != 1) {
            if(state == 4) {
                if(!fading) {
                    graphics.drawImage(Actor.corpseImage, deathX + 1, deathY, 3);
                    drawAt(graphics, deathX, deathY - deathRise);
                } else {
                    if(GameConfig.mode != 4) {
                        drawHalo(graphics, x);
                    }

                    // The source frame advances every 5 ticks and wraps at `frameCount`. For
                    // example, `animTick` 17 with 4 frames gives 17 / 5 = 3, then 3 % 4 = 3, so
                    // the source y is 3 × `frameHeight`. The drawn height is 2 pixels short and
                    // grows by `bobHeight / 10`.
                    graphics.drawRegion(HudRenderer.deathSprite.image, 0, animTick / 5 % HudRenderer.deathSprite.frameCount * HudRenderer.deathSprite.frameHeight, HudRenderer.deathSprite.frameWidth, HudRenderer.deathSprite.frameHeight - 2 + bobHeight / 10, 0, x - 4, y - offsetY, 36);
                }
            } else {
                drawBody(graphics, 0);
            }

            if(!recording && PlayScene.shadowSetting != 1) {
                drawShadow(graphics, (byte)0, 0);
            }

            if(PlayScene.showCoords) {
                // Debug aid that prints the current x and y under the actor when `showCoords` is
                // set.
                Fonts.small.drawString(graphics, (new StringBuffer()).append(x).append(" - ").append(y).toString(), x, y + 5, 2);
            }
        }
    }

    /**
     * Paints in fixed layers: HUD frame, then overlay back and middle (or the halo when there is
     * no overlay), base, roof, the other actors, this actor, overlay front, and finally panels and
     * counters. Later layers cover earlier ones, so this order sets what is visible.
     */
    public final void drawScene(ScreenGraphics graphics)
    {
        renderHudFrame(graphics);
        int drawY = y - offsetY;
        if(overlay != null) {
            overlay.drawBack(graphics);
            // With an overlay and no vertical offset, the vertical position follows the bob height
            // instead of `offsetY`.
            if(offsetY == 0) {
                drawY = y - bobHeight / 10;
            }

            overlay.drawMiddle(graphics);
        } else if(!invisible) {
            drawHalo(graphics, x - offsetX);
        }

        if(!invisible) {
            drawBase(graphics, x - offsetX, drawY);
            drawRoof(graphics);
            // The other actors are drawn behind the player, spaced 7 pixels apart, and made to
            // face the same way. With three actors including this one, `position` starts at 3, so
            // the first other actor is drawn 21 pixels right and the next 14.
            int position = PlayScene.actors.size();

            for(int index = PlayScene.actors.size() - 1; index >= 0; --index) {
                Actor other;
                if((other = (Actor)PlayScene.actors.get(index)) != this) {
                    other.facing = facing;
                    int drawX = x - offsetX + position * 7;
                    other.drawAt(graphics, drawX, drawY);
                    --position;
                }
            }

            drawAt(graphics, x - offsetX, drawY);
        }

        if(overlay != null) {
            overlay.drawFront(graphics);
        }

        if(!invisible) {
            drawPanels(graphics, x - offsetX, drawY);
            drawCounters(graphics);
        }

    }

    public static void resetCounters() {
    }

    public final void update() {
        // The console state and cheat table are updated inside a try block. Any exception they
        // throw is printed and does not stop the rest of the frame.
        DebugConsole console = DebugConsole.getInstance();

        try {
            console.state.update();
            // With console sound on and the player dead or at zero hp, a status message is sent at
            // most once every 1000 ms, timed by `console.lastTime`.
            if(console.sound
                && (PlayScene.player.state == 4 || PlayScene.player.hp <= 0)
                && System.currentTimeMillis() - console.lastTime >= 1000L) {
                NetworkSender.getInstance().sendStatus((byte)1);
                console.lastTime = System.currentTimeMillis();
            }

            CheatMenu.getInstance().applyTable();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(cutsceneMode != 0) {
            runCutscene();
        }

        updateStatus();
        // A blocking effect freezes the player: velocity is zeroed, walking becomes idle, the path
        // is dropped, and a running action is cancelled. `freezeEffect` is only set when no freeze
        // was already counting, so holding the effect does not restart it.
        if(hasActiveThreat()) {
            vx = 0;
            vy = 0;
            if(state == 1) {
                state = 0;
            }

            if(action != null) {
                if(action.done) {
                    action = null;
                } else {
                    action.cancel();
                    if(freezeTicks <= 0) {
                        freezeEffect = 20;
                    }

                    freezeTicks = 150;
                }
            }

            if(path != null) {
                path = null;
            }

            // Effect type 1 also pins the facing direction to `lockedDirection` while it lasts.
            if(hasEffect((short)1)) {
                direction = lockedDirection;
            }
        }

        tickAnimation();
        if(state != 2 && !forcedMove) {
            GameData self = this;
            if(cutsceneMode == 0) {
                // Tile value 1 blocks the next step, and values 0 and 2 count as walkable. The
                // player is then slid around the corner instead of simply stopping.
                if(GameState.map.tileAt(x + vx, y + vy) == 1) {
                    int nextX = x + vx;
                    int nextY = y + vy;
                    GameConfig map = GameState.map;
                    // Row-major tile index. For example, with `tileSize` 24, 10 columns, `nextX`
                    // 50 and `nextY` 30, it is 1 × 10 + 2 = 12, so `tileIndex % columns` gives
                    // column 2.
                    int tileIndex = nextY / GameConfig.tileSize * map.columns + nextX / GameConfig.tileSize;
                    if(vy != 0) {
                        // For a vertical move into a wall, this tries a sidestep left first and
                        // then right. Each side needs both the diagonal tile and the tile beside
                        // the current one to be walkable, and the map edge column is excluded. If
                        // neither side works, only the vertical motion stops.
                        if(tileIndex % GameState.map.columns > 0 && (GameState.map.tileAt(x + vx - GameConfig.tileSize, y + vy) == 0 || GameState.map.tileAt(x + vx - GameConfig.tileSize, y + vy) == 2) && (GameState.map.tileAt(x + vx - GameConfig.tileSize, y) == 0 || GameState.map.tileAt(x + vx - GameConfig.tileSize, y) == 2)) {
                            vx = -speed;
                            direction = 0;
                            vy = 0;
                        } else if(tileIndex % GameState.map.columns < GameState.map.columns - 1 && (GameState.map.tileAt(x + vx + GameConfig.tileSize, y + vy) == 0 || GameState.map.tileAt(x + vx + GameConfig.tileSize, y + vy) == 2) && (GameState.map.tileAt(x + vx + GameConfig.tileSize, y) == 0 || GameState.map.tileAt(x + vx + GameConfig.tileSize, y) == 2)) {
                            vx = speed;
                            direction = 2;
                            vy = 0;
                        } else {
                            vy = 0;
                        }
                    } else if(vx != 0) {
                        // For a horizontal move into a wall, this goes up if both tiles above are
                        // walkable. Otherwise it goes down if both tiles below are. Horizontal
                        // motion is zeroed in every case.
                        if(GameState.map.tileAt(x + vx, y + vy - GameConfig.tileSize) != 0 && GameState.map.tileAt(x + vx, y + vy - GameConfig.tileSize) != 2 || GameState.map.tileAt(x, y + vy - GameConfig.tileSize) != 0 && GameState.map.tileAt(x, y + vy - GameConfig.tileSize) != 2) {
                            if((GameState.map.tileAt(x + vx, y + vy + GameConfig.tileSize) == 0 || GameState.map.tileAt(x + vx, y + vy + GameConfig.tileSize) == 2) && (GameState.map.tileAt(x, y + vy + GameConfig.tileSize) == 0 || GameState.map.tileAt(x, y + vy + GameConfig.tileSize) == 2)) {
                                vy = speed;
                                direction = 3;
                            }
                        } else {
                            vy = -speed;
                            direction = 1;
                        }

                        vx = 0;
                    }

                    // A player blocked in both axes drops back to idle, unless already in state 4.
                    if(vx == 0 && vy == 0 && state != 4) {
                        state = 0;
                    }
                } else if(GameConfig.mode == 4) {
                    GameData player = this;
                    // Riding its own mount in mode 4, the player moves the mount, then checks the
                    // other riders in view. If the mounts overlap and the player is moving toward
                    // that rider, the player stops. Only the first blocking rider is handled.
                    if(mount != null && actorId == mount.actorId) {
                        mount.moveBy(vx, vy);

                        for(int index = 0; index < PlayScene.actors.size(); ++index) {
                            Actor other;
                            if((other = (Actor)PlayScene.actors.get(index)) != player && other.mount != null && other.actorId == other.mount.actorId && Actor.inView(other.x, other.y, 50, 50)) {
                                other.mount.moveBy(0, 0);
                                if(RandomUtil.overlaps(player.mount, other.mount) && (player.vx > 0 && player.x < other.x || player.vx < 0 && player.x > other.x || player.vy > 0 && player.y <= other.y || player.vy < 0 && player.y > other.y)) {
                                    if(state != 4) {
                                        state = 0;
                                    }

                                    vx = 0;
                                    vy = 0;
                                    break;
                                }
                            }
                        }
                    }
                }

                // Runs when the player is standing still on a blocked tile, for example after
                // being placed inside a wall.
                if(vx == 0 && vy == 0 && GameConfig.isBlocked(GameState.map.tileAt(x, y))) {
                    // Search outward in widening circles for a walkable tile
                    int radius = 24;
                    // The position is scaled by 1000 and the sums are divided by 1000 again, so
                    // `cosine` and `sine` are used here as values in thousandths.
                    int scaledX = x * 1000;
                    int scaledY = y * 1000;
                    int angle = 0;
                    boolean found;

                    do {
                        found = false;
                        int candidateX = scaledX + RandomUtil.cosine(angle) * radius;
                        int candidateY = scaledY + RandomUtil.sine(angle) * radius;
                        int tile;
                        if(candidateX >= 0 && candidateY >= 0 && ((tile = GameState.map.tileAt(candidateX / 1000, candidateY / 1000)) == 0 || tile == 2)) {
                            self.x = candidateX / 1000;
                            self.y = candidateY / 1000;
                            self.resetState();
                            found = true;
                        }

                        // There are nine probes per ring, at angles 0, 44, … 352. After that the
                        // angle restarts and the radius grows by 24, so the rings lie at 24, 48,
                        // 72 pixels and so on. The loop ends only once a walkable tile is found.
                        angle += 44;
                        if(angle >= 360) {
                            angle = 0;
                            radius += 24;
                        }
                    } while(!found);
                }
            }
        }

        // Mode 3 hands movement decisions to `think()` every frame.
        if(GameConfig.mode == 3) {
            think();
        }

        // At zero hp the player's hp and mp are clamped to 0. Until state 4 is reached, actions,
        // path and automation are cleared every frame, and `onDeath` fires once `deathTicks`
        // reaches 40.
        if(hp <= 0) {
            hp = 0;
            mp = 0;
            if(state != 4) {
                if(secondaryAction != null) {
                    secondaryAction = null;
                }

                if(action != null) {
                    action.done = true;
                }

                if(path != null) {
                    path = null;
                }

                setMoveMode(false);
                Hud.droppedItems.clear();
                refreshSkillSlots();
                deathTicks += 1L;
                if(deathTicks >= 40L) {
                    onDeath((Actor)null);
                }
            }

            if(shieldLevel != 0) {
                if(regenTimer <= 0) {
                    NetworkSender.getInstance().sendRespawn();
                    regenTimer = 100;
                } else {
                    --regenTimer;
                }
            }
        }

        if(path != null) {
            // A new waypoint is taken only after the current one is within `speed` pixels on both
            // axes, so the player does not overshoot it.
            if(RandomUtil.abs(x - destX) <= speed && RandomUtil.abs(y - destY) <= speed) {
                if(pathIndex > path.length - 1) {
                    pathIndex = 0;
                    path = null;
                } else {
                    // Each path entry packs the tile column in its high byte and the row in its
                    // low byte. The destination is the tile centre: entry 0x0305 with `tileSize`
                    // 24 gives column 3 and row 5, which is (84, 132).
                    byte column = (byte)(path[pathIndex] >> 8);
                    byte row = (byte)path[pathIndex];
                    destX = column * GameConfig.tileSize + GameConfig.tileSize / 2;
                    destY = row * GameConfig.tileSize + GameConfig.tileSize / 2;
                    ++pathIndex;
                }
            }

            followPath();
        } else if(!started) {
            started = true;
            lastSentX = x;
            lastSentY = y;
        }

        DebugConsole timing = DebugConsole.getInstance();
        boolean moved;
        // Position reports are throttled to one per 225 ms and only happen after actual movement.
        // The last sent position is updated even when the send itself is skipped.
        if(System.currentTimeMillis() - timing.startTime >= 225L && Actor.distance(lastSentX, lastSentY, x, y) > 0) {
            timing.startTime = System.currentTimeMillis();
            moved = true;
        } else {
            moved = false;
        }

        if(moved) {
            lastSentX = x;
            lastSentY = y;
            if(idleTicks > 20) {
                idleTicks = -1;
            }

            if(castTimer == 0) {
                castTimer = -1;
            }

            // Nothing is sent while a blocking effect is active, in mode 3, or during a cutscene.
            if(started && !hasActiveThreat() && GameConfig.mode != 3 && cutsceneMode == 0) {
                NetworkSender.getInstance().sendPosition((short)x, (short)y);
            }
        }

        if(pendingAllyIds != null) {
            allyIds = new short[pendingAllyIds.length];

            for(int index = 0; index < pendingAllyIds.length; ++index) {
                allyIds[index] = pendingAllyIds[index];
            }

            pendingAllyIds = null;
        }

        // Every 20th frame in mode 4, a standing rider whose mount overlaps the player's mount is
        // moved away. It goes back to its previous spot if it moved less than 48 pixels. Otherwise
        // it goes to a random spot 24–48 pixels right and down, trying up to four times to find an
        // unblocked tile; if none is found, the last candidate is kept.
        if(GameConfig.mode == 4 && mount != null && mount.actorId == actorId && GameState.frameCount % 20 == 0) {
            GameData player = this;
            mount.moveBy(0, 0);

            for(int index = 0; index < PlayScene.actors.size(); ++index) {
                Actor other;
                if((other = (Actor)PlayScene.actors.get(index)) != player && other.mount != null && other.mount.actorId == other.actorId && other.vx == 0 && other.vy == 0) {
                    other.mount.moveBy(0, 0);
                    if(RandomUtil.overlaps(player.mount, other.mount)) {
                        if(RandomUtil.abs(other.prevX - other.x) < 48 && RandomUtil.abs(other.prevY - other.y) < 48) {
                            other.destX = other.prevX;
                            other.destY = other.prevY;
                            other.prevX = other.x;
                            other.prevY = other.y;
                        } else {
                            int newX = 0;
                            int newY = 0;

                            for(int attempt = 0; attempt < 4; ++attempt) {
                                newX = other.x + RandomUtil.range(24, 48);
                                newY = other.y + RandomUtil.range(24, 48);
                                if(!GameConfig.isBlocked(GameState.map.tileAt(newX, newY))) {
                                    break;
                                }
                            }

                            other.destX = newX;
                            other.destY = newY;
                            other.prevX = other.x;
                            other.prevY = other.y;
                        }
                    }
                }
            }
        }

        // Targeting runs before automation, so the automation steps below work with this frame's
        // target.
        pickTarget(false);
        refreshSkillSlots();
        ++companionATimer;
        ++companionBTimer;
        // This label lets the inventory-full message end the rest of the automation for this
        // frame.
        autoBlock: {
            if(state != 4 && hp > 0 && !recording) {
                if(autoAttack) {
                    // Potion use: `isSkillReady` compares the hp or mp percentage with the
                    // player's threshold. The chosen stack is cached, and it is looked up again
                    // when it is missing, empty, or 500 frames old, so a better stack can be
                    // picked up later.
                    if(isSkillReady((byte)1)) {
                        if(companionA == null || companionA.count <= 0 || companionATimer >= 500) {
                            companionA = findCompanion((byte)1);
                            companionATimer = 0;
                        }

                        if(companionA != null && companionA.count > 0) {
                            companionA.use();
                        }
                    }

                    if(isSkillReady((byte)2)) {
                        if(companionB == null || companionB.count <= 0 || companionBTimer >= 500) {
                            companionB = findCompanion((byte)2);
                            companionBTimer = 0;
                        }

                        if(companionB != null && companionB.count > 0) {
                            companionB.use();
                        }
                    }
                }

                // Auto-hunting only runs when the HUD allows it and the console state is not
                // active. `moveMode` 2 uses single-slot attacks.
                if(moveMode > 0 && state != 2 && Hud.autoEnabled && !DebugConsole.getInstance().state.active) {
                    moveToTarget(moveMode == 2);
                    // On every fifth frame (`frameCount % 5 == 1`), autoMode 1 also walks the
                    // configured auto-skill rows of skill id and enabled flag. It stops at the
                    // first skill that is affordable, off cooldown and actually starts.
                    if(autoMode == 1 && GridMenuScreen.autoSkills != null && GameState.frameCount % 5 == 1) {
                        GameData player = this;

                        for(int index = 0; index < GridMenuScreen.autoSkills.length; ++index) {
                            ListItem skill;
                            if(GridMenuScreen.autoSkills[index][1] == 1 && (skill = ListItem.get(GridMenuScreen.autoSkills[index][0])) != null && adjustCost((int)skill.cost) <= player.mp && CooldownSlot.forId(skill.cooldownId).isReady() && player.tryStartAttack(skill)) {
                                break;
                            }
                        }
                    }
                }

                if(autoSkill) {
                    GameData player = this;
                    if(GameState.frameCount % 200 == 0) {
                        if(alarmRaised) {
                            Hud.showMessage(Strings.inventoryFull, Fonts.alert);
                            break autoBlock;
                        }

                        // `alarmRaised` latches here. From the next 200-frame check on, automation
                        // shows the message and skips the rest.
                        if(units.size() >= killGoal) {
                            alarmRaised = true;
                        }
                    }

                    for(int index = 0; index < PlayScene.actors.size(); ++index) {
                        Actor drop;
                        if((drop = (Actor)PlayScene.actors.get(index)) != null && !drop.claimed && drop.holder == null) {
                            // Drop kinds 5 and 7 are always wanted. Kind 4 with subKind 5 follows
                            // `settings[2]`, where 0 means take. Other kind 4 drops follow
                            // `settings[1]`: 0 all, 1 only subKind 6, 2 only subKind 4, 3 none.
                            // Kind 3 follows `settings[0]`: 0 all, 3 none, otherwise subKind must
                            // exceed the value, so setting 1 keeps subKind 2 and up. Kind 3 is
                            // also refused once the alarm is raised.
                            boolean wanted = false;
                            boolean allowed;
                            if(drop.ownerName != "") {
                                wanted = false;
                            } else if(drop.kind != 5 && drop.kind != 7) {
                                if(drop.kind == 4 || drop.kind == 3) {
                                    if(drop.kind == 4) {
                                        if(drop.subKind == 5) {
                                            if(PickupFilter.settings[2] == 0) {
                                                allowed = true;
                                            } else {
                                                allowed = false;
                                            }
                                        } else if(PickupFilter.settings[1] != 3) {
                                            if(PickupFilter.settings[1] == 0) {
                                                allowed = true;
                                            } else if(drop.subKind == 4 && PickupFilter.settings[1] == 2) {
                                                allowed = true;
                                            } else if(drop.subKind == 6 && PickupFilter.settings[1] == 1) {
                                                allowed = true;
                                            } else {
                                                allowed = false;
                                            }
                                        } else {
                                            allowed = false;
                                        }
                                    } else if(drop.kind == 3 && !alarmRaised && PickupFilter.settings[0] != 3) {
                                        if(PickupFilter.settings[0] == 0) {
                                            allowed = true;
                                        } else if(drop.subKind > PickupFilter.settings[0]) {
                                            allowed = true;
                                        } else {
                                            allowed = false;
                                        }
                                    } else {
                                        allowed = false;
                                    }

                                    if(allowed) {
                                        wanted = true;
                                    }
                                }
                            } else {
                                wanted = true;
                            }

                            // A drop is claimed as soon as it is requested, so later frames do not
                            // send the pickup again.
                            if(wanted && Actor.distance(player.x, player.y, drop.x, drop.y) < attackRange) {
                                NetworkSender.getInstance().sendPickup(drop.actorId, drop.kind);
                                drop.claimed = true;
                            }
                        }
                    }
                }
            } else {
                // A dead player or recording mode turns automation off.
                setMoveMode(false);
            }
        }

        // A forced move overrides any path and ends once the player is within `speed` pixels of
        // the destination.
        if(forcedMove) {
            moveDirect();
            if(path != null) {
                path = null;
            }

            if(RandomUtil.abs(x - destX) < speed && RandomUtil.abs(y - destY) < speed) {
                forcedMove = false;
            }
        } else if(path == null && action != null) {
            if(action.done) {
                action = null;
            } else {
                action.tick();
            }
        }

        Enumeration keys = buffs.keys();

        while(keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            CooldownSlot slot;
            // Each slot's countdown drops by the real milliseconds elapsed since its `startTime`.
            // For example, 1000 with 300 ms elapsed becomes 700. Once a countdown is at -150 or
            // below, it is no longer updated.
            if((slot = (CooldownSlot)buffs.get(key)).countdown > -150) {
                slot.countdown = (int)(slot.countdown - (GameState.now - slot.startTime));
                slot.startTime = GameState.now;
            }
        }

        // The intro flag turns on once `introTicks` passes 60, which takes 61 frames.
        if(!introDone && ++introTicks > 60) {
            introDone = true;
            introTicks = 0;
        }

        if(PlayScene.attackPending && state != 2) {
            PlayScene.attackPending = false;
        }

        // Let the displayed counter run down toward its real value
        if(timerMs > counterValue) {
            Hud.flashTicks = 60;
            Hud.flashPhase = 0;
            // The first frame of a run only computes the step: a tenth of the gap, but at least
            // 100. For example, `timerMs` 5000 against a counter of 2000 gives a step of 300,
            // reaching 2000 after ten frames. `timerMs` is clamped so it never ends below the
            // counter.
            if(timerStep == 0L) {
                if((timerStep = (timerMs - counterValue) / 10L) < 100L) {
                    timerStep = 100L;
                }
            } else if((timerMs -= timerStep) <= counterValue) {
                timerMs = counterValue;
                timerStep = 0L;
            }
        } else {
            timerMs = counterValue;
            timerStep = 0L;
        }

        if(phase3 != 4 && phase3 != 3) {
            GameData player = this;
            // Phase 0 starts the sequence only outside a safe zone and only when a home point is
            // set, where a home coordinate of 0 counts as unset. Otherwise it goes straight to
            // idle phase 4.
            if(phase3 == 0) {
                phaseTicks = 0;
                if(!GameState.map.isSafeZone()) {
                    if(targetX != 0 && targetY != 0) {
                        phase3 = 1;
                    } else {
                        phase3 = 4;
                    }
                } else {
                    phase3 = 4;
                }
            } else if(phase3 == 1) {
                // Phase 1 moves the player directly onto the home point in one frame.
                PlayScene.player.x = targetX;
                PlayScene.player.y = targetY;
                phase3 = 2;
            } else if(phase3 == 2) {
                // Phase 2 waits until no path is active. It then picks a monster, switches
                // automation on, appends the return note with the current time to `chatLog`, and
                // shows it in a dialog.
                if(path == null) {
                    selectNearestTargetQuick();
                    setMoveMode(true);
                    phase3 = 5;
                    chatLog = (new StringBuffer()).append(chatLog).append(Strings.autoReturnNote).append(GameState.timeString()).append("\n").toString();
                    GameState.dialog.show(Strings.autoReturnTitle, "", chatLog, (byte)1, false);
                }
            } else if(phase3 == 5) {
                ++phaseTicks;
                // Every 200 ticks, phase 5 restarts automation if it has stopped, making up to ten
                // searches for a kind 1 target. If automation is still running, the sequence ends
                // in phase 4.
                if(phaseTicks % 200 == 0) {
                    if(moveMode != skillSet) {
                        int attempts = 0;

                        do {
                            ++attempts;
                            player.selectNearestTargetQuick();
                        } while(attempts != 10 && (PlayScene.target == null || PlayScene.target.kind != 1));

                        setMoveMode(true);
                        phaseTicks = 0;
                    } else {
                        phase3 = 4;
                    }
                }
            }
        }

        // From the 88th frame after `exiting` is set, the scene is stopped and an exit message is
        // sent.
        if(exiting) {
            exitTicks++;
            if(exitTicks > 87) {
                GameState.scene.setRunning(false);
                NetworkSender.getInstance().sendExit((byte)3);
            }
        }

        // The base update runs last, so it sees the velocities and state set above.
        super.update();
    }

    /**
     * Lane y is computed as `laneTop - 48 + lane * 24`, so lane 0 lies 48 pixels above `laneTop`
     * and lane 2 lies on it. Velocity is applied first, and then the lane logic decides the next
     * frame's velocity.
     */
    public final void updateLane()
    {
        if(mount != null) {
            y += vy;
            x += vx;
            if(laneCooldown > 0) {
                --laneCooldown;
            }

            // A new lane starts a 6-tick slide at 4 pixels per tick, which is exactly one 24-pixel
            // lane. `targetLane` is updated at once, and random lane changes are blocked for the
            // next 50 ticks.
            if(lane != targetLane) {
                laneHoldTicks = 6;
                if(lane > targetLane) {
                    vy = 4;
                } else {
                    vy = -4;
                }

                targetLane = lane;
                laneCooldown = 50;
            }

            // A queued change from an obstacle snaps to the current lane if no slide is running,
            // then moves to an adjacent lane. Edge lanes 0 and 3 step inward and inner lanes go up
            // or down at random. The slide itself starts on the next frame.
            if(laneChangeQueued) {
                if(laneHoldTicks == 0) {
                    y = EntityCursor.laneTop - 48 + targetLane * 24;
                }

                if(lane == 0) {
                    lane = 1;
                } else if(lane == 3) {
                    lane = 2;
                } else if(RandomUtil.random(2) == 0) {
                    ++lane;
                } else {
                    --lane;
                }

                laneChangeQueued = false;
            }

            if(mount != null) {
                mount.placeAt(x, y, 0, (byte)facing);
            }

            if(vy != 0) {
                mount.startWalk();
            }

            if(laneHoldTicks > 0) {
                --laneHoldTicks;
                // When the slide ends, y is snapped to the exact lane position so that integer
                // steps never drift.
                if(laneHoldTicks == 0) {
                    vy = 0;
                    y = EntityCursor.laneTop - 48 + targetLane * 24;
                }
            }

            // Emits particles on three schedules: every 8th frame, with a 1 in 4 chance per frame,
            // and every 6th frame.
            if(GameState.frameCount % 8 == 0) {
                mount.emitAt(x, y, -1, (byte)facing, -3);
            }

            if(RandomUtil.random(4) == 0) {
                mount.emitAt(x, y, 0, (byte)(facing == 0 ? 2 : 0), -3);
            }

            if(GameState.frameCount % 6 == 0) {
                mount.emitAt(x, y, 2, (byte)facing, -3);
            }

            if(mount != null) {
                mount.step();
            }

            // With no obstacle pending and no cooldown running, there is a 1 in 120 chance per
            // frame of a random adjacent lane change.
            if(laneCooldown <= 0 && RandomUtil.random(120) == 0 && targetLane == lane && sequenceState == 0) {
                if(lane == 0) {
                    lane = 1;
                } else if(lane == 3) {
                    lane = 2;
                } else if(RandomUtil.random(2) == 0) {
                    ++lane;
                } else {
                    --lane;
                }
            }

            Particle obstacle;
            if(sequenceState == 0 || sequenceState == 2) {
                for(int index = 0; index < EntityCursor.obstacles.size(); ++index) {
                    // An obstacle in the player's lane 80–120 pixels ahead of the scroll position
                    // queues a lane change. The early return skips this frame's spawn effects and
                    // `setTarget2`.
                    if((obstacle = (Particle)EntityCursor.obstacles.get(index)).lane == lane && obstacle.x + obstacle.offset > EntityCursor.scrollX + 80 && obstacle.x + obstacle.offset < EntityCursor.scrollX + 120) {
                        laneChangeQueued = true;
                        return;
                    }
                }

                // Phase 2 waits until no obstacles remain or more than 100 ticks pass. It then
                // stops scrolling and drives the player right at 5 pixels per frame, and the
                // sequence finishes once x is past `width - 50`.
                if(trapPhase == 2) {
                    ++waitTicks;
                    if(EntityCursor.obstacles.size() == 0 || waitTicks > 100) {
                        trapPhase = 12;
                        EntityCursor.speed = 0;
                        PlayScene.player.vx = 5;
                    }
                }

                if(trapPhase == 12 && x > GameCanvas.width - 50) {
                    EntityCursor.finish();
                }
            } else if(sequenceState == 1) {
                if(trapPhase == 0) {
                    for(int index = 0; index < EntityCursor.obstacles.size(); ++index) {
                        // In sequence 1, an obstacle 50–65 pixels ahead stops the scroll and sends
                        // the player left. The player also drifts toward the middle lanes: down
                        // from lanes 0–1, up from lanes 2–3.
                        if((obstacle = (Particle)EntityCursor.obstacles.get(index)).lane == lane && obstacle.x + obstacle.offset > EntityCursor.scrollX + 50 && obstacle.x + obstacle.offset < EntityCursor.scrollX + 65) {
                            trapPhase = 1;
                            EntityCursor.speed = 0;
                            PlayScene.player.vx = -3;
                            if(targetLane < 2) {
                                PlayScene.player.vy = 1;
                            } else {
                                PlayScene.player.vy = -1;
                            }

                            return;
                        }
                    }
                } else if(trapPhase == 1 && x < 0) {
                    NetworkSender.getInstance().sendLaneResult((byte)1, (byte)0);
                    trapPhase = 11;
                }
            }
        }

        updateSpawnEffects();
        setTarget2(layer);
    }

    /**
     * Uses integer percentages. For example, hp 45 of 150 gives 30, which counts as ready when the
     * hp threshold is 30. Type 1 checks hp and type 2 checks mp, and type 1 always returns false
     * on map ids 986 and 985.
     */
    private boolean isSkillReady(byte potionType) {
        boolean ready = false;
        if(potionType == 1) {
            if(GameState.map.mapId == 986 || GameState.map.mapId == 985) {
                return false;
            }

            if(hp * 100 / maxHp <= SettingsPanel.hpThreshold) {
                ready = true;
            }
        } else if(potionType == 2 && mp * 100 / maxMp <= SettingsPanel.mpThreshold) {
            ready = true;
        }

        return ready;
    }

    /**
     * Searches non-empty kind 4 items of the given potion type. `potionOrder` 0 picks the lowest
     * value and 1 the highest, and ties keep the earlier item. Any other order keeps the first
     * match.
     */
    private static Item findCompanion(byte potionType) {
        Item best = null;

        for(int index = 0; index < units.size(); ++index) {
            Item candidate;
            if((candidate = (Item)units.get(index)).kind == 4 && potionType == candidate.potionType && candidate.count > 0) {
                if(best == null) {
                    best = candidate;
                } else if(SettingsPanel.potionOrder == 0 && candidate.value < best.value) {
                    best = candidate;
                } else if(SettingsPanel.potionOrder == 1 && candidate.value > best.value) {
                    best = candidate;
                }
            }
        }

        return best;
    }

    /**
     * Scripted driver used in mode 3. It restores the special soft keys and pings every 125
     * frames. On a qualifying frame with a 1 in 3 chance, it paths to a different patrol point
     * with a limit of 200 and pauses automation; it resumes automation whenever no path is active.
     */
    public final void think() {
        if(GameState.scene.leftCommand != GameState.scene.specialLeft || GameState.scene.rightCommand != GameState.scene.specialRight) {
            GameState.scene.leftCommand = GameState.scene.specialLeft;
            GameState.scene.rightCommand = GameState.scene.specialRight;
            middleCommand = null;
        }

        if(GameState.frameCount % 125 == 0) {
            NetworkSender.getInstance().sendPing((byte)0);
        }

        // A frame qualifies on every 75th frame, or on any frame until the first patrol has been
        // queued.
        if((GameState.frameCount % 75 == 0 || !spawnQueued) && RandomUtil.random(3) == 0 && state != 2) {
            PlayScene.player.destX = PlayScene.player.x;
            PlayScene.player.destY = PlayScene.player.y;
            if(PlayScene.player.path != null) {
                PlayScene.player.pathIndex = 1;
            }

            // Up to ten draws look for a patrol point different from the current one. If every
            // draw repeats it, the same point is kept.
            for(int attempt = 0; attempt < 10; ++attempt) {
                int pick;
                if((pick = RandomUtil.random(Actor.patrolPoints.length)) != patrolIndex) {
                    patrolIndex = pick;
                    break;
                }
            }

            path = GameState.map.findPath(Actor.patrolPoints[patrolIndex][0], Actor.patrolPoints[patrolIndex][1], PlayScene.player.x / GameConfig.tileSize, PlayScene.player.y / GameConfig.tileSize, 200, this);
            moveMode = 0;
            spawnQueued = true;
        }

        if(path == null) {
            setMoveMode(true);
        }
    }

    /**
     * Ignored in mode 3, during cutscenes, and while `locked` is set. Direction keys only move the
     * player when it is not busy, dead, stunned or following a path. Skill keys work even while
     * recording.
     */
    public final void handleInput()
    {
        if(GameConfig.mode != 3 && cutsceneMode == 0 && !locked) {
            if(!recording) {
                boolean moved = false;
                if(state != 4 && state != 2 && state != 3 && started && path == null && hp > 0) {
                    vx = 0;
                    vy = 0;
                    GameData player = this;

                    // Stamps each newly held key with the next order number and clears released
                    // keys. For example, if left is held (stamp 0) and up is then pressed (stamp
                    // 1), the player moves up. When up is released, left's stamp 0 is again the
                    // highest and the player moves left.
                    for(int key = 0; key < 4; ++key) {
                        if(GameState.isKeyHeld(key)) {
                            if(player.keyPressTime[key] == -1) {
                                player.keyPressTime[key] = player.keyOrder++;
                            }
                        } else {
                            player.keyPressTime[key] = -1;
                        }
                    }

                    int latestOrder = -1;
                    int latestKey = -1;

                    for(int key = 0; key < player.keyPressTime.length; ++key) {
                        if(player.keyPressTime[key] > latestOrder) {
                            latestOrder = player.keyPressTime[key];
                            latestKey = key;
                        }
                    }

                    // Keys 0 and 2 move horizontally and set the facing direction. Keys 1 and 3
                    // move vertically and leave the facing unchanged. Mode 4 uses `verticalSpeed`
                    // for vertical moves.
                    if(latestKey >= 0) {
                        switch(latestKey) {
                            case 0:
                                player.state = 1;
                                player.direction = 0;
                                player.vx = -player.speed;
                                player.vy = 0;
                                break;
                            case 1:
                                player.state = 1;
                                if(GameConfig.mode == 4) {
                                    player.vy = -player.verticalSpeed;
                                } else {
                                    player.vy = -player.speed;
                                }

                                player.vx = 0;
                                break;
                            case 2:
                                player.state = 1;
                                player.direction = 2;
                                player.vx = player.speed;
                                player.vy = 0;
                                break;
                            case 3:
                                player.state = 1;
                                if(GameConfig.mode == 4) {
                                    player.vy = player.verticalSpeed;
                                } else {
                                    player.vy = player.speed;
                                }

                                player.vx = 0;
                                break;
                            default:
                                break;
                        }
                    } else {
                        // With no key held, the order counter restarts from 0 so it cannot grow
                        // without bound.
                        player.keyOrder = 0;
                    }

                    // Any manual movement resets the idle count, turns automation off, and drops
                    // the current action. Idle ticks stop counting once they are at -1.
                    if(vx == 0 && vy == 0) {
                        if(idleTicks != -1) {
                            ++idleTicks;
                        }
                    } else {
                        moved = true;
                        idleTicks = 0;
                        setMoveMode(false);
                    }
                }

                if(moved) {
                    action = null;
                }

                if(GameState.isKeyPressed(6) && PlayScene.target != null) {
                    GameState.consumeKey(6);
                    if(!GameState.map.isSafeZone()) {
                        PlayScene.hud.openPanel(2);
                    }
                }

                if(GameState.isKeyPressed(8)) {
                    GameState.consumeKey(8);
                    GameState.scene.shortcutCommand.reset();
                }
            }

            // Only one skill key is handled per frame, in the order keys 1, 3, 5, 7 and then 9.
            // These map to slots 0–3 and the 999 case. `useSkillSlot` clears the keys afterwards.
            if(GameState.isKeyPressed(1)) {
                useSkillSlot(0);
            } else if(GameState.isKeyPressed(3)) {
                useSkillSlot(1);
            } else if(GameState.isKeyPressed(5)) {
                useSkillSlot(2);
            } else if(GameState.isKeyPressed(7)) {
                useSkillSlot(3);
            } else if(GameState.isKeyPressed(9)) {
                useSkillSlot(999);
            }

            if(GameState.isKeyPressed(10)) {
                GameState.consumeKey(10);
                GameState.scene.statusCommand.reset();
            }

            // Key 40, or key 12 in touch mode, opens the main menu. Key 41, or key 13 in touch
            // mode, opens the quick menu. Both keys of each pair are released so the action fires
            // once.
            if(GameState.keys[40] || GameState.touchMode && GameState.keys[12]) {
                GameState.releaseKey(40);
                GameState.releaseKey(12);
                GameState.scene.mainMenuCommand.reset();
            }

            if(GameState.keys[41] || GameState.touchMode && GameState.keys[13]) {
                GameState.releaseKey(41);
                GameState.releaseKey(13);
                GameState.scene.quickMenuCommand.reset();
            }

            if(GameState.isKeyPressed(4)) {
                GameState.consumeKey(4);
                if(GameState.touchMode) {
                    Hud.toggleMenu();
                } else {
                    useItem((byte)4);
                }
            }

            // Each hotkey opens the menu on its own tab and returns at once, so at most one of
            // them acts per frame.
            if(GameState.hotkeysEnabled()) {
                if(GameState.isKeyPressed(11)) {
                    GameState.consumeKey(11);
                    useItem((byte)11);
                    return;
                }

                if(GameState.isKeyPressed(12)) {
                    GameState.consumeKey(12);
                    useItem((byte)12);
                    return;
                }

                if(GameState.isKeyPressed(13)) {
                    GameState.consumeKey(13);
                    useItem((byte)13);
                    return;
                }

                if(GameState.isKeyPressed(14)) {
                    GameState.consumeKey(14);
                    useItem((byte)14);
                    return;
                }

                if(GameState.isKeyPressed(16)) {
                    GameState.consumeKey(16);
                    useItem((byte)16);
                    return;
                }

                if(GameState.isKeyPressed(15)) {
                    GameState.consumeKey(15);
                    GameState.scene.extraCommand.reset();
                }
            }
        }

    }

    /**
     * Sends the open-menu message, opens the menu screen and clears input. Only if the menu
     * actually became current does it select a tab: key 11 gives tab 0, 16 gives 1, 13 gives 2, 14
     * gives 3 and 12 gives 4. Key 4 gives tab 5, but only when six tabs exist.
     */
    private void useItem(byte key)
    {
        NetworkSender.getInstance().sendOpenMenu();
        GameState.touchPad.setMode((byte)0);
        GameState.menuScreen.open(GameState.scene);
        resetState();
        GameState.clearKeys();
        if(GameState.currentScreen == GameState.menuScreen) {
            if(key == 11) {
                GameState.menuScreen.selectedTab = 0;
            } else if(key == 12) {
                GameState.menuScreen.selectedTab = 4;
            } else if(key == 13) {
                GameState.menuScreen.selectedTab = 2;
            } else if(key == 14) {
                GameState.menuScreen.selectedTab = 3;
            } else if(key == 16) {
                GameState.menuScreen.selectedTab = 1;
            } else if(key == 4 && GameState.menuScreen.tabs.size() == 6) {
                GameState.menuScreen.selectedTab = 5;
            }

            GameState.menuScreen.layout();
            GameState.menuScreen.cursor.reset();
        }
    }

    /**
     * In pvp, quest or event mode this only releases a dead or fading monster target. Otherwise it
     * drops targets that are dead or too far away, then scans for a new one by priority and
     * distance.
     */
    public final void pickTarget(boolean skipNpcs)
    {
        if(!PlayScene.pvpMode && !PlayScene.questMode && !PlayScene.eventMode) {
            if(!PlayScene.questMode && !PlayScene.eventMode) {
                // Drops a target only beyond `attackRange + 60`, which is 200 with the default
                // 140. A target that wanders just outside the selection radius is therefore kept.
                if(PlayScene.target != null && (PlayScene.target.kind == 1 && (PlayScene.target.state == 4 || PlayScene.target.fading) || Actor.distance(PlayScene.target.x, PlayScene.target.y, x, y) > attackRange + 60)) {
                    PlayScene.target = null;
                    GameState.scene.middleCommand = null;
                    if(Hud.targetLocked) {
                        Hud.targetLocked = false;
                    }
                }

                if(state != 2 && state != 4 && PlayScene.target == null) {
                    int count = PlayScene.actors.size();
                    // Keeps the rotating start offset inside the list after actors are removed.
                    if(targetScan > count - 1) {
                        targetScan = count - 1;
                    }

                    int bestDistance = 1000;
                    byte bestPriority = -1;
                    Actor best = null;
                    int bestScan = targetScan;

                    for(int index = 0; index < count; ++index) {
                        Actor candidate;
                        int dist;
                        // The scan starts at `targetScan` and wraps, so the same order repeats
                        // from the last winner's offset.
                        if((dist = Actor.distance((candidate = (Actor)PlayScene.actors.get((index + targetScan) % count)).x, candidate.y, x, y)) <= attackRange) {
                            byte candidateKind = candidate.kind;
                            byte priority = -1;
                            // Kind 2 ranks highest (3), then kinds 3 and 4 (2), then 1 (1) and 0
                            // (0). Other kinds rank -1 but can still be picked when nothing else
                            // is in range.
                            switch(candidateKind) {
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

                            // A candidate wins on higher priority, or on equal priority and
                            // strictly shorter distance. An exact tie keeps the one found earlier
                            // in the scan. When `skipNpcs` is set, kind 2 is excluded.
                            if(priority >= bestPriority && !isIgnoredTarget(candidate) && (candidate.kind != 2 || !skipNpcs) && (dist < bestDistance || priority > bestPriority)) {
                                best = candidate;
                                bestDistance = dist;
                                bestScan = index;
                                bestPriority = priority;
                            }
                        }
                    }

                    if(best != null) {
                        targetScan = bestScan;
                        PlayScene.target = best;
                        if(!GameState.touchMode) {
                            GameState.scene.middleCommand = PlayScene.target.getCommand();
                        }
                    }
                }
            }
        } else if(PlayScene.target != null && PlayScene.target.kind == 1 && (PlayScene.target.state == 4 || PlayScene.target.fading)) {
            PlayScene.target = null;
            GameState.scene.middleCommand = null;
            if(Hud.targetLocked) {
                Hud.targetLocked = false;
            }
        }

    }

    /**
     * Dead or fading actors are ignored unless they are kind 0. The current target is also
     * ignored, so searches move on to a different actor.
     */
    private static boolean isIgnoredTarget(Actor candidate) {
        return candidate == PlayScene.player || (candidate.state == 4 || candidate.fading) && candidate.kind != 0 || candidate.hidden || PlayScene.target != null && candidate == PlayScene.target || candidate.kind == 10;
    }

    /**
     * Cycles through targets in list order, not by distance. It starts at the current target's
     * index and wraps around to the front. Faction 0 first looks for a kind 0 actor after the
     * current target, then for non-kind-0 actors. Automation is switched off either way.
     */
    public final void selectNearestTarget()
    {
        setMoveMode(false);
        if(state != 2) {
            int start = -1;
            if(PlayScene.target != null) {
                for(int index = 0; index < PlayScene.actors.size(); ++index) {
                    if((Actor)PlayScene.actors.get(index) == PlayScene.target) {
                        start = index;
                        break;
                    }
                }
            }

            if(faction == 0) {
                if(start >= 0) {
                    for(int index = start; index < PlayScene.actors.size(); ++index) {
                        Actor candidate;
                        if((candidate = (Actor)PlayScene.actors.get(index)).kind == 0 && !isIgnoredTarget(candidate) && Actor.distance(candidate.x, candidate.y, x, y) < attackRange) {
                            PlayScene.target = candidate;
                            if(!GameState.touchMode) {
                                GameState.scene.middleCommand = PlayScene.target.getCommand();
                            }

                            return;
                        }
                    }
                } else {
                    // With faction 0 and no current target, the start is set past the end, so the
                    // forward scan is skipped and the wrap-around scan covers the whole list.
                    start = PlayScene.actors.size();
                }
            }

            if(start >= 0) {
                for(int index = start; index < PlayScene.actors.size(); ++index) {
                    Actor candidate;
                    if(!isIgnoredTarget(candidate = (Actor)PlayScene.actors.get(index)) && (faction != 0 || candidate.kind != 0) && Actor.distance(candidate.x, candidate.y, x, y) < attackRange) {
                        PlayScene.target = candidate;
                        if(!GameState.touchMode) {
                            GameState.scene.middleCommand = PlayScene.target.getCommand();
                        }

                        return;
                    }
                }
            } else {
                start = PlayScene.actors.size();
            }

            for(int index = 0; index < start; ++index) {
                Actor candidate;
                if(!isIgnoredTarget(candidate = (Actor)PlayScene.actors.get(index)) && (faction != 0 || candidate.kind != 0) && Actor.distance(candidate.x, candidate.y, x, y) < attackRange) {
                    PlayScene.target = candidate;
                    if(!GameState.touchMode) {
                        GameState.scene.middleCommand = PlayScene.target.getCommand();
                    }

                    return;
                }
            }
        }
    }

    /**
     * Finds the nearest living, unclaimed monster (kind 1) within 1.5 × `attackRange`, which is
     * 210 by default. If none is found, the current target is left unchanged.
     */
    private void selectNearestTargetQuick()
    {
        if(!PlayScene.questMode && !PlayScene.eventMode) {
            int bestDistance = attackRange * 3 / 2;
            Actor best = null;

            for(int index = 0; index < PlayScene.actors.size(); ++index) {
                Actor candidate;
                int dist;
                if((candidate = (Actor)PlayScene.actors.get(index)) != null && candidate.state != 4 && !candidate.claimed && candidate.kind != 10 && candidate.kind == 1 && (dist = Actor.distance(x, y, candidate.x, candidate.y)) < bestDistance) {
                    bestDistance = dist;
                    best = candidate;
                }
            }

            if(best != null) {
                PlayScene.target = best;
                noTargetTicks = 0;
            } else {
                ++noTargetTicks;
            }
        }
    }

    /**
     * Recording mode logs and sends the slot number instead of acting. Otherwise the slot's item
     * is used first, then a castable skill outside safe zones, and failing both a plain attack on
     * the current target. Slot 999 only clears the keys.
     */
    public final void useSkillSlot(int slot)
    {
        if(slot != 999) {
            GameState.clearKeys();
            if(recording) {
                Mover entry;
                (entry = new Mover()).key = slot;
                commandLog.add(entry);
                if(commandLog.size() > 4) {
                    commandLog.remove(0);
                }

                NetworkSender.getInstance().sendRecordedKey((byte)slot);
            } else if(state != 2 && state != 4 && hp > 0) {
                Cell cell;
                if((cell = skillBar[weaponSet][slot]).item != null) {
                    cell.item.use();
                } else if(cell.skill != null && cell.skill.castable && !GameState.map.isSafeZone() && canCastAbility(cell)) {
                    castAbility(cell);
                } else if(PlayScene.target != null) {
                    PlayScene.target.attackWith(slot);
                }
            }
        } else {
            GameState.clearKeys();

            for(int index = 0; index < PlayScene.actors.size(); ++index) {
                PlayScene.actors.get(index);
            }
        }

    }

    /**
     * Touch-mode counterpart for the quick slots. It has the same alive and safe-zone checks as
     * skill slots, but has no item or plain-attack fallback.
     */
    public final void useQuickSlot(int slot) {
        GameState.clearKeys();
        Cell cell;
        if(state != 2 && state != 4 && hp > 0 && (cell = quickSlots[slot]) != null && cell.skill != null && !GameState.map.isSafeZone() && canCastAbility(cell)) {
            castAbility(cell);
        }
    }

    /**
     * Only category 2 skills pass. Target modes 1 and 2 always pass, mode 3 needs a valid current
     * target, and everything else fails.
     */
    private boolean canCastAbility(Cell cell) {
        ListItem skill;
        if((skill = ListItem.get(cell.skill.skillId)).category == 2) {
            if(skill.targetMode == 1 || skill.targetMode == 2) {
                return true;
            }

            if(skill.targetMode == 3) {
                return isValidTarget(PlayScene.target);
            }
        }

        return false;
    }

    /**
     * Tries the current row in the order slot 2, 0, 1, 3, 4, 5 and casts the first skill that is
     * off cooldown and affordable. Cells holding only an item are skipped.
     */
    public final void autoCastAbility() {
        if(state != 4 && hp > 0) {
            for(int order = 0; order < skillBar[0].length; ++order) {
                int slot = order;
                if(order == 0) {
                    slot = 2;
                } else if(order <= 2) {
                    slot = order - 1;
                }

                Cell cell;
                ListItem skill;
                if((cell = skillBar[weaponSet][slot]).skill != null && CooldownSlot.forId((skill = ListItem.get(cell.skill.skillId)).cooldownId).isReady() && mp >= adjustCost((int)skill.cost)) {
                    castAbility(cell);
                    return;
                }
            }
        }
    }

    /**
     * Automation is switched on before any check, so even a refused attempt can set the home
     * point.
     */
    public final boolean tryStartAttack(ListItem item)
    {
        if(item == null) {
            return false;
        }

        setMoveMode(true);
        if(!CooldownSlot.forId(item.cooldownId).isReady()) {
            return false;
        }

        // Mode 4 refuses category 1 skills, and every other mode refuses category 4.
        if(GameConfig.mode == 4 && item.category == 1 || GameConfig.mode != 4 && item.category == 4) {
            Hud.showMessage(Strings.skillRestricted, Fonts.alert);
            return false;
        }

        // The mana check uses the grown cost from `adjustCost`, the same value the automation
        // checks use.
        if(mp < adjustCost((int)item.cost)) {
            Hud.showMessage(Strings.notEnoughMana, Fonts.alert);
            return false;
        }

        // Refuses the skill while a status effect of type 1 or 5 is present, or while any aura
        // marker is in state 1.
        GameData player = this;
        int index = 0;
        boolean blocked;
        while(true) {
            if(index >= player.statusEffects.size()) {
                index = 0;
                while(true) {
                    if(index >= player.auras.size()) {
                        blocked = false;
                        break;
                    }

                    Marker marker;
                    if((marker = (Marker)player.auras.get(index)) != null && marker.state == 1) {
                        blocked = true;
                        break;
                    }

                    ++index;
                }

                break;
            }

            Actor2 effect;
            if((effect = (Modifier)player.statusEffects.get(index)).typeId == 1 || effect.typeId == 5) {
                blocked = true;
                break;
            }

            ++index;
        }

        if(blocked) {
            return false;
        }

        new ObjectList();
        ListItem skill = item;
        player = this;
        ObjectList targets = new ObjectList();
        // Category 2 adds the player itself for target modes 1 and 2. It adds the current target
        // as well for mode 2 when the target is kind 0, or for mode 3.
        if(item.category == 2) {
            if(item.targetMode == 1 || item.targetMode == 2 || item.targetMode == 2) {
                targets.add(new Mesh(actorId, kind));
            }

            if(PlayScene.target != null && (item.targetMode == 2 && PlayScene.target.kind == 0 || item.targetMode == 3)) {
                targets.add(new Mesh(PlayScene.target.actorId, PlayScene.target.kind));
            }
        } else if(PlayScene.target != null) {
            targets.add(new Mesh(PlayScene.target.actorId, PlayScene.target.kind));
            byte targetKind = PlayScene.target.kind;

            // Other categories hit the current target plus same-kind actors within 320 pixels of
            // it, up to `maxTargets` in total. With `maxTargets` 3, that is the target and at most
            // two others.
            for(int actorIndex = 0; actorIndex < PlayScene.actors.size() && targets.size() < skill.maxTargets; ++actorIndex) {
                Actor other;
                if((other = (Actor)PlayScene.actors.get(actorIndex)).kind == targetKind && other != PlayScene.target) {
                    DebugConsole.getInstance();
                    if(DebugConsole.isTargetable(other) && player.isValidTarget(other) && Actor.distance(PlayScene.target.x, PlayScene.target.y, other.x, other.y) <= 320) {
                        targets.add(new Mesh(other.actorId, targetKind));
                    }
                }
            }
        }

        ObjectList hitList = targets;
        // Mode 3 precomputes each hit as a tenth of the victim's max hp. For example, max hp 500
        // and hp 300 give 50 damage and 250 hp left.
        if(GameConfig.mode == 3) {
            for(int entryIndex = 0; entryIndex < hitList.size(); ++entryIndex) {
                Mesh entry;
                Actor victim;
                if((victim = Actor.findActor((int)(entry = (Mesh)hitList.get(entryIndex)).actorId, entry.kind)) != null) {
                    entry.setValues(victim.maxHp / 10, victim.hp - victim.maxHp / 10, 0);
                }
            }
        }

        Attack attack;
        if(item == null) {
            attack = null;
        } else {
            Attack created = new Attack(item.typeId, item.skillId);
            if(item.category == 2) {
                created.setParams((byte)1, (short)46, (short)0);
            }

            created.range = item.range;
            created.level = item.level;
            created.cooldownId = item.cooldownId;
            created.cost = item.cost;
            created.effect = (short)item.effect;
            created.extra = item.extra;
            attack = created;
        }

        Attack queued = attack;
        // An action is only created when at least one target exists. It ticks once immediately,
        // and effect 8 marks it done on the spot.
        if(attack != null && hitList.size() != 0) {
            if(item.category == 1 || item.category == 4) {
                previousTarget = PlayScene.target;
            }

            action = new MoveController(this, hitList, queued);
            action.tick();
            if(hasEffect((short)8)) {
                action.done = true;
            }

            return true;
        }

        return false;
    }

    /**
     * Applies a per-thousand increase with integer truncation. For example, value 200 with
     * `growthPercent` 150 gives 200 + 30 = 230.
     */
    public static int adjustCost(int value) {
        return value + value * growthPercent / 1000;
    }

    public final void useAbility(int slot)
    {
        castAbility(skillBar[weaponSet][slot]);
    }

    private void castAbility(Cell cell) {
        if(cell.skill != null) {
            tryStartAttack(ListItem.get(cell.skill.skillId));
        }
    }

    /**
     * Sets the soft keys for the current context. Mode 3 uses the special pair; a dead player
     * outside modes 1, 2, 10 and 11 gets the revive command (left key, or middle key in touch
     * mode); otherwise the main and quick menus. Scene mode 1 uses the scene's own pair and clears
     * the middle key.
     */
    private void refreshSkillSlots()
    {
        if(PlayScene.sceneMode == 0) {
            if(GameState.currentScreen == GameState.scene) {
                if(GameConfig.mode == 3) {
                    if(GameState.scene.leftCommand != GameState.scene.specialLeft || GameState.scene.rightCommand != GameState.scene.specialRight) {
                        GameState.scene.leftCommand = GameState.scene.specialLeft;
                        GameState.scene.rightCommand = GameState.scene.specialRight;
                        middleCommand = null;
                        return;
                    }
                } else if(state == 4) {
                    if(GameConfig.mode != 1 && GameConfig.mode != 2 && GameConfig.mode != 10 && GameConfig.mode != 11) {
                        if(!GameState.touchMode) {
                            if(GameState.scene.leftCommand != GameState.scene.reviveCommand) {
                                GameState.scene.leftCommand = GameState.scene.reviveCommand;
                                return;
                            }
                        } else if(GameState.scene.middleCommand != GameState.scene.reviveCommand) {
                            GameState.scene.middleCommand = GameState.scene.reviveCommand;
                            GameState.scene.reviveCommand = HudRenderer.wrapCommand(GameState.scene.reviveCommand, 0);
                            return;
                        }
                    }
                } else if(!GameState.touchMode) {
                    if(GameState.scene.leftCommand != GameState.scene.mainMenuCommand) {
                        GameState.scene.leftCommand = GameState.scene.mainMenuCommand;
                    }

                    if(GameState.scene.rightCommand != GameState.scene.quickMenuCommand) {
                        GameState.scene.rightCommand = GameState.scene.quickMenuCommand;
                        return;
                    }
                } else if(GameState.scene.middleCommand == GameState.scene.reviveCommand || GameState.scene.middleCommand == GameState.scene.closeCommand) {
                    GameState.scene.middleCommand = null;
                    return;
                }
            }
        } else if(PlayScene.sceneMode == 1) {
            if(GameState.scene.leftCommand != GameState.scene.sceneLeftCommand) {
                GameState.scene.leftCommand = GameState.scene.sceneLeftCommand;
            }

            if(GameState.scene.rightCommand != GameState.scene.sceneRightCommand) {
                GameState.scene.rightCommand = GameState.scene.sceneRightCommand;
            }

            if(GameState.scene.middleCommand != null) {
                GameState.scene.middleCommand = null;
            }
        }

    }

    /**
     * Rules are checked in order. Null, protected and state 4 actors are never valid, and nothing
     * is valid in a safe zone. Monsters are valid unless tamed by the player's own faction, and
     * kind 2 is never valid. Players are judged first by team, then by karma, and then by faction.
     */
    public final boolean isValidTarget(Actor candidate) {
        if(candidate != null && !candidate.isProtected() && candidate.state != 4) {
            if(GameState.map.isSafeZone()) {
                return false;
            } else if(candidate.kind == 1) {
                return !candidate.isTamed() || faction != candidate.faction;
            } else if(candidate.kind == 2) {
                return false;
            } else {
                // Inside a team: the player's own team members that the player owns are refused.
                // Teams 0 and 1 may hit team 2, and team 2 may hit anyone on any team.
                if(team != -1) {
                    if(candidate.team == team && candidate.ownerId == actorId) {
                        return false;
                    }

                    if((team == 0 || team == 1) && candidate.team == 2) {
                        return true;
                    }

                    if(team == 2 && candidate.team != -1) {
                        return true;
                    }
                }

                // Negative karma protects a candidate. Faction 0 may hit anyone, and candidates of
                // faction 0 or 1 are always valid. Faction 2 hits any non-negative faction;
                // faction 3 hits them outside its own party group; factions 4 and up hit other
                // non-negative factions not in status 2 or 3. Faction 1 only hits ids in
                // `allyIds`.
                if(candidate.karma < 0) {
                    return false;
                } else if(faction == 0) {
                    return true;
                } else if(candidate.faction == 0) {
                    return true;
                } else if(candidate.faction == 1) {
                    return true;
                } else if(faction == 2 && candidate.faction >= 0) {
                    return true;
                } else if(faction == 3 && (party == null || candidate.party == null || party.groupId != candidate.party.groupId) && candidate.faction >= 0) {
                    return true;
                } else if(faction >= 4 && candidate.faction >= 0 && candidate.faction != faction && candidate.status != 2 && candidate.status != 3) {
                    return true;
                } else if(faction != 1) {
                    return false;
                } else {
                    for(int index = 0; index < allyIds.length; ++index) {
                        if(candidate.actorId == allyIds[index]) {
                            return true;
                        }
                    }

                    return false;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Starts a 70-tick cast timer, credits quest kills for the hits, and hands the targets to the
     * first matching pending cast.
     */
    public final void queueAction(Attack attack, ObjectList targets)
    {
        castTimer = 70;
        if(PlayScene.tutorialStep == 2) {
            TipBubble.setVisible(false);
        }

        Mesh entry;
        // Only a leading run of monster entries is examined, and the loop stops at the first entry
        // of another kind. Only entries whose damage value is zero or less credit quest progress.
        for(int index = 0; index < targets.size() && (entry = (Mesh)targets.get(index)).kind == 1; ++index) {
            if(entry.damage <= 0) {
                try {
                    Monster monster;
                    if((monster = (Monster)Actor.findActor((int)entry.actorId, (byte)1)) != null) {
                        Location quest = null;
                        boolean mainFound = false;
                        int questIndex;

                        // Among active quests (status 1) with an unfinished kill goal for this
                        // monster, the search stops after the first category 1 quest. Without one,
                        // the last matching quest wins.
                        for(questIndex = 0; questIndex < questList.size() && !mainFound; ++questIndex) {
                            Location candidate;
                            if((candidate = (Location)questList.get(questIndex)).status == 1) {
                                for(int goalIndex = 0; goalIndex < candidate.goals.size(); ++goalIndex) {
                                    Resources goal;
                                    if((goal = (Resources)candidate.goals.get(goalIndex)).type == 1 && goal.targetId == monster.monsterId && goal.progress < goal.required) {
                                        quest = candidate;
                                        if(candidate.category == 1) {
                                            mainFound = true;
                                        }
                                    }
                                }
                            }
                        }

                        // Every matching unfinished goal in the chosen quest advances by one. In
                        // quest mode the player record is also marked dirty and its cache dropped.
                        // Exceptions from the lookup are ignored.
                        if(quest != null) {
                            for(questIndex = 0; questIndex < quest.goals.size(); ++questIndex) {
                                Resources goal;
                                if((goal = (Resources)quest.goals.get(questIndex)).type == 1 && goal.targetId == monster.monsterId && goal.progress < goal.required) {
                                    ++goal.progress;
                                    if(PlayScene.questMode) {
                                        PlayerRecord.dirty = true;
                                        PlayerRecord.cache = null;
                                        PlayerRecord.loaded = false;
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }

        boolean unmatched = true;
        int castIndex = 0;

        // Claims the first cast that has not started, is unfinished and untargeted, belongs to the
        // player and has the same type. `ActionSender` is told whether such a cast was found.
        while(castIndex < PlayScene.castList.size()) {
            Actor2 cast;
            if((cast = (Actor2)PlayScene.castList.get(castIndex)).phase != 0 || cast.started || cast.finished || cast.typeId != attack.typeId || cast.targetId != -1 || cast.caster == null || cast.caster != PlayScene.player) {
                ++castIndex;
                continue;
            }

            cast.setTargets(targets);
            cast.pending = false;
            cast.started = true;
            unmatched = false;
            break;
        }

        ActionSender.send(targets, this, unmatched);
    }

    /**
     * Writes into the current weapon row. An attack takes precedence over an item, and with both
     * null the slot is left as it was. The item panel is refreshed outside mode 4.
     */
    public static void setSkillSlot(int slot, Attack attack, Item item) {
        if (attack != null) {
            skillBar[weaponSet][slot].setSkill(attack, attack.icon);
        } else if (item != null) {
            skillBar[weaponSet][slot].setItem(item);
        }

        if (GameConfig.mode != 4) {
            ItemPanel.refresh();
        }
    }

    /**
     * Only acts in touch mode with a non-null `shopItems`. It empties all six slots and refills
     * them in list order with category 2 skills that have a slot index of 0 or more, stopping at
     * six. Unused slots stay null.
     */
    public static void refreshQuickSlots() {
        if (GameState.touchMode && shopItems != null) {
            if (quickSlots == null) {
                quickSlots = new Cell[6];
            }

            int filled;
            for(filled = 0; filled < quickSlots.length; ++filled) {
                quickSlots[filled] = null;
            }

            filled = 0;

            for(int index = 0; index < shopItems.size(); ++index) {
                ListItem skill;
                if ((skill = (ListItem)shopItems.get(index)).slot >= 0 && skill.category == 2) {
                    Attack attack = new Attack(skill.typeId, skill.skillId);
                    quickSlots[filled] = new Cell();
                    attack.cooldownId = skill.cooldownId;
                    quickSlots[filled].setSkill(attack, skill.icon);
                    ++filled;
                }

                if (filled == 6) {
                    return;
                }
            }
        }
    }

    /**
     * Non-fixed durations grow by half under effect 8 and then shrink by `reductionPercent`
     * thousandths. For example, 2000 becomes 3000, and 3000 with 100 becomes 2700. Every duration
     * is raised to at least 500, and 5 is added to the stored countdown and maximum.
     */
    public static void startCooldown(int cooldownId, int duration, boolean fixed, byte type) {
        CooldownSlot slot = CooldownSlot.forId(cooldownId);
        if (!fixed) {
            if(PlayScene.player.hasEffect((short)8)) {
                duration += duration / 2;
            }

            duration -= duration * reductionPercent / 1000;
        }

        if (duration < 500) {
            duration = 500;
        }

        slot.startTime = GameState.now;
        slot.countdown = duration + 5;
        slot.maxCount = duration + 5;
        slot.type = type;
    }

    /**
     * Spends mana rather than hp, using the grown cost from `adjustCost`.
     */
    public final void takeDamage(int amount) {
        mp -= adjustCost(amount);
    }

    public final void moveToTarget(boolean single) {
        // Auto-hunting pauses for 500 ms after each of its own attacks and while an action is
        // running.
        if (GameState.now - lastAttackTime > 500L && action == null) {
            // Return toward the home point when it has been left too far behind
            if (pathPending) {
                // Stops returning within two tiles of home. While returning, it repaths home from
                // idle with a limit of 80 and discards longer paths, so the next idle frame tries
                // again.
                if (Actor.distance(x, y, targetX, targetY) <= GameConfig.tileSize << 1) {
                    pathPending = false;
                }

                if (path == null && state == 0) {
                    PlayScene.player.destX = PlayScene.player.x;
                    PlayScene.player.destY = PlayScene.player.y;
                    path = GameState.map.findPath(targetX / GameConfig.tileSize, targetY / GameConfig.tileSize,
                            x / GameConfig.tileSize, y / GameConfig.tileSize, 80, this);
                    if (path != null && path.length > 80) {
                        path = null;
                    }
                }
            } else if (previousTarget == null || PlayScene.target == null || previousTarget != PlayScene.target) {
                // The leash is checked only when the target has changed. Beyond `pathRange + 200`
                // the player always returns home. Beyond `pathRange + 100` it stays only for a
                // threatening target at or below a tenth of its max hp. Beyond `pathRange` it
                // stays only for a threatening target at or below 95% of its max hp, for example
                // at most 950 of 1000.
                if ((pathDistance = Actor.distance(x, y, targetX, targetY)) <= pathRange + 200) {
                    if (pathDistance > pathRange + 100
                            && (PlayScene.target == null
                                    || PlayScene.target.hp > PlayScene.target.maxHp / 10
                                    || PlayScene.target.threat == 0)) {
                        pathPending = true;
                    } else if (pathDistance > pathRange
                            && (PlayScene.target == null
                                    || PlayScene.target.hp > PlayScene.target.maxHp - PlayScene.target.maxHp / 20
                                    || PlayScene.target.threat == 0)) {
                        pathPending = true;
                    }
                } else {
                    pathPending = true;
                }
            }

            // Gives up returning after 200 ticks. The function returns each tick while returning,
            // so no attack happens on the way home.
            if (pathPending) {
                ++pathTicks;
                if (pathTicks > 200) {
                    pathPending = false;
                }

                return;
            }

            pathTicks = 0;
            // In quest or event mode without a target, automation turns off.
            if (PlayScene.questMode && PlayScene.target == null || PlayScene.eventMode && PlayScene.target == null) {
                moveMode = 0;
                return;
            }

            Actor current = PlayScene.target;
            // Pvp mode raises `Flags.noTarget` when the target is missing, hidden, fading or at
            // zero hp. It only stops when there is no target at all.
            if (PlayScene.pvpMode) {
                if (current == null || current.hidden || current.fading || current.hp <= 0) {
                    Flags.noTarget = true;
                    if (PlayScene.target == null) {
                        return;
                    }
                }
            } else if (current != null && current.kind == 0 && (previousTarget == null || previousTarget.kind == 0)) {
                if (!isValidTarget(current)) {
                    moveMode = 0;
                    return;
                }
            } else {
                // Otherwise a monster target is ensured: a new one is searched when the current
                // one is unusable. A found monster gets spawn effect 24 and is locked on the HUD.
                if (current == null || current.isProtected() || current.kind != 1 || current.fading || current.hp <= 0) {
                    selectNearestTargetQuick();
                    if (PlayScene.target != null) {
                        if (PlayScene.target.kind != 1) {
                            return;
                        }

                        PlayScene.spawnEffect((short) 24, 0, PlayScene.target.x,
                                PlayScene.target.y, PlayScene.target.actorId,
                                PlayScene.target.kind, (byte) 0, (Actor)null);
                        Hud.targetLocked = true;
                    }
                }

                if ((current = PlayScene.target) == null || current.kind != 1) {
                    return;
                }
            }

            // Attack slots are tried round-robin from `attackCursor`. For example, with cursor 4
            // and six slots it tries 4, 5, 0, 1, 2, 3; if slot 5 fires, the cursor becomes 6 and
            // the next round starts at 0. In single mode only slot `attackCursor % 6` is tried,
            // and the cursor is then set to 2.
            int slotCount = skillBar[0].length;
            for (int offset = 0; offset < slotCount; ++offset) {
                int slot = (offset + attackCursor) % slotCount;
                if (single) {
                    slot = attackCursor % slotCount;
                    attackCursor = 2;
                }

                Cell cell;
                ListItem skill;
                // Only skills that are not category 2, off cooldown and affordable at the grown
                // cost are used.
                if ((cell = skillBar[weaponSet][slot]).skill != null
                        && CooldownSlot.forId(cell.skill.cooldownId).isReady()
                        && (skill = ListItem.get(cell.skill.skillId)).category != 2
                        && skill != null
                        && adjustCost((int) skill.cost) <= mp) {
                    PlayScene.target.attackWith(slot);
                    lastAttackTime = GameState.now;
                    if (!single) {
                        attackCursor = slot + 1;
                    }

                    return;
                }

                if (single) {
                    return;
                }
            }

            return;
        }
    }

    /**
     * Switching on records the player's current position as the home point, but only when the mode
     * actually changes. Switching off just zeroes `moveMode`.
     */
    public static void setMoveMode(boolean active)
    {
        if(active) {
            if(moveMode != skillSet) {
                moveMode = skillSet;
                targetX = PlayScene.player.x;
                targetY = PlayScene.player.y;
                return;
            }
        } else if(moveMode > 0) {
            moveMode = 0;
        }
    }

    private boolean hasEffect(short effectType) {
        for(int index = 0; index < statusEffects.size(); ++index) {
            if(((Modifier)statusEffects.get(index)).typeId == effectType) {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks effect types 1 and 8 or an aura in state 1. These differ from the types 1 and 5 that
     * `tryStartAttack` checks.
     */
    private boolean hasActiveThreat() {
        int index;
        for(index = 0; index < statusEffects.size(); ++index) {
            Actor2 effect;
            if((effect = (Modifier)statusEffects.get(index)).typeId == 1 || effect.typeId == 8) {
                return true;
            }
        }

        for(index = 0; index < auras.size(); ++index) {
            Marker marker;
            if((marker = (Marker)auras.get(index)) != null && marker.state == 1) {
                return true;
            }
        }

        return false;
    }

    /**
     * Cutscene mode 1 walks to a spot 24 pixels left of the anchor and 24 below it, trying the
     * right side if that fails. Mode 3 uses spots 48 pixels above. Paths are limited to 20 steps,
     * and if both sides fail the player is placed directly on the left spot. Other modes only
     * reset the destination.
     */
    public final void offsetTarget() {
        destX = x;
        destY = y;
        int goalX;
        int goalY;
        if(cutsceneMode != 1) {
            if(cutsceneMode == 3) {
                goalX = anchorX - 24;
                goalY = anchorY - 48;
                path = GameState.map.findPath(goalX / GameConfig.tileSize, goalY / GameConfig.tileSize, x / GameConfig.tileSize, y / GameConfig.tileSize, 20, this);
                if(path == null || path.length > 20) {
                    goalX = anchorX + 24;
                    goalY = anchorY - 48;
                    path = GameState.map.findPath(goalX / GameConfig.tileSize, goalY / GameConfig.tileSize, x / GameConfig.tileSize, y / GameConfig.tileSize, 20, this);
                }

                if(path == null || path.length > 20) {
                    path = null;
                    x = anchorX - 24;
                    y = anchorY - 48;
                }
            }

        } else {
            goalX = anchorX - 24;
            goalY = anchorY + 24;
            path = GameState.map.findPath(goalX / GameConfig.tileSize, goalY / GameConfig.tileSize, x / GameConfig.tileSize, y / GameConfig.tileSize, 20, this);
            if(path == null || path.length > 20) {
                goalX = anchorX + 24;
                goalY = anchorY + 24;
                path = GameState.map.findPath(goalX / GameConfig.tileSize, goalY / GameConfig.tileSize, x / GameConfig.tileSize, y / GameConfig.tileSize, 20, this);
            }

            if(path == null || path.length > 20) {
                path = null;
                x = anchorX - 24;
                y = anchorY + 24;
                return;
            }
        }
    }

    /**
     * Paths to the anchor with a limit of 20. If that fails, the player is placed on the anchor
     * directly.
     */
    public final void applyTarget() {
        destX = x;
        destY = y;
        int goalX = anchorX;
        int goalY = anchorY;
        path = GameState.map.findPath(goalX / GameConfig.tileSize, goalY / GameConfig.tileSize, x / GameConfig.tileSize, y / GameConfig.tileSize, 20, this);
        PlayScene.player.pathIndex = 1;
        if(path == null || path.length > 20) {
            path = null;
            x = anchorX;
            y = anchorY;
        }
    }

    /**
     * Removes the stored entry for the current account name and server from whichever store
     * `useAlternate` selects, then clears `pendingRemoval`.
     */
    public final void requestRemoval() {
        if(Account.useAlternate) {
            Account.removeAlternate(GameState.account.name, GameState.account.server);
        } else {
            Account.remove(GameState.account.name, GameState.account.server);
        }

        pendingRemoval = 0;
    }

    /**
     * Like `applyTarget` but with a path limit of 30. A failed search just leaves `path` null and
     * does not move the player.
     */
    public final void setTarget(int goalX, int goalY) {
        destX = x;
        destY = y;
        path = GameState.map.findPath(goalX / GameConfig.tileSize, goalY / GameConfig.tileSize, x / GameConfig.tileSize, y / GameConfig.tileSize, 30, this);
        PlayScene.player.pathIndex = 1;
    }

    /**
     * Reports the count of every kind 7 item in the player's own list on channel 1.
     * `sendOtherUnits` does the same for `enemyUnits` on channel 2.
     */
    public static void sendSkillUnits() {
        for (int index = 0; index < units.size(); ++index) {
            Item item;
            if ((item = (Item) units.get(index)).kind == 7) {
                NetworkSender.getInstance().sendItemStock((byte) 1, item.itemId, item.kind, item.count);
            }
        }

    }

    public static void sendOtherUnits() {
        for (int index = 0; index < enemyUnits.size(); ++index) {
            Item item;
            if ((item = (Item) enemyUnits.get(index)).kind == 7) {
                NetworkSender.getInstance().sendItemStock((byte) 2, item.itemId, item.kind, item.count);
            }
        }

    }

    /**
     * Reports kind 4 items whose ids fall in two fixed ranges, from the player's own list on
     * channel 1. `sendTownUnitsOther` does the same from `enemyUnits` on channel 2.
     */
    public static void sendTownUnits() {
        for (int index = 0; index < units.size(); ++index) {
            Item item;
            if ((item = (Item) units.get(index)).kind == 4 && (item.itemId >= 44 && item.itemId
                    <= 79 || item.itemId >= 362 && item.itemId <= 367)) {
                NetworkSender.getInstance().sendItemStock((byte) 1, item.itemId, item.kind, item.count);
            }
        }

    }

    public static void sendTownUnitsOther() {
        for (int index = 0; index < enemyUnits.size(); ++index) {
            Item item;
            if ((item = (Item) enemyUnits.get(index)).kind == 4 && (item.itemId >= 44 && item.itemId <= 79 || item.itemId >= 362 && item.itemId <= 367)) {
                NetworkSender.getInstance().sendItemStock((byte) 2, item.itemId, item.kind, item.count);
            }
        }

    }

    public final void resetState()
    {
        // Forgets all key-press stamps, so keys still held afterwards are counted as fresh
        // presses.
        keyPressTime = new int[]{-1, -1, -1, -1};
        super.resetState();
    }

    public final void updateFrame()
    {
        // `castTimer` stops at 0 here, and `update` turns a 0 into -1 once the player moves.
        if(castTimer > 0) {
            --castTimer;
        }

        // Wraps `animTick` back to 0 before indexing, so it never reads past `frameTable`.
        // Recording pins frame 0.
        if(animTick > frameTable.length - 1) {
            animTick = 0;
        }

        if(recording) {
            animTick = 0;
        }

        currentFrame = frameTable[animTick];
    }

    public static void refreshReduction() {
        modifiers.size();
        // The result depends only on `baseReduction`.
        reductionPercent = (short)(0 + baseReduction);
    }

    /**
     * Removes one stack per call once more than a second has passed. Advancing `stackTime` by
     * exactly 1000 catches up on missed seconds over later calls: 3 stacks and 2500 ms elapsed
     * drop one stack now and another on the next call.
     */
    public final void decayStacks() {
        if (stacks > 0
                && (int) (GameState.now - stackTime) > 1000) {
            --stacks;
            stackTime += 1000L;
        }

    }

    /**
     * Cancels any running action, then runs an `Attack` with type id -1 on the player alone,
     * carrying its current hp.
     */
    public final void teleportTo(byte type, short motion, short extra)
    {
        if(action != null) {
            action.cancel();
        }

        ObjectList targets = new ObjectList();
        Mesh self;
        (self = new Mesh(actorId, kind)).setValues(0, hp, 0);
        targets.add(self);
        Attack attack;
        (attack = new Attack((short)-1, motion)).setParams(type, motion, extra);
        performAction(attack, targets);
    }

    /**
     * Removes equipped entries of the same kind, stepping the index back so the element after a
     * removal is not skipped, and expires their matching items. It then applies the new entry,
     * adds a HUD item for it, and starts a fixed cooldown of the entry's duration.
     */
    public final void equipItem(Building building)
    {
        for(int index = 0; index < equipment.size(); ++index) {
            if(((Building)equipment.get(index)).kind == building.kind) {
                equipment.remove(index);
                unequipKind(building.kind);
                --index;
            }
        }

        building.applyTo(this);
        equipment.add(building);
        Item created = new EquipItem(building.itemId, building.kind, 1000);
        Hud.addItem(created);
        startCooldown(created.cooldownId, building.duration, true, (byte)0);
    }

    /**
     * Same replacement rule as `equipItem` but for the secondary list. No HUD item or cooldown is
     * created.
     */
    public final void equipSecondary(Building building)
    {
        for(int index = 0; index < secondaryEquipment.size(); ++index) {
            if(((Building)secondaryEquipment.get(index)).kind == building.kind) {
                secondaryEquipment.remove(index);
                unequipKind(building.kind);
                --index;
            }
        }

        building.applyTo(this);
        secondaryEquipment.add(building);
    }

    /**
     * Marks kind 9 entries in `Hud.droppedItems` whose item id equals the given kind as expired.
     */
    private static void unequipKind(short kind) {
        for (int index = 0; index < Hud.droppedItems.size(); ++index) {
            Item item;
            if ((item = (Item) Hud.droppedItems.get(index)).kind
                    == 9 && item.itemId == kind) {
                item.expired = true;
            }
        }

    }

    /**
     * Sets the defaults used at class load: automation on, `skillSet` 1, range 140, `killGoal` 40,
     * leash 200, and fresh empty lists.
     */
    public static void cinitclone()
    {
        started = true;
        recording = false;
        locked = false;
        moveMode = 0;
        weaponSet = 0;
        autoMode = 0;
        skillSet = 1;
        shieldLevel = 0;
        targetIndex = -1;
        attackRange = 140;
        delay = 10;
        reserve = 0;
        units = new ObjectList((byte)0);
        enemyUnits = new ObjectList((byte)0);
        pendingUnits = new ObjectList((byte)0);
        effects = new ObjectList((byte)0);
        allyIds = new short[5];
        slotTypes = new byte[4];
        slotLevels = new byte[4];
        buffs = new ObjectTable();
        particles = new ItemData[5];
        shopItems = new ObjectList((byte)0);
        questList = new ObjectList((byte)0);
        commandLog = new ObjectList((byte)0);
        cache = new ObjectList((byte)0);
        difficulty = 0;
        maxLevel = 10;
        minLevel = 0;
        header = "";
        chatLog = "";
        ready = false;
        killCount = 0;
        lastAction = -1;
        currentQuest = null;
        teamSlots = new TimedEffect[2];
        patrolIndex = 0;
        killGoal = 40;
        turnDelay = 10;
        lastSelected = -1;
        skillCount2 = -1;
        strength = 0;
        agility = 0;
        vitality = 0;
        intellect = 0;
        wisdom = 0;
        charisma = 0;
        modifiers = new ObjectList((byte)0);
        waypoints = new ObjectList((byte)0);
        tempModifiers = new ObjectList((byte)0);
        mapMarks = (new int[][]{{0, 2, 3, 4, 10, 11, 14}, new int[7]});
        labels = (new String[] {"", "", "", "", "", ""});
        autoAttack = true;
        autoSkill = true;
        pathPending = false;
        pathRange = 200;
        baseReduction = 0;
        reductionPercent = 0;
        regenTimer = 100;
        growthPercent = 0;
        overlay = null;
        int[] laneOrder = {0, 0, 1, 1, 2, 2, 2, 2, 1, 1};
        laneChangeQueued = false;
        trapPhase = 0;
        alarmRaised = false;
        attackCursor = 0;
        pathDistance = 0;
        phase3 = 0;
        phaseTicks = 0;
    }

    /**
     * Zeroes, nulls or falses every static field. Afterwards the lists and arrays are null, so
     * `cinitclone` has to run again before `update` or any of the send methods touches them.
     */
    public static void clears()
    {
        started = false;
        recording = false;
        locked = false;
        moveMode = 0;
        weaponSet = 0;
        autoMode = 0;
        skillSet = 0;
        shieldLevel = 0;
        targetIndex = 0;
        attackRange = 0;
        score = 0;
        delay = 0;
        reserve = 0;
        units = null;
        enemyUnits = null;
        pendingUnits = null;
        effects = null;
        allyIds = null;
        pendingAllyIds = null;
        slotTypes = null;
        slotLevels = null;
        skillBar = null;
        quickSlots = null;
        buffs = null;
        particles = null;
        poolIds = null;
        shopItems = null;
        questList = null;
        commandLog = null;
        cache = null;
        rarity = 0;
        difficulty = 0;
        maxLevel = 0;
        minLevel = 0;
        spawnRate = 0;
        header = null;
        chatLog = null;
        ready = false;
        paused = false;
        killCount = 0;
        lastAction = 0;
        currentQuest = null;
        teamSlots = null;
        patrolIndex = 0;
        killGoal = 0;
        turnDelay = 0;
        lastSelected = 0;
        skillCount2 = 0;
        skillIndex2 = 0;
        startTime2 = 0L;
        strength = 0;
        agility = 0;
        vitality = 0;
        intellect = 0;
        wisdom = 0;
        charisma = 0;
        activeQuest = null;
        modifiers = null;
        waypoints = null;
        tempModifiers = null;
        introDone = false;
        introTicks = 0;
        mapMarks = null;
        labels = null;
        autoAttack = false;
        autoSkill = false;
        targetX = 0;
        targetY = 0;
        pathPending = false;
        pathRange = 0;
        baseReduction = 0;
        maxReduction = 0;
        reductionPercent = 0;
        regenTimer = 0;
        growthPercent = 0;
        overlay = null;
        laneChangeQueued = false;
        trapPhase = 0;
        alarmRaised = false;
        attackCursor = 0;
        pathDistance = 0;
        timerMs = 0L;
        timerStep = 0L;
        phase3 = 0;
        phaseTicks = 0;
    }
}
