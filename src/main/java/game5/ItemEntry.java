/*
 * A dropped item on the map. It first runs a short entry motion and then flies to an actor or to a
 * panel on screen, where it disappears. The first constructor (kind 0) throws the item upward and
 * lets gravity pull it down for a random number of ticks. The second (kind 1) slides it in equal
 * steps toward a given point. tick drives both phases, the 60-second expiry, pressed reset, wobble
 * and badge countdown. draw and drawAt fetch the sprite per category through pickSprite and let
 * prepareSprite turn tall strips into animations. interact either shows the item's message locally
 * or sends a pickup request.
 */
package game5;

public final class ItemEntry extends Actor {
    public byte facing;
    /**
     * 0 for the thrown drop from the first constructor, 1 for the straight slide from the second;
     * only kind 0 gets gravity in tick.
     */
    private byte kind;

    /**
     * Game time at creation; tick divides the elapsed time by 1000 and compares it with
     * lifeSeconds.
     */
    private long spawnTime;
    /**
     * Ticks spent in the final flight; the item is removed when this reaches travelSteps.
     */
    private int moveTicks;
    /**
     * Remaining ticks of the entry motion; at 0 tick starts the final flight if a target or mover
     * is set.
     */
    private int delayTicks;
    private int travelSteps;
    /**
     * True once the final flight has started; from then on tick only steps the item and counts
     * toward removal.
     */
    private boolean moving;
    public int bonus;
    /**
     * Counts ticks while pressed is set; pressed clears after 40 of them.
     */
    private int idleTicks;
    /**
     * Set when flying toward a mover; draw then positions the item relative to the shared dialog's
     * offset instead of the map.
     */
    private boolean useFixedPos = false;
    private SpriteSheet animation = null;
    /**
     * Set by prepareSprite so that the strip check runs only once per item.
     */
    private boolean spriteReady = false;
    /**
     * Sprite returned for category 99 instead of a cache lookup.
     */
    public static AnimState cachedSprite;

    public ItemEntry(short id, byte cat, String name, int x, int y, short spriteId, byte style) {
        this.typeId = id;
        this.category = cat;
        this.name = name;

        // Keep the item away from the map borders.
        if (x < 48) x = 48;
        // On a map narrower than 96, the right-edge clamp runs second and wins over the left one;
        // the same holds for height.
        if (x > GameState.currentMap.width - 48) x = GameState.currentMap.width - 48;
        if (y < 48) y = 48;
        if (y > GameState.currentMap.height - 48) y = GameState.currentMap.height - 48;

        this.posX = x;
        this.posY = y;
        this.spriteId = spriteId;
        this.style = style;
        this.spriteH = -1;
        this.spriteW = -1;
        // Random sideways drift and an upward (negative y) launch, which gravity in tick turns
        // into a fall.
        this.velX = MathUtil.randomSigned(1, 5);
        this.velY = -MathUtil.randomRange(3, 10);
        this.delayTicks = MathUtil.randomRange(5, 12);
        // tick resets speed to 8 when the entry motion ends, before the final flight uses it.
        this.speed = 16;
        this.wobbleStep = 4;
        this.yOffset = 0;
        // Category 4 sprites 10 and 286 get their ground icon drawn 20 pixels lower, and draw
        // skips their name label.
        if (this.category == 4 && (spriteId == 10 || spriteId == 286)) {
            this.yOffset = 20;
        }
        this.spawnTime = GameState.currentTime;
        this.lifeSeconds = 60;
        this.pressed = false;
        this.kind = 0;
    }

