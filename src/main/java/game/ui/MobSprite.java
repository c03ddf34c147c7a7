/*
 * Animates a mob that follows an Actor looked up by its spawn id, wandering to random free spots
 * near it and drawing frames from a vertical strip sheet. setState picks the frame tables, frame
 * count, offsets and shadow by variant. update moves the sprite, retries the actor lookup while it
 * is missing, and calls chooseTarget to pick new goals. paint turns phase and frameIndex into a
 * sheet row. The static frame tables are filled by cinitclone in the static block and must exist
 * before setState reads them.
 */
package game.ui;

public final class MobSprite extends Monster2 {
    /**
     * Each inner array lists sheet frame numbers for successive frameIndex steps, and paint picks
     * the inner array by phase.
     */
    public static int[][] idleFrames;
    private static int[][] walkFrames;
    private static int[][] attackFrames;
    private static int[][] hurtFrames;
    public static int[][] deathFrames;
    private static int[] idleTiming;
    public static int[] jumpFrames;

    public MobSprite(short mobId, short actorId, short skinId, byte variantId) {
        spawnId = actorId;
        setState(mobId, skinId, variantId);
    }

    /**
     * Resets animation, offsets and shadow, attaches to the actor if it is found, then chooses
     * tables by variant; variants not listed leave frameTable, frameRow and frameCount as they
     * were.
     */
    public final void setState(short mobId, short skinId, byte variantId) {
        ownerId = mobId;
        variant = variantId;
        tileId = skinId;
        // Negative sizes make paint measure the sheet again on the next draw, since frame height
        // depends on the frameCount chosen below.
        frameHeight = -1;
        frameWidth = -1;
        labelAlpha = 5;
        actor = Actor.findActor((int) spawnId, (byte) 0);
        if (actor != null) {
            placeAtSpawn();
        }
        frameIndex = 0;
        stateLength = 10;
        phase = 0;
        setHitbox(5, 5);
        shadowMode = 1;
        spawnOffset = 0;
        // frameCount is the number of frames stacked in the sheet, and paint divides the sheet
        // height by it. The break and return branches end the same way because nothing follows the
        // switch.
        switch(variant) {
            case 0:
                frameTable = idleFrames;
                frameRow = idleTiming;
                frameCount = 9;
                return;
            case 1:
                frameTable = NormalMonster.frames;
                frameRow = NormalMonster.frames[0];
                frameCount = 9;
                return;
            case 2:
                frameTable = walkFrames;
                frameRow = walkFrames[0];
                frameCount = 5;
                break;
            case 3:
            // Variants 3 and 5 use a smaller hitbox, draw raised by 3, draw no shadow and spawn 10
            // above the actor.
            case 5:
                frameTable = attackFrames;
                frameRow = attackFrames[0];
                frameCount = 6;
                setHitbox(3, 3);
                heightOffset = 3;
                shadowMode = -1;
                spawnOffset = 10;
                return;
            case 4:
                frameTable = hurtFrames;
                frameRow = hurtFrames[0];
                frameCount = 3;
                heightOffset = 20;
                spawnOffset = 15;
                return;
            case 21:
                setHitbox(6, 6);
                frameTable = deathFrames;
                frameRow = deathFrames[0];
                // Tiles 55 and 56 use the single jumpFrames row over a 7-frame sheet, and only
                // tile 56 draws its shadow in mode 0.
                if (tileId == 55 || tileId == 56) {
                    frameCount = 7;
                    frameRow = jumpFrames;
                    if (tileId == 56) {
                        shadowMode = 0;
                        return;
                    }
                    return;
                }
                frameCount = 5;
                break;
            default:
                return;
        }
    }

