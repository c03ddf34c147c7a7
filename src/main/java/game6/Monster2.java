/*
 * Animates and moves a monster that belongs to a spawn unit, which it looks up by spawnId.
 * setState chooses an animation table and layout values from the kind. update keeps retrying the
 * spawn lookup until it succeeds; after that it moves the monster, advances its animation and,
 * through moveTowardTarget, makes it wander around the spawn. render draws the current frame from
 * a vertical sprite strip, and the state value also serves as the row index into the chosen table.
 * Every instance shares the static tables, which cinitclone builds and clears drops.
 */
package game6;

public final class Monster2 extends Actor2
{
    /**
     * Each table has one row per state, and each entry is a frame number in the sprite strip; a
     * repeated entry keeps its frame on screen for more animIndex steps. The highest frame number
     * in each table is one less than the frameDivisor that setState pairs with it, for example
     * walkFrames reaches 8 and uses a divisor of 9.
     */
    public static int[][] walkFrames;
    private static int[][] attackFrames;
    private static int[][] hitFrames;
    private static int[][] deathFrames;
    public static int[][] jumpFrames;
    /**
     * Alternate row that render uses in place of the table row while faceLeft is set in state 0.
     */
    private static int[] walkIndex;
    public static int[] jumpIndex;

    public Monster2(final short spawnType, final short spawnId, final short spriteId, final byte kind) {
        super.spawnId = spawnId;
        this.setState(spawnType, spriteId, kind);
    }

    public final void setState(final short spawnType, final short spriteId, final byte kind) {
        this.spawnType = spawnType;
        this.kind = kind;
        super.spriteId = spriteId;
        // A negative size marks the frame size as unknown, so render measures it from the image on
        // the first draw.
        super.frameHeight = -1;
        super.frameWidth = -1;
        super.nameOffset = 5;
        // This value is used only by placeOnSpawn just below. It is then reset to 0 and set again
        // for kinds 3, 4 and 5, so those kinds keep the same offset and all others end at 0.
        super.spawnOffset = (kind == 3 || kind == 5) ? 10 : ((kind == 4) ? 15 : 0);
        super.spawn = Unit.get(super.spawnId, (byte)0);
        if (super.spawn != null) {
            this.placeOnSpawn();
        }
        super.animIndex = 0;
        super.thinkDelay = 10;
        super.state = 0;
        this.setTarget(5, 5);
        super.shadowOffset = 1;
        super.spawnOffset = 0;
        super.lift = 0;
        // Kind 2, and kind 21 with any sprite other than 55 or 56, break out of the switch and get
        // the default divisor of 5. Any kind not listed returns with its table, row and divisor
        // left as they were.
        switch (kind) {
            case 0: {
                super.animTable = Monster2.walkFrames;
                super.animRow = Monster2.walkIndex;
                super.frameDivisor = 9;
                return;
            }
            case 1: {
                super.animTable = GroundMob.animFrames;
                super.animRow = GroundMob.animFrames[0];
                super.frameDivisor = 9;
                return;
            }
            case 2: {
                super.animTable = Monster2.attackFrames;
                super.animRow = Monster2.attackFrames[0];
                break;
            }
            case 5:
            case 3: {
                super.animTable = Monster2.hitFrames;
                super.animRow = Monster2.hitFrames[0];
                super.frameDivisor = 6;
                this.setTarget(3, 3);
                super.lift = 3;
                // A negative shadowOffset makes render skip the shadow.
                super.shadowOffset = -1;
                super.spawnOffset = 10;
                return;
            }
            case 4: {
                super.animTable = Monster2.deathFrames;
                super.animRow = Monster2.deathFrames[0];
                super.frameDivisor = 3;
                super.lift = 20;
                super.spawnOffset = 15;
                return;
            }
            case 21: {
                this.setTarget(6, 6);
                super.animTable = Monster2.jumpFrames;
                super.animRow = Monster2.jumpFrames[0];
                // Only sprites 55 and 56 use the seven-frame strip and jumpIndex, and sprite 56
                // also draws its shadow at offset 0.
                if (super.spriteId != 55 && super.spriteId != 56) {
                    break;
                }
                super.frameDivisor = 7;
                super.animRow = Monster2.jumpIndex;
                if (super.spriteId == 56) {
                    super.shadowOffset = 0;
                }
                return;
            }
            default: {
                return;
            }
        }
        super.frameDivisor = 5;
    }

