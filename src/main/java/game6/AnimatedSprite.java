/*
 * Wraps a GameImage sprite sheet and draws one fixed-size frame of it at a time through
 * CanvasPainter.drawRegion. The constructors either take an image or load one by id from
 * ImageStore, using the hi-res or low-res table by hdMode, and derive frameCount and columns from
 * the sheet size. When a load yields no image, the draw methods retry the load and recompute the
 * sizes on a later call. drawFrame reads one vertical strip, while drawGridFrame and
 * drawSequenceFrame walk down each sheet column of `columns` frames before moving right. Frame
 * indexes outside 0..frameCount-1 draw nothing.
 */
package game6;

// Animated sprite wrapper with sprite sheet parsing and frame drawing
public final class AnimatedSprite {

    /**
     * Sheet being drawn; while null, a draw call loads it instead of drawing.
     */
    public GameImage image;
    public int frameWidth;
    public int frameHeight;
    /**
     * Number of addressable frames; draw calls ignore any index at or above it.
     */
    public int frameCount;
    /**
     * Frames stacked in one sheet column for grid addressing: index i sits at sheet column i /
     * columns and row i % columns.
     */
    public int columns;
    /**
     * Added to the index as frameOffset * columns in drawGridFrame, so it skips whole sheet
     * columns.
     */
    private int frameOffset;
    private int imageId;
    /**
     * Chooses the hi-res table in loadImage; only the HD-aware constructors set it, and they do so
     * before loading.
     */
    private boolean hdMode;
    /**
     * When true, a lazy load derives frame width and height from the sheet and frameCount instead
     * of recounting frames.
     */
    private boolean deferredSize;
    
    public AnimatedSprite(final GameImage image, final int frameWidth, final int frameHeight) {
        this.frameCount = 1;
        this.columns = 1;
        this.frameOffset = 0;
        this.imageId = -1;
        this.hdMode = false;
        this.deferredSize = false;
        this.image = image;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        // Vertical strip: a 24x96 sheet with frameHeight 24 gives 4 frames, and columns stays 1.
        this.frameCount = GameImage.getImageHeight(this.image.image) / frameHeight;
    }
    
    public AnimatedSprite(final GameImage image, final int frameWidth, final int frameHeight, final byte b) {
        this.frameCount = 1;
        this.columns = 1;
        this.frameOffset = 0;
        this.imageId = -1;
        this.hdMode = false;
        this.deferredSize = false;
        this.image = image;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.columns = 5;
        // Five frames per sheet column: a 120-pixel-wide sheet with frameWidth 24 gives 120 / 24 *
        // 5 = 25 frames, dividing before multiplying.
        this.frameCount = GameImage.getImageWidth(this.image.image) / frameWidth * 5;
    }
    
    public AnimatedSprite(final int imageId, final int frameWidth, final int frameHeight) {
        this.frameCount = 1;
        this.columns = 1;
        this.frameOffset = 0;
        this.imageId = -1;
        this.hdMode = false;
        this.deferredSize = false;
        this.imageId = imageId;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        // If the load yields no image, frameCount stays 1 and the first draw call sizes the sprite
        // instead.
        this.image = this.loadImage();
        if (this.image != null && this.image.image != null) {
            this.frameCount = GameImage.getImageHeight(this.image.image) / frameHeight;
            this.columns = this.frameCount;
        }
    }
    
    public AnimatedSprite(final GameImage image, final int n) {
        this.frameCount = 1;
        this.columns = 1;
        this.frameOffset = 0;
        this.imageId = -1;
        this.hdMode = false;
        this.deferredSize = false;
        this.image = image;
        this.frameCount = n;
        this.columns = this.frameCount;
        // Frame size comes from the sheet: its full width and its height / n, so a 32x128 sheet
        // with n 4 gives 32x32 frames.
        this.frameWidth = GameImage.getImageWidth(this.image.image);
        this.frameHeight = GameImage.getImageHeight(this.image.image) / n;
    }
    
    public AnimatedSprite(final int imageId, final int n) {
        this.frameCount = 1;
        this.columns = 1;
        this.frameOffset = 0;
        this.imageId = -1;
        this.hdMode = false;
        this.deferredSize = false;
        this.imageId = imageId;
        this.frameCount = n;
        this.columns = this.frameCount;
        this.image = this.loadImage();
        // Marks the sizes as sheet-derived, so a later lazy load divides the height by n instead
        // of overwriting frameCount.
        this.deferredSize = true;
        if (this.image != null && this.image.image != null) {
            this.frameWidth = GameImage.getImageWidth(this.image.image);
            this.frameHeight = GameImage.getImageHeight(this.image.image) / n;
        }
    }
    