    public ItemEntry(short id, byte cat, String name, int x, int y, short spriteId, byte style, int tx, int ty) {
        this.typeId = id;
        this.category = cat;
        this.name = name;

        // Keep the item away from the map borders.
        if (x < 48) x = 48;
        if (x > GameState.currentMap.width - 48) x = GameState.currentMap.width - 48;
        if (y < 48) y = 48;
        if (y > GameState.currentMap.height - 48) y = GameState.currentMap.height - 48;

        this.posX = x;
        this.posY = y;
        this.spriteId = spriteId;
        this.style = style;
        this.spriteH = -1;
        this.spriteW = -1;
        this.speed = 8;
        this.spawnTime = GameState.currentTime;
        this.lifeSeconds = 60;
        this.pressed = false;
        this.kind = 1;
        // A zero offset on either axis is raised to 1 before the distance and step calculation.
        int targetDx = tx - x;
        int targetDy = ty - y;
        if (targetDy == 0) {
            targetDy = 1;
        }
        if (targetDx == 0) {
            targetDx = 1;
        }
        // If Actor.distance gives 100, this is 12 frames at speed 8, so stepX = 100 / 12 = 8 and
        // stepY = 1 / 12 = 0, and the slide covers 96 pixels.
        int frames = Actor.distance(targetDx, targetDy) / this.speed;
        if (frames == 0) {
            frames = 1;
        }
        int stepX = targetDx / frames;
        int stepY = targetDy / frames;
        if (MathUtil.abs(stepX) > MathUtil.abs(targetDx)) {
            stepX = targetDx;
        }
        if (MathUtil.abs(stepY) > MathUtil.abs(targetDy)) {
            stepY = targetDy;
        }
        // The slide reuses delayTicks, so tick moves the item without gravity for exactly these
        // frames and then starts the final flight.
        this.delayTicks = frames;
        this.velX = stepX;
        this.velY = stepY;
    }

    public final void draw(Painter g) {
        // While flying to a mover, posX is stored relative to the shared dialog, so the offset is
        // added back here.
        if (useFixedPos) {
            drawAt(g, GameScreen.sharedDialogA.offsetX + posX, posY);
            return;
        }
        AnimState img = pickSprite();
        if (!this.spriteReady) {
            prepareSprite(img);
        }
        int baseX = posX;
        if (img != null && img.image != null) {
            // Size is read only while still -1 from the constructor; prepareSprite has already set
            // spriteH to the width, so the height is not re-read here once a sprite exists.
            if (spriteW < 0) {
                spriteW = ImageHolder.getWidth(img.image.handle);
            }
            if (spriteH < 0) {
                spriteH = ImageHolder.getHeight(img.image.handle);
            }
            int baseY = posY;
            // The ground icon appears only after the entry motion and follows a tenth of the
            // wobble offset.
            if (delayTicks <= 0) {
                g.drawImage(UiPainter.bowIcon, baseX, baseY - wobbleOffset / 10 - 4 + yOffset, 33);
            }
            if (animation != null) {
                // Advances one strip frame every 3 game frames; for example, frameCounter 10 on a
                // 4-frame strip gives 3 % 4 = frame 3.
                int frame = GameState.frameCounter / 3 % animation.frameCount;
                SpriteSheet anim = animation;
                int frameIdx = frame;
                if (frame > anim.frameCount - 1) {
                    frameIdx = 0;
                }
                anim.drawFrame(frameIdx, baseX, posY, 0, 3, g);
            } else if ((wobbleOffset / 10) != 0) {
                g.drawRegion(img.image, 0, 0, this.spriteW, this.spriteH + wobbleOffset / 10, 0, baseX, baseY, 33);
            } else {
                g.drawImage(img.image, baseX, baseY, 33);
            }
        }
        // Label mode 1 draws the full info block except for category 4 sprites 10 and 286; other
        // modes show only the badge countdown.
        if (Formatter.labelMode == 1) {
            if (this.category != 4 || (this.spriteId != 10 && this.spriteId != 286)) {
                byte bowStyle = 0;
                if (this.category == 3) {
                    bowStyle = this.style;
                }
                drawInfo(g, bowStyle, 0);
            }
        } else if (this.badgeCount > 0) {
            UiPainter.drawOutlinedText(g, new StringBuffer().append("( ").append(this.badgeCount).append(" )").toString(), baseX,
                    (posY - this.labelGap) - this.spriteH - 18, 2, 6, 7);
        }
    }

    public final void drawAt(Painter g, int aX, int aY) {
        AnimState pointer;
        if ((pointer = pickSprite()) == null || pointer.image == null) return;
        if (!this.spriteReady) {
            prepareSprite(pointer);
        }
        if (this.animation != null) {
            int frame = GameState.frameCounter / 3 % this.animation.frameCount;
            this.animation.drawFrame(frame > this.animation.frameCount - 1 ? 0 : frame, aX, aY, 0, 3, g);
            return;
        }
        if (this.spriteH == 0) {
            this.spriteH = ImageHolder.getHeight(pointer.image.handle);
        }
        g.drawImage(pointer.image, aX, aY, 3);
    }