    public final void render(final Graphics2 graphics2) {
        final Sprite2 sprite = SpriteLoader.get(super.spriteId, SpriteLoader.typeB, (short)1000);
        if (Effects.mode != 4 && super.shadowOffset >= 0) {
            this.drawShadow(graphics2, super.posX, -3, super.shadowOffset);
        }
        if (super.spawn != null && (Effects.mode != 4 || super.spawn.state != 4)) {
            int index;
            // A state past the last table row falls back to row 0, and an animIndex past the end
            // of the row wraps to 0, so switching to a shorter table never indexes out of range.
            if ((index = super.state) > super.animTable.length - 1) {
                index = 0;
            }
            if (!super.faceLeft || super.state != 0) {
                if (super.animIndex > super.animTable[index].length - 1) {
                    super.animIndex = 0;
                }
            }
            else if (super.animIndex > super.animRow.length - 1) {
                super.animIndex = 0;
            }
            if (sprite.source != null) {
                if (super.frameWidth < 0) {
                    // Frames are stacked vertically: a 270-pixel strip with a divisor of 9 gives
                    // 30-pixel frames, and frame 4 then starts at y 120.
                    super.frameHeight = ImageLoader2.getImageHeight(sprite.source.image) / super.frameDivisor;
                    super.frameWidth = ImageLoader2.getImageWidth(sprite.source.image);
                }
                if (!super.faceLeft || super.state != 0) {
                    // From here, index holds a frame number rather than a row number.
                    index = super.animTable[index][super.animIndex];
                }
                else {
                    index = super.animRow[super.animIndex];
                }
                // State 4 draws no body, but the name frame below is still drawn.
                if (super.state != 4) {
                    graphics2.drawRegion(sprite.source, 0, index * super.frameHeight, super.frameWidth, super.frameHeight, (super.direction == 2) ? 2 : 0, super.posX, super.posY - super.lift - super.spawn.heightOffset / 10, 33);
                }
            }
            if (Effects.mode != 4) {
                // The name frame sits 10 pixels above the top of the sprite, and nameOffset is 0
                // only when the spawn is the local player.
                Draw.drawButtonFrame(graphics2, super.spawn.holeHeight, super.posX, super.posY - super.lift - 1 - super.frameHeight - 10, 2, super.nameOffset);
            }
        }
    }

    public final void update() {
        if (super.spawn == null) {
            // Without a spawn the monster stays put and retries the lookup once every 100 ticks.
            if (GameState2.tickCount % 100 == 0) {
                super.spawn = Unit.get(super.spawnId, (byte)0);
                if (super.spawn != null) {
                    this.placeOnSpawn();
                }
            }
        }
        else {
            // At the start of each idle cycle there is a 1 in 6 chance of setting faceLeft, which
            // makes render use animRow.
            if (super.animIndex == 0 && super.state == 0) {
                if (MathUtil.nextInt(6) == 0) {
                    super.faceLeft = true;
                }
                else {
                    super.faceLeft = false;
                }
            }
            super.posX += super.velX;
            super.posY += super.velY;
            this.applyMovement(true);
            this.updateAnim();
            // A new task is loaded only after the current route target is gone.
            if (super.routeTarget == null) {
                this.loadNextTask();
            }
            if (super.state == 0) {
                this.moveTowardTarget();
            }
            else if (super.state == 1 && Unit.distance(super.posX, super.posY, super.targetX, super.targetY) <= 24) {
                this.moveTowardTarget();
            }
            // faceLeft only has an effect in state 0, so it is cleared in every other state so
            // that render uses the table row.
            if (super.state != 0 && super.faceLeft) {
                super.faceLeft = false;
            }
        }
    }

    private void moveTowardTarget() {
        // Nothing moves while the spawn is busy.
        if (super.spawn.busy == 0) {
            // In mode 4 the monster snaps beside the spawn's exit point: 30 units to the right
            // when the exit point's direction is 0, and 30 to the left otherwise. Its target is
            // set to its own position so it does not walk off, and state 1 drops back to 0.
            if (Effects.mode == 4) {
                if (super.spawn.exitPoint != null) {
                    if (super.spawn.exitPoint.direction == 0) {
                        super.posX = super.spawn.exitPoint.posX + 30;
                    }
                    else {
                        super.posX = super.spawn.exitPoint.posX - 30;
                    }
                    super.posY = super.spawn.exitPoint.posY + 1;
                    super.pauseTicks = 5;
                    super.targetX = super.posX;
                    super.targetY = super.posY;
                    super.direction = super.spawn.exitPoint.direction;
                }
                if (super.state == 1) {
                    super.state = 0;
                }
            }
            else {
                boolean moving = false;
                final int distance = Unit.distance(super.posX, super.posY, super.spawn.posX, super.spawn.posY);
                final int roll = MathUtil.nextInt(100);
                // The checks run in order and the first match wins: beyond 250 units setTarget
                // gets 14, beyond 150 it gets 8, and beyond 100 it gets retreatRange. Closer in, a
                // roll under 2, or a roll under 25 when beyond 48 units, also starts a move. At
                // 120 units the monster always moves; at 30 units it moves only on a roll of 0 or
                // 1.
                if (distance > 250) {
                    this.setTarget(14, 14);
                    moving = true;
                }
                if (!moving && distance > 150) {
                    this.setTarget(8, 8);
                    moving = true;
                }
                if (!moving && distance > 100) {
                    this.setTarget(super.retreatRange, super.retreatRange);
                    moving = true;
                }
                if (!moving && roll < 2) {
                    this.setTarget(super.retreatRange, super.retreatRange);
                    moving = true;
                }
                if (!moving && distance > 48 && roll < 25) {
                    this.setTarget(super.retreatRange, super.retreatRange);
                    moving = true;
                }
                int attempts = 0;
                if (moving) {
                    int x;
                    int y;
                    int tile;
                    // Pick a random point near the spawn until it lands on a walkable tile.
                    do {
                        ++attempts;
                        x = super.spawn.posX + MathUtil.randomRange(12, 48);
                        y = super.spawn.posY + MathUtil.randomRange(12, 24);
                        if (super.state == 1) {
                            // In state 1 the vertical offset is fixed at 12 above the spawn for
                            // the first four attempts and 12 below it for the rest.
                            if (attempts < 5) {
                                y = super.spawn.posY - 12;
                            }
                            else {
                                y = super.spawn.posY + 12;
                            }
                        }
                    } while ((tile = GameState2.world.tileAt(x, y)) != 0 && tile != 2 && attempts < 10);
                    super.targetX = x;
                    super.targetY = y;
                }
            }
        }
    }