    public AnimatedSprite(final ImageCursor imageCursor, final int imageId) {
        this.frameCount = 1;
        this.columns = 1;
        this.frameOffset = 0;
        this.imageId = -1;
        this.hdMode = false;
        this.deferredSize = false;
        // Any exception here is swallowed, leaving the defaults together with whatever was already
        // assigned, such as imageId.
        try {
            this.imageId = imageId;
            this.frameCount = 1;
            this.columns = this.frameCount;
            this.image = imageCursor.source;
            this.deferredSize = true;
            if (this.image != null && this.image.image != null) {
                this.frameWidth = GameImage.getImageWidth(this.image.image);
                this.frameHeight = GameImage.getImageHeight(this.image.image);
            }
        }
        catch (Exception ignored) {}
    }
    
    public AnimatedSprite(final int imageId, final int n, final int n2, final int n3, final int n4) {
        this.frameCount = 1;
        this.columns = 1;
        this.frameOffset = 0;
        this.imageId = -1;
        this.hdMode = false;
        this.deferredSize = false;
        this.imageId = imageId;
        // hdMode is set before loadImage so the hi-res table and the HD frame size n3 x n4 are
        // used together.
        if (GameState.hdMode) {
            this.frameWidth = n3;
            this.frameHeight = n4;
            this.hdMode = true;
        }
        else {
            this.frameWidth = n;
            this.frameHeight = n2;
        }
        this.image = this.loadImage();
        if (this.image != null && this.image.image != null) {
            this.frameCount = GameImage.getImageHeight(this.image.image) / this.frameHeight;
            this.columns = this.frameCount;
        }
    }
    
    public AnimatedSprite(final int n, final int n2, final int n3, final int n4) {
        this.frameCount = 1;
        this.columns = 1;
        this.frameOffset = 0;
        this.imageId = -1;
        this.hdMode = false;
        this.deferredSize = false;
        // The fourth argument becomes the frames-per-column count.
        this.initialize(n, n2, n3, n4);
    }
    
    public AnimatedSprite(final GameImage image, final int imageId, final int frameWidth, final int frameHeight) {
        this.frameCount = 1;
        this.columns = 1;
        this.frameOffset = 0;
        this.imageId = -1;
        this.hdMode = false;
        this.deferredSize = false;
        this.imageId = imageId;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.columns = 1;
        this.image = image;
        if (this.image != null && this.image.image != null) {
            // One horizontal row: frameCount is sheet width / frameWidth with one frame per
            // column.
            this.frameCount = GameImage.getImageWidth(this.image.image) / frameWidth;
        }
    }
    
    public AnimatedSprite(final int n, final int n2, final int n3, final byte b, final byte b2) {
        this.frameCount = 1;
        this.columns = 1;
        this.frameOffset = 0;
        this.imageId = -1;
        this.hdMode = false;
        this.deferredSize = false;
        // b2 shifts drawGridFrame by whole sheet columns; b becomes the frames-per-column count.
        this.frameOffset = b2;
        this.initialize(n, n2, n3, b);
    }
    
    /**
     * Stores the grid geometry, loads by id and sets frameCount to (sheet width / frameWidth) *
     * columns; a failed load leaves frameCount at 1.
     */
    private void initialize(final int imageId, final int frameWidth, final int frameHeight, final int columns) {
        this.imageId = imageId;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.columns = columns;
        this.image = this.loadImage();
        if (this.image != null && this.image.image != null) {
            this.frameCount = GameImage.getImageWidth(this.image.image) / frameWidth * columns;
        }
    }
    
    public AnimatedSprite(final int imageId, final int n, final int n2, final int n3, final int n4, final int columns) {
        this.frameCount = 1;
        this.columns = 1;
        this.frameOffset = 0;
        this.imageId = -1;
        this.hdMode = false;
        this.deferredSize = false;
        this.imageId = imageId;
        if (GameState.hdMode) {
            this.frameWidth = n3;
            this.frameHeight = n4;
            this.hdMode = true;
        }
        else {
            this.frameWidth = n;
            this.frameHeight = n2;
        }
        this.columns = columns;
        this.image = this.loadImage();
        if (this.image != null && this.image.image != null) {
            // Same count as initialize, but with the frame size chosen by the HD setting.
            this.frameCount = GameImage.getImageWidth(this.image.image) / this.frameWidth * columns;
        }
    }
    