    /**
     * Frames are square, with the image width as their side, when the image is at least twice as
     * tall as it is wide. For example, 32x96 becomes an animation of 32 by 32 frames, while 32x48
     * stays a still image.
     */
    private void prepareSprite(AnimState sprite) {
        if (sprite == null || sprite.image == null) return;
        int size = ImageHolder.getWidth(sprite.image.handle);
        // A vertical strip of square frames is played as an animation.
        if (ImageHolder.getHeight(sprite.image.handle) / 2 >= size) {
            this.animation = new SpriteSheet(sprite.image, size, size);
        }
        this.spriteReady = true;
        // spriteH becomes the width even for still images, so label heights in draw and drawInfo
        // are measured from that value.
        this.spriteH = size;
    }

    /**
     * Labels stack upward from the sprite top: the name 18 pixels above it, the badge count at 28
     * and the caption at 38. Nothing is drawn while the HUD is hidden, and alphaLevel 0 is
     * required for the name.
     */
    public final void drawInfo(Painter g, byte bowStyle, int alphaLevel) {
        if (!WorldScreen.isHudHidden((byte) 0)) {
            if (alphaLevel == 0) {
                UiPainter.frameForIndex(this.style).drawString(g, this.name, this.posX,
                        (this.posY - this.labelGap) - this.spriteH - 18, 2);
            }
            if (this.badgeCount > 0) {
                UiPainter.drawOutlinedText(g, new StringBuffer().append("( ").append(this.badgeCount).append(" )").toString(), this.posX,
                        (this.posY - this.labelGap) - this.spriteH - 28, 2, 6, 7);
                UiPainter.drawOutlinedText(g, this.caption, this.posX,
                        (this.posY - this.labelGap) - this.spriteH - 38, 2, 5, 7);
            }
        }
    }

    /**
     * Chooses an image cache by category; a negative spriteId or an unlisted category gives null,
     * so draw shows only labels and drawAt shows nothing.
     */
    private AnimState pickSprite() {
        if (this.spriteId < 0) {
            return null;
        }
        if (this.category == 99) {
            return cachedSprite;
        }
        if (this.category == 3) {
            return ImageCache2.getSprite(this.spriteId, ImageCache2.cache3, (short) 3000);
        }
        if (this.category == 4) {
            return ImageCache2.getSprite(this.spriteId, ImageCache2.cache4, (short) 2000);
        }
        if (this.category == 5) {
            return ImageCache2.getSprite(this.spriteId, ImageCache2.cache5, (short) 6000);
        }
        if (this.category == 7) {
            return ImageCache2.getSprite(this.spriteId, ImageCache2.cache7, (short) 6500);
        }
        if (this.category == 109) {
            return ImageCache2.getSprite(this.spriteId, ImageCache2.cache109, (short) 23000);
        }
        if (this.category == 105) {
            return ImageCache2.getSprite(this.spriteId, ImageCache2.cache105, (short) 20000);
        }
        return null;
    }

    public final void drawName(Painter g, int anchorX, int anchorY) {
        UiPainter.drawTextShadowTheme(g, this.name, anchorX + 48, anchorY, 1, this.style);
    }

