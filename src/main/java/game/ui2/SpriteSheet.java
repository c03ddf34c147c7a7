package game.ui2;

/**
 * Sprite sheet that loads from local or remote resources and draws
 * individual frames or strips. Supports frame count override and
 * offset for sub-strip access.
 */
public final class SpriteSheet {

    // Frame dimensions and layout
    public int frameWidth;
    public int frameHeight;
    // Number of frames in the sheet
    public int frameCount = 1;
    // Frames arranged in columns for strip() draw
    public int frameCols = 1;
    // Starting offset for strip() draw
    private int offset = 0;

    // Cached image
    public GameImage image;

    // Resource ID (-1 = no resource)
    private int resourceId = -1;
    // If true, load from SpriteCache.remoteSheet
    private boolean fromRemote = false;
    // If true, auto-size frameWidth/Height from loaded image
    private boolean autoSize = false;

    // Vertical strip from an image with given frame width/height
    public SpriteSheet(GameImage image, int frameWidth, int frameHeight) {
        this.image = image;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        // Integer division: a 96-pixel-tall image with 24-pixel frames gives 4 frames, and
        // leftover pixels are dropped. frameCols stays 1.
        this.frameCount = GameImage.getScaledHeight(image.image) / frameHeight;
    }

    // Grid from an image with 5 frames per column
    public SpriteSheet(GameImage image, int frameWidth, int frameHeight, byte ignored) {
        // The byte argument only selects this overload. Frames fill columns of 5, so a
        // 120-pixel-wide sheet with 24-pixel frames holds 5 columns and 25 frames.
        this.image = image;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.frameCols = 5;
        this.frameCount = GameImage.getScaledWidth(this.image.image) / frameWidth * this.frameCols;
    }

    // Sprite index + fixed frame dimensions
    public SpriteSheet(int spriteIndex, int frameWidth, int frameHeight) {
        this.resourceId = spriteIndex;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.image = loadImage();
        // If loading fails, frameCount and frameCols stay 1.
        if (this.image != null && this.image.image != null) {
            this.frameCount = GameImage.getScaledHeight(this.image.image) / frameHeight;
            this.frameCols = this.frameCount;
        }
    }

    // Vertical strip from an image split into frameCount frames
    public SpriteSheet(GameImage image, int frameCount) {
        this.image = image;
        this.frameCount = frameCount;
        this.frameCols = this.frameCount;
        this.frameWidth = GameImage.getScaledWidth(this.image.image);
        // A frameCount of 0 throws ArithmeticException here.
        this.frameHeight = GameImage.getScaledHeight(this.image.image) / frameCount;
    }

    // Sprite index split into frameCount frames, auto-sized
    public SpriteSheet(int spriteIndex, int frameCount) {
        this.resourceId = spriteIndex;
        this.frameCount = frameCount;
        this.frameCols = this.frameCount;
        this.image = loadImage();
        this.autoSize = true;
        if (this.image != null && this.image.image != null) {
            this.frameWidth = GameImage.getScaledWidth(this.image.image);
            this.frameHeight = GameImage.getScaledHeight(this.image.image) / frameCount;
        }
    }

    // Item-based constructor: uses slot.template image, auto-sized
    public SpriteSheet(ItemSlot slot, int spriteIndex) {
        // Any exception, including a null slot, is swallowed and leaves only the fields set before
        // it. resourceId is set first.
        try {
            this.resourceId = spriteIndex;
            this.frameCount = 1;
            this.frameCols = this.frameCount;
            this.autoSize = true;
            this.image = slot.template;
            if (this.image != null && this.image.image != null) {
                this.frameWidth = GameImage.getScaledWidth(this.image.image);
                this.frameHeight = GameImage.getScaledHeight(this.image.image);
            }
        } catch (Exception e) {
            // ignored
        }
    }

    // Sprite-table constructor: picks local or remote dimensions based on global toggle
    public SpriteSheet(int spriteIndex, int localW, int localH, int remoteW, int remoteH) {
        this.resourceId = spriteIndex;
        // The local or remote choice is fixed at construction. fromRemote must be set before
        // loadImage, which reads it to pick the cache.
        if (GameState2.remoteSprites) {
            this.frameWidth = remoteW;
            this.frameHeight = remoteH;
            this.fromRemote = true;
        } else {
            this.frameWidth = localW;
            this.frameHeight = localH;
        }
        this.image = loadImage();
        if (this.image != null && this.image.image != null) {
            this.frameCount = GameImage.getScaledHeight(this.image.image) / this.frameHeight;
            this.frameCols = this.frameCount;
        }
    }

    // 4-arg constructor: spriteIndex + frameWidth + frameHeight + frames per column
    public SpriteSheet(int spriteIndex, int frameWidth, int frameHeight, int cols) {
        this.setup(spriteIndex, frameWidth, frameHeight, cols);
    }

    // Image with a single-row horizontal strip
    public SpriteSheet(GameImage image, int spriteIndex, int frameWidth, int frameHeight) {
        this.resourceId = spriteIndex;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.frameCols = 1;
        this.image = image;
        if (this.image != null && this.image.image != null) {
            this.frameCount = GameImage.getScaledWidth(this.image.image) / frameWidth;
        }
    }

    // 5-arg constructor: spriteIndex + frameWidth + frameHeight + frames per column + row offset
    public SpriteSheet(int spriteIndex, int frameWidth, int frameHeight, byte colFrames, byte rowOffset) {
        // The row offset is read only by drawStrip.
        this.offset = rowOffset;
        this.setup(spriteIndex, frameWidth, frameHeight, colFrames);
    }