    /**
     * The sheet is fetched on every paint, and the shadow is drawn before the null-actor check, so
     * it appears even while the sprite has no actor.
     */
    public final void paint(DrawContext ctx) {
        FrameCursor tile = ItemIcons.loadFrames(tileId, ItemIcons.unitSheet, (short) 1000);
        if (GameConfig.mode != 4 && shadowMode >= 0) {
            drawShadow(ctx, posX, -3, shadowMode);
        }
        if (actor == null) return;
        if (GameConfig.mode == 4 && actor.phase == 4) return;
        // A phase with no row in the table falls back to row 0, and frameIndex wraps to 0 once it
        // is past the end of the row in use: frameRow while chasing in phase 0, otherwise the
        // phase's row.
        int col = phase;
        if (col > frameTable.length - 1) col = 0;
        if (chasing && phase == 0) {
            if (frameIndex > frameRow.length - 1) frameIndex = 0;
        } else {
            if (frameIndex > frameTable[col].length - 1) frameIndex = 0;
        }
        if (tile.sheet != null) {
            if (frameWidth < 0) {
                // Measured once per setState. Example: a 180 pixel sheet with frameCount 9 gives
                // 20 pixel frames, so frame number 3 is cut from y 60.
                frameHeight = SpriteImage.scaledHeight(tile.sheet.image) / frameCount;
                frameWidth = SpriteImage.scaledWidth(tile.sheet.image);
            }
            col = chasing && phase == 0 ? frameRow[frameIndex] : frameTable[col][frameIndex];
            if (phase != 4) {
                // Facing 2 selects transform 2 and any other facing 0; the bottom is lifted by
                // heightOffset plus a tenth of the actor's bodyHeight. Phase 4 draws no body but
                // still draws the label.
                ctx.drawRegion(tile.sheet, 0, col * frameHeight, frameWidth, frameHeight,
                        facing == 2 ? 2 : 0, posX, posY - heightOffset - actor.bodyHeight / 10, 33);
            }
        }
        if (GameConfig.mode != 4) {
            // The label sits 11 pixels above the top of the frame and uses labelAlpha, which
            // placeAtSpawn sets to 0 for the player's actor.
            UiFrames.drawTextDimmed(ctx, actor.label, posX, posY - heightOffset - 1 - frameHeight - 10, 2, labelAlpha);
        }
    }

    public final void update() {
        if (actor == null) {
            // While no actor is attached, the lookup is retried only every 100 ticks and the
            // sprite neither moves nor animates.
            if (GameState.tickCount % 100 == 0) {
                actor = Actor.findActor((int) spawnId, (byte) 0);
                if (actor != null) {
                    placeAtSpawn();
                }
            }
        } else {
            // At the start of each idle cycle chasing is turned on when nextInt(6) returns 0,
            // which switches paint to frameRow for that cycle.
            if (frameIndex == 0 && phase == 0) {
                int roll = MathUtil.nextInt(6);
                boolean startChasing;
                if (roll == 0) {
                    startChasing = true;
                } else {
                    startChasing = false;
                }
                chasing = startChasing;
            }
            posX += velX;
            posY += velY;
            setMoving(true);
            advanceTimers();
            if (path == null) {
                updatePath();
            }
            // In phase 0 a new goal may be chosen on every tick; in phase 1 only once the sprite
            // is within 24 of its current goal.
            if (phase == 0) {
                chooseTarget();
            } else if (phase == 1 && Actor.distance(posX, posY, targetX, targetY) <= 24) {
                chooseTarget();
            }
            // chasing only affects drawing in phase 0, so it is dropped in any other phase.
            if (phase != 0 && chasing) {
                chasing = false;
            }
        }
    }

    private void chooseTarget() {
        // Nothing changes unless the actor's state is 0.
        if (actor.state == 0) {
            if (GameConfig.mode == 4) {
                // In mode 4 the sprite snaps beside the anchor, at its x plus 30 when the anchor
                // faces 0 and minus 30 otherwise, with the goal set to that spot so it does not
                // walk.
                if (actor.anchor != null) {
                    if (actor.anchor.facing == 0) {
                        posX = actor.anchor.posX + 30;
                    } else {
                        posX = actor.anchor.posX - 30;
                    }
                    posY = actor.anchor.posY + 1;
                    offsetY = 5;
                    targetX = posX;
                    targetY = posY;
                    facing = actor.anchor.facing;
                }
                if (phase == 1) {
                    phase = 0;
                }
            } else {
                boolean relocate = false;
                // Relocation uses distance tiers where the first match wins: over 250 sets hitbox
                // 14, over 150 sets 8, over 100 sets attackRange, then a roll below 2, or a roll
                // below 25 beyond 48. Example: distance 60 with roll 10 relocates, distance 40
                // with roll 10 does not.
                int distance = Actor.distance(posX, posY, actor.posX, actor.posY);
                int roll = MathUtil.nextInt(100);
                if (distance > 250) {
                    setHitbox(14, 14);
                    relocate = true;
                }
                if (!relocate && distance > 150) {
                    setHitbox(8, 8);
                    relocate = true;
                }
                if (!relocate && distance > 100) {
                    setHitbox(attackRange, attackRange);
                    relocate = true;
                }
                if (!relocate && roll < 2) {
                    setHitbox(attackRange, attackRange);
                    relocate = true;
                }
                if (!relocate && distance > 48 && roll < 25) {
                    setHitbox(attackRange, attackRange);
                    relocate = true;
                }
                int attempts = 0;
                if (relocate) {
                    int candidateX;
                    int candidateY;
                    int cell;
                    // Pick a spot near the actor, retrying while the cell is blocked
                    do {
                        ++attempts;
                        candidateX = actor.posX + MathUtil.randomRange(12, 48);
                        candidateY = actor.posY + MathUtil.randomRange(12, 24);
                        // In phase 1 the y is fixed 12 above the actor for the first four attempts
                        // and 12 below after that.
                        if (phase == 1) {
                            if (attempts < 5) {
                                candidateY = actor.posY - 12;
                            } else {
                                candidateY = actor.posY + 12;
                            }
                        }
                    } while ((cell = GameState.tileMap.cellAt(candidateX, candidateY)) != 0 && cell != 2 && attempts < 10);
                    // Cells 0 and 2 accept the spot; after 10 attempts the last candidate is used
                    // whatever its cell.
                    targetX = candidateX;
                    targetY = candidateY;
                    return;
                }
            }
        }
    }

