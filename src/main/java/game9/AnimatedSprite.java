/*
 * Cuts one sprite sheet into equal frames and draws a single frame per call. Constructors either
 * take a GameImage or load one by spriteId through IconLoader, picking the high or low set by
 * useHighRes, and derive frameCount, frameWidth or frameHeight from the image's scaled size by
 * integer division. When no image is held, each draw method only tries to load it and recompute
 * that geometry, so drawing starts on the following call. drawFrame reads frames down one vertical
 * strip at x 0, while drawFrameByIndex and drawFrameOffset treat columns as the number of frames
 * stacked in each sheet column, moving one frameWidth right every columns frames.
 */
package game9;

public final class AnimatedSprite {
    public int frameWidth;
    public int frameHeight;
    /**
     * Stays 1 when a constructor cannot load an image; a later draw-time load recomputes it unless
     * lazyLoad is set.
     */
    public int frameCount = 1;
    /**
     * Frames per sheet column in the grid used by drawFrameByIndex and drawFrameOffset; drawFrame
     * ignores it.
     */
    public int columns = 1;
    /**
     * Set only by the constructor taking byte columns and offset; drawFrameOffset adds frameOffset
     * × columns to each frame.
     */
    private int frameOffset = 0;
    public GameImage image;
    private int spriteId = -1;
    private boolean useHighRes = false;
    /**
     * When true, a draw-time load keeps frameCount and derives frameWidth and frameHeight from the
     * image instead.
     */
    private boolean lazyLoad = false;

    public AnimatedSprite(GameImage gameImage, int frameWidth, int frameHeight) {
        this.image = gameImage;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        // Integer division drops any partial frame, e.g. a 100-high image with frameHeight 24
        // gives 4 frames; columns stays 1.
        this.frameCount = GameImage.getScaledHeight(gameImage.image) / frameHeight;
    }

    public AnimatedSprite(GameImage gameImage, int frameWidth, int frameHeight, byte mode) {
        this.image = gameImage;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        // Five frames per sheet column; e.g. a 120-wide image with frameWidth 24 holds 5 sheet
        // columns, so frameCount is 25.
        this.columns = 5;
        this.frameCount = 5 * (GameImage.getScaledWidth(gameImage.image) / frameWidth);
    }

    public AnimatedSprite(int spriteId, int frameWidth, int frameHeight) {
        this.spriteId = spriteId;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.image = loadImage();
        if (this.image != null && this.image.image != null) {
            this.frameCount = GameImage.getScaledHeight(this.image.image) / frameHeight;
            // With columns equal to frameCount, the grid lookup keeps every frame in the first
            // sheet column. If loading fails, both stay 1 until a draw call loads the image.
            this.columns = this.frameCount;
        }
    }

    public AnimatedSprite(GameImage gameImage, int frameCount) {
        this.image = gameImage;
        this.frameCount = frameCount;
        this.columns = frameCount;
        this.frameWidth = GameImage.getScaledWidth(gameImage.image);
        // frameCount must be nonzero; e.g. a 32 × 128 image split into 4 gives 32 × 32 frames.
        this.frameHeight = GameImage.getScaledHeight(gameImage.image) / frameCount;
    }

    public AnimatedSprite(int spriteId, int frameCount) {
        this.spriteId = spriteId;
        this.frameCount = frameCount;
        this.columns = frameCount;
        this.image = loadImage();
        // A later draw-time load will keep this frameCount and recompute the frame size from it.
        this.lazyLoad = true;
        if (this.image != null && this.image.image != null) {
            this.frameWidth = GameImage.getScaledWidth(this.image.image);
            this.frameHeight = GameImage.getScaledHeight(this.image.image) / frameCount;
        }
    }

