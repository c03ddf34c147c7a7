/*
 * Cuts one sheet image into equal frames and draws one frame through DrawContext.drawRegion. The
 * constructors differ only in how they fill width, height, frameCount and columns: either from
 * given sizes divided into the image, or from a given frame count dividing the image. Images come
 * from SpriteLoader by resourceId, from the large or small sheet depending on
 * GameState2.largeSprites at construction. When the image is null, the draw methods load it and
 * recompute sizes instead of drawing, so the first call after a failed load draws nothing.
 */
package game.ui;

public final class Sprite {
    public int width;
    public int height;
    /**
     * Number of drawable frames; draw calls with a frame outside 0..frameCount-1 draw nothing.
     */
    public int frameCount;
    /**
     * Frames per vertical column for the grid methods, which walk down a column before moving
     * right.
     */
    public int columns;
    public SpriteImage image;
    private int resourceId;
    /**
     * Set only when GameState2.largeSprites was true at construction; selects the large sheet in
     * loadImage and getImage.
     */
    private boolean useLargeResource;
    /**
     * On lazy load, true keeps frameCount and derives width and height from the image; false keeps
     * the frame size and derives frameCount.
     */
    private boolean loadOnDemand;
    /**
     * Whole columns skipped by drawGridFrame before indexing.
     */
    private int frameOffset;

    public Sprite(final SpriteImage image, final int width, final int height) {
        this.frameCount = 1;
        this.columns = 1;
        this.resourceId = -1;
        this.useLargeResource = false;
        this.loadOnDemand = false;
        this.frameOffset = 0;
        this.image = image;
        this.width = width;
        this.height = height;
        // Vertical strip: a 96-pixel-high image with height 24 gives 4 frames.
        this.frameCount = SpriteImage.scaledHeight(this.image.image) / height;
    }

    public Sprite(final SpriteImage image, final int width, final int height, final byte grid) {
        this.frameCount = 1;
        this.columns = 1;
        this.resourceId = -1;
        this.useLargeResource = false;
        this.loadOnDemand = false;
        this.frameOffset = 0;
        this.image = image;
        this.width = width;
        this.height = height;
        // Columns is fixed at 5 regardless of the argument; a 72-pixel-wide image with width 24
        // gives 3 * 5 = 15 frames.
        this.columns = 5;
        this.frameCount = SpriteImage.scaledWidth(this.image.image) / width * this.columns;
    }

    public Sprite(final int resourceId, final int width, final int height) {
        this.frameCount = 1;
        this.columns = 1;
        this.resourceId = -1;
        this.useLargeResource = false;
        this.loadOnDemand = false;
        this.frameOffset = 0;
        this.resourceId = resourceId;
        this.width = width;
        this.height = height;
        // If no image is obtained, frameCount stays 1 and the first draw call retries the load.
        this.image = this.loadImage();
        if (this.image != null && this.image.image != null) {
            this.frameCount = SpriteImage.scaledHeight(this.image.image) / height;
            this.columns = this.frameCount;
        }
    }

    public Sprite(final SpriteImage image, final int columns) {
        this.frameCount = 1;
        this.columns = 1;
        this.resourceId = -1;
        this.useLargeResource = false;
        this.loadOnDemand = false;
        this.frameOffset = 0;
        this.image = image;
        this.frameCount = columns;
        this.columns = columns;
        this.width = SpriteImage.scaledWidth(this.image.image);
        // The image is split into the given number of equal horizontal bands, each as wide as the
        // image.
        this.height = SpriteImage.scaledHeight(this.image.image) / columns;
    }

    public Sprite(final int resourceId, final int columns) {
        this.frameCount = 1;
        this.columns = 1;
        this.resourceId = -1;
        this.useLargeResource = false;
        this.loadOnDemand = false;
        this.frameOffset = 0;
        this.resourceId = resourceId;
        this.frameCount = columns;
        this.columns = columns;
        this.image = this.loadImage();
        // Set after the first load so a later lazy load rederives width and height from the fixed
        // frame count.
        this.loadOnDemand = true;
        if (this.image != null && this.image.image != null) {
            this.width = SpriteImage.scaledWidth(this.image.image);
            this.height = SpriteImage.scaledHeight(this.image.image) / columns;
        }
    }

