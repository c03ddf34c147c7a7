/*
 * Cuts a sprite sheet into equal frames and draws one frame per call through Graphics2.
 * Constructors either take an ImageHolder directly or fetch one by resource id from the low- or
 * high-resolution catalog, then work out frameCount, the count of valid frame indices, from the
 * image size and the given frame size. drawFrame reads frames from one vertical strip, while
 * drawTile and drawRow read a grid of vertical strips, each holding columns frames. When no image
 * is held, a draw call fetches it and corrects the sizes instead of drawing, so the first frame
 * appears on the next call.
 */
package unnamed;

public final class AnimatedSprite {
    public int width;
    public int height;
    /**
     * Exclusive upper bound on frame indices: every draw method ignores indices outside
     * 0..frameCount-1. It stays 1 when the image could not be fetched.
     */
    public int frameCount;
    /**
     * Frames per vertical strip in the grid layout used by drawTile and drawRow: frame f sits in
     * strip f / columns, at row f % columns.
     */
    public int columns;
    /**
     * Whole strips skipped by drawTile, which advances the frame by phase * columns before the
     * lookup.
     */
    private int phase;
    public ImageHolder image;
    /**
     * Catalog key used by loadImage and getImage. It is -1 until a constructor stores one, and it
     * is narrowed to short for the lookup.
     */
    private int resourceId;
    /**
     * Selects the high-resolution catalog in loadImage and getImage. Only the constructors that
     * take both low and high sizes set it, from GameState2.highResMode.
     */
    private boolean highRes;
    /**
     * When set, a draw call that had to fetch the image recomputes width and height from the image
     * instead of recomputing frameCount.
     */
    private boolean lazyLoad;

    public AnimatedSprite(ImageHolder image, int width, int height) {
        this.columns = 1;
        this.phase = 0;
        this.resourceId = -1;
        this.highRes = false;
        this.lazyLoad = false;
        this.frameCount = 1;
        this.image = image;
        this.width = width;
        this.height = height;
        // Single vertical strip: a 96-pixel-high image with height 24 gives frameCount 4, and
        // columns stays 1.
        this.frameCount = ImageHolder.scaledHeight(image.image) / height;
    }

    public AnimatedSprite(ImageHolder image, int width, int height, byte y) {
        this.frameCount = 1;
        this.columns = 1;
        this.phase = 0;
        this.resourceId = -1;
        this.highRes = false;
        this.lazyLoad = false;
        this.image = image;
        this.width = width;
        this.height = height;
        // Fixed at five frames per strip: an image 120 wide with width 24 gives 5 strips and
        // frameCount 25. The byte argument is not read; it only selects this overload.
        this.columns = 5;
        this.frameCount = (ImageHolder.scaledWidth(this.image.image) / width) * 5;
    }

    public AnimatedSprite(int resourceId, int width, int height) {
        this.frameCount = 1;
        this.columns = 1;
        this.phase = 0;
        this.resourceId = -1;
        this.highRes = false;
        this.lazyLoad = false;
        this.resourceId = resourceId;
        this.width = width;
        this.height = height;
        this.image = loadImage();
        if (!(this.image == null || this.image.image == null)) {
            this.frameCount = ImageHolder.scaledHeight(this.image.image) / height;
            // columns is set equal to frameCount, so drawTile treats the whole strip as one grid
            // column.
            this.columns = this.frameCount;
        }
    }

    public AnimatedSprite(ImageHolder image, int frameCount) {
        this.frameCount = 1;
        this.columns = 1;
        this.phase = 0;
        this.resourceId = -1;
        this.highRes = false;
        this.lazyLoad = false;
        this.image = image;
        this.columns = frameCount;
        this.frameCount = frameCount;
        // Frame size is derived here instead: the full image width, and the image height split
        // evenly. A frameCount of 0 makes the division throw ArithmeticException.
        this.width = ImageHolder.scaledWidth(image.image);
        this.height = ImageHolder.scaledHeight(image.image) / this.frameCount;
    }