    public AnimatedSprite(AnimState animState, int spriteId) {
        // Any exception, such as one from a null animState, is caught; fields set before it keep
        // their values, and with image still null a later draw call loads the sheet by spriteId.
        try {
            this.spriteId = spriteId;
            this.frameCount = 1;
            this.columns = this.frameCount;
            this.lazyLoad = true;
            this.image = animState.sprite;
            if (this.image != null && this.image.image != null) {
                this.frameWidth = GameImage.getScaledWidth(this.image.image);
                this.frameHeight = GameImage.getScaledHeight(this.image.image);
            }
        } catch (Exception e) {
        }
    }

    public AnimatedSprite(int spriteId, int lowWidth, int lowHeight, int highWidth, int highHeight) {
        this.spriteId = spriteId;
        if (GameState.highRes) {
            this.frameWidth = highWidth;
            this.frameHeight = highHeight;
            this.useHighRes = true;
        } else {
            this.frameWidth = lowWidth;
            this.frameHeight = lowHeight;
        }
        // loadImage reads useHighRes to choose the set, so this call must come after the branch
        // above.
        this.image = loadImage();
        if (this.image != null && this.image.image != null) {
            this.frameCount = GameImage.getScaledHeight(this.image.image) / this.frameHeight;
            this.columns = this.frameCount;
        }
    }

    public AnimatedSprite(int spriteId, int frameWidth, int frameHeight, int columns) {
        initSprite(spriteId, frameWidth, frameHeight, columns);
    }

    public AnimatedSprite(GameImage gameImage, int spriteId, int frameWidth, int frameHeight) {
        this.spriteId = spriteId;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.columns = 1;
        this.image = gameImage;
        if (this.image != null && this.image.image != null) {
            // Frames run left to right in one row; with columns 1 the grid lookup steps one
            // frameWidth per frame, e.g. frame 3 reads from x = 3 widths, y = 0.
            this.frameCount = GameImage.getScaledWidth(this.image.image) / frameWidth;
        }
    }

    public AnimatedSprite(int spriteId, int frameWidth, int frameHeight, byte columns, byte frameOffset) {
        this.frameOffset = frameOffset;
        initSprite(spriteId, frameWidth, frameHeight, columns);
    }

    private void initSprite(int spriteId, int frameWidth, int frameHeight, int columns) {
        this.spriteId = spriteId;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.columns = columns;
        this.image = loadImage();
        if (this.image != null && this.image.image != null) {
            // Each sheet column holds columns frames; e.g. a 96-wide image, frameWidth 32 and
            // columns 4 give 4 × 3 = 12 frames.
            this.frameCount = columns * (GameImage.getScaledWidth(this.image.image) / frameWidth);
        }
    }

    public AnimatedSprite(int spriteId, int lowWidth, int lowHeight, int highWidth, int highHeight, int columns) {
        this.spriteId = spriteId;
        if (GameState.highRes) {
            this.frameWidth = highWidth;
            this.frameHeight = highHeight;
            this.useHighRes = true;
        } else {
            this.frameWidth = lowWidth;
            this.frameHeight = lowHeight;
        }
        this.columns = columns;
        this.image = loadImage();
        if (this.image != null && this.image.image != null) {
            this.frameCount = columns * (GameImage.getScaledWidth(this.image.image) / this.frameWidth);
        }
    }

    /**
     * x and y are the destination point; transform and anchor are passed to drawRegion as they
     * are. If the image is missing, this call only tries to load it
     * and draws nothing. Out-of-range frames are skipped.
     */
    public final void drawFrame(int frame, int x, int y, int transform, int anchor, ScreenGraphics graphics) {
        if (this.image == null) {
            this.image = loadImage();
            if (this.image != null && this.image.image != null) {
                // A lazy sprite keeps frameCount and divides the height by it; any other keeps
                // frameHeight and recounts the frames down the strip, setting columns to that
                // count.
                if (this.lazyLoad) {
                    this.frameWidth = GameImage.getScaledWidth(this.image.image);
                    this.frameHeight = GameImage.getScaledHeight(this.image.image) / this.frameCount;
                } else {
                    this.frameCount = GameImage.getScaledHeight(this.image.image) / this.frameHeight;
                    this.columns = this.frameCount;
                }
            }
        } else if (frame >= 0 && frame < this.frameCount) {
            // Frame n is read from y = n × frameHeight at x 0, e.g. frame 2 with frameHeight 24
            // starts at y 48.
            graphics.drawRegion(this.image, 0, frame * this.frameHeight, this.frameWidth, this.frameHeight, transform, x, y, anchor);
        }
    }

