/*
 * Holds the player's state for a tile-based online game client and drives it each frame: drawing,
 * keyboard movement with collision sliding, path following, target picking, automatic potion and
 * skill use, item pickup requests and throttled position reports to the server. Most state is
 * static, so the slot grid, inventory lists, timers and automation flags are shared with menus,
 * the HUD and network handlers as GameData.x. The static initializer fills them through
 * cinitclone, and clears nulls or zeroes them again. update runs its steps in a fixed order and
 * ends with the inherited update. Skill use funnels through castEntry and tryCastSpell, which
 * builds a target list and a Callback, starts a UnitAi as currentAction, and relies on startTimer
 * and scaleCost for cooldown and mana modifiers.
 */
package c;

import java.util.Enumeration;

/**
 * Instance fields hold per-unit animation, input and automation bookkeeping. Static fields act as
 * one global store that other screens read and write directly, and that the instance methods also
 * reach through WorldScene.player.
 */
public final class GameData extends BattleUnit {

    /**
     * Set in update once no path is being followed; while false, keyboard movement is ignored and
     * no positions are sent to the server.
     */
    public static boolean ready;
    /**
     * When true, the status bar is hidden, automation is switched off each frame, the animation
     * frame is pinned to 0, and slot presses are queued and sent instead of being used.
     */
    public static boolean suspended;
    /**
     * When true, handleInput returns at once and ignores every key.
     */
    public static boolean locked;
    /**
     * Automation level: 0 is off, setAutoMode(true) copies moveState into it, and any positive
     * value lets update call moveTowardTarget; the value 2 makes that call use a single slot.
     */
    public static byte pathMode;
    /**
     * Row of slotGrid used by useSlot, autoUseSkill, castSlot, assignSlot and moveTowardTarget;
     * the constructor builds two rows.
     */
    public static byte activeSet;
    /**
     * When 1, auto play also tries the enabled entries of SettingsScreen2.skillList every fifth
     * frame.
     */
    public static byte autoMode;
    /**
     * Value that setAutoMode(true) writes into pathMode; stateMode 5 compares the two to see
     * whether automation is still on.
     */
    public static byte moveState;
    /**
     * Non-zero makes update request a supply from the server every 100 frames while hp is 0.
     */
    public static byte cooldownMode;
    public static byte lastTargetId;
    private int idleCounter = 0;
    /**
     * Pixel radius for automatic targeting, pickup requests and selectNearestTarget. updateTarget
     * drops a target beyond this plus 60, and selectTarget searches one and a half times this
     * distance.
     */
    public static int attackRange;
    public static int reserveValue;
    public static int searchRadius;
    public static int flagCount;
    /**
     * ItemCard list scanned by findSlotSpell for potions; its size is compared with inventoryLimit
     * to detect a full bag.
     */
    public static ObjectList inventory;
    public static ObjectList storage;
    public static ObjectList itemList;
    public static ObjectList effectList;
    /**
     * Actor ids that canAttack accepts in pkMode 1. It is replaced by a fresh copy of pendingIds
     * at the next update.
     */
    public static short[] visibleIds;
    /**
     * Staged id list; update copies it into a new visibleIds array and then sets it back to null,
     * so each list is applied once.
     */
    public static short[] pendingIds;
    public static byte[] slotFlags;
    public static byte[] slotLevels;
    /**
     * Two sets of six slots, built in the constructor; each entry can hold a skill, an item or
     * nothing.
     */
    public static SlotSelection[][] slotGrid;
    /**
     * Touch-mode skill shortcuts filled by rebuildQuickSlots; entries past the last filled one
     * stay null.
     */
    public static SlotSelection[] quickSlots;
    /**
     * Maps keys to CountdownBadge values whose remaining time update reduces by the time elapsed
     * since their last update.
     */
    public static ObjectMap timerMap;
    public static ItemTemplate[] unitTemplates;
    public static short[] extraIds;
    public static ObjectList equipList;
    public static ObjectList taskList;
    /**
     * Holds SlotPress records made while suspended, trimmed to the four newest.
     */
    public static ObjectList projectileQueue;
    public static ObjectList spareList;
    public static byte stageFlag;
    public static byte stageIndex;
    public static byte stageLimit;
    public static byte stageMode;
    public static byte stageExtra;
    public static String statusText;
    /**
     * Accumulated report text; stateMode 2 appends a timestamped line and shows the whole log in
     * the message box.
     */
    public static String chatLog;
    public static boolean flagA;
    public static boolean flagB;
    public static short spareShortA;
    public static short spareShortB;
    public static DialogEntry currentItem;
    public static TimedBuilding[] timedBuildings;
    public static int lastSpawnIndex;
    /**
     * Bag size at which auto pickup sets bossAlerted; cinitclone starts it at 40.
     */
    public static int inventoryLimit;
    public static int reserveCount;
    public static int spareIntB;
    public static int spareIntC;
    public static int spareIntD;
    public static long spareLong;
    public static short spareShortC;
    public static short spareShortD;
    public static short spareShortE;
    public static short spareShortF;
    public static short spareShortG;
    public static short spareShortH;
    public static DialogEntry spareItem;
    public static ObjectList idleSpells;
    public static ObjectList extraListA;
    public static ObjectList extraListB;
    private static boolean idleFlag;
    private static int idleTicks2;
    public static int[][] idRanges;
    public static String[] labels;
    /**
     * Enables automatic hp and mp potion use in update.
     */
    public static boolean autoAttack;
    /**
     * Enables the periodic full-bag check and pickup info requests in update.
     */
    public static boolean autoTarget;
    /**
     * Anchor recorded by setAutoMode(true). moveTowardTarget walks back here when the player
     * drifts too far from it, and stateMode 1 moves the player straight onto it.
     */
    public static int savedX;
    public static int savedY;
    /**
     * True while moveTowardTarget is leading the player back to the saved anchor instead of
     * fighting.
     */
    private static boolean chasing;
    /**
     * Base distance from the anchor used by moveTowardTarget's three return thresholds.
     */
    private static int sightRange;
    /**
     * Per-mille cooldown reduction that refreshDiscount copies into discount.
     */
    public static short discountBase;
    public static short spareShortI;
    /**
     * Per-mille amount startTimer removes from non-fixed cooldowns; a value of 200 cuts 3000 to
     * 2400.
     */
    private static short discount;
    /**
     * Frames left until the next supply request while dead; it is reset to 100 after each request.
     */
    private static short supplyTimer;
    /**
     * Per-mille mana cost increase applied by scaleCost; it may be negative to lower costs.
     */
    public static short costBonus;
    /**
     * Counts frames while waiting is true; past 87 the world is deactivated and status 3 is sent,
     * on every frame after that.
     */
    public int idleFrames = 0;
    public boolean waiting = false;
    /**
     * Optional layer drawn behind, between and in front of the body in renderWorld; when set, the
     * ground mark is not drawn.
     */
    public static OverlayLayer overlayLayer;
    /**
     * Lane index from 0 to 3 used by updateMovement; lastFacing is the lane the unit is actually
     * in, and a difference between them starts a slide.
     */
    public int facing = 2;
    public int lastFacing = 2;
    /**
     * Frames left in a vertical lane slide; at zero the y position snaps to the lane line.
     */
    private int turnTimer = 0;
    /**
     * Frames after a lane change during which no random lane change is made.
     */
    private int changeCooldown = 0;
    public int waitCounter = 0;
    public int movePhase = 0;
    /**
     * Set when an obstacle is close in the current lane; the next updateMovement picks a
     * neighbouring lane and clears it.
     */
    public static boolean turnPending;
    /**
     * Progress of the lane sequence: 0 running, 1 knocked back, 11 result sent, 2 waiting to
     * finish, 12 running off to the right.
     */
    public static int sequenceStep;
    public int stepCount = 0;
    /**
     * Potions chosen for hp and mp recovery; each is looked up again once it runs out or after 500
     * frames, so better potions picked up later get used.
     */
    public ItemCard primaryTarget;
    public ItemCard secondaryTarget;
    private int primaryTicks = 0;
    private int secondaryTicks = 0;
    /**
     * Set when the bag reaches inventoryLimit during auto pickup; it stops kind-3 pickups and
     * makes every 200th frame show the bag-full message.
     */
    public static boolean bossAlerted;
    /**
     * False until updateAutoRoam has chosen its first roam path, which makes the first choice not
     * wait for a 75-frame tick.
     */
    public boolean pathChosen = false;
    /**
     * Increasing counter handed to each newly held direction key; slotTimers keeps that stamp per
     * key, or -1 when the key is up.
     */
    private int slotCounter = 0;
    private int[] slotTimers = {-1, -1, -1, -1};
    /**
     * Starting point of updateTarget's rotating scan, so repeated scans do not always favour the
     * front of the actor list.
     */
    private int scanOffset = 0;
    /**
     * Y position last used as the send reference; a report goes out only when the player has moved
     * from it.
     */
    private int lastSentY;
    /**
     * Time of the last automatic slot attack; moveTowardTarget waits 500 after it before trying
     * again.
     */
    private long lastCastTime = 0L;
    /**
     * Slot moveTowardTarget tries first, modulo the slot count, giving round-robin use of skills.
     */
    public static int nextSlot;
    /**
     * Target remembered when a targetType 1 or 4 spell was cast; moveTowardTarget skips its drift
     * checks while that same actor stays targeted.
     */
    private Actor lastAttacker = null;
    /**
     * Calls spent chasing back to the anchor; chasing is abandoned once it passes 200.
     */
    private int pauseTicks = 0;
    private static int lastDistance;
    /**
     * Displayed value that update lowers towards experience; noTimerStep is the amount removed per
     * frame, 0 when idle.
     */
    public static long noTimer;
    private static long noTimerStep;
    /**
     * Scripted recovery state for update: 0 decide, 1 move to anchor, 2 wait for path and report,
     * 5 keep re-targeting, 3 and 4 idle.
     */
    public static byte stateMode;
    private static int stateCounter;

    /**
     * Starts the unit at the screen centre with 100 hp and mp and builds the slot grid; static
     * lists come from cinitclone, not from here.
     */
    public GameData() {
        this.boundsWidth = 52;
        this.boundsHeight = 26;
        this.setCollisionSize(7, 7);

        posX = GameCanvas.width / 2;
        posY = GameCanvas.height / 2;
        hp = 100;
        mp = 100;
        maxHp = 100;
        maxMp = 100;
        hitCount = 0;
        flashTicks = 0;
        actionState = 0;
        // Every grid entry gets an empty SlotSelection so useSlot and autoUseSkill can read .item
        // and .skill without null checks, while quickSlots entries stay null.
        GameData.slotGrid = new SlotSelection[2][];
        GameData.quickSlots = new SlotSelection[6];
        for (int set = 0; set < GameData.slotGrid.length; ++set) {
            GameData.slotGrid[set] = new SlotSelection[6];
            for (int slot = 0; slot < GameData.slotGrid[set].length; ++slot) {
                GameData.slotGrid[set][slot] = new SlotSelection();
            }
        }
        layerOrder = new short[]{4, 5, 6, 7};
        anchor = new int[2];
        respawnTicks = 0;
    }

    /**
     * Draws nothing in sceneMode 1. A dead non-ghost unit is drawn as a corpse image under a
     * lifted figure; a ghost is drawn from the ghost sheet, whose row is animTick / 5 modulo
     * frameCount, so animTick 23 with 4 frames gives 4 % 4 = row 0 and animTick 12 gives row 2.
     */
    public final void renderHud(final Graphics2 graphics2) {
        if (WorldScene.sceneMode != 1) {
            if (actionState == 4) {
                if (!isGhost) {
                    graphics2.drawImage(Actor.corpseImage, corpseX + 1, corpseY, 3);
                    drawFigure(graphics2, corpseX, corpseY - corpseLift);
                } else {
                    if (GameConfig.mode != 4) {
                        drawGroundMark(graphics2, posX);
                    }
                    // The drawn height grows by bobOffset / 10 pixels, so the ghost image
                    // stretches as it bobs.
                    graphics2.drawRegion(Draw.ghostSheet.image, 0, animTick / 5 % Draw.ghostSheet.frameCount * Draw.ghostSheet.frameHeight, Draw.ghostSheet.frameWidth, Draw.ghostSheet.frameHeight - 2 + bobOffset / 10, 0, posX - 4, posY - liftOffset, 36);
                }
            } else {
                drawStanding(graphics2, 0);
            }
            // Status bar is skipped while suspended or when nameMode is 1.
            if (!GameData.suspended && WorldScene.nameMode != 1) {
                drawStatusBar(graphics2, (byte) 0, 0);
            }
            // Debug overlay printing the position as "x - y" just below the unit.
            if (WorldScene.showCoords) {
                Fonts.smallFont.drawString(graphics2, new StringBuffer().append(posX).append(" - ").append(posY).toString(), posX, posY + 5, 2);
            }
        }
    }

