/*
 * Animates a follower that belongs to the unit whose id is in ownerId, drawing it from a sprite
 * sheet and keeping it near that owner. setState chooses a frame table and sheet row count by
 * kind. update moves the follower and picks new targets through pickDestination, and drawSprite
 * turns action and frameIndex into a sheet row to draw. The static tables are filled by cinitclone
 * when the class loads.
 */
package game10;

public final class MobSprite extends Vehicle {

    public static int[][] walkFrameTable;
    private static int[][] runFrameTable;
    private static int[][] jumpFrameTable;
    private static int[][] fallFrameTable;
    public static int[][] specialFrameTable;
    private static int[] idleFrameIndexes;
    public static int[] specialFrameIndexes;

    public MobSprite(short typeId, short clusterType, short frameHint, byte initialState) {
        ownerId = clusterType;
        setState(typeId, frameHint, initialState);
    }

    /**
     * Width and height are set to -1 so drawSprite measures the sheet again with the new rowCount.
     * snapToOwner runs before heightOffset is reassigned here, so it sees the value left by the
     * previous state. A kind not listed in the switch keeps the previous frames, idleFrames and
     * rowCount.
     */
    public void setState(short typeId, short frameHint, byte state) {
        petTypeId = typeId;
        kind = state;
        imageId = frameHint;
        frameHeight = -1;
        frameWidth = -1;
        labelStyle = 5;
        owner = Unit.findUnit((int) ownerId, (byte) 0);
        if (owner != null) {
            snapToOwner();
        }
        frameIndex = 0;
        actionDelay = 10;
        action = 0;
        setSpeed(5, 5);
        shadowSize = 1;
        heightOffset = 0;
        switch (kind) {
            case 0: {
                frames = walkFrameTable;
                idleFrames = idleFrameIndexes;
                rowCount = 9;
                break;
            }
            case 2: {
                frames = runFrameTable;
                idleFrames = runFrameTable[0];
                rowCount = 5;
                break;
            }
            // Kinds 3 and 5 draw 3 units higher and move slower. They also set shadowSize to -1,
            // which makes drawSprite skip the shadow.
            case 5:
            case 3: {
                frames = jumpFrameTable;
                idleFrames = jumpFrameTable[0];
                rowCount = 6;
                setSpeed(3, 3);
                elevation = 3;
                shadowSize = -1;
                heightOffset = 10;
                break;
            }
            case 4: {
                frames = fallFrameTable;
                idleFrames = fallFrameTable[0];
                rowCount = 3;
                elevation = 20;
                heightOffset = 15;
                break;
            }
            case 1: {
                frames = SpriteTables.petFrameTable;
                idleFrames = SpriteTables.petFrameTable[0];
                rowCount = 9;
                break;
            }
            case 21: {
                setSpeed(6, 6);
                frames = specialFrameTable;
                idleFrames = specialFrameTable[0];
                // Images 55 and 56 use a seven-row sheet and the longer specialFrameIndexes idle
                // loop; other images of this kind use five rows.
                if (imageId != 55 && imageId != 56) {
                    rowCount = 5;
                    break;
                }
                rowCount = 7;
                idleFrames = specialFrameIndexes;
                if (imageId == 56) {
                    shadowSize = 0;
                    break;
                }
                break;
            }
        }
    }