    /**
     * Draws frame n of a vertical strip from source (0, n * frameHeight); n2 and n3 are forwarded
     * as the target position, with n4 before them and n5 after them. A call that finds image null
     * only loads and sizes the sheet, so the frame first appears on the next call.
     */
    public final void drawFrame(final int n, final int n2, final int n3, final int n4, final int n5, final CanvasPainter canvasPainter) {
        if (this.image == null) {
            this.image = this.loadImage();
            if (this.image != null && this.image.image != null) {
                if (this.deferredSize) {
                    this.frameWidth = GameImage.getImageWidth(this.image.image);
                    this.frameHeight = GameImage.getImageHeight(this.image.image) / this.frameCount;
                }
                else {
                    // Non-deferred sprites keep frameHeight and recount frames from the sheet
                    // height.
                    this.frameCount = GameImage.getImageHeight(this.image.image) / this.frameHeight;
                    this.columns = this.frameCount;
                }
            }
        }
        else if (n >= 0) {
            if (n < this.frameCount) {
                canvasPainter.drawRegion(this.image, 0, n * this.frameHeight, this.frameWidth, this.frameHeight, n4, n2, n3, n5);
            }
        }
    }
    
    /**
     * Unlike loadImage, stores the loaded image in the field, so later calls return it without
     * loading again.
     */
    public final GameImage getImage() {
        if (this.image != null) {
            return this.image;
        }
        if (this.hdMode) {
            this.image = ImageStore.load((short)this.imageId, ImageStore.hiResTable, (short)25000).source;
        }
        else {
            this.image = ImageStore.load((short)this.imageId, ImageStore.lowResTable, (short)24000).source;
        }
        return this.image;
    }
    
    /**
     * Returns the store's image without storing it; callers assign the result.
     */
    private GameImage loadImage() {
        if (this.hdMode) {
            return ImageStore.load((short)this.imageId, ImageStore.hiResTable, (short)25000).source;
        }
        return ImageStore.load((short)this.imageId, ImageStore.lowResTable, (short)24000).source;
    }
    
    /**
     * Draws frame n + frameOffset * columns from a column-major grid. With columns 5, frameOffset
     * 1 and n 2 the index is 7, read at x = 7 / 5 * frameWidth = frameWidth and y = 7 % 5 *
     * frameHeight = 2 * frameHeight.
     */
    public final void drawGridFrame(final int n, final int n2, final int n3, final int n4, final int n5, final CanvasPainter canvasPainter) {
        int n6 = n + this.frameOffset * this.columns;
        if (this.image == null) {
            this.image = this.loadImage();
            if (this.image != null && this.image.image != null) {
                if (this.deferredSize) {
                    this.frameWidth = GameImage.getImageWidth(this.image.image);
                    this.frameHeight = GameImage.getImageHeight(this.image.image) / this.frameCount;
                }
                else {
                    // Recounts frames as sheet columns times frames per column, matching the grid
                    // constructors.
                    this.frameCount = GameImage.getImageWidth(this.image.image) / this.frameWidth * this.columns;
                }
            }
        }
        else if (n6 >= 0) {
            if (n6 < this.frameCount) {
                canvasPainter.drawRegion(this.image, n6 / this.columns * this.frameWidth, n6 % this.columns * this.frameHeight, this.frameWidth, this.frameHeight, n4, n2, n3, n5);
            }
        }
    }
    
    /**
     * Same grid addressing as drawGridFrame but without the frameOffset shift, so index 0 is
     * always the top-left frame.
     */
    public final void drawSequenceFrame(final int n, final int n2, final int n3, final int n4, final int n5, final CanvasPainter canvasPainter) {
        if (this.image == null) {
            this.image = this.loadImage();
            if (this.image != null && this.image.image != null) {
                if (this.deferredSize) {
                    this.frameWidth = GameImage.getImageWidth(this.image.image);
                    this.frameHeight = GameImage.getImageHeight(this.image.image) / this.frameCount;
                }
                else {
                    this.frameCount = GameImage.getImageWidth(this.image.image) / this.frameWidth * this.columns;
                }
            }
        }
        else if (n >= 0) {
            if (n < this.frameCount) {
                canvasPainter.drawRegion(this.image, n / this.columns * this.frameWidth, n % this.columns * this.frameHeight, this.frameWidth, this.frameHeight, n4, n2, n3, n5);
            }
        }
    }
}