    /**
     * Draw order matters: shadow, overlay back and middle, body and aura, the other actors, the
     * unit's own figure, overlay front, then equipment and effects on top.
     */
    public final void renderWorld(final Graphics2 graphics2) {
        drawShadow(graphics2);

        int drawY = posY - liftOffset;
        if (overlayLayer != null) {
            overlayLayer.drawBack(graphics2);
            // With an overlay present and no lift, the vertical position follows bobOffset / 10
            // instead of liftOffset.
            if (liftOffset == 0) {
                drawY = posY - bobOffset / 10;
            }
            overlayLayer.drawMiddle(graphics2);
        } else if (!hidden) {
            drawGroundMark(graphics2, posX - drawOffsetX);
        }
        if (!hidden) {
            drawBody(graphics2, posX - drawOffsetX, drawY);
            drawAura(graphics2);

            // Every other actor in WorldScene.actors is drawn beside the unit with its own
            // drawDirection. The x offset starts at seven times the list size and shrinks by 7 per
            // drawn actor, so with three actors including this one, the others land at +21 and
            // +14.
            int count = WorldScene.actors.size();
            for (int i = WorldScene.actors.size() - 1; i >= 0; --i) {
                final Actor actor;
                if ((actor = (Actor) WorldScene.actors.elementAt(i)) != this) {
                    actor.drawDirection = this.drawDirection;
                    final int drawX = this.posX - this.drawOffsetX + count * 7;
                    actor.drawFigure(graphics2, drawX, drawY);
                    --count;
                }
            }
            drawFigure(graphics2, posX - drawOffsetX, drawY);
        }

        if (overlayLayer != null) {
            overlayLayer.drawFront(graphics2);
        }
        if (!hidden) {
            drawEquipment(graphics2, posX - drawOffsetX, drawY);
            drawEffects(graphics2);
        }
    }

    public static void reset() {
    }

