/*
 * Cuts one sprite sheet into equal frames and draws a chosen frame. Constructors take either an
 * already loaded TileImage or a resource id that is loaded through SpriteLoader, where highRes
 * picks the large or small sprite set. They derive frameCount, and sometimes width and
 * frameHeight, from the sheet size by integer division, so width and frameHeight must not be 0.
 * When image is null, the draw methods load the sheet and recompute sizes on that call without
 * drawing anything. drawFrame reads frames as one vertical strip, while drawOffsetFrame and
 * drawFrameGrid read a grid filled top to bottom, one strip after another.
 */
package game4;

public final class AnimatedSprite {
    public int width;
    public int frameHeight;
    /**
     * Number of frames in the sheet; draw calls ignore frame numbers outside 0 to frameCount - 1.
     * It stays 1 when a constructor's load yields no image.
     */
    public int frameCount = 1;
    /**
     * Frames stacked in each vertical strip of the grid layout: grid frame f sits in strip f /
     * columns, at row f % columns.
     */
    public int columns = 1;
    /**
     * Number of whole strips that drawOffsetFrame skips, by adding frameOffset * columns to the
     * requested frame.
     */
    private int frameOffset = 0;
    public TileImage image;
    private int resourceId = -1;
    /**
     * Set only when the large-screen sizes were chosen; it makes every load use the large sprite
     * set.
     */
    private boolean highRes = false;
    /**
     * Marks sprites whose width and frameHeight come from the sheet, so a lazy load in a draw call
     * recomputes those two instead of frameCount.
     */
    private boolean sizeFromImage = false;

    public AnimatedSprite(TileImage tiles, int width, int frameHeight) {
        this.image = tiles;
        this.width = width;
        this.frameHeight = frameHeight;
        // Vertical strip: a 96-pixel-high sheet with frameHeight 24 yields 4 frames.
        this.frameCount = TileImage.getTileHeight(tiles.image) / frameHeight;
    }

    public AnimatedSprite(TileImage tiles, int width, int frameHeight, byte variant) {
        this.image = tiles;
        this.width = width;
        this.frameHeight = frameHeight;
        this.columns = 5;
        // Five frames per strip, with frameCount counting whole strips across the sheet width: a
        // 100-wide sheet with width 20 gives 100 / 20 * 5 = 25.
        this.frameCount = TileImage.getTileWidth(this.image.image) / width * 5;
    }

    public AnimatedSprite(int resourceId, int width, int frameHeight) {
        this.resourceId = resourceId;
        this.width = width;
        this.frameHeight = frameHeight;
        // If the load yields nothing, frameCount and columns keep their default 1, and the next
        // draw call tries the load again.
        this.image = loadImage();
        if (this.image != null && this.image.image != null) {
            this.frameCount = TileImage.getTileHeight(this.image.image) / frameHeight;
            // Setting columns to frameCount makes the whole sheet a single strip for grid drawing.
            this.columns = this.frameCount;
        }
    }

    public AnimatedSprite(TileImage tiles, int frameCount) {
        this.image = tiles;
        this.frameCount = frameCount;
        this.columns = frameCount;
        this.width = TileImage.getTileWidth(this.image.image);
        // The full sheet width is one frame and the height is split evenly: 120 pixels high with 4
        // frames gives frameHeight 30.
        this.frameHeight = TileImage.getTileHeight(this.image.image) / frameCount;
    }

    public AnimatedSprite(int resourceId, int frameCount) {
        this.resourceId = resourceId;
        this.frameCount = frameCount;
        this.columns = frameCount;
        this.image = loadImage();
        this.sizeFromImage = true;
        if (this.image != null && this.image.image != null) {
            this.width = TileImage.getTileWidth(this.image.image);
            this.frameHeight = TileImage.getTileHeight(this.image.image) / frameCount;
        }
    }

    public AnimatedSprite(Gauge gauge, int resourceId) {
        try {
            this.resourceId = resourceId;
            this.frameCount = 1;
            this.columns = this.frameCount;
            this.sizeFromImage = true;
            // Uses the gauge's loaded source as one frame covering the whole sheet. Any exception,
            // such as from a null gauge, is swallowed and leaves the fields as assigned so far.
            this.image = gauge.source;
            if (this.image != null && this.image.image != null) {
                this.width = TileImage.getTileWidth(this.image.image);
                this.frameHeight = TileImage.getTileHeight(this.image.image);
            }
        } catch (Exception ex) {}
    }

    public AnimatedSprite(int resourceId, int width, int frameHeight, int highWidth, int highHeight) {
        this.resourceId = resourceId;
        // The large sizes are used only when GameState.largeScreen is set. highRes must be set
        // before loadImage runs so that the large sprite set is read.
        if (GameState.largeScreen) {
            this.width = highWidth;
            this.frameHeight = highHeight;
            this.highRes = true;
        } else {
            this.width = width;
            this.frameHeight = frameHeight;
        }
        this.image = loadImage();
        if (this.image != null && this.image.image != null) {
            this.frameCount = TileImage.getTileHeight(this.image.image) / this.frameHeight;
            this.columns = this.frameCount;
        }
    }

    public AnimatedSprite(int resourceId, int width, int frameHeight, int columns) {
        initSprite(resourceId, width, frameHeight, columns);
    }

    public AnimatedSprite(TileImage tiles, int resourceId, int width, int frameHeight) {
        this.resourceId = resourceId;
        this.width = width;
        this.frameHeight = frameHeight;
        this.columns = 1;
        this.image = tiles;
        if (this.image != null && this.image.image != null) {
            // Horizontal strip: with columns 1, drawFrameGrid reads frame f at x = f * width, y =
            // 0.
            this.frameCount = TileImage.getTileWidth(this.image.image) / width;
        }
    }