    public void drawSprite(Graphics2 g) {
        int row2 = 0;
        ImageCursor c = SpriteCache.get(imageId, SpriteCache.petSprites, (short) 1000);
        if (GameState4.sceneType != 4 && shadowSize >= 0) {
            drawShadow(g, x, -3, shadowSize);
        }
        if (owner == null) {
            return;
        }
        if (GameState4.sceneType == 4 && owner.action == 4) {
            return;
        }
        int row = action;
        // Out-of-range values fall back to row 0 and step 0; for example action 5 against the five
        // rows of walkFrameTable draws row 0.
        if (row > frames.length - 1) {
            row = 0;
        }
        if (idleVariant && action == 0) {
            if (frameIndex > idleFrames.length - 1) {
                frameIndex = 0;
            }
        } else if (frameIndex > frames[row].length - 1) {
            frameIndex = 0;
        }
        if (c.source != null) {
            if (frameWidth < 0) {
                // The sheet stacks rowCount frames vertically, so one frame is the scaled height
                // divided by rowCount, at full scaled width.
                frameHeight = GameImage.scaledHeight(c.source.image) / rowCount;
                frameWidth = GameImage.scaledWidth(c.source.image);
            }
            row2 = idleVariant && action == 0 ? idleFrames[frameIndex] : frames[row][frameIndex];
            if (action != 4) {
                // A transform of 2 is passed when facing is 2. The frame is raised by elevation
                // plus a tenth of the owner's altitude, and action 4 draws no body.
                g.drawRegion(c.source, 0, row2 * frameHeight, frameWidth, frameHeight, facing == 2 ? 2 : 0, x, y - elevation - owner.altitude / 10, 33);
            }
        }
        if (GameState4.sceneType != 4) {
            Draw.drawIndexedCard(g, owner.iconIndex, x, y - elevation - 1 - frameHeight - 10, 2, (int) labelStyle);
        }
    }

    public void update() {
        if (owner == null) {
            // Without an owner the lookup is retried only every 100 ticks, and the sprite does not
            // move in the meantime.
            if (GameState2.tickCount % 100 == 0) {
                owner = Unit.findUnit((int) ownerId, (byte) 0);
                if (owner != null) {
                    snapToOwner();
                }
            }
        } else {
            // At the start of each idle cycle, a 0 from MathUtil.random(6) switches to the
            // alternate idle loop; any non-zero action clears the flag below.
            if (frameIndex == 0 && action == 0) {
                int i = MathUtil.random(6);
                if (i == 0) {
                    idleVariant = true;
                } else {
                    idleVariant = false;
                }
            }
            x += velocityX;
            y += velocityY;
            move(true);
            updateFacing();
            if (path == null) {
                stepAnimation();
            }
            // A new target is considered whenever idle, or while walking once within 24 units of
            // the current target.
            if (action == 0) {
                pickDestination();
            } else if (action == 1 && Unit.distance(x, y, targetX, targetY) <= 24) {
                pickDestination();
            }
            if (!(action == 0 || !idleVariant)) {
                idleVariant = false;
            }
        }
    }

    // Keeps the pet near its owner, choosing a walkable spot when it strays
    private void pickDestination() {
        int ry;
        int l;
        int nextX;
        int nextY;
        if (owner.status != 0) {
            return;
        }
        if (GameState4.sceneType == 4) {
            // In scene type 4 the pet sits 30 units right of the mount when it faces 0, otherwise
            // 30 left, and any walk is ended.
            if (owner.mount != null) {
                if (owner.mount.facing == 0) {
                    x = owner.mount.x + 30;
                } else {
                    x = owner.mount.x - 30;
                }
                y = owner.mount.y + 1;
                offsetY = 5;
                targetX = x;
                targetY = y;
                facing = owner.mount.facing;
            }
            if (action == 1) {
                action = 0;
            }
            return;
        }
        boolean nomove = false;
        l = Unit.distance(x, y, owner.x, owner.y);
        ry = MathUtil.random(100);
        // nomove is set when a new target will be chosen, and a farther pet gets a higher speed; a
        // distance of 180 skips the first test and sets speed 8. Within 100 units a move starts
        // only when ry is below 2, or below 25 beyond 48 units.
        if (l > 250) {
            setSpeed(14, 14);
            nomove = true;
        }
        if (!nomove && l > 150) {
            setSpeed(8, 8);
            nomove = true;
        }
        if (!nomove && l > 100) {
            setSpeed(defaultSpeed, defaultSpeed);
            nomove = true;
        }
        if (!nomove && ry < 2) {
            setSpeed(defaultSpeed, defaultSpeed);
            nomove = true;
        }
        if (!nomove && l > 48 && ry < 25) {
            setSpeed(defaultSpeed, defaultSpeed);
            nomove = true;
        }
        int safe = 0;
        if (!nomove) {
            return;
        }
        // Up to ten random spots near the owner are tried until one lands on tile 0 or 2, and the
        // tenth is kept even if it does not. While walking, tries one to four use owner.y - 12 and
        // later ones owner.y + 12.
        do {
            ++safe;
            nextX = owner.x + MathUtil.randomRange(12, 48);
            nextY = owner.y + MathUtil.randomRange(12, 24);
            if (action == 1) {
                if (safe < 5) {
                    nextY = owner.y - 12;
                } else {
                    nextY = owner.y + 12;
                }
            }
            ry = GameState2.tileMap.getTile(nextX, nextY);
        } while (ry != 0 && ry != 2 && safe < 10);
        targetX = nextX;
        targetY = nextY;
    }