    /**
     * Per-frame logic; each step reads fields earlier steps set, so keep the order when adding
     * code.
     */
    public final void update() {
        final DebugCommands debugCommands = DebugCommands.getInstance();
        // Debug automation runs inside a try so an exception is printed and the rest of the frame
        // still runs.
        try {
            debugCommands.autoPlay.update();
            // Auto revive asks the server at most once per 1000 ms while the player is dead or at
            // zero hp.
            if (debugCommands.autoRevive && (WorldScene.player.actionState == 4 || WorldScene.player.hp <= 0)
                    && System.currentTimeMillis() - debugCommands.lastReviveTime >= 1000L) {
                NetworkClient.getInstance().requestRevive((byte) 1);
                debugCommands.lastReviveTime = System.currentTimeMillis();
            }
            OptionMenu.getInstance().update();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (transportMode != 0) {
            updateTransport();
        }
        updateStatus();
        // Status effect 1 or 8, or a kind-1 buff, freezes the unit: velocity zero, walking back to
        // idle, path dropped, and an unfinished action interrupted with a 150-frame stun timer.
        // The 20-frame flash starts only when no stun was already running.
        if (hasBlockingEffect()) {
            velX = 0;
            velY = 0;
            if (actionState == 1) {
                actionState = 0;
            }
            if (currentAction != null) {
                if (currentAction.finished) {
                    currentAction = null;
                } else {
                    currentAction.interrupt();
                    if (stunTimer <= 0) {
                        stunFlash = 20;
                    }
                    stunTimer = 150;
                }
            }
            if (path != null) {
                path = null;
            }
            if (hasEffect((short) 1)) {
                direction = lockedDirection;
            }
        }
        updateState();
        // Tile collision applies only on foot: not in action state 2, not knocked back and not in
        // a transport.
        if (actionState != 2 && !knockedBack) {
            final GameData gameData = this;
            if (transportMode == 0) {
                // Tile 1 blocks movement; 0 and 2 are passable. A slide is tried only when both
                // the target row and the current row beside the obstacle are passable, so the unit
                // never cuts a corner.
                if (GameState.map.tileAt(posX + velX, posY + velY) == 1) {
                    // blocked straight ahead: try to slide around the obstacle
                    final int tileX = (posX + velX) / GameConfig.tileSize;
                    final int tileY = (posY + velY) / GameConfig.tileSize;
                    final int tileIndex = tileY * GameState.map.columns + tileX;
                    // Moving vertically: try sliding left, then right; the column test keeps the
                    // probe from wrapping past column 0 or the last column. If neither works, only
                    // vertical motion stops.
                    if (velY != 0) {
                        if (tileIndex % GameState.map.columns > 0 && (GameState.map.tileAt(posX + velX - GameConfig.tileSize, posY + velY) == 0 || GameState.map.tileAt(posX + velX - GameConfig.tileSize, posY + velY) == 2) && (GameState.map.tileAt(posX + velX - GameConfig.tileSize, posY) == 0 || GameState.map.tileAt(posX + velX - GameConfig.tileSize, posY) == 2)) {
                            velX = -speed;
                            direction = 0;
                            velY = 0;
                        } else if (tileIndex % GameState.map.columns < GameState.map.columns - 1 && (GameState.map.tileAt(posX + velX + GameConfig.tileSize, posY + velY) == 0 || GameState.map.tileAt(posX + velX + GameConfig.tileSize, posY + velY) == 2) && (GameState.map.tileAt(posX + velX + GameConfig.tileSize, posY) == 0 || GameState.map.tileAt(posX + velX + GameConfig.tileSize, posY) == 2)) {
                            velX = speed;
                            direction = 2;
                            velY = 0;
                        } else {
                            velY = 0;
                        }
                    } else if (velX != 0) {
                        if ((GameState.map.tileAt(posX + velX, posY + velY - GameConfig.tileSize) == 0 || GameState.map.tileAt(posX + velX, posY + velY - GameConfig.tileSize) == 2) && (GameState.map.tileAt(posX, posY + velY - GameConfig.tileSize) == 0 || GameState.map.tileAt(posX, posY + velY - GameConfig.tileSize) == 2)) {
                            velY = -speed;
                            direction = 1;
                        } else if ((GameState.map.tileAt(posX + velX, posY + velY + GameConfig.tileSize) == 0 || GameState.map.tileAt(posX + velX, posY + velY + GameConfig.tileSize) == 2) && (GameState.map.tileAt(posX, posY + velY + GameConfig.tileSize) == 0 || GameState.map.tileAt(posX, posY + velY + GameConfig.tileSize) == 2)) {
                            velY = speed;
                            direction = 3;
                        }
                        velX = 0;
                    }
                    // A fully blocked walker returns to idle; a dead unit keeps state 4.
                    if (velX == 0 && velY == 0 && actionState != 4) {
                        actionState = 0;
                    }
                } else if (GameConfig.mode == 4 && collider != null && actorId == collider.ownerId) {
                    final GameData self = this;
                    self.collider.setOffset(velX, velY);
                    for (int i = 0; i < WorldScene.actors.size(); ++i) {
                        final Actor actor;
                        if ((actor = (Actor) WorldScene.actors.elementAt(i)) != self && actor.collider != null && actor.actorId == actor.collider.ownerId && Actor.isOnScreen(actor.posX, actor.posY, 50, 50)) {
                            actor.collider.setOffset(0, 0);
                            if (MathUtil.intersects(self.collider, actor.collider) && ((self.velX > 0 && self.posX < actor.posX) || (self.velX < 0 && self.posX > actor.posX) || (self.velY > 0 && self.posY <= actor.posY) || (self.velY < 0 && self.posY > actor.posY))) {
                                if (actionState != 4) {
                                    actionState = 0;
                                }
                                velX = 0;
                                velY = 0;
                                break;
                            }
                        }
                    }
                }
                // Positions are multiplied by 1000 so cos and sin times the radius can be divided
                // back to pixels. The angle steps by 44 up to 352, nine probes per ring, and the
                // radius grows by 24 per ring. The loop only ends when a passable tile is found,
                // and probes at negative coordinates are skipped.
                if (velX == 0 && velY == 0 && GameConfig.isBlocked(GameState.map.tileAt(posX, posY))) {
                    // standing on a blocked tile: search outwards in a spiral for a free one
                    int radius = 24;
                    final int baseX = posX * 1000;
                    final int baseY = posY * 1000;
                    int angle = 0;
                    boolean placed;
                    do {
                        placed = false;
                        final int probeX = baseX + MathUtil.cos(angle) * radius;
                        final int probeY = baseY + MathUtil.sin(angle) * radius;
                        int tile;
                        if (probeX >= 0 && probeY >= 0 && ((tile = GameState.map.tileAt(probeX / 1000, probeY / 1000)) == 0 || tile == 2)) {
                            gameData.posX = probeX / 1000;
                            gameData.posY = probeY / 1000;
                            gameData.resetMovement();
                            placed = true;
                        }
                        angle += 44;
                        if (angle >= 360) {
                            angle = 0;
                            radius += 24;
                        }
                    } while (!placed);
                }
            }
        }
        // Mode 3 runs the roaming routine every frame.
        if (GameConfig.mode == 3) {
            updateAutoRoam();
        }
        // At zero hp, hp and mp are clamped, targets and paths dropped and automation turned off.
        // deathTicks counts frames not yet in state 4, and die is called once it reaches 40.
        if (hp <= 0) {
            hp = 0;
            mp = 0;
            if (actionState != 4) {
                if (castTarget != null) {
                    castTarget = null;
                }
                if (currentAction != null) {
                    currentAction.finished = true;
                }
                if (path != null) {
                    path = null;
                }
                setAutoMode(false);
                HudRenderer.badges.removeAllElements();
                updateHud();
                deathTicks += 1L;
                if (deathTicks >= 40L) {
                    die((Actor) null);
                }
            }
            // The first supply request comes 100 frames after death because supplyTimer starts at
            // 100.
            if (cooldownMode != 0) {
                if (supplyTimer <= 0) {
                    NetworkClient.getInstance().requestSupply();
                    supplyTimer = 100;
                } else {
                    --supplyTimer;
                }
            }
        }
        // A waypoint counts as reached when the unit is within speed pixels on both axes; the next
        // entry then becomes the target at its tile centre. An entry of 773 (3 * 256 + 5) gives
        // column 3, row 5.
        if (path != null) {
            if (MathUtil.abs(posX - targetX) <= speed && MathUtil.abs(posY - targetY) <= speed) {
                // Running past the last entry ends path following and resets the index for the
                // next path.
                if (pathIndex > path.length - 1) {
                    pathIndex = 0;
                    path = null;
                } else {
                    // each path entry packs the tile column in the high byte and the row in the low byte
                    final byte column = (byte) (path[pathIndex] >> 8);
                    final byte row = (byte) path[pathIndex];
                    targetX = column * GameConfig.tileSize + GameConfig.tileSize / 2;
                    targetY = row * GameConfig.tileSize + GameConfig.tileSize / 2;
                    ++pathIndex;
                }
            }
            followPath();
        } else if (!GameData.ready) {
            GameData.ready = true;
            lastSentX = posX;
            lastSentY = posY;
        }
        final DebugCommands debugCommands2 = DebugCommands.getInstance();
        boolean sendPosition;
        // Reports are throttled to one per 225 ms and only after the position changed;
        // lastMoveTime lives on the shared DebugCommands instance.
        if (System.currentTimeMillis() - debugCommands2.lastMoveTime >= 225L && Actor.distance(lastSentX, lastSentY, posX, posY) > 0) {
            debugCommands2.lastMoveTime = System.currentTimeMillis();
            sendPosition = true;
        } else {
            sendPosition = false;
        }
        if (sendPosition) {
            // The reference position is updated even when the send below is skipped, so a move
            // made while blocked or in a transport is never reported later.
            lastSentX = posX;
            lastSentY = posY;
            // Movement ends a long idle streak by setting idleTicks to -1, which handleInput
            // treats as not counting.
            if (idleTicks > 20) {
                idleTicks = -1;
            }
            if (actionCooldown == 0) {
                actionCooldown = -1;
            }
            if (GameData.ready && !hasBlockingEffect() && GameConfig.mode != 3 && transportMode == 0) {
                NetworkClient.getInstance().sendPosition((short) posX, (short) posY);
            }
        }
        if (GameData.pendingIds != null) {
            GameData.visibleIds = new short[GameData.pendingIds.length];
            for (int i = 0; i < GameData.pendingIds.length; ++i) {
                GameData.visibleIds[i] = GameData.pendingIds[i];
            }
            GameData.pendingIds = null;
        }
        // Every 20 frames in mode 4, stationary owned colliders overlapping this unit are moved
        // away. An actor that travelled 48 or more pixels from prevX or prevY on either axis gets
        // up to four random spots 24 to 48 pixels down-right; the first unblocked one wins, and
        // after four misses the last is kept.
        if (GameConfig.mode == 4 && collider != null && collider.ownerId == actorId && GameState.frameCount % 20 == 0) {
            final GameData gameData2 = this;
            collider.setOffset(0, 0);
            for (int j = 0; j < WorldScene.actors.size(); ++j) {
                final Actor actor2;
                if ((actor2 = (Actor) WorldScene.actors.elementAt(j)) != gameData2 && actor2.collider != null && actor2.collider.ownerId == actor2.actorId && actor2.velX == 0 && actor2.velY == 0) {
                    actor2.collider.setOffset(0, 0);
                    if (MathUtil.intersects(gameData2.collider, actor2.collider)) {
                        if (MathUtil.abs(actor2.prevX - actor2.posX) >= 48 || MathUtil.abs(actor2.prevY - actor2.posY) >= 48) {
                            int freeX = 0;
                            int freeY = 0;
                            for (int k = 0; k < 4; ++k) {
                                freeX = actor2.posX + MathUtil.randomBetween(24, 48);
                                freeY = actor2.posY + MathUtil.randomBetween(24, 48);
                                if (!GameConfig.isBlocked(GameState.map.tileAt(freeX, freeY))) {
                                    break;
                                }
                            }
                            actor2.targetX = freeX;
                            actor2.targetY = freeY;
                            actor2.prevX = actor2.posX;
                            actor2.prevY = actor2.posY;
                            continue;
                        }
                        // An actor that stayed close to its previous spot is sent back there; prev
                        // is then updated so the next check measures from here.
                        actor2.targetX = actor2.prevX;
                        actor2.targetY = actor2.prevY;
                        actor2.prevX = actor2.posX;
                        actor2.prevY = actor2.posY;
                    }
                }
            }
        }
        // Passing false lets kind-2 actors be picked as the automatic target.
        updateTarget(false);
        updateHud();
        ++primaryTicks;
        ++secondaryTicks;
        // Labelled so the bag-full branch can skip the rest of the automation for that frame.
        autoPlay: {
            // Automation only runs while alive and not suspended; otherwise auto mode is switched
            // off every frame.
            if (actionState != 4 && hp > 0 && !GameData.suspended) {
                if (autoAttack) {
                    // Type 1 is hp and type 2 is mp; each keeps its own chosen potion and timer so
                    // they are refreshed separately.
                    if (needsRecovery((byte) 1)) {
                        if (primaryTarget == null || primaryTarget.quantity <= 0 || primaryTicks >= 500) {
                            primaryTarget = findSlotSpell((byte) 1);
                            primaryTicks = 0;
                        }
                        if (primaryTarget != null && primaryTarget.quantity > 0) {
                            primaryTarget.use();
                        }
                    }
                    if (needsRecovery((byte) 2)) {
                        if (secondaryTarget == null || secondaryTarget.quantity <= 0 || secondaryTicks >= 500) {
                            secondaryTarget = findSlotSpell((byte) 2);
                            secondaryTicks = 0;
                        }
                        if (secondaryTarget != null && secondaryTarget.quantity > 0) {
                            secondaryTarget.use();
                        }
                    }
                }
                // Auto combat needs automation on, the unit not in state 2, the HUD auto switch on
                // and debug auto play not paused.
                if (pathMode > 0 && actionState != 2 && HudRenderer.autoEnabled && !DebugCommands.getInstance().autoPlay.paused) {
                    moveTowardTarget(pathMode == 2);
                    // Every fifth frame (frame count modulo 5 equal to 1), enabled skill list rows
                    // are tried in order, and the loop ends at the first cast that succeeds.
                    if (autoMode == 1 && SettingsScreen2.skillList != null && GameState.frameCount % 5 == 1) {
                        final GameData gameData3 = this;
                        for (int l = 0; l < SettingsScreen2.skillList.length; ++l) {
                            ItemDef2 skill;
                            if (SettingsScreen2.skillList[l][1] == 1 && (skill = ItemDef2.get(SettingsScreen2.skillList[l][0])) != null && scaleCost((int) skill.manaCost) <= gameData3.mp && CountdownBadge.forId(skill.cooldownId).isReady() && gameData3.tryCastSpell(skill)) {
                                break;
                            }
                        }
                    }
                }
                // Every 200th frame, the bag is checked; once full, that frame shows the message
                // and leaves the block, while other frames still scan for pickups except kind 3.
                if (autoTarget) {
                    final GameData gameData4 = this;
                    if (GameState.frameCount % 200 == 0) {
                        if (bossAlerted) {
                            HudRenderer.showMessage(Strings.bagFullText, Fonts.alertFont);
                            break autoPlay;
                        }
                        if (inventory.size() >= inventoryLimit) {
                            bossAlerted = true;
                        }
                    }
                    for (int m = 0; m < WorldScene.actors.size(); ++m) {
                        final Actor actor3;
                        if ((actor3 = (Actor) WorldScene.actors.elementAt(m)) != null && !actor3.infoRequested && actor3.master == null) {
                            boolean wanted = false;
                            if (actor3.ownerName != "") {
                                wanted = false;
                            } else if (actor3.kind == 5 || actor3.kind == 7) {
                                wanted = true;
                            } else if (actor3.kind == 4 || actor3.kind == 3) {
                                boolean allowed;
                                if (actor3.kind == 4) {
                                    if (actor3.subKind == 5) {
                                        allowed = (ShopScene.pickupFilters[2] == 0);
                                    } else if (ShopScene.pickupFilters[1] != 3) {
                                        if (ShopScene.pickupFilters[1] == 0) {
                                            allowed = true;
                                        } else if (actor3.subKind == 4 && ShopScene.pickupFilters[1] == 2) {
                                            allowed = true;
                                        } else if (actor3.subKind == 6 && ShopScene.pickupFilters[1] == 1) {
                                            allowed = true;
                                        } else {
                                            allowed = false;
                                        }
                                    } else {
                                        allowed = false;
                                    }
                                } else if (actor3.kind == 3 && !bossAlerted && ShopScene.pickupFilters[0] != 3) {
                                    if (ShopScene.pickupFilters[0] == 0) {
                                        allowed = true;
                                    } else {
                                        allowed = (actor3.subKind > ShopScene.pickupFilters[0]);
                                    }
                                } else {
                                    allowed = false;
                                }
                                if (allowed) {
                                    wanted = true;
                                }
                            }
                            // Info is requested once per actor in range; infoRequested stops
                            // repeats and also hides the actor from selectTarget.
                            if (wanted && Actor.distance(gameData4.posX, gameData4.posY, actor3.posX, actor3.posY) < GameData.attackRange) {
                                NetworkClient.getInstance().requestInfo(actor3.actorId, actor3.kind);
                                actor3.infoRequested = true;
                            }
                        }
                    }
                }
            } else {
                setAutoMode(false);
            }
        }
        // A knocked-back unit moves towards targetX and targetY until within speed pixels on both
        // axes; any path is dropped meanwhile.
        if (knockedBack) {
            moveStep();
            if (path != null) {
                path = null;
            }
            if (MathUtil.abs(posX - targetX) < speed && MathUtil.abs(posY - targetY) < speed) {
                knockedBack = false;
            }
        } else if (path == null && currentAction != null) {
            if (currentAction.finished) {
                currentAction = null;
            } else {
                currentAction.step();
            }
        }
        // Each badge is reduced by the time since its own lastUpdate; once remaining reaches -150
        // or lower it is no longer touched.
        final Enumeration keys = GameData.timerMap.keys();
        while (keys.hasMoreElements()) {
            final String key = (String) keys.nextElement();
            final CountdownBadge countdownBadge;
            if ((countdownBadge = (CountdownBadge) GameData.timerMap.get(key)).remaining > -150) {
                countdownBadge.remaining = (int) (countdownBadge.remaining - (GameState.now - countdownBadge.lastUpdate));
                countdownBadge.lastUpdate = GameState.now;
            }
        }
        // Set once after 61 frames and never cleared here.
        if (!GameData.idleFlag && ++GameData.idleTicks2 > 60) {
            GameData.idleFlag = true;
            GameData.idleTicks2 = 0;
        }
        if (WorldScene.pendingStop && actionState != 2) {
            WorldScene.pendingStop = false;
        }
        // the displayed value counts down towards the real one in steps
        if (GameData.noTimer > experience) {
            HudRenderer.messageTimer = 60;
            HudRenderer.messageOffset = 0;
            if (GameData.noTimerStep == 0L) {
                if ((GameData.noTimerStep = (GameData.noTimer - experience) / 10L) < 100L) {
                    GameData.noTimerStep = 100L;
                }
            } else if ((GameData.noTimer -= GameData.noTimerStep) <= experience) {
                GameData.noTimer = experience;
                GameData.noTimerStep = 0L;
            }
        } else {
            GameData.noTimer = experience;
            GameData.noTimerStep = 0L;
        }
        // Scripted recovery: state 0 goes to 1 only outside a safe zone with a non-zero saved
        // anchor, otherwise to 4.
        if (GameData.stateMode != 4 && GameData.stateMode != 3) {
            final GameData gameData5 = this;
            if (GameData.stateMode == 0) {
                GameData.stateCounter = 0;
                if (!GameState.map.isSafeZone()) {
                    if (GameData.savedX != 0 && GameData.savedY != 0) {
                        GameData.stateMode = 1;
                    } else {
                        GameData.stateMode = 4;
                    }
                } else {
                    GameData.stateMode = 4;
                }
            } else if (GameData.stateMode == 1) {
                WorldScene.player.posX = GameData.savedX;
                WorldScene.player.posY = GameData.savedY;
                GameData.stateMode = 2;
            } else if (GameData.stateMode == 2) {
                if (path == null) {
                    selectTarget();
                    setAutoMode(true);
                    GameData.stateMode = 5;
                    GameData.chatLog = new StringBuffer().append(GameData.chatLog).append(Strings.reportText).append(GameState.timestamp()).append("\n").toString();
                    GameState.messageBox.show(Strings.reportTitle, "", GameData.chatLog, (byte) 1, false);
                }
            } else if (GameData.stateMode == 5 && ++GameData.stateCounter % 200 == 0) {
                if (GameData.pathMode != GameData.moveState) {
                    int attempts = 0;
                    do {
                        ++attempts;
                        gameData5.selectTarget();
                    } while (attempts != 10 && (WorldScene.target == null || WorldScene.target.kind != 1));
                    setAutoMode(true);
                    GameData.stateCounter = 0;
                } else {
                    GameData.stateMode = 4;
                }
            }
        }
        // idleFrames only grows while waiting, so the time-out counts from when waiting was set.
        if (waiting) {
            ++idleFrames;
            if (idleFrames > 87) {
                GameState.world.setActive(false);
                NetworkClient.getInstance().sendStatus((byte) 3);
            }
        }
        // The inherited update runs last, after all player-specific changes for this frame.
        super.update();
    }

    /**
     * Lane-stage movement. A change of facing starts a 6-frame slide at 4 pixels per frame, which
     * is exactly the 24-pixel spacing of lane lines at baseY - 48 + lane * 24; lane 2 sits on
     * baseY.
     */
    public final void updateMovement() {
        if (collider != null) {
            posY += velY;
            posX += velX;
            if (changeCooldown > 0) {
                --changeCooldown;
            }
            if (facing != lastFacing) {
                turnTimer = 6;
                if (facing > lastFacing) {
                    // Moving to a higher lane index slides down, to a lower one slides up.
                    velY = 4;
                } else {
                    velY = -4;
                }
                lastFacing = facing;
                changeCooldown = 50;
            }

            // An obstacle ahead moves the unit to a neighbouring lane: lanes 0 and 3 can only step
            // inward, middle lanes pick a side at random. The y position snaps to the lane first
            // if no slide is running.
            if (turnPending) {
                if (turnTimer == 0) {
                    posY = LaneStage.baseY - 48 + lastFacing * 24;
                }
                if (facing == 0) {
                    facing = 1;
                } else if (facing == 3) {
                    facing = 2;
                } else if (MathUtil.random(2) == 0) {
                    ++facing;
                } else {
                    --facing;
                }
                turnPending = false;
            }

            if (collider != null) {
                collider.place(posX, posY, 0, (byte) drawDirection);
            }

            // The collider advances only during a vertical slide.
            if (velY != 0) {
                collider.advance();
            }

            if (turnTimer > 0) {
                --turnTimer;
                if (turnTimer == 0) {
                    velY = 0;
                    posY = LaneStage.baseY - 48 + lastFacing * 24;
                }
            }

            // Trail effects: one every 8 frames, one every 6 frames, and a random one with a
            // one-in-four chance each frame.
            if (GameState.frameCount % 8 == 0) {
                collider.spawnEffect(posX, posY, -1, (byte) drawDirection, -3);
            }
            if (MathUtil.random(4) == 0) {
                collider.spawnEffect(posX, posY, 0, (byte) (drawDirection == 0 ? 2 : 0), -3);
            }

            if (GameState.frameCount % 6 == 0) {
                collider.spawnEffect(posX, posY, 2, (byte) drawDirection, -3);
            }
            if (collider != null) {
                collider.update();
            }

            // With a one-in-120 chance per frame, an idle unit that has not changed lane for 50
            // frames drifts to a neighbouring lane.
            if (changeCooldown <= 0 && MathUtil.random(120) == 0 && lastFacing == facing && movePhase == 0) {
                if (facing == 0) {
                    facing = 1;
                } else if (facing == 3) {
                    facing = 2;
                } else if (MathUtil.random(2) == 0) {
                    ++facing;
                } else {
                    --facing;
                }
            }

            // Phase 1 checks for a crash: an obstacle in the current lane between 50 and 65 pixels
            // past originX stops scrolling and pushes the player left and one pixel per frame
            // towards the middle lanes.
            if (movePhase != 0 && movePhase != 2) {
                if (movePhase == 1) {
                    if (sequenceStep == 0) {
                        for (int i = 0; i < LaneStage.obstacles.size(); ++i) {
                            final Particle particle;
                            if ((particle = (Particle) LaneStage.obstacles.elementAt(i)).lane == facing
                                    && particle.x + particle.offsetX > LaneStage.originX + 50
                                    && particle.x + particle.offsetX < LaneStage.originX + 65) {
                                sequenceStep = 1;
                                LaneStage.scrollSpeed = 0;
                                WorldScene.player.velX = -3;
                                if (lastFacing < 2) {
                                    WorldScene.player.velY = 1;
                                    return;
                                }
                                WorldScene.player.velY = -1;
                                return;
                            }
                        }
                    } else if (sequenceStep == 1 && posX < 0) {
                        NetworkClient.getInstance().sendLaneResult((byte) 1, (byte) 0);
                        sequenceStep = 11;
                    }
                }
            } else {
                for (int i = 0; i < LaneStage.obstacles.size(); ++i) {
                    final Particle particle;
                    if ((particle = (Particle) LaneStage.obstacles.elementAt(i)).lane == facing
                            && particle.x + particle.offsetX > LaneStage.originX + 80
                            && particle.x + particle.offsetX < LaneStage.originX + 120) {
                        turnPending = true;
                        return;
                    }
                }

                // Step 2 waits until the obstacles are gone or 100 frames pass, then runs the
                // player off to the right; finish is called once x passes the screen width minus
                // 50.
                if (sequenceStep == 2) {
                    ++waitCounter;
                    if (LaneStage.obstacles.size() == 0 || waitCounter > 100) {
                        sequenceStep = 12;
                        LaneStage.scrollSpeed = 0;
                        WorldScene.player.velX = 5;
                    }
                }
                if (sequenceStep == 12 && posX > GameCanvas.width - 50) {
                    LaneStage.finish();
                }
            }
        }
        // Animation is updated even without a collider.
        updateAnimation();
        setAnimation(animationId);
    }

    /**
     * Compares the percentage left with the settings threshold using integer division: 30 of 120
     * hp is 25 percent, so a threshold of 30 asks for a potion. Maps 985 and 986 never ask for hp
     * recovery.
     */
    private boolean needsRecovery(final byte resource) {
        if (resource == 1) {
            if (GameState.map.mapId == 986 || GameState.map.mapId == 985) {
                return false;
            }
            if (hp * 100 / maxHp <= SettingsScreen.hpThreshold) {
                return true;
            }
        } else if (resource == 2 && mp * 100 / maxMp <= SettingsScreen.mpThreshold) {
            return true;
        }
        return false;
    }

    /**
     * Picks a category-4 card with the matching effect type and stock. Potion order 0 keeps the
     * weakest, 1 the strongest; ties keep the earlier card, and any other order keeps the first
     * found.
     */
    private static ItemCard findSlotSpell(final byte effectType) {
        ItemCard best = null;
        for (int i = 0; i < inventory.size(); ++i) {
            final ItemCard candidate;
            if ((candidate = (ItemCard) inventory.elementAt(i)).category == 4 && effectType == candidate.effectType && candidate.quantity > 0) {
                if (best == null) {
                    best = candidate;
                } else {
                    if (SettingsScreen.potionOrder == 0 && candidate.potency < best.potency) {
                        best = candidate;
                    }
                    if (SettingsScreen.potionOrder == 1 && candidate.potency > best.potency) {
                        best = candidate;
                    }
                }
            }
        }
        return best;
    }

    /**
     * Roaming mode: restores the roam soft commands if something replaced them and pings the
     * server every 125 frames.
     */
    public final void updateAutoRoam() {
        if (GameState.world.leftCommand != GameState.world.roamLeftCommand || GameState.world.rightCommand != GameState.world.roamRightCommand) {
            final WorldScene world;
            (world = GameState.world).leftCommand = world.roamLeftCommand;
            final WorldScene world2;
            (world2 = GameState.world).rightCommand = world2.roamRightCommand;
            cachedCommand = null;
        }
        if (GameState.frameCount % 125 == 0) {
            NetworkClient.getInstance().sendRoamPing((byte) 0);
        }
        // A new roam path is chosen with a one-in-three chance on every 75th frame, or on any
        // frame before the first choice; it is not chosen during action state 2.
        if ((GameState.frameCount % 75 == 0 || !this.pathChosen) && MathUtil.random(3) == 0 && actionState != 2) {
            final GameData player = WorldScene.player;
            player.targetX = player.posX;
            final GameData player2 = WorldScene.player;
            player2.targetY = player2.posY;
            if (WorldScene.player.path != null) {
                WorldScene.player.pathIndex = 1;
            }
            // Up to ten draws try for a roam point other than the last one; if all ten repeat it,
            // the old index is kept.
            for (int i = 0; i < 10; ++i) {
                final int pointIndex;
                if ((pointIndex = MathUtil.random(Actor.roamPoints.length)) != GameData.lastSpawnIndex) {
                    GameData.lastSpawnIndex = pointIndex;
                    break;
                }
            }
            // findPath takes the destination tile first and the player's tile second, as in the
            // other callers here, with a limit of 200.
            path = GameState.map.findPath(Actor.roamPoints[GameData.lastSpawnIndex][0], Actor.roamPoints[GameData.lastSpawnIndex][1], WorldScene.player.posX / GameConfig.tileSize, WorldScene.player.posY / GameConfig.tileSize, 200, this);
            GameData.pathMode = 0;
            this.pathChosen = true;
        }
        // Without a path, roaming falls back to automatic combat.
        if (path == null) {
            setAutoMode(true);
        }
    }

    /**
     * Ignored in mode 3, in a transport or while locked; movement keys need the player ready,
     * alive, without a path and not in action states 2, 3 or 4.
     */
    public final void handleInput() {
        if (GameConfig.mode != 3 && transportMode == 0 && !locked) {
            if (!suspended) {
                boolean moved = false;
                if (actionState != 4 && actionState != 2 && actionState != 3 && GameData.ready && path == null && hp > 0) {
                    velX = 0;
                    velY = 0;
                    final GameData gameData = this;
                    // remember the order in which direction keys were pressed; the latest one wins
                    for (int i = 0; i < 4; ++i) {
                        if (GameState.isKeyHeld(i)) {
                            if (gameData.slotTimers[i] == -1) {
                                gameData.slotTimers[i] = gameData.slotCounter++;
                            }
                        } else {
                            gameData.slotTimers[i] = -1;
                        }
                    }
                    // Picks the key with the highest stamp. Holding left (stamp 0) then also right
                    // (stamp 1) moves right, and releasing right returns to left.
                    int latest = -1;
                    int pressedKey = -1;
                    for (int k = 0; k < gameData.slotTimers.length; ++k) {
                        if (gameData.slotTimers[k] > latest) {
                            latest = gameData.slotTimers[k];
                            pressedKey = k;
                        }
                    }
                    if (pressedKey >= 0) {
                        switch (pressedKey) {
                            // Up and down only set velocity, so direction keeps the last
                            // horizontal facing; mode 4 uses climbSpeed for vertical moves.
                            case 0: {
                                gameData.actionState = 1;
                                gameData.direction = 0;
                                gameData.velX = -gameData.speed;
                                gameData.velY = 0;
                                break;
                            }
                            case 1: {
                                gameData.actionState = 1;
                                if (GameConfig.mode == 4) {
                                    gameData.velY = -gameData.climbSpeed;
                                } else {
                                    gameData.velY = -gameData.speed;
                                }
                                gameData.velX = 0;
                                break;
                            }
                            case 2: {
                                gameData.actionState = 1;
                                gameData.direction = 2;
                                gameData.velX = gameData.speed;
                                gameData.velY = 0;
                                break;
                            }
                            case 3: {
                                gameData.actionState = 1;
                                if (GameConfig.mode == 4) {
                                    gameData.velY = gameData.climbSpeed;
                                } else {
                                    gameData.velY = gameData.speed;
                                }
                                gameData.velX = 0;
                                break;
                            }
                        }
                    } else {
                        // With no key held the stamp counter restarts at 0.
                        gameData.slotCounter = 0;
                    }
                    // idleTicks counts only when it is not -1; any key movement resets it and
                    // turns automation off.
                    if (velX == 0 && velY == 0) {
                        if (idleTicks != -1) {
                            ++idleTicks;
                        }
                    } else {
                        moved = true;
                        idleTicks = 0;
                        setAutoMode(false);
                    }
                }
                // Walking by hand cancels the current skill action.
                if (moved) {
                    currentAction = null;
                }
                // Key 6 with a target opens panel 2 outside safe zones; the key is consumed either
                // way.
                if (GameState.isKeyPressed(6) && WorldScene.target != null) {
                    GameState.consumeKey(6);
                    if (!GameState.map.isSafeZone()) {
                        WorldScene.hud.openPanel(2);
                    }
                }
                if (GameState.isKeyPressed(8)) {
                    GameState.consumeKey(8);
                    GameState.world.mapCommand.execute();
                }
            }
            // Only one slot key is handled per frame, in this priority; useSlot clears input
            // itself.
            if (GameState.isKeyPressed(1)) {
                this.useSlot(0);
            } else if (GameState.isKeyPressed(3)) {
                this.useSlot(1);
            } else if (GameState.isKeyPressed(5)) {
                this.useSlot(2);
            } else if (GameState.isKeyPressed(7)) {
                this.useSlot(3);
            } else if (GameState.isKeyPressed(9)) {
                this.useSlot(999);
            }
            if (GameState.isKeyPressed(10)) {
                GameState.consumeKey(10);
                GameState.world.questCommand.execute();
            }
            // Soft keys 40 and 41, or keys 12 and 13 in touch mode, run the main commands, and
            // both keys of each pair are released.
            if (GameState.keys[40] || (GameState.touchMode && GameState.keys[12])) {
                GameState.releaseKey(40);
                GameState.releaseKey(12);
                GameState.world.mainLeftCommand.execute();
            }
            if (GameState.keys[41] || (GameState.touchMode && GameState.keys[13])) {
                GameState.releaseKey(41);
                GameState.releaseKey(13);
                GameState.world.mainRightCommand.execute();
            }
            if (GameState.isKeyPressed(4)) {
                GameState.consumeKey(4);
                if (GameState.touchMode) {
                    HudRenderer.openTouchMenu();
                } else {
                    this.useItem((byte) 4);
                }
            }
            // Shortcut keys open the menu on a tab; only the first pressed key in this order is
            // handled.
            if (GameState.shortcutsEnabled()) {
                if (GameState.isKeyPressed(11)) {
                    GameState.consumeKey(11);
                    this.useItem((byte) 11);
                } else if (GameState.isKeyPressed(12)) {
                    GameState.consumeKey(12);
                    this.useItem((byte) 12);
                } else if (GameState.isKeyPressed(13)) {
                    GameState.consumeKey(13);
                    this.useItem((byte) 13);
                } else if (GameState.isKeyPressed(14)) {
                    GameState.consumeKey(14);
                    this.useItem((byte) 14);
                } else if (GameState.isKeyPressed(16)) {
                    GameState.consumeKey(16);
                    this.useItem((byte) 16);
                } else if (GameState.isKeyPressed(15)) {
                    GameState.consumeKey(15);
                    GameState.world.optionsCommand.execute();
                }
            }
        }
    }

    /**
     * Opens the menu and stops movement. The tab is set only if the menu actually became the
     * current screen: 11 gives 0, 12 gives 4, 13 gives 2, 14 gives 3, 16 gives 1, and 4 gives 5
     * only when there are six tabs.
     */
    private void useItem(final byte key) {
        NetworkClient.getInstance().closeMenus();
        GameState.keypad.setMode((byte) 0);
        GameState.menuScreen.open(GameState.world);
        this.resetMovement();
        GameState.clearInput();
        if (GameState.currentScreen == GameState.menuScreen) {
            if (key == 11) {
                GameState.menuScreen.tab = 0;
            } else if (key == 12) {
                GameState.menuScreen.tab = 4;
            } else if (key == 13) {
                GameState.menuScreen.tab = 2;
            } else if (key == 14) {
                GameState.menuScreen.tab = 3;
            } else if (key == 16) {
                GameState.menuScreen.tab = 1;
            } else if (key == 4 && GameState.menuScreen.tabs.size() == 6) {
                GameState.menuScreen.tab = 5;
            }
            GameState.menuScreen.layout();
            GameState.menuScreen.scroller.reset();
        }
    }

    /**
     * In duel, quest or tutorial scenes only a dead or ghost kind-1 target is dropped; no new
     * target is chosen.
     */
    public final void updateTarget(final boolean ignoreNpcs) {
        if (WorldScene.duelMode || WorldScene.questMode || WorldScene.tutorialMode) {
            if (WorldScene.target != null && WorldScene.target.kind == 1 && (WorldScene.target.actionState == 4 || WorldScene.target.isGhost)) {
                WorldScene.target = null;
                GameState.world.centerCommand = null;
                if (HudRenderer.targetLocked) {
                    HudRenderer.targetLocked = false;
                }
            }
        } else {
            if (WorldScene.questMode || WorldScene.tutorialMode) {
                return;
            }
            // Elsewhere a target is also dropped when it is more than attackRange + 60 pixels
            // away.
            if (WorldScene.target != null && ((WorldScene.target.kind == 1 && (WorldScene.target.actionState == 4 || WorldScene.target.isGhost)) || Actor.distance(WorldScene.target.posX, WorldScene.target.posY, this.posX, this.posY) > GameData.attackRange + 60)) {
                WorldScene.target = null;
                GameState.world.centerCommand = null;
                if (HudRenderer.targetLocked) {
                    HudRenderer.targetLocked = false;
                }
            }
            // A new target is searched only when none is set and the unit is not in state 2 or 4.
            if (this.actionState == 2 || this.actionState == 4 || WorldScene.target != null) {
                return;
            }
            final int count;
            // Clamps the offset to the list; with an empty list it becomes -1 and the loop below
            // does not run.
            if (this.scanOffset > (count = WorldScene.actors.size()) - 1) {
                this.scanOffset = count - 1;
            }
            int bestDistance = 1000;
            byte bestPriority = -1;
            Actor best = null;
            int bestIndex = this.scanOffset;
            for (int i = 0; i < count; ++i) {
                final Actor candidate;
                final int dist;
                // Priority is kind 0, then kind 1, then kinds 3 and 4, then kind 2; other kinds
                // stay at -1. A higher priority wins at any distance and an equal one needs to be
                // strictly closer, so a kind-2 actor at 130 pixels beats a kind-1 actor at 100.
                if ((dist = Actor.distance((candidate = (Actor) WorldScene.actors.elementAt((i + this.scanOffset) % count)).posX, candidate.posY, this.posX, this.posY)) <= GameData.attackRange) {
                    byte priority = -1;
                    switch (candidate.kind) {
                        case 0: {
                            priority = 0;
                            break;
                        }
                        case 1: {
                            priority = 1;
                            break;
                        }
                        case 3:
                        case 4: {
                            priority = 2;
                            break;
                        }
                        case 2: {
                            priority = 3;
                            break;
                        }
                    }
                    if (priority >= bestPriority && !isUnavailable(candidate) && (candidate.kind != 2 || !ignoreNpcs) && (dist < bestDistance || priority > bestPriority)) {
                        best = candidate;
                        bestDistance = dist;
                        bestIndex = i;
                        bestPriority = priority;
                    }
                }
            }
            // The winner's loop position is stored as the next scan offset, and outside touch mode
            // its command becomes the centre command.
            if (best != null) {
                this.scanOffset = bestIndex;
                WorldScene.target = best;
                if (!GameState.touchMode) {
                    GameState.world.centerCommand = WorldScene.target.targetCommand();
                }
            }
        }
    }

    /**
     * Excludes the player, dead or ghost actors other than kind 0, removed actors, the current
     * target and kind 10, so cycling never re-picks the current target.
     */
    private static boolean isUnavailable(final Actor actor) {
        return actor == WorldScene.player || ((actor.actionState == 4 || actor.isGhost) && actor.kind != 0) || actor.removed || (WorldScene.target != null && actor == WorldScene.target) || actor.kind == 10;
    }

    /**
     * Cycles to another target within attackRange, starting from the current target's list
     * position and wrapping to the front.
     */
    public final void selectNearestTarget() {
        setAutoMode(false);
        if (this.actionState == 2) {
            return;
        }
        int start = -1;
        if (WorldScene.target != null) {
            for (int j = 0; j < WorldScene.actors.size(); ++j) {
                if ((Actor) WorldScene.actors.elementAt(j) == WorldScene.target) {
                    start = j;
                    break;
                }
            }
        }
        // In pkMode 0 with a current target, kind-0 actors after it are preferred; without a
        // current target the start is set past the end, so only the wrap-around scan below runs.
        if (this.pkMode == 0) {
            if (start >= 0) {
                for (int k = start; k < WorldScene.actors.size(); ++k) {
                    final Actor actor;
                    if ((actor = (Actor) WorldScene.actors.elementAt(k)).kind == 0 && !isUnavailable(actor) && Actor.distance(actor.posX, actor.posY, this.posX, this.posY) < GameData.attackRange) {
                        WorldScene.target = actor;
                        if (!GameState.touchMode) {
                            GameState.world.centerCommand = WorldScene.target.targetCommand();
                        }
                        return;
                    }
                }
            } else {
                start = WorldScene.actors.size();
            }
        }
        // Next, any eligible actor from the start position onwards; in pkMode 0 kind 0 is excluded
        // here.
        if (start >= 0) {
            for (int l = start; l < WorldScene.actors.size(); ++l) {
                final Actor actor2;
                if (!isUnavailable((actor2 = (Actor) WorldScene.actors.elementAt(l))) && (this.pkMode != 0 || actor2.kind != 0) && Actor.distance(actor2.posX, actor2.posY, this.posX, this.posY) < GameData.attackRange) {
                    WorldScene.target = actor2;
                    if (!GameState.touchMode) {
                        GameState.world.centerCommand = WorldScene.target.targetCommand();
                    }
                    return;
                }
            }
        } else {
            start = WorldScene.actors.size();
        }
        // Wraps from the front up to the start; when start was -1 it becomes the list size, so the
        // whole list is scanned.
        for (int m = 0; m < start; ++m) {
            final Actor actor3;
            if (!isUnavailable((actor3 = (Actor) WorldScene.actors.elementAt(m))) && (this.pkMode != 0 || actor3.kind != 0) && Actor.distance(actor3.posX, actor3.posY, this.posX, this.posY) < GameData.attackRange) {
                WorldScene.target = actor3;
                if (!GameState.touchMode) {
                    GameState.world.centerCommand = WorldScene.target.targetCommand();
                }
                break;
            }
        }
    }

    /**
     * Picks the closest live kind-1 actor without a pending info request inside one and a half
     * attack ranges (210 pixels for a range of 140); a miss increments idleCounter.
     */
    private void selectTarget() {
        if (WorldScene.questMode || WorldScene.tutorialMode) {
            return;
        }
        int bestDistance = (GameData.attackRange * 3) / 2;
        Actor best = null;
        for (int i = 0; i < WorldScene.actors.size(); ++i) {
            final Actor candidate;
            int dist;
            if ((candidate = (Actor) WorldScene.actors.elementAt(i)) != null && candidate.actionState != 4 && !candidate.infoRequested && candidate.kind != 10 && candidate.kind == 1 && (dist = Actor.distance(this.posX, this.posY, candidate.posX, candidate.posY)) < bestDistance) {
                bestDistance = dist;
                best = candidate;
            }
        }
        if (best != null) {
            WorldScene.target = best;
            this.idleCounter = 0;
        } else {
            ++this.idleCounter;
        }
    }

    /**
     * Slot 999 only clears input. Otherwise a suspended player only queues and sends the press; an
     * active one uses the slot's item, else a usable support skill outside safe zones, else
     * attacks the current target with that slot.
     */
    public final void useSlot(final int slot) {
        if (slot == 999) {
            GameState.clearInput();
            for (int i = 0; i < WorldScene.actors.size(); ++i) {
                WorldScene.actors.elementAt(i);
            }
            return;
        }
        GameState.clearInput();
        if (GameData.suspended) {
            final SlotPress press = new SlotPress();
            press.slotIndex = slot;
            GameData.projectileQueue.addElement(press);
            if (GameData.projectileQueue.size() > 4) {
                GameData.projectileQueue.removeElementAt(0);
            }
            NetworkClient.getInstance().sendSlotPress((byte) slot);
            return;
        }
        if (actionState == 2 || actionState == 4 || hp <= 0) {
            return;
        }
        final SlotSelection slotSelection;
        if ((slotSelection = GameData.slotGrid[GameData.activeSet][slot]).item != null) {
            slotSelection.item.use();
            return;
        }
        if (slotSelection.skill != null && slotSelection.skill.enabled && !GameState.map.isSafeZone() && this.canUseEntry(slotSelection)) {
            this.castEntry(slotSelection);
            return;
        }
        if (WorldScene.target != null) {
            WorldScene.target.attackWithSlot(slot);
        }
    }

    /**
     * Touch shortcut: casts the quick slot's skill only when alive, outside a safe zone and
     * allowed by canUseEntry.
     */
    public final void useQuickSlot(final int slot) {
        GameState.clearInput();
        if (actionState == 2 || actionState == 4 || hp <= 0) {
            return;
        }
        SlotSelection slotSelection;
        if ((slotSelection = GameData.quickSlots[slot]) == null || slotSelection.skill == null || GameState.map.isSafeZone() || !this.canUseEntry(slotSelection)) {
            return;
        }
        this.castEntry(slotSelection);
    }

    /**
     * Only targetType 2 skills pass: scopes 1 and 2 always, scope 3 only when the current target
     * can be attacked. Other skills return false, so useSlot falls back to attackWithSlot.
     */
    private boolean canUseEntry(final SlotSelection slotSelection) {
        final ItemDef2 skill = ItemDef2.get(slotSelection.skill.skillId);
        if (skill.targetType == 2) {
            if (skill.targetScope == 1 || skill.targetScope == 2) {
                return true;
            }
            if (skill.targetScope == 3) {
                return this.canAttack(WorldScene.target);
            }
        }
        return false;
    }

    /**
     * Casts at most one skill per call, the first whose cooldown is ready and whose scaled mana
     * cost is affordable.
     */
    public final void autoUseSkill() {
        if (actionState == 4 || hp <= 0) {
            return;
        }
        for (int i = 0; i < GameData.slotGrid[0].length; ++i) {
            // slot 2 is tried first, then slots 0 and 1, then the rest in order
            int slot = i;
            if (i == 0) {
                slot = 2;
            } else if (i <= 2) {
                slot = i - 1;
            }
            final SlotSelection slotSelection;
            if ((slotSelection = GameData.slotGrid[GameData.activeSet][slot]).skill != null) {
                final ItemDef2 skill;
                // The loop stops after the first cast attempt even if tryCastSpell refuses it.
                if (CountdownBadge.forId((skill = ItemDef2.get(slotSelection.skill.skillId)).cooldownId).isReady() && mp >= scaleCost((int) skill.manaCost)) {
                    this.castEntry(slotSelection);
                    break;
                }
            }
        }
    }

    /**
     * Returns true only when a UnitAi was started. Automation is switched on before any check, so
     * even a refused cast enables it.
     */
    public final boolean tryCastSpell(final ItemDef2 itemDef2) {
        if (itemDef2 == null) {
            return false;
        }
        setAutoMode(true);
        if (!CountdownBadge.forId(itemDef2.cooldownId).isReady()) {
            return false;
        }
        // Type 1 skills are refused in mode 4 and type 4 skills everywhere else, with a message.
        if ((GameConfig.mode == 4 && itemDef2.targetType == 1) || (GameConfig.mode != 4 && itemDef2.targetType == 4)) {
            HudRenderer.showMessage(Strings.cannotUseHereText, Fonts.alertFont);
            return false;
        }
        if (mp < scaleCost((int) itemDef2.manaCost)) {
            HudRenderer.showMessage(Strings.notEnoughManaText, Fonts.alertFont);
            return false;
        }
        // Status effects 1 or 5, or any kind-1 buff, refuse the cast without a message.
        if (hasEffect((short) 1) || hasEffect((short) 5)) {
            return false;
        }
        for (int i = 0; i < this.buffs.size(); ++i) {
            final Buff buff;
            if ((buff = (Buff) this.buffs.elementAt(i)) != null && buff.kind == 1) {
                return false;
            }
        }
        final ObjectList objectList = this.getSkillTarget(itemDef2);
        // In mode 3 each target's result is preset to a tenth of its max hp: max 500 and hp 300
        // give 50 and 250.
        if (GameConfig.mode == 3) {
            for (int j = 0; j < objectList.size(); ++j) {
                final SpriteData spriteData;
                final Actor actor;
                if ((actor = Actor.find((int) (spriteData = (SpriteData) objectList.elementAt(j)).actorId, spriteData.kind)) != null) {
                    spriteData.setResult(actor.maxHp / 10, actor.hp - actor.maxHp / 10, 0);
                }
            }
        }
        Callback callback;
        if (itemDef2 == null) {
            callback = null;
        } else {
            callback = new Callback(itemDef2.iconId, itemDef2.skillId);
            if (itemDef2.targetType == 2) {
                callback.setEffect((byte) 1, (short) 46, (short) 0);
            }
            callback.range = itemDef2.range;
            callback.duration = itemDef2.duration;
            callback.cooldownId = itemDef2.cooldownId;
            callback.manaCost = itemDef2.manaCost;
            callback.power = (short) itemDef2.power;
            callback.animation = itemDef2.animation;
        }
        final Callback action = callback;
        // Refused when there is no target to act on.
        if (callback == null || objectList.size() == 0) {
            return false;
        }
        // Offensive casts remember the target so moveTowardTarget does not drag the player back to
        // its anchor mid-fight.
        if (itemDef2.targetType == 1 || itemDef2.targetType == 4) {
            this.lastAttacker = WorldScene.target;
        }
        (currentAction = new UnitAi(this, objectList, action)).step();
        // The action is stepped once immediately; under status effect 8 it is also marked
        // finished.
        if (hasEffect((short) 8)) {
            currentAction.finished = true;
        }
        return true;
    }

    /**
     * Support skills (targetType 2) list the caster for scopes 1 and 2 and add the target for
     * scope 2 with a kind-0 target or for scope 3. Other skills list the target first, then other
     * targetable, attackable actors of the same kind within 320 pixels of it, up to maxTargets in
     * total.
     */
    private ObjectList getSkillTarget(final ItemDef2 itemDef2) {
        final ObjectList list = new ObjectList();
        if (itemDef2.targetType == 2) {
            if (itemDef2.targetScope == 1 || itemDef2.targetScope == 2 || itemDef2.targetScope == 2) {
                list.addElement(new SpriteData(this.actorId, this.kind));
            }
            if (WorldScene.target != null && ((itemDef2.targetScope == 2 && WorldScene.target.kind == 0) || itemDef2.targetScope == 3)) {
                list.addElement(new SpriteData(WorldScene.target.actorId, WorldScene.target.kind));
            }
        } else {
            if (WorldScene.target == null) {
                return list;
            }
            list.addElement(new SpriteData(WorldScene.target.actorId, WorldScene.target.kind));
            final byte kind = WorldScene.target.kind;
            for (int i = 0; i < WorldScene.actors.size() && list.size() < itemDef2.maxTargets; ++i) {
                final Actor actor;
                if ((actor = (Actor) WorldScene.actors.elementAt(i)).kind == kind && actor != WorldScene.target) {
                    DebugCommands.getInstance();
                    if (DebugCommands.isTargetable(actor) && this.canAttack(actor) && Actor.distance(WorldScene.target.posX, WorldScene.target.posY, actor.posX, actor.posY) <= 320) {
                        list.addElement(new SpriteData(actor.actorId, kind));
                    }
                }
            }
        }
        return list;
    }

    /**
     * Per-mille surcharge with integer truncation: cost 40 and bonus 250 give 40 + 10000 / 1000 =
     * 50.
     */
    public static int scaleCost(final int cost) {
        return cost + cost * GameData.costBonus / 1000;
    }

    public final void castSlot(final int slot) {
        this.castEntry(GameData.slotGrid[GameData.activeSet][slot]);
    }

    private void castEntry(final SlotSelection slotSelection) {
        if (slotSelection.skill != null) {
            this.tryCastSpell(ItemDef2.get(slotSelection.skill.skillId));
        }
    }

    /**
     * Keeps the soft key commands in line with the scene and player state; it only touches the
     * world screen.
     */
    private void updateHud() {
        if (WorldScene.sceneMode == 0) {
            if (GameState.currentScreen == GameState.world) {
                if (GameConfig.mode == 3) {
                    if (GameState.world.leftCommand != GameState.world.roamLeftCommand || GameState.world.rightCommand != GameState.world.roamRightCommand) {
                        final WorldScene world;
                        (world = GameState.world).leftCommand = world.roamLeftCommand;
                        final WorldScene world2;
                        (world2 = GameState.world).rightCommand = world2.roamRightCommand;
                        cachedCommand = null;
                    }
                } else if (actionState == 4) {
                    // Dead in modes 1, 2, 10 or 11: the commands are left as they are.
                    if (GameConfig.mode == 1 || GameConfig.mode == 2 || GameConfig.mode == 10 || GameConfig.mode == 11) {
                        return;
                    }
                    if (!GameState.touchMode) {
                        if (GameState.world.leftCommand != GameState.world.deadCommand) {
                            final WorldScene world3;
                            (world3 = GameState.world).leftCommand = world3.deadCommand;
                        }
                        return;
                    }
                    // In touch mode a dead player gets the dead command in the centre, and
                    // deadCommand is replaced by Draw.decorate's result.
                    if (GameState.world.centerCommand != GameState.world.deadCommand) {
                        final WorldScene world4;
                        (world4 = GameState.world).centerCommand = world4.deadCommand;
                        final WorldScene world5;
                        (world5 = GameState.world).deadCommand = Draw.decorate(world5.deadCommand, 0);
                    }
                } else if (!GameState.touchMode) {
                    if (GameState.world.leftCommand != GameState.world.mainLeftCommand) {
                        final WorldScene world6;
                        (world6 = GameState.world).leftCommand = world6.mainLeftCommand;
                    }
                    if (GameState.world.rightCommand != GameState.world.mainRightCommand) {
                        final WorldScene world7;
                        (world7 = GameState.world).rightCommand = world7.mainRightCommand;
                    }
                } else if (GameState.world.centerCommand == GameState.world.deadCommand || GameState.world.centerCommand == GameState.world.extraCommand) {
                    GameState.world.centerCommand = null;
                }
            }
        } else if (WorldScene.sceneMode == 1) {
            if (GameState.world.leftCommand != GameState.world.altLeftCommand) {
                final WorldScene world8;
                (world8 = GameState.world).leftCommand = world8.altLeftCommand;
            }
            if (GameState.world.rightCommand != GameState.world.altRightCommand) {
                final WorldScene world9;
                (world9 = GameState.world).rightCommand = world9.altRightCommand;
            }
            if (GameState.world.centerCommand != null) {
                GameState.world.centerCommand = null;
            }
        }
    }

    /**
     * Rule order matters: null, protected or dead actors and safe zones fail first. Kind 1 can be
     * attacked unless tamed with the same pkMode, kind 2 never.
     */
    public final boolean canAttack(final Actor actor) {
        if (actor == null || actor.isProtected() || actor.actionState == 4) {
            return false;
        }
        if (GameState.map.isSafeZone()) {
            return false;
        }
        if (actor.kind == 1) {
            return !actor.isTamed() || this.pkMode != actor.pkMode;
        } else {
            if (actor.kind == 2) {
                return false;
            }
            // Team rules: own team members owned by this unit are off limits, teams 0 and 1 may
            // hit team 2, and team 2 may hit anyone in a team.
            if (this.teamId != -1) {
                if (actor.teamId == this.teamId && actor.ownerId == this.actorId) {
                    return false;
                }
                if ((this.teamId == 0 || this.teamId == 1) && actor.teamId == 2) {
                    return true;
                }
                if (this.teamId == 2 && actor.teamId != -1) {
                    return true;
                }
            }
            // Negative honor protects; after that a pkMode 0 attacker, or a target in pkMode 0 or
            // 1, is always allowed.
            if (actor.honor < 0) {
                return false;
            }
            if (this.pkMode == 0) {
                return true;
            }
            if (actor.pkMode == 0) {
                return true;
            }
            if (actor.pkMode == 1) {
                return true;
            }
            // Mode 2 hits any non-negative mode, 3 any other or missing guild, 4 and above any
            // different mode unless relation is 2 or 3; mode 1 only hits ids listed in visibleIds.
            if (this.pkMode == 2 && actor.pkMode >= 0) {
                return true;
            }
            if (this.pkMode == 3 && (this.guild == null || actor.guild == null || this.guild.guildId != actor.guild.guildId) && actor.pkMode >= 0) {
                return true;
            }
            if (this.pkMode >= 4 && actor.pkMode >= 0 && actor.pkMode != this.pkMode && actor.relation != 2 && actor.relation != 3) {
                return true;
            }
            if (this.pkMode != 1) {
                return false;
            }
            for (int i = 0; i < GameData.visibleIds.length; ++i) {
                if (actor.actorId == GameData.visibleIds[i]) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Applies an action result. It stops at the first entry that is not kind 1, and each kind-1
     * entry with damage of 0 or less advances matching quest tasks.
     */
    public final void scheduleAction(final Callback callback, final ObjectList list) {
        actionCooldown = 70;
        if (WorldScene.panelMode == 2) {
            ItemPanel.show(false);
        }
        SpriteData spriteData;
        for (int i = 0; i < list.size() && (spriteData = (SpriteData) list.elementAt(i)).kind == 1; ++i) {
            if (spriteData.damage <= 0) {
                try {
                    final Actor2 actor2;
                    if ((actor2 = (Actor2) Actor.find((int) spriteData.actorId, (byte) 1)) != null) {
                        DialogEntry dialogEntry = null;
                        boolean found = false;
                        // Takes the last active quest entry with an unfinished type-1 task for the
                        // actor's template, stopping early only on a kind-1 entry: with A (kind 0)
                        // and B (kind 1) B wins, with A and C (kind 0) C wins.
                        for (int j = 0; j < GameData.taskList.size() && !found; ++j) {
                            final DialogEntry dialogEntry2;
                            if ((dialogEntry2 = (DialogEntry) GameData.taskList.elementAt(j)).status == 1) {
                                for (int k = 0; k < dialogEntry2.tasks.size(); ++k) {
                                    final ItemTag itemTag;
                                    if ((itemTag = (ItemTag) dialogEntry2.tasks.elementAt(k)).type == 1 && itemTag.targetId == actor2.templateId && itemTag.progress < itemTag.limit) {
                                        dialogEntry = dialogEntry2;
                                        if (dialogEntry2.kind == 1) {
                                            found = true;
                                        }
                                    }
                                }
                            }
                        }
                        if (dialogEntry != null) {
                            for (int l = 0; l < dialogEntry.tasks.size(); ++l) {
                                final ItemTag itemTag2;
                                if ((itemTag2 = (ItemTag) dialogEntry.tasks.elementAt(l)).type == 1 && itemTag2.targetId == actor2.templateId && itemTag2.progress < itemTag2.limit) {
                                    ++itemTag2.progress;
                                    if (WorldScene.questMode) {
                                        ChatPanel.dirty = true;
                                        ChatPanel.cache = null;
                                        ChatPanel.expanded = false;
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception ex) {}
            }
        }
        boolean unclaimed = true;
        // Hands the targets to the first idle, unclaimed, unlocked mobile of the same type fired
        // by the player; Stage2 is told whether none was found.
        for (int n = 0; n < WorldScene.mobiles.size(); ++n) {
            final Mobile mobile;
            if ((mobile = (Mobile) WorldScene.mobiles.elementAt(n)).state == 0 && !mobile.claimed && !mobile.removed && mobile.typeId == callback.typeId && mobile.lockedTarget == -1 && mobile.source != null && mobile.source == WorldScene.player) {
                mobile.setTargets(list);
                mobile.pending = false;
                mobile.claimed = true;
                unclaimed = false;
                break;
            }
        }
        Stage2.dispatch(list, this, unclaimed);
    }

    /**
     * A skill takes precedence over an item when both are given; the hotbar is refreshed outside
     * mode 4.
     */
    public static void assignSlot(int slot, Callback callback, ItemCard card) {
        if (callback != null) {
            slotGrid[activeSet][slot].assignSkill(callback, callback.cooldown);
        } else if (card != null) {
            slotGrid[activeSet][slot].assignItem(card);
        }
        if (GameConfig.mode != 4) {
            GameState.hotbar.refresh();
        }
    }

    /**
     * Touch mode only: fills quick slots in equipList order with support skills that have a slot
     * order, up to six, and leaves the rest null.
     */
    public static void rebuildQuickSlots() {
        if (!GameState.touchMode || equipList == null) {
            return;
        }
        if (quickSlots == null) {
            quickSlots = new SlotSelection[6];
        }
        for (int i = 0; i < quickSlots.length; ++i) {
            quickSlots[i] = null;
        }
        int filled = 0;
        for (int i = 0; i < equipList.size(); ++i) {
            final ItemDef2 itemDef2;
            if ((itemDef2 = (ItemDef2) equipList.elementAt(i)).slotOrder >= 0 && itemDef2.targetType == 2) {
                final Callback quickSlot;
                (quickSlot = new Callback(itemDef2.iconId, itemDef2.skillId)).cooldownId = itemDef2.cooldownId;
                (GameData.quickSlots[filled] = new SlotSelection()).assignSkill(quickSlot, itemDef2.cooldown);
                ++filled;
            }
            if (filled == 6) {
                return;
            }
        }
    }

    /**
     * Sets a cooldown in the same time units as GameState.now. Non-fixed times grow by half under
     * effect 8 and then lose the discount: 3000 becomes 4500, and with discount 200 becomes 3600.
     * The result is floored at 500 and stored plus 5.
     */
    public static void startTimer(int cooldownId, int duration, final boolean fixed, final byte kind) {
        final CountdownBadge badge = CountdownBadge.forId(cooldownId);
        if (!fixed) {
            if (WorldScene.player.hasEffect((short) 8)) {
                duration += duration / 2;
            }
            duration -= duration * GameData.discount / 1000;
        }
        if (duration < 500) {
            duration = 500;
        }
        badge.lastUpdate = GameState.now;
        badge.remaining = duration + 5;
        badge.total = duration + 5;
        badge.kind = kind;
    }

    public final void consumeMana(final int cost) {
        mp -= scaleCost(cost);
    }

    /**
     * Runs only 500 after the last automatic cast and with no action running.
     */
    public final void moveTowardTarget(final boolean singleSlot) {
        if (GameState.now - this.lastCastTime > 500L && currentAction == null) {
            // When chasing, the player returns to the saved anchor and stops chasing within two
            // tiles of it; paths longer than 80 steps are discarded.
            if (GameData.chasing) {
                if (Actor.distance(posX, posY, GameData.savedX, GameData.savedY) <= (GameConfig.tileSize << 1)) {
                    GameData.chasing = false;
                }
                if (path == null && actionState == 0) {
                    final GameData player = WorldScene.player;
                    player.targetX = player.posX;
                    final GameData player2 = WorldScene.player;
                    player2.targetY = player2.posY;
                    path = GameState.map.findPath(GameData.savedX / GameConfig.tileSize, GameData.savedY / GameConfig.tileSize, posX / GameConfig.tileSize, posY / GameConfig.tileSize, 80, this);
                    if (path != null && path.length > 80) {
                        path = null;
                    }
                }
            } else if (this.lastAttacker == null || WorldScene.target == null || this.lastAttacker != WorldScene.target) {
                if ((GameData.lastDistance = Actor.distance(posX, posY, GameData.savedX, GameData.savedY)) <= GameData.sightRange + 200) {
                    if (GameData.lastDistance > GameData.sightRange + 100 && (WorldScene.target == null || WorldScene.target.hp > WorldScene.target.maxHp / 10 || WorldScene.target.aggroLevel == 0)) {
                        GameData.chasing = true;
                    } else if (GameData.lastDistance > GameData.sightRange && (WorldScene.target == null || WorldScene.target.hp > WorldScene.target.maxHp - WorldScene.target.maxHp / 20 || WorldScene.target.aggroLevel == 0)) {
                        GameData.chasing = true;
                    }
                } else {
                    GameData.chasing = true;
                }
            }
            // While returning no attack is made; after 200 calls the return is abandoned.
            if (GameData.chasing) {
                ++this.pauseTicks;
                if (this.pauseTicks > 200) {
                    GameData.chasing = false;
                }
                return;
            }
            this.pauseTicks = 0;
            if ((WorldScene.questMode && WorldScene.target == null) || (WorldScene.tutorialMode && WorldScene.target == null)) {
                GameData.pathMode = 0;
                return;
            }
            Actor actor = WorldScene.target;
            // In duels a missing or dead opponent raises Dialog.requested; a kind-0 target that
            // cannot be attacked turns automation off.
            if (WorldScene.duelMode) {
                if (actor == null || actor.removed || actor.isGhost || actor.hp <= 0) {
                    Dialog.requested = true;
                    if (WorldScene.target == null) {
                        return;
                    }
                }
            } else if (actor != null && actor.kind == 0 && (this.lastAttacker == null || this.lastAttacker.kind == 0)) {
                if (!this.canAttack(actor)) {
                    GameData.pathMode = 0;
                    return;
                }
            } else {
                // Otherwise only kind-1 targets are fought; a bad one is replaced through
                // selectTarget, the server is told with action 24, and the HUD target is locked.
                if (actor == null || actor.isProtected() || actor.kind != 1 || actor.isGhost || actor.hp <= 0) {
                    this.selectTarget();
                    if (WorldScene.target != null) {
                        if (WorldScene.target.kind != 1) {
                            return;
                        }
                        WorldScene.sendAction((short) 24, 0, WorldScene.target.posX, WorldScene.target.posY, WorldScene.target.actorId, WorldScene.target.kind, (byte) 0, (Actor) null);
                        HudRenderer.targetLocked = true;
                    }
                }
                if ((actor = WorldScene.target) == null || actor.kind != 1) {
                    return;
                }
            }
            final int slotCount = GameData.slotGrid[0].length;
            // Tries slots round-robin from nextSlot, skipping support skills, unready cooldowns
            // and unaffordable costs. With six slots and nextSlot 4 the order is 4, 5, 0, 1, 2, 3;
            // a hit on 5 sets nextSlot to 6, which wraps to 0.
            for (int i = 0; i < slotCount; ++i) {
                int slot = (i + GameData.nextSlot) % slotCount;
                // Single-slot mode tries just one slot and then points nextSlot at slot 2 for
                // later calls.
                if (singleSlot) {
                    slot = GameData.nextSlot % slotCount;
                    GameData.nextSlot = 2;
                }
                final SlotSelection slotSelection;
                ItemDef2 skill;
                if ((slotSelection = GameData.slotGrid[GameData.activeSet][slot]).skill != null && CountdownBadge.forId(slotSelection.skill.cooldownId).isReady()
                        && (skill = ItemDef2.get(slotSelection.skill.skillId)).targetType != 2 && skill != null && scaleCost((int) skill.manaCost) <= mp) {
                    WorldScene.target.attackWithSlot(slot);
                    this.lastCastTime = GameState.now;
                    if (!singleSlot) {
                        GameData.nextSlot = slot + 1;
                    }
                    return;
                }
                if (singleSlot) {
                    return;
                }
            }
        }
    }

    /**
     * Enabling records the anchor only when pathMode actually changes, so repeated calls keep the
     * first anchor.
     */
    public static void setAutoMode(final boolean enabled) {
        if (enabled) {
            if (GameData.pathMode != GameData.moveState) {
                GameData.pathMode = GameData.moveState;
                GameData.savedX = WorldScene.player.posX;
                GameData.savedY = WorldScene.player.posY;
            }
        } else if (GameData.pathMode > 0) {
            GameData.pathMode = 0;
        }
    }

    private boolean hasEffect(final short effectId) {
        for (int i = 0; i < this.statusEffects.size(); ++i) {
            if (((StatusEntry) this.statusEffects.elementAt(i)).typeId == effectId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Effects 1 and 8 and kind-1 buffs block movement and actions; hasEffect covers single ids.
     */
    private boolean hasBlockingEffect() {
        int i = 0;
        while (i < this.statusEffects.size()) {
            final StatusEntry statusEntry;
            if ((statusEntry = (StatusEntry) this.statusEffects.elementAt(i)).typeId == 1 || statusEntry.typeId == 8) {
                return true;
            }
            ++i;
        }
        for (int j = 0; j < this.buffs.size(); ++j) {
            final Buff buff;
            if ((buff = (Buff) this.buffs.elementAt(j)) != null && buff.kind == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Paths to a spot beside the destination: transport 1 tries left-below, then right-below, and
     * transport 3 tries left-above, then right-above. Paths over 20 steps count as failures, and
     * the unit is then placed on the left spot directly.
     */
    public final void aimAtDestination() {
        targetX = posX;
        targetY = posY;
        if (this.transportMode == 1) {
            int destinationX = destX - 24;
            int destinationY = destY + 24;
            path = GameState.map.findPath(destinationX / GameConfig.tileSize, destinationY / GameConfig.tileSize, posX / GameConfig.tileSize, posY / GameConfig.tileSize, 20, this);
            if (path == null || path.length > 20) {
                destinationX = destX + 24;
                destinationY = destY + 24;
                path = GameState.map.findPath(destinationX / GameConfig.tileSize, destinationY / GameConfig.tileSize, posX / GameConfig.tileSize, posY / GameConfig.tileSize, 20, this);
            }
            if (path == null || path.length > 20) {
                path = null;
                posX = destX - 24;
                posY = destY + 24;
            }
        } else if (this.transportMode == 3) {
            int destinationX = destX - 24;
            int destinationY = destY - 48;
            path = GameState.map.findPath(destinationX / GameConfig.tileSize, destinationY / GameConfig.tileSize, posX / GameConfig.tileSize, posY / GameConfig.tileSize, 20, this);
            if (path == null || path.length > 20) {
                destinationX = destX + 24;
                destinationY = destY - 48;
                path = GameState.map.findPath(destinationX / GameConfig.tileSize, destinationY / GameConfig.tileSize, posX / GameConfig.tileSize, posY / GameConfig.tileSize, 20, this);
            }
            if (path == null || path.length > 20) {
                path = null;
                posX = destX - 24;
                posY = destY - 48;
            }
        }
    }

    /**
     * Paths straight to the destination from entry 1, or places the unit there when no path of 20
     * steps or fewer exists.
     */
    public final void snapToDestination() {
        targetX = posX;
        targetY = posY;
        final int destinationX = destX;
        final int destinationY = destY;
        path = GameState.map.findPath(destinationX / GameConfig.tileSize, destinationY / GameConfig.tileSize, posX / GameConfig.tileSize, posY / GameConfig.tileSize, 20, this);
        WorldScene.player.pathIndex = 1;
        if (path == null || path.length > 20) {
            path = null;
            posX = destX;
            posY = destY;
        }
    }

    public final void requestRemoval() {
        if (PacketHandler.secondaryMode) {
            PacketHandler.leaveSecondary(GameState.packets.connectionId, GameState.packets.channelId);
        } else {
            PacketHandler.leave(GameState.packets.connectionId, GameState.packets.channelId);
        }
        this.removalState = 0;
    }

    /**
     * Paths towards a pixel point with a 30-step limit and starts from entry 1; targetX and
     * targetY are set to the current position so the first waypoint is fetched on the next update.
     */
    public final void setTarget(final int x, final int y) {
        targetX = posX;
        targetY = posY;
        path = GameState.map.findPath(x / GameConfig.tileSize, y / GameConfig.tileSize, posX / GameConfig.tileSize, posY / GameConfig.tileSize, 30, this);
        WorldScene.player.pathIndex = 1;
    }

    /**
     * Reports each category-7 card; location 1 is the inventory and 2 the storage.
     */
    public static void sendInventoryType7Items() {
        for (int i = 0; i < inventory.size(); ++i) {
            final ItemCard itemCard;
            if ((itemCard = (ItemCard) inventory.elementAt(i)).category == 7) {
                NetworkClient.getInstance().sendItem((byte) 1, itemCard.itemId, itemCard.category, itemCard.quantity);
            }
        }
    }

    public static void sendStorageType7Items() {
        for (int i = 0; i < storage.size(); ++i) {
            final ItemCard itemCard;
            if ((itemCard = (ItemCard) storage.elementAt(i)).category == 7) {
                NetworkClient.getInstance().sendItem((byte) 2, itemCard.itemId, itemCard.category, itemCard.quantity);
            }
        }
    }

    /**
     * Reports category-4 cards whose ids fall in 44 to 79 or 362 to 367.
     */
    public static void sendInventoryType4Items() {
        for (int i = 0; i < inventory.size(); ++i) {
            final ItemCard itemCard;
            if ((itemCard = (ItemCard) inventory.elementAt(i)).category == 4 && ((itemCard.itemId >= 44 && itemCard.itemId <= 79) || (itemCard.itemId >= 362 && itemCard.itemId <= 367))) {
                NetworkClient.getInstance().sendItem((byte) 1, itemCard.itemId, itemCard.category, itemCard.quantity);
            }
        }
    }

    public static void sendStorageType4Items() {
        for (int i = 0; i < storage.size(); ++i) {
            final ItemCard itemCard;
            if ((itemCard = (ItemCard) storage.elementAt(i)).category == 4 && ((itemCard.itemId >= 44 && itemCard.itemId <= 79) || (itemCard.itemId >= 362 && itemCard.itemId <= 367))) {
                NetworkClient.getInstance().sendItem((byte) 2, itemCard.itemId, itemCard.category, itemCard.quantity);
            }
        }
    }

    /**
     * Clears key order stamps so a key still held must be registered again before it moves the
     * player.
     */
    public final void resetMovement() {
        this.slotTimers = new int[]{-1, -1, -1, -1};
        super.resetMovement();
    }

    static {
        // Registers with Static and then sets the starting static values.
        Static.regClass(46);
        cinitclone();
    }

    /**
     * Wraps animTick to 0 past the table end and pins it to 0 while suspended, before reading the
     * frame.
     */
    public final void updateAnimationFrame() {
        if (actionCooldown > 0) {
            --actionCooldown;
        }
        if (animTick > frameTable.length - 1) {
            animTick = 0;
        }
        if (suspended) {
            animTick = 0;
        }
        currentFrame = frameTable[animTick];
    }

    /**
     * Copies discountBase into the discount startTimer uses.
     */
    public static void refreshDiscount() {
        idleSpells.size();
        discount = (short) (0 + discountBase);
    }

    /**
     * Counts down at most one second per call; advancing the stamp by 1000 rather than to now lets
     * later calls catch up after a slow frame.
     */
    public final void tickCooldown() {
        if (cooldownSeconds > 0 && (int) (GameState.now - cooldownStamp) > 1000) {
            --cooldownSeconds;
            cooldownStamp += 1000L;
        }
    }

    /**
     * Runs an effect on the unit itself through applyAction, with a single self entry carrying the
     * current hp.
     */
    public final void startAttackSequence(final byte effectType, final short value, final short extra) {
        if (currentAction != null) {
            currentAction.interrupt();
        }
        final ObjectList objectList = new ObjectList();
        final SpriteData spriteData;
        (spriteData = new SpriteData(this.actorId, this.kind)).setResult(0, hp, 0);
        objectList.addElement(spriteData);
        final Callback callback;
        (callback = new Callback((short) -1, value)).setEffect(effectType, value, extra);
        this.applyAction(callback, objectList);
    }

    /**
     * Replaces any equipped item of the same type, marking its badge expired, then adds a badge
     * and a fixed timer from the item's duration, which ignores discounts but is still floored at
     * 500.
     */
    public final void equipItem(final Item item) {
        for (int i = 0; i < this.equippedItems.size(); ++i) {
            if (((Item) this.equippedItems.elementAt(i)).typeId == item.typeId) {
                this.equippedItems.removeElementAt(i);
                removeItemBadge(item.typeId);
                --i;
            }
        }
        item.attach(this);
        this.equippedItems.addElement(item);
        final ItemCard itemCard = new ItemSprite2(item.iconId, item.typeId, 1000);
        HudRenderer.addBadge(itemCard);
        startTimer(itemCard.cooldownId, item.duration, true, (byte) 0);
    }

    /**
     * Replaces any entry of the same type in extraItems and adds the item there; no badge or timer
     * is started.
     */
    public final void unequipItem(final Item item) {
        for (int i = 0; i < this.extraItems.size(); ++i) {
            if (((Item) this.extraItems.elementAt(i)).typeId == item.typeId) {
                this.extraItems.removeElementAt(i);
                removeItemBadge(item.typeId);
                --i;
            }
        }
        item.attach(this);
        this.extraItems.addElement(item);
    }

    /**
     * Badges are marked expired rather than removed, so the list is not changed while being
     * walked.
     */
    private static void removeItemBadge(final short typeId) {
        for (int i = 0; i < HudRenderer.badges.size(); ++i) {
            final ItemCard itemCard;
            if ((itemCard = (ItemCard) HudRenderer.badges.elementAt(i)).category == 9 && itemCard.itemId == typeId) {
                itemCard.expired = true;
            }
        }
    }

    /**
     * Starting values for the static store; slotGrid and quickSlots are built by the constructor
     * instead. moveState 1 makes setAutoMode(true) set pathMode to 1.
     */
    public static void cinitclone() {
        ready = true;
        suspended = false;
        locked = false;
        pathMode = 0;
        activeSet = 0;
        autoMode = 0;
        moveState = 1;
        cooldownMode = 0;
        lastTargetId = -1;
        attackRange = 140;
        searchRadius = 10;
        flagCount = 0;
        inventory = new ObjectList((byte) 0);
        storage = new ObjectList((byte) 0);
        itemList = new ObjectList((byte) 0);
        effectList = new ObjectList((byte) 0);
        visibleIds = new short[5];
        slotFlags = new byte[4];
        slotLevels = new byte[4];
        timerMap = new ObjectMap();
        unitTemplates = new ItemTemplate[5];
        equipList = new ObjectList((byte) 0);
        taskList = new ObjectList((byte) 0);
        projectileQueue = new ObjectList((byte) 0);
        spareList = new ObjectList((byte) 0);
        stageIndex = 0;
        stageLimit = 10;
        stageMode = 0;
        statusText = "";
        chatLog = "";
        flagA = false;
        spareShortA = 0;
        spareShortB = -1;
        currentItem = null;
        timedBuildings = new TimedBuilding[2];
        lastSpawnIndex = 0;
        inventoryLimit = 40;
        reserveCount = 10;
        spareIntB = -1;
        spareIntC = -1;
        spareShortC = 0;
        spareShortD = 0;
        spareShortE = 0;
        spareShortF = 0;
        spareShortG = 0;
        spareShortH = 0;
        idleSpells = new ObjectList((byte) 0);
        extraListA = new ObjectList((byte) 0);
        extraListB = new ObjectList((byte) 0);
        idRanges = new int[][]{{0, 2, 3, 4, 10, 11, 14}, new int[7]};
        labels = new String[]{"", "", "", "", "", ""};
        autoAttack = true;
        autoTarget = true;
        chasing = false;
        sightRange = 200;
        discountBase = 0;
        discount = 0;
        supplyTimer = 100;
        costBonus = 0;
        overlayLayer = null;
        final int[] pattern = {0, 0, 1, 1, 2, 2, 2, 2, 1, 1};
        turnPending = false;
        sequenceStep = 0;
        bossAlerted = false;
        nextSlot = 0;
        lastDistance = 0;
        stateMode = 0;
        stateCounter = 0;
    }

    /**
     * Resets the static store; lists and arrays become null, so cinitclone must run again before
     * any method that reads them.
     */
    public static void clears() {
        ready = false;
        suspended = false;
        locked = false;
        pathMode = 0;
        activeSet = 0;
        autoMode = 0;
        moveState = 0;
        cooldownMode = 0;
        lastTargetId = 0;
        attackRange = 0;
        reserveValue = 0;
        searchRadius = 0;
        flagCount = 0;
        inventory = null;
        storage = null;
        itemList = null;
        effectList = null;
        visibleIds = null;
        pendingIds = null;
        slotFlags = null;
        slotLevels = null;
        slotGrid = null;
        quickSlots = null;
        timerMap = null;
        unitTemplates = null;
        extraIds = null;
        equipList = null;
        taskList = null;
        projectileQueue = null;
        spareList = null;
        stageFlag = 0;
        stageIndex = 0;
        stageLimit = 0;
        stageMode = 0;
        stageExtra = 0;
        statusText = null;
        chatLog = null;
        flagA = false;
        flagB = false;
        spareShortA = 0;
        spareShortB = 0;
        currentItem = null;
        timedBuildings = null;
        lastSpawnIndex = 0;
        inventoryLimit = 0;
        reserveCount = 0;
        spareIntB = 0;
        spareIntC = 0;
        spareIntD = 0;
        spareLong = 0L;
        spareShortC = 0;
        spareShortD = 0;
        spareShortE = 0;
        spareShortF = 0;
        spareShortG = 0;
        spareShortH = 0;
        spareItem = null;
        idleSpells = null;
        extraListA = null;
        extraListB = null;
        idleFlag = false;
        idleTicks2 = 0;
        idRanges = null;
        labels = null;
        autoAttack = false;
        autoTarget = false;
        savedX = 0;
        savedY = 0;
        chasing = false;
        sightRange = 0;
        discountBase = 0;
        spareShortI = 0;
        discount = 0;
        supplyTimer = 0;
        costBonus = 0;
        overlayLayer = null;
        turnPending = false;
        sequenceStep = 0;
        bossAlerted = false;
        nextSlot = 0;
        lastDistance = 0;
        noTimer = 0L;
        noTimerStep = 0L;
        stateMode = 0;
        stateCounter = 0;
    }
}