    /**
     * Puts both the position and the target on the spawn, raised by spawnOffset, and marks the
     * spawn as placed.
     */
    private void placeOnSpawn() {
        super.posX = super.spawn.posX;
        super.posY = super.spawn.posY - super.spawnOffset;
        super.targetX = super.spawn.posX;
        super.targetY = super.spawn.posY - super.spawnOffset;
        super.spawn.placed = true;
        if (super.spawn == Player.localPlayer) {
            super.nameOffset = 0;
        }
    }

    public final void startAttack() {
        // A running attack is not restarted, and state 4 is never left this way.
        if (super.state != 2 && super.state != 4) {
            super.state = 2;
            super.animIndex = 0;
        }
    }

    static {
        // Registers the class with id 92 and builds the animation tables when the class loads.
        Static.regClass(92);
        cinitclone();
    }

    public static void cinitclone() {
        Monster2.walkFrames = new int[][] { { 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1 }, { 3, 3, 3, 4, 4, 4, 5, 5, 5, 6, 6, 6 }, { 7, 7, 7, 7, 7, 8, 8, 8 }, { 2, 2, 2, 2, 2, 2, 2, 2, 2, 2 }, { 2, 2, 2, 2, 2, 2, 2, 2, 2, 2 } };
        Monster2.attackFrames = new int[][] { { 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1 }, { 1, 1, 1, 2, 2, 2, 1, 1, 1, 3, 3, 3 }, { 1, 1, 4, 4, 4, 4, 4, 4 }, { 1, 1, 1, 1, 1, 1, 1, 1 }, { 1, 1, 1, 1, 1, 1, 1, 1 } };
        Monster2.hitFrames = new int[][] { { 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1, 1 }, { 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4, 5, 5, 5, 5, 5, 5 }, { 0, 0, 0, 1, 1, 1, 2, 2, 2, 1, 1, 1 }, { 0, 0, 0, 1, 1, 1, 2, 2, 2, 1, 1, 1 }, { 0, 0, 0, 1, 1, 1, 2, 2, 2, 1, 1, 1 } };
        Monster2.deathFrames = new int[][] { { 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2 }, { 0, 0, 0, 1, 1, 1, 2, 2, 2 }, { 0, 0, 0, 1, 1, 1, 2, 2, 2 }, { 0, 0, 0, 1, 1, 1, 2, 2, 2 }, { 0, 0, 0, 1, 1, 1, 2, 2, 2 } };
        Monster2.jumpFrames = new int[][] { { 0, 0, 0, 0, 0, 1, 1, 1, 1, 1 }, { 2, 2, 3, 3, 4, 4 }, { 2, 2, 3, 3, 4, 4 }, { 2, 2, 3, 3, 4, 4 }, { 2, 2, 3, 3, 4, 4 } };
        Monster2.walkIndex = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 2, 2, 2, 2 };
        Monster2.jumpIndex = new int[] { 5, 5, 5, 5, 5, 5, 6, 6, 6, 6, 6, 6, 5, 5, 5, 5, 5, 5, 6, 6, 6, 6, 6, 6, 5, 5, 5, 5, 5, 5, 6, 6, 6, 6, 6, 6 };
    }

    /**
     * cinitclone must run again before any monster is set up or drawn, because setState and render
     * index these tables.
     */
    public static void clears() {
        Monster2.walkFrames = null;
        Monster2.attackFrames = null;
        Monster2.hitFrames = null;
        Monster2.deathFrames = null;
        Monster2.jumpFrames = null;
        Monster2.walkIndex = null;
        Monster2.jumpIndex = null;
    }
}