    public Sprite(final FrameCursor frameCursor, final int resourceId) {
        this.frameCount = 1;
        this.columns = 1;
        this.resourceId = -1;
        this.useLargeResource = false;
        this.loadOnDemand = false;
        this.frameOffset = 0;
        try {
            this.resourceId = resourceId;
            this.frameCount = 1;
            this.columns = this.frameCount;
            // Uses the cursor's whole sheet as a single frame; any exception leaves the defaults
            // in place.
            this.image = frameCursor.sheet;
            this.loadOnDemand = true;
            if (this.image != null && this.image.image != null) {
                this.width = SpriteImage.scaledWidth(this.image.image);
                this.height = SpriteImage.scaledHeight(this.image.image);
            }
        }
        catch (Exception ex) {
        }
    }

    public Sprite(final int resourceId, final int width, final int height, final int width2, final int height2) {
        this.frameCount = 1;
        this.columns = 1;
        this.resourceId = -1;
        this.useLargeResource = false;
        this.loadOnDemand = false;
        this.frameOffset = 0;
        this.resourceId = resourceId;
        // The flag is read once here; later changes to it do not affect this sprite.
        if (GameState2.largeSprites) {
            this.width = width2;
            this.height = height2;
            this.useLargeResource = true;
        }
        else {
            this.width = width;
            this.height = height;
        }
        this.image = this.loadImage();
        if (this.image != null && this.image.image != null) {
            this.frameCount = SpriteImage.scaledHeight(this.image.image) / this.height;
            this.columns = this.frameCount;
        }
    }

    public Sprite(final int resourceId, final int width, final int height, final int columns) {
        this.frameCount = 1;
        this.columns = 1;
        this.resourceId = -1;
        this.useLargeResource = false;
        this.loadOnDemand = false;
        this.frameOffset = 0;
        this.setup(resourceId, width, height, columns);
    }

    public Sprite(final SpriteImage image, final int resourceId, final int width, final int height) {
        this.frameCount = 1;
        this.columns = 1;
        this.resourceId = -1;
        this.useLargeResource = false;
        this.loadOnDemand = false;
        this.frameOffset = 0;
        this.resourceId = resourceId;
        this.width = width;
        this.height = height;
        this.columns = 1;
        this.image = image;
        if (this.image != null && this.image.image != null) {
            // With columns 1, the grid methods read these frames left to right along the top row:
            // frame 2 starts at x = 2 * width.
            this.frameCount = SpriteImage.scaledWidth(this.image.image) / width;
        }
    }

    public Sprite(final int resourceId, final int width, final int height, final byte columns, final byte frameOffset) {
        this.frameCount = 1;
        this.columns = 1;
        this.resourceId = -1;
        this.useLargeResource = false;
        this.loadOnDemand = false;
        this.frameOffset = 0;
        // Set before setup so drawGridFrame can apply it from the first call.
        this.frameOffset = frameOffset;
        this.setup(resourceId, width, height, columns);
    }

    private void setup(final int resourceId, final int width, final int height, final int columns) {
        this.resourceId = resourceId;
        this.width = width;
        this.height = height;
        this.columns = columns;
        this.image = this.loadImage();
        if (this.image != null && this.image.image != null) {
            // Image columns times frames per column: a 120-wide image with width 24 and columns 4
            // gives 20 frames.
            this.frameCount = SpriteImage.scaledWidth(this.image.image) / width * columns;
        }
    }

    public Sprite(final int resourceId, final int width, final int height, final int width2, final int height2, final int columns) {
        this.frameCount = 1;
        this.columns = 1;
        this.resourceId = -1;
        this.useLargeResource = false;
        this.loadOnDemand = false;
        this.frameOffset = 0;
        this.resourceId = resourceId;
        if (GameState2.largeSprites) {
            this.width = width2;
            this.height = height2;
            this.useLargeResource = true;
        }
        else {
            this.width = width;
            this.height = height;
        }
        this.columns = columns;
        this.image = this.loadImage();
        if (this.image != null && this.image.image != null) {
            this.frameCount = SpriteImage.scaledWidth(this.image.image) / this.width * columns;
        }
    }