    /**
     * Returns the held image or loads and keeps one; unlike the draw methods it leaves the frame
     * geometry unchanged, and a null result is retried on the next call.
     */
    public final GameImage getImage() {
        if (this.image != null) {
            return this.image;
        }
        if (this.useHighRes) {
            this.image = IconLoader.load((short) this.spriteId, IconLoader.highRes, (short) 25000).sprite;
        } else {
            this.image = IconLoader.load((short) this.spriteId, IconLoader.lowRes, (short) 24000).sprite;
        }
        return this.image;
    }

    /**
     * Holds nothing itself, so callers store the result; the short cast keeps only the low 16 bits
     * of spriteId.
     */
    private GameImage loadImage() {
        if (this.useHighRes) {
            return IconLoader.load((short) this.spriteId, IconLoader.highRes, (short) 25000).sprite;
        }
        return IconLoader.load((short) this.spriteId, IconLoader.lowRes, (short) 24000).sprite;
    }

    /**
     * frameOffset skips whole blocks of columns frames. For example, with columns 4, offset 2 and
     * frame 1, absoluteFrame is 9, drawn at x = 2 widths and y = 1 height.
     */
    public final void drawFrameOffset(int frame, int x, int y, int transform, int anchor, ScreenGraphics graphics) {
        int absoluteFrame = frame + (this.frameOffset * this.columns);
        if (this.image == null) {
            this.image = loadImage();
            if (this.image == null || this.image.image == null) {
                return;
            }
            // After a load the call returns without drawing; the lazy case resizes frames, the
            // other recounts frames from the sheet width.
            if (this.lazyLoad) {
                this.frameWidth = GameImage.getScaledWidth(this.image.image);
                this.frameHeight = GameImage.getScaledHeight(this.image.image) / this.frameCount;
                return;
            } else {
                this.frameCount = this.columns * (GameImage.getScaledWidth(this.image.image) / this.frameWidth);
                return;
            }
        }
        // The offset counts toward the range, so frameOffset × columns + frame must stay below
        // frameCount.
        if (absoluteFrame < 0 || absoluteFrame >= this.frameCount) {
            return;
        }
        graphics.drawRegion(this.image, (absoluteFrame / this.columns) * this.frameWidth, (absoluteFrame % this.columns) * this.frameHeight, this.frameWidth, this.frameHeight, transform, x, y, anchor);
    }

    /**
     * Same grid lookup as drawFrameOffset without the offset: e.g. columns 3 and frame 4 read from
     * x = 1 width, y = 1 height.
     */
    public final void drawFrameByIndex(int frame, int x, int y, int transform, int anchor, ScreenGraphics graphics) {
        if (this.image == null) {
            this.image = loadImage();
            if (this.image != null && this.image.image != null) {
                if (this.lazyLoad) {
                    this.frameWidth = GameImage.getScaledWidth(this.image.image);
                    this.frameHeight = GameImage.getScaledHeight(this.image.image) / this.frameCount;
                    return;
                } else {
                    this.frameCount = this.columns * (GameImage.getScaledWidth(this.image.image) / this.frameWidth);
                    return;
                }
            }
            // Reached when loading yields no usable image; the next call tries again.
            return;
        }
        if (frame < 0 || frame >= this.frameCount) {
            return;
        }
        graphics.drawRegion(this.image, (frame / this.columns) * this.frameWidth, (frame % this.columns) * this.frameHeight, this.frameWidth, this.frameHeight, transform, x, y, anchor);
    }
}
