/*
 * Describes a sprite image cut into equal frames by width, height, frameCount and columns, and
 * draws one frame per call as a region of that image. Constructors either take an ImageHolder or
 * load one by id through ImageCache2, picking the large group and the second size pair when
 * GameState.highResolution is set. If the image is still null at draw time, each draw method loads
 * it and recomputes sizes but draws nothing on that call. Later calls then draw. Lazy-loaded
 * sheets keep frameCount and derive width and height, while the others keep their sizes and derive
 * frameCount.
 */
package game5;

public final class SpriteSheet {
    public int width;
    public int height;
    public int frameCount;
    public int columns;
    public ImageHolder image;
    private int imageId;
    private boolean useLargeImage;
    private boolean lazyLoad;
    private int offset;

    public SpriteSheet(final ImageHolder src, final int w, final int h) {
        this.frameCount = 1;
        this.columns = 1;
        this.offset = 0;
        this.imageId = -1;
        this.useLargeImage = false;
        this.lazyLoad = false;
        this.image = src;
        this.width = w;
        this.height = h;
        // Vertical strip: a 24-by-96 image with h 24 yields 4 frames while columns stays 1.
        this.frameCount = ImageHolder.scaledHeight(src.image) / h;
    }

    public SpriteSheet(final ImageHolder src, final int w, final int h, final byte side) {
        this.frameCount = 1;
        this.columns = 1;
        this.offset = 0;
        this.imageId = -1;
        this.useLargeImage = false;
        this.lazyLoad = false;
        this.image = src;
        this.width = w;
        this.height = h;
        // Columns are fixed at 5, so a 120-pixel-wide image with w 24 yields 5 * 5 = 25 frames.
        this.columns = 5;
        this.frameCount = ImageHolder.scaledWidth(this.image.image) / w * 5;
    }

    public SpriteSheet(final int id, final int w, final int h) {
        this.frameCount = 1;
        this.columns = 1;
        this.offset = 0;
        this.imageId = -1;
        this.useLargeImage = false;
        this.lazyLoad = false;
        this.imageId = id;
        this.width = w;
        this.height = h;
        this.image = this.loadImage();
        // If loading fails, frameCount stays 1 and image stays null, so the first drawFrame
        // retries the load.
        if (this.image != null && this.image.image != null) {
            this.frameCount = ImageHolder.scaledHeight(this.image.image) / h;
            this.columns = this.frameCount;
        }
    }

    public SpriteSheet(final ImageHolder src, final int side) {
        this.frameCount = 1;
        this.columns = 1;
        this.offset = 0;
        this.imageId = -1;
        this.useLargeImage = false;
        this.lazyLoad = false;
        // The frame count is given, and the frame size comes from the image: a 32-by-128 image
        // with side 4 gives 32-by-32 frames.
        this.frameCount = side;
        this.columns = this.frameCount;
        this.image = src;
        this.width = ImageHolder.scaledWidth(this.image.image);
        this.height = ImageHolder.scaledHeight(this.image.image) / side;
    }

    public SpriteSheet(final int id, final int side) {
        this.frameCount = 1;
        this.columns = 1;
        this.offset = 0;
        this.imageId = -1;
        this.useLargeImage = false;
        this.lazyLoad = false;
        this.imageId = id;
        this.frameCount = side;
        this.columns = this.frameCount;
        this.image = this.loadImage();
        // lazyLoad makes a later reload in a draw method recompute width and height from the given
        // frame count.
        this.lazyLoad = true;
        if (this.image != null && this.image.image != null) {
            this.width = ImageHolder.scaledWidth(this.image.image);
            this.height = ImageHolder.scaledHeight(this.image.image) / side;
        }
    }

    public SpriteSheet(final AnimState animState, final int id) {
        this.frameCount = 1;
        this.columns = 1;
        this.offset = 0;
        this.imageId = -1;
        this.useLargeImage = false;
        this.lazyLoad = false;
        // Any exception leaves the fields as set so far; for example, a null animState leaves
        // image null and lazyLoad false, so drawing falls back to loading by imageId.
        try {
            this.imageId = id;
            this.frameCount = 1;
            this.columns = this.frameCount;
            this.image = animState.sprite;
            this.lazyLoad = true;
            if (this.image != null && this.image.image != null) {
                this.width = ImageHolder.scaledWidth(this.image.image);
                this.height = ImageHolder.scaledHeight(this.image.image);
            }
        }
        catch (Exception ex) {}
    }

    public SpriteSheet(final int id, final int w1, final int h1, final int w2, final int h2) {
        this.frameCount = 1;
        this.columns = 1;
        this.offset = 0;
        this.imageId = -1;
        this.useLargeImage = false;
        this.lazyLoad = false;
        this.imageId = id;
        // High resolution selects the second size pair and makes every load use the large group.
        if (GameState.highResolution) {
            this.width = w2;
            this.height = h2;
            this.useLargeImage = true;
        }
        else {
            this.width = w1;
            this.height = h1;
        }
        this.image = this.loadImage();
        if (this.image != null && this.image.image != null) {
            this.frameCount = ImageHolder.scaledHeight(this.image.image) / this.height;
            this.columns = this.frameCount;
        }
    }

    public SpriteSheet(final int id, final int w, final int h, final int cols) {
        this.frameCount = 1;
        this.columns = 1;
        this.offset = 0;
        this.imageId = -1;
        this.useLargeImage = false;
        this.lazyLoad = false;
        this.initSheet(id, w, h, cols);
    }