    /**
     * Also marks the owner as having a follower, and uses label style 0 instead of the 5 set in
     * setState when the owner is WorldScreen.mainScreen.
     */
    private void snapToOwner() {
        x = owner.x;
        y = owner.y - heightOffset;
        targetX = owner.x;
        targetY = owner.y - heightOffset;
        owner.hasFollower = true;
        if (owner == WorldScreen.mainScreen) {
            labelStyle = 0;
        }
    }

    public void startAttack() {
        if (action == 2 || action == 4) {
            return;
        }
        action = 2;
        frameIndex = 0;
    }

    public static void cinitclone() {
        // Values are sheet row indexes, repeated to set how many steps each one shows; for example
        // walk row 0 holds sheet row 0 for nine steps, then row 1 for five.
        walkFrameTable = new int[][]{{0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1}, {3, 3, 3, 4, 4, 4, 5, 5, 5, 6, 6, 6}, {7, 7, 7, 7, 7, 8, 8, 8}, {2, 2, 2, 2, 2, 2, 2, 2, 2, 2}, {2, 2, 2, 2, 2, 2, 2, 2, 2, 2}};
        runFrameTable = new int[][]{{0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1}, {1, 1, 1, 2, 2, 2, 1, 1, 1, 3, 3, 3}, {1, 1, 4, 4, 4, 4, 4, 4}, {1, 1, 1, 1, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 1, 1, 1}};
        jumpFrameTable = new int[][]{{0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1, 1}, {3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4, 5, 5, 5, 5, 5, 5}, {0, 0, 0, 1, 1, 1, 2, 2, 2, 1, 1, 1}, {0, 0, 0, 1, 1, 1, 2, 2, 2, 1, 1, 1}, {0, 0, 0, 1, 1, 1, 2, 2, 2, 1, 1, 1}};
        fallFrameTable = new int[][]{{0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2}, {0, 0, 0, 1, 1, 1, 2, 2, 2}, {0, 0, 0, 1, 1, 1, 2, 2, 2}, {0, 0, 0, 1, 1, 1, 2, 2, 2}, {0, 0, 0, 1, 1, 1, 2, 2, 2}};
        specialFrameTable = new int[][]{{0, 0, 0, 0, 0, 1, 1, 1, 1, 1}, {2, 2, 3, 3, 4, 4}, {2, 2, 3, 3, 4, 4}, {2, 2, 3, 3, 4, 4}, {2, 2, 3, 3, 4, 4}};
        idleFrameIndexes = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 2, 2, 2, 2};
        specialFrameIndexes = new int[]{5, 5, 5, 5, 5, 5, 6, 6, 6, 6, 6, 6, 5, 5, 5, 5, 5, 5, 6, 6, 6, 6, 6, 6, 5, 5, 5, 5, 5, 5, 6, 6, 6, 6, 6, 6};
    }

    /**
     * After this, setState or drawSprite would read null tables until cinitclone runs again.
     */
    public static void clears() {
        walkFrameTable = null;
        runFrameTable = null;
        jumpFrameTable = null;
        fallFrameTable = null;
        specialFrameTable = null;
        idleFrameIndexes = null;
        specialFrameIndexes = null;
    }

    static {
        Static.regClass(92);
        cinitclone();
    }
}