    public final void drawFrame(final int frame, final int x, final int y, final int transform, final int anchor, final DrawContext drawContext) {
        // Loading and drawing are exclusive: this call only loads and recomputes sizes, always
        // treating the sheet as a vertical strip when loadOnDemand is false.
        if (this.image == null) {
            this.image = this.loadImage();
            if (this.image != null && this.image.image != null) {
                if (this.loadOnDemand) {
                    this.width = SpriteImage.scaledWidth(this.image.image);
                    this.height = SpriteImage.scaledHeight(this.image.image) / this.frameCount;
                }
                else {
                    this.frameCount = SpriteImage.scaledHeight(this.image.image) / this.height;
                    this.columns = this.frameCount;
                }
            }
        }
        else if (frame >= 0 && frame < this.frameCount) {
            // Frames are stacked vertically, so frame n starts at y = n * height.
            drawContext.drawRegion(this.image, 0, frame * this.height, this.width, this.height, transform, x, y, anchor);
        }
    }

    public final void drawGridFrame(int frame, final int x, final int y, final int transform, final int anchor, final DrawContext drawContext) {
        // Offset 1 with 5 columns turns frame 0 into frame 5, the top of the second column.
        frame += this.frameOffset * this.columns;
        if (this.image == null) {
            this.image = this.loadImage();
            if (this.image != null && this.image.image != null) {
                if (this.loadOnDemand) {
                    this.width = SpriteImage.scaledWidth(this.image.image);
                    this.height = SpriteImage.scaledHeight(this.image.image) / this.frameCount;
                }
                else {
                    this.frameCount = SpriteImage.scaledWidth(this.image.image) / this.width * this.columns;
                }
            }
        }
        else if (frame >= 0 && frame < this.frameCount) {
            // Frame 7 with 5 columns comes from column 1, row 2: x = width, y = 2 * height.
            drawContext.drawRegion(this.image, frame / this.columns * this.width, frame % this.columns * this.height, this.width, this.height, transform, x, y, anchor);
        }
    }

    /**
     * Same grid layout as drawGridFrame but without frameOffset.
     */
    public final void drawStripFrame(final int frame, final int x, final int y, final int transform, final int anchor, final DrawContext drawContext) {
        if (this.image == null) {
            this.image = this.loadImage();
            if (this.image != null && this.image.image != null) {
                if (this.loadOnDemand) {
                    this.width = SpriteImage.scaledWidth(this.image.image);
                    this.height = SpriteImage.scaledHeight(this.image.image) / this.frameCount;
                }
                else {
                    this.frameCount = SpriteImage.scaledWidth(this.image.image) / this.width * this.columns;
                }
            }
        }
        else if (frame >= 0 && frame < this.frameCount) {
            drawContext.drawRegion(this.image, frame / this.columns * this.width, frame % this.columns * this.height, this.width, this.height, transform, x, y, anchor);
        }
    }

    /**
     * Returns the cached image or loads and caches it, without recomputing width, height or
     * frameCount.
     */
    public final SpriteImage getImage() {
        if (this.image != null) {
            return this.image;
        }
        if (this.useLargeResource) {
            this.image = SpriteLoader.load((short)this.resourceId, SpriteLoader.largeSheet, (short)25000).image;
        }
        else {
            this.image = SpriteLoader.load((short)this.resourceId, SpriteLoader.smallSheet, (short)24000).image;
        }
        return this.image;
    }

    private SpriteImage loadImage() {
        // Loads on every call; caching happens only where callers store the result in image.
        return this.useLargeResource ? SpriteLoader.load((short)this.resourceId, SpriteLoader.largeSheet, (short)25000).image : SpriteLoader.load((short)this.resourceId, SpriteLoader.smallSheet, (short)24000).image;
    }
}