    public SpriteSheet(final ImageHolder src, final int amount, final int w, final int h) {
        this.frameCount = 1;
        this.columns = 1;
        this.offset = 0;
        this.imageId = -1;
        this.useLargeImage = false;
        this.lazyLoad = false;
        // The second argument is stored as the image id. The frame count here comes from the image
        // width, not its height.
        this.imageId = amount;
        this.width = w;
        this.height = h;
        this.columns = 1;
        this.image = src;
        if (this.image != null && this.image.image != null) {
            this.frameCount = ImageHolder.scaledWidth(this.image.image) / w;
        }
    }

    public SpriteSheet(final int id, final int w, final int h, final byte rows, final byte off) {
        this.frameCount = 1;
        this.columns = 1;
        this.offset = 0;
        this.imageId = -1;
        this.useLargeImage = false;
        this.lazyLoad = false;
        // The offset moves every frame drawn by drawFrameGrid forward by offset * columns frames.
        this.offset = off;
        this.initSheet(id, w, h, rows);
    }

    private void initSheet(final int id, final int w, final int h, final int cols) {
        this.imageId = id;
        this.width = w;
        this.height = h;
        this.columns = cols;
        this.image = this.loadImage();
        if (this.image != null && this.image.image != null) {
            // Columns multiply the horizontal count: a 96-pixel-wide image with w 24 and cols 3
            // yields 4 * 3 = 12 frames.
            this.frameCount = ImageHolder.scaledWidth(this.image.image) / w * cols;
        }
    }

    public SpriteSheet(final int id, final int w1, final int h1, final int w2, final int h2, final int cols) {
        this.frameCount = 1;
        this.columns = 1;
        this.offset = 0;
        this.imageId = -1;
        this.useLargeImage = false;
        this.lazyLoad = false;
        this.imageId = id;
        if (GameState.highResolution) {
            this.width = w2;
            this.height = h2;
            this.useLargeImage = true;
        }
        else {
            this.width = w1;
            this.height = h1;
        }
        this.columns = cols;
        this.image = this.loadImage();
        if (this.image != null && this.image.image != null) {
            this.frameCount = ImageHolder.scaledWidth(this.image.image) / this.width * cols;
        }
    }

    public final void drawFrame(final int frame, final int x, final int y, final int flip, final int anchor, final Painter painter) {
        // Frames outside 0 to frameCount - 1 are skipped silently. Frame 2 of a 24-high sheet is
        // read from y 48.
        if (this.image == null) {
            this.image = this.loadImage();
            if (this.image != null && this.image.image != null) {
                if (this.lazyLoad) {
                    this.width = ImageHolder.scaledWidth(this.image.image);
                    this.height = ImageHolder.scaledHeight(this.image.image) / this.frameCount;
                }
                else {
                    this.frameCount = ImageHolder.scaledHeight(this.image.image) / this.height;
                    this.columns = this.frameCount;
                }
            }
        }
        else if (frame >= 0 && frame < this.frameCount) {
            painter.drawRegion(this.image, 0, frame * this.height, this.width, this.height, flip, x, y, anchor);
        }
    }

    /**
     * Unlike loadImage, this stores the loaded image, so later calls return the same holder
     * without reloading.
     */
    public final ImageHolder getImage() {
        if (this.image != null) {
            return this.image;
        }
        if (this.useLargeImage) {
            this.image = ImageCache2.load((short)this.imageId, ImageCache2.largeGroup, (short)25000).sprite;
        }
        else {
            this.image = ImageCache2.load((short)this.imageId, ImageCache2.defaultGroup, (short)24000).sprite;
        }
        return this.image;
    }

    private ImageHolder loadImage() {
        if (this.useLargeImage) {
            return ImageCache2.load((short)this.imageId, ImageCache2.largeGroup, (short)25000).sprite;
        }
        return ImageCache2.load((short)this.imageId, ImageCache2.defaultGroup, (short)24000).sprite;
    }

    public final void drawFrameGrid(int frame, final int x, final int y, final int flip, final int anchor, final Painter painter) {
        // Frames fill a column of `columns` cells top to bottom before moving right. With columns
        // 3 and 24-pixel cells, frame 4 is read at x 24, y 24; with offset 1, frame 0 becomes
        // frame 3, read at x 24, y 0.
        frame += this.offset * this.columns;
        if (this.image == null) {
            this.image = this.loadImage();
            if (this.image != null && this.image.image != null) {
                if (this.lazyLoad) {
                    this.width = ImageHolder.scaledWidth(this.image.image);
                    this.height = ImageHolder.scaledHeight(this.image.image) / this.frameCount;
                }
                else {
                    // Unlike drawFrame, a non-lazy reload here derives frameCount from the image
                    // width times columns.
                    this.frameCount = ImageHolder.scaledWidth(this.image.image) / this.width * this.columns;
                }
            }
        }
        else if (frame >= 0 && frame < this.frameCount) {
            painter.drawRegion(this.image, frame / this.columns * this.width, frame % this.columns * this.height, this.width, this.height, flip, x, y, anchor);
        }
    }

    /**
     * Same grid layout as drawFrameGrid but without the offset shift, so frame numbers index the
     * image directly.
     */
    public final void drawFrameSequence(final int frame, final int x, final int y, final int flip, final int anchor, final Painter painter) {
        if (this.image == null) {
            this.image = this.loadImage();
            if (this.image != null && this.image.image != null) {
                if (this.lazyLoad) {
                    this.width = ImageHolder.scaledWidth(this.image.image);
                    this.height = ImageHolder.scaledHeight(this.image.image) / this.frameCount;
                }
                else {
                    this.frameCount = ImageHolder.scaledWidth(this.image.image) / this.width * this.columns;
                }
            }
        }
        else if (frame >= 0 && frame < this.frameCount) {
            painter.drawRegion(this.image, frame / this.columns * this.width, frame % this.columns * this.height, this.width, this.height, flip, x, y, anchor);
        }
    }
}