    public AnimatedSprite(int resourceId, int frameCount) {
        this.frameCount = 1;
        this.columns = 1;
        this.phase = 0;
        this.resourceId = -1;
        this.highRes = false;
        this.lazyLoad = true;
        this.resourceId = resourceId;
        this.columns = frameCount;
        this.frameCount = frameCount;
        // If the catalog has no image, width and height stay 0, and drawFrame later retries the
        // fetch and derives them.
        this.image = loadImage();
        if (!(this.image == null || this.image.image == null)) {
            this.width = ImageHolder.scaledWidth(this.image.image);
            this.height = ImageHolder.scaledHeight(this.image.image) / frameCount;
        }
    }

    public AnimatedSprite(ProgressCounter source, int resourceId) {
        this.frameCount = 1;
        this.columns = 1;
        this.phase = 0;
        this.resourceId = -1;
        this.highRes = false;
        this.lazyLoad = false;
        try {
            this.resourceId = resourceId;
            this.columns = 1;
            // Treats the source image as a single frame covering its full size.
            this.frameCount = this.columns;
            this.lazyLoad = true;
            this.image = source.source;
            if (!(this.image == null || this.image.image == null)) {
                this.width = ImageHolder.scaledWidth(this.image.image);
                this.height = ImageHolder.scaledHeight(this.image.image);
            }
        } catch (Exception e) {
        }
    }

    public AnimatedSprite(int resourceId, int lowWidth, int lowHeight, int highWidth, int highHeight) {
        this.frameCount = 1;
        this.columns = 1;
        this.phase = 0;
        this.resourceId = -1;
        this.highRes = false;
        this.lazyLoad = false;
        this.resourceId = resourceId;
        // The chosen sizes and highRes must be set before loadImage, because loadImage reads
        // highRes to pick the catalog.
        if (GameState2.highResMode) {
            this.width = highWidth;
            this.height = highHeight;
            this.highRes = true;
        } else {
            this.width = lowWidth;
            this.height = lowHeight;
        }
        this.image = loadImage();
        if (!(this.image == null || this.image.image == null)) {
            this.frameCount = ImageHolder.scaledHeight(this.image.image) / this.height;
            this.columns = this.frameCount;
        }
    }

    public AnimatedSprite(int resourceId, int width, int height, int frameCount) {
        this.frameCount = 1;
        this.columns = 1;
        this.phase = 0;
        this.resourceId = -1;
        this.highRes = false;
        this.lazyLoad = false;
        this.setup(resourceId, width, height, frameCount);
    }

    public AnimatedSprite(ImageHolder image, int resourceId, int width, int height) {
        this.frameCount = 1;
        this.columns = 1;
        this.phase = 0;
        this.resourceId = -1;
        this.highRes = false;
        this.lazyLoad = false;
        this.resourceId = resourceId;
        this.width = width;
        this.height = height;
        this.columns = 1;
        this.image = image;
        if (!(this.image == null || this.image.image == null)) {
            // Horizontal strip: columns stays 1, so drawTile reads frame f at x = f * width, y =
            // 0.
            this.frameCount = ImageHolder.scaledWidth(this.image.image) / this.width;
        }
    }

    public AnimatedSprite(int resourceId, int width, int height, byte columns, byte phase) {
        this.frameCount = 1;
        this.columns = 1;
        this.phase = 0;
        this.resourceId = -1;
        this.highRes = false;
        this.lazyLoad = false;
        // phase is stored before setup, and setup does not touch it.
        this.phase = phase;
        this.setup(resourceId, width, height, columns);
    }

    private void setup(int resourceId, int width, int height, int columns) {
        this.resourceId = resourceId;
        this.width = width;
        this.height = height;
        this.columns = columns;
        this.image = loadImage();
        if (!(this.image == null || this.image.image == null)) {
            // Grid count is strips across times frames per strip: 72 wide with width 24 and
            // columns 4 gives 12.
            this.frameCount = (ImageHolder.scaledWidth(this.image.image) / width) * columns;
        }
    }