    public final void tick() {
        if (this.removed) {
            return;
        }
        // During the entry motion, kind 0 adds 2 to velY per tick. A launch of -6 goes -4, -2, 0,
        // 2, so the throw peaks after three ticks.
        if (delayTicks > 0) {
            posX += velX;
            posY += velY;
            if (this.kind == 0) {
                velY += 2;
            }
            delayTicks--;
        }
        // This fires on every tick once the delay is over, not only on the tick it ends.
        if (delayTicks == 0 && WorldScreen.lastAction == 8) {
            TutorialHint.onConfirm(false);
        }
        // The item steps for travelSteps ticks and is then removed, so it vanishes on arrival
        // instead of stopping.
        if (this.moving) {
            moveTicks++;
            posX += velX;
            posY += velY;
            if (moveTicks >= travelSteps) {
                this.removed = true;
            }
        } else if (delayTicks <= 0) {
            if (delayTicks == 0) {
                speed = 8;
            }
            // Aims at the vertical middle of the target actor. travelSteps is frames + 1, which
            // gives one extra tick; if a mover is also set, the block below runs next and replaces
            // these values.
            if (this.target != null) {
                this.targetX = this.target.posX;
                this.targetY = this.target.posY - this.target.spriteH / 2;
                int dx = this.targetX - posX;
                int dy = this.targetY - posY;
                if (dy == 0) {
                    dy = 1;
                }
                if (dx == 0) {
                    dx = 1;
                }
                int frames = Actor.distance(dx, dy) / speed;
                if (frames == 0) {
                    frames = 1;
                }
                this.velX = dx / frames;
                this.velY = dy / frames;
                if (MathUtil.abs(this.velX) > MathUtil.abs(dx)) {
                    this.velX = dx;
                }
                if (MathUtil.abs(this.velY) > MathUtil.abs(dy)) {
                    this.velY = dy;
                }
                moveTicks = 0;
                travelSteps = frames + 1;
                delayTicks = 0;
                moving = true;
            }

            // Flies to a fixed spot near the top of the screen, left or right of centre depending
            // on mover.side. posX is first shifted by the dialog offset, which draw adds back
            // because useFixedPos is set.
            if (this.mover != null) {
                if (this.mover.side == 0) {
                    this.targetX = GameCanvas.centerX - 40;
                } else {
                    this.targetX = GameCanvas.centerX + 100;
                }
                this.targetY = 60;
                posX -= GameScreen.sharedDialogA.offsetX;
                int dx2 = this.targetX - posX;
                int dy2 = this.targetY - posY;
                if (dy2 == 0) {
                    dy2 = 1;
                }
                if (dx2 == 0) {
                    dx2 = 1;
                }
                int frames2 = Actor.distance(dx2, dy2) / speed;
                if (frames2 == 0) {
                    frames2 = 1;
                }
                this.velX = dx2 / frames2;
                this.velY = dy2 / frames2;
                if (MathUtil.abs(this.velX) > MathUtil.abs(dx2)) {
                    this.velX = dx2;
                }
                if (MathUtil.abs(this.velY) > MathUtil.abs(dy2)) {
                    this.velY = dy2;
                }
                moveTicks = 0;
                travelSteps = frames2 + 1;
                delayTicks = 0;
                moving = true;
                useFixedPos = true;
            }
        }

        // pressed clears 41 ticks after interact sets it.
        if (this.pressed) {
            idleTicks++;
            if (idleTicks > 40) {
                this.pressed = false;
                idleTicks = 0;
            }
        }

        // Expiry applies in every phase; it happens lifeSeconds after creation, even in
        // mid-flight.
        if ((GameState.currentTime - this.spawnTime) / 1000 >= this.lifeSeconds) {
            this.removed = true;
        }

        if (GameConfig.effectMode == 4) {
            wobble();
        }

        // lastBadgeTick advances by 1000 instead of jumping to now, so after a long gap the badge
        // drops by one per tick until it catches up.
        if (this.badgeCount > 0 && GameState.currentTime - this.lastBadgeTick > 1000) {
            this.badgeCount--;
            this.lastBadgeTick += 1000;
        }
    }

    /**
     * Moves wobbleOffset by 4 per call. The bounds are checked after the random flip (taken when
     * random(40) returns 0), so starting from 0 the offset stays between 4 and -52.
     */
    public final void wobble() {
        if (MathUtil.random(40) == 0) {
            if (MathUtil.random(2) == 0) {
                this.wobbleStep = 4;
            } else {
                this.wobbleStep = -4;
            }
        }
        if (this.wobbleOffset > 0 && this.wobbleStep > 0) {
            this.wobbleStep = -4;
        } else if (this.wobbleOffset < -50 && this.wobbleStep < 0) {
            this.wobbleStep = 4;
        }
        this.wobbleOffset += this.wobbleStep;
    }

    public final void use() {
        interact(2);
    }

    /**
     * An entry whose caption is == "" and which has a message shows that message and removes
     * itself without any network call. Any other entry sends a pickup request and sets pressed.
     */
    public final void interact(int keycode) {
        if (this.removed) {
            return;
        }
        if (this.caption == "" && this.message != null) {
            Message2 msg = new Message2();
            msg.init((byte) 1, this.name, Strings.messageTitle, this.message, (short) -1);
            GameState.showMessage(msg);
            this.removed = true;
            return;
        }
        Network.getInstance().sendPickup(this.typeId, this.category);
        this.pressed = true;
    }

    public static void cinitclone() {}

    public static void clears() {
        // Drops the shared category-99 sprite.
        cachedSprite = null;
    }

    static {
        Static.regClass(94);
        cinitclone();
    }
}