    /**
     * Starts at the actor raised by spawnOffset with the goal on the same spot, and marks the
     * actor claimed.
     */
    private void placeAtSpawn() {
        posX = actor.posX;
        posY = actor.posY - spawnOffset;
        targetX = actor.posX;
        targetY = actor.posY - spawnOffset;
        actor.claimed = true;
        if (actor == WorldScene.player) {
            labelAlpha = 0;
        }
    }

    /**
     * Enters phase 2 from the start of its animation unless already in phase 2 or 4, so repeated
     * calls do not restart it.
     */
    public final void startChase() {
        if (phase != 2 && phase != 4) {
            phase = 2;
            frameIndex = 0;
        }
    }

    /**
     * Every value stays below the frameCount its variant sets: at most 8 for idle, 4 for walk, 5
     * for attack, 2 for hurt, 4 for death and 6 for jump.
     */
    public static void cinitclone() {
        idleFrames = new int[][]{{0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1},
                {3, 3, 3, 4, 4, 4, 5, 5, 5, 6, 6, 6},
                {7, 7, 7, 7, 7, 8, 8, 8},
                {2, 2, 2, 2, 2, 2, 2, 2, 2, 2},
                {2, 2, 2, 2, 2, 2, 2, 2, 2, 2}};
        walkFrames = new int[][]{{0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1},
                {1, 1, 1, 2, 2, 2, 1, 1, 1, 3, 3, 3},
                {1, 1, 4, 4, 4, 4, 4, 4},
                {1, 1, 1, 1, 1, 1, 1, 1},
                {1, 1, 1, 1, 1, 1, 1, 1}};
        attackFrames = new int[][]{{0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1, 1},
                {3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4, 5, 5, 5, 5, 5, 5},
                {0, 0, 0, 1, 1, 1, 2, 2, 2, 1, 1, 1},
                {0, 0, 0, 1, 1, 1, 2, 2, 2, 1, 1, 1},
                {0, 0, 0, 1, 1, 1, 2, 2, 2, 1, 1, 1}};
        hurtFrames = new int[][]{{0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2},
                {0, 0, 0, 1, 1, 1, 2, 2, 2},
                {0, 0, 0, 1, 1, 1, 2, 2, 2},
                {0, 0, 0, 1, 1, 1, 2, 2, 2},
                {0, 0, 0, 1, 1, 1, 2, 2, 2}};
        deathFrames = new int[][]{{0, 0, 0, 0, 0, 1, 1, 1, 1, 1},
                {2, 2, 3, 3, 4, 4},
                {2, 2, 3, 3, 4, 4},
                {2, 2, 3, 3, 4, 4},
                {2, 2, 3, 3, 4, 4}};
        idleTiming = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 2, 2, 2, 2};
        jumpFrames = new int[]{5, 5, 5, 5, 5, 5, 6, 6, 6, 6, 6, 6,
                5, 5, 5, 5, 5, 5, 6, 6, 6, 6, 6, 6,
                5, 5, 5, 5, 5, 5, 6, 6, 6, 6, 6, 6};
    }

    /**
     * After this, cinitclone must run again before any setState call, because setState reads these
     * arrays.
     */
    public static void clears() {
        idleFrames = null;
        walkFrames = null;
        attackFrames = null;
        hurtFrames = null;
        deathFrames = null;
        idleTiming = null;
        jumpFrames = null;
    }

    static {
        // Registers the class under number 92, then fills the tables.
        Static.regClass(92);
        cinitclone();
    }
}