    public AnimatedSprite(int resourceId, int lowWidth, int lowHeight, int highWidth, int highHeight, int columns) {
        this.frameCount = 1;
        this.columns = 1;
        this.phase = 0;
        this.resourceId = -1;
        this.highRes = false;
        this.lazyLoad = false;
        this.resourceId = resourceId;
        if (GameState2.highResMode) {
            this.width = highWidth;
            this.height = highHeight;
            this.highRes = true;
        } else {
            this.width = lowWidth;
            this.height = lowHeight;
        }
        this.columns = columns;
        this.image = loadImage();
        if (!(this.image == null || this.image.image == null)) {
            this.frameCount = (ImageHolder.scaledWidth(this.image.image) / this.width) * columns;
        }
    }

    public final void drawFrame(int frame, int x, int y, int rotate, int anchor, Graphics2 g) {
        // A missing image is fetched here and this call draws nothing. Lazy sprites take their
        // size from the image and frameCount; others take frameCount from image height / height.
        if (this.image == null) {
            this.image = loadImage();
            if (!(this.image == null || this.image.image == null)) {
                if (this.lazyLoad) {
                    this.width = ImageHolder.scaledWidth(this.image.image);
                    this.height = ImageHolder.scaledHeight(this.image.image) / this.frameCount;
                    return;
                }
                this.frameCount = ImageHolder.scaledHeight(this.image.image) / this.height;
                this.columns = this.frameCount;
            }
        } else if (frame >= 0 && frame < this.frameCount) {
            // The source rectangle is the frame'th band of one strip starting at x 0: frame 2 with
            // height 24 reads y 48..71.
            g.drawImage(this.image, 0, this.height * frame, this.width, this.height, rotate, x, y, anchor);
        }
    }

    public final ImageHolder getImage() {
        // Unlike loadImage, this stores the fetched image in the field.
        if (this.image != null) {
            return this.image;
        }
        if (this.highRes) {
            this.image = CatalogLookup.lookup((short) this.resourceId, CatalogLookup.highResCatalog, (short) 25000).source;
        } else {
            this.image = CatalogLookup.lookup((short) this.resourceId, CatalogLookup.lowResCatalog, (short) 24000).source;
        }
        return this.image;
    }

    private ImageHolder loadImage() {
        return this.highRes ? CatalogLookup.lookup((short) this.resourceId, CatalogLookup.highResCatalog, (short) 25000).source : CatalogLookup.lookup((short) this.resourceId, CatalogLookup.lowResCatalog, (short) 24000).source;
    }

    public final void drawTile(int frame, int x, int y, int rotate, int anchor, Graphics2 g) {
        // Example: with columns 5 and phase 1, frame 2 becomes 7.
        frame += this.phase * this.columns;
        if (this.image == null) {
            this.image = loadImage();
            if (!(this.image == null || this.image.image == null)) {
                if (this.lazyLoad) {
                    this.width = ImageHolder.scaledWidth(this.image.image);
                    this.height = ImageHolder.scaledHeight(this.image.image) / this.frameCount;
                    return;
                }
                this.frameCount = (ImageHolder.scaledWidth(this.image.image) / this.width) * this.columns;
            }
        } else if (frame >= 0 && frame < this.frameCount) {
            // Frame 7 with columns 5 and width and height 24 reads strip 1 (x 24), row 2 (y 48).
            g.drawImage(this.image, (frame / this.columns) * this.width, (frame % this.columns) * this.height, this.width, this.height, rotate, x, y, anchor);
        }
    }

    /**
     * Uses the same grid lookup as drawTile but without the phase offset, so row indexes the grid
     * directly.
     */
    public final void drawRow(int row, int x, int y, int rotate, int anchor, Graphics2 g) {
        if (this.image == null) {
            this.image = loadImage();
            if (!(this.image == null || this.image.image == null)) {
                if (this.lazyLoad) {
                    this.width = ImageHolder.scaledWidth(this.image.image);
                    this.height = ImageHolder.scaledHeight(this.image.image) / this.frameCount;
                    return;
                }
                this.frameCount = (ImageHolder.scaledWidth(this.image.image) / this.width) * this.columns;
            }
        } else if (row >= 0 && row < this.frameCount) {
            g.drawImage(this.image, (row / this.columns) * this.width, (row % this.columns) * this.height, this.width, this.height, rotate, x, y, anchor);
        }
    }
}