    public AnimatedSprite(int resourceId, int width, int frameHeight, byte columns, byte frameOffset) {
        // Stored before initSprite runs; only drawOffsetFrame uses it.
        this.frameOffset = frameOffset;
        initSprite(resourceId, width, frameHeight, columns);
    }

    private void initSprite(int resourceId, int width, int frameHeight, int columns) {
        this.resourceId = resourceId;
        this.width = width;
        this.frameHeight = frameHeight;
        this.columns = columns;
        this.image = loadImage();
        if (this.image != null && this.image.image != null) {
            // Whole strips across the width times frames per strip: a 60-wide sheet with width 20
            // and 4 columns gives 12 frames.
            this.frameCount = TileImage.getTileWidth(this.image.image) / width * columns;
        }
    }

    public AnimatedSprite(int resourceId, int width, int frameHeight, int highWidth, int highHeight, int columns) {
        this.resourceId = resourceId;
        if (GameState.largeScreen) {
            this.width = highWidth;
            this.frameHeight = highHeight;
            this.highRes = true;
        } else {
            this.width = width;
            this.frameHeight = frameHeight;
        }
        this.columns = columns;
        this.image = loadImage();
        if (this.image != null && this.image.image != null) {
            this.frameCount = TileImage.getTileWidth(this.image.image) / this.width * columns;
        }
    }

    /**
     * Draws a frame from a vertical strip at (0, frame * frameHeight), for example frame 2 with
     * frameHeight 24 at y 48. If no sheet is loaded yet, the call only loads and sizes it and
     * draws nothing until the next call. A failed load leaves image null, so the next call
     * retries.
     */
    public final void drawFrame(int frame, int x, int y, int flags, int anchor, ScreenGraphics screenGraphics) {
        if (this.image == null) {
            this.image = loadImage();
            if (this.image != null && this.image.image != null) {
                if (this.sizeFromImage) {
                    this.width = TileImage.getTileWidth(this.image.image);
                    this.frameHeight = TileImage.getTileHeight(this.image.image) / this.frameCount;
                } else {
                    this.frameCount = TileImage.getTileHeight(this.image.image) / this.frameHeight;
                    this.columns = this.frameCount;
                }
            }
        } else if (frame >= 0 && frame < this.frameCount) {
            screenGraphics.drawRegion(this.image, 0, frame * this.frameHeight, this.width, this.frameHeight,
                    flags, x, y, anchor);
        }
    }

    /**
     * Returns the cached sheet or loads it by resourceId and caches it; unlike the draw methods,
     * it recomputes no sizes.
     */
    public final TileImage getImage() {
        if (this.image != null) {
            return this.image;
        }
        if (this.highRes) {
            this.image = SpriteLoader.load((short) this.resourceId, SpriteLoader.largeSprites, (short) 25000).source;
        } else {
            this.image = SpriteLoader.load((short) this.resourceId, SpriteLoader.smallSprites, (short) 24000).source;
        }
        return this.image;
    }

    private TileImage loadImage() {
        if (this.highRes) {
            return SpriteLoader.load((short) this.resourceId, SpriteLoader.largeSprites, (short) 25000).source;
        }
        return SpriteLoader.load((short) this.resourceId, SpriteLoader.smallSprites, (short) 24000).source;
    }

    /**
     * Works like drawFrameGrid, shifted by frameOffset whole strips: with columns 5 and
     * frameOffset 2, frame 3 becomes 13.
     */
    public final void drawOffsetFrame(int frame, int x, int y, int flags, int anchor, ScreenGraphics screenGraphics) {
        frame += this.frameOffset * this.columns;
        if (this.image == null) {
            this.image = loadImage();
            if (this.image != null && this.image.image != null) {
                if (this.sizeFromImage) {
                    this.width = TileImage.getTileWidth(this.image.image);
                    this.frameHeight = TileImage.getTileHeight(this.image.image) / this.frameCount;
                } else {
                    // This grid count differs from drawFrame, which treats a lazily loaded sheet
                    // as one vertical strip.
                    this.frameCount = TileImage.getTileWidth(this.image.image) / this.width * this.columns;
                }
            }
        } else if (frame >= 0 && frame < this.frameCount) {
            // With columns 5, width 20 and frameHeight 16, frame 13 is read from x = 2 * 20 = 40,
            // y = 3 * 16 = 48.
            screenGraphics.drawRegion(this.image, (frame / this.columns) * this.width,
                    (frame % this.columns) * this.frameHeight, this.width, this.frameHeight, flags, x, y,
                    anchor);
        }
    }

    /**
     * Draws from the same grid layout with no offset, so the range check applies to the frame
     * number exactly as passed.
     */
    public final void drawFrameGrid(int frame, int x, int y, int flags, int anchor, ScreenGraphics screenGraphics) {
        if (this.image == null) {
            this.image = loadImage();
            if (this.image != null && this.image.image != null) {
                if (this.sizeFromImage) {
                    this.width = TileImage.getTileWidth(this.image.image);
                    this.frameHeight = TileImage.getTileHeight(this.image.image) / this.frameCount;
                } else {
                    this.frameCount = TileImage.getTileWidth(this.image.image) / this.width * this.columns;
                }
            }
        } else if (frame >= 0 && frame < this.frameCount) {
            screenGraphics.drawRegion(this.image, (frame / this.columns) * this.width,
                    (frame % this.columns) * this.frameHeight, this.width, this.frameHeight, flags, x, y,
                    anchor);
        }
    }
}