    // Shared setup for 4/5-arg constructors: loads the image, computes frame count from width
    private void setup(int spriteIndex, int frameWidth, int frameHeight, int cols) {
        this.resourceId = spriteIndex;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.frameCols = cols;
        this.image = loadImage();
        if (this.image != null && this.image.image != null) {
            // The frame count is columns across times cols per column.
            this.frameCount = GameImage.getScaledWidth(this.image.image) / frameWidth * cols;
        }
    }

    // 6-arg sprite-table constructor: spriteIndex + localW + localH + remoteW + remoteH + colFrames
    public SpriteSheet(int spriteIndex, int localW, int localH, int remoteW, int remoteH, int colFrames) {
        this.resourceId = spriteIndex;
        if (GameState2.remoteSprites) {
            this.frameWidth = remoteW;
            this.frameHeight = remoteH;
            this.fromRemote = true;
        } else {
            this.frameWidth = localW;
            this.frameHeight = localH;
        }
        this.frameCols = colFrames;
        this.image = loadImage();
        if (this.image != null && this.image.image != null) {
            this.frameCount = GameImage.getScaledWidth(this.image.image) / this.frameWidth * colFrames;
        }
    }

    // Draw one frame from a vertical strip (offset vertically)
    public final void drawFrame(int frameIdx, int screenX, int screenY, int flipH, int anchor, GraphicsContext g) {
        // The call that loads a missing image draws nothing; drawing starts with the next call.
        // autoSize sheets keep frameCount and re-derive the frame size. The others keep the frame
        // size and re-derive frameCount from the height.
        if (this.image == null) {
            this.image = loadImage();
            if (this.image != null && this.image.image != null) {
                if (this.autoSize) {
                    this.frameWidth = GameImage.getScaledWidth(this.image.image);
                    this.frameHeight = GameImage.getScaledHeight(this.image.image) / this.frameCount;
                } else {
                    this.frameCount = GameImage.getScaledHeight(this.image.image) / this.frameHeight;
                    this.frameCols = this.frameCount;
                }
            }
        } else if (frameIdx >= 0 && frameIdx < this.frameCount) {
            // Indexes outside 0 to frameCount - 1 draw nothing.
            g.drawRegion(this.image, 0, frameIdx * this.frameHeight,
                this.frameWidth, this.frameHeight, flipH, screenX, screenY, anchor);
        }
    }

    // Lazy-loads the image and returns it
    public final GameImage getImage() {
        // Unlike loadImage, this stores the loaded image so later calls reuse it.
        if (this.image != null) {
            return this.image;
        }
        if (this.fromRemote) {
            this.image = SpriteCache.load((short) this.resourceId, SpriteCache.remoteSheet, (short) 25000).image;
        } else {
            this.image = SpriteCache.load((short) this.resourceId, SpriteCache.localSheet, (short) 24000).image;
        }
        return this.image;
    }

    // Private helper: load image from the appropriate cache
    private GameImage loadImage() {
        return this.fromRemote
            ? SpriteCache.load((short) this.resourceId, SpriteCache.remoteSheet, (short) 25000).image
            : SpriteCache.load((short) this.resourceId, SpriteCache.localSheet, (short) 24000).image;
    }

    // Draw one cell from a grid, shifted by the row offset
    public final void drawStrip(int frameIdx, int screenX, int screenY, int flipH, int anchor, GraphicsContext g) {
        // The offset skips whole columns: with frameCols 4 and offset 2, frame 1 becomes frame 9.
        // It is added before the range check.
        frameIdx += this.offset * this.frameCols;
        if (this.image == null) {
            this.image = loadImage();
            if (this.image != null && this.image.image != null) {
                if (this.autoSize) {
                    this.frameWidth = GameImage.getScaledWidth(this.image.image);
                    this.frameHeight = GameImage.getScaledHeight(this.image.image) / this.frameCount;
                } else {
                    // Non-autoSize grids re-derive frameCount from the width, unlike drawFrame,
                    // which uses the height.
                    this.frameCount = GameImage.getScaledWidth(this.image.image) / this.frameWidth * this.frameCols;
                }
            }
        } else if (frameIdx >= 0 && frameIdx < this.frameCount) {
            // Column-major grid: frames run down a column of frameCols cells, then move right.
            // With frameCols 5 and 24-pixel frames, frame 7 is at (24, 48).
            g.drawRegion(this.image,
                frameIdx / this.frameCols * this.frameWidth,
                frameIdx % this.frameCols * this.frameHeight,
                this.frameWidth, this.frameHeight, flipH, screenX, screenY, anchor);
        }
    }

    // Draw one cell from grid layout
    public final void drawCell(int frameIdx, int screenX, int screenY, int flipH, int anchor, GraphicsContext g) {
        if (this.image == null) {
            this.image = loadImage();
            if (this.image != null && this.image.image != null) {
                if (this.autoSize) {
                    this.frameWidth = GameImage.getScaledWidth(this.image.image);
                    this.frameHeight = GameImage.getScaledHeight(this.image.image) / this.frameCount;
                } else {
                    this.frameCount = GameImage.getScaledWidth(this.image.image) / this.frameWidth * this.frameCols;
                }
            }
        } else if (frameIdx >= 0 && frameIdx < this.frameCount) {
            // Same layout as drawStrip, without the row offset.
            g.drawRegion(this.image,
                frameIdx / this.frameCols * this.frameWidth,
                frameIdx % this.frameCols * this.frameHeight,
                this.frameWidth, this.frameHeight, flipH, screenX, screenY, anchor);
        }
    }
}
