/*
 * Holds one sprite sheet and draws single frames cut from it, where frames are either stacked down
 * one column or laid out in a grid filled column by column. Each constructor fixes the frame size
 * and derives the frame count from the image's scaled size, or the reverse. When it has a resource
 * id, it fetches the sheet from SpriteCache. If no image was available at construction, the first
 * draw call loads it and recomputes the layout, and drawing begins on later calls.
 */
package game10;

public final class AnimatedSprite {
    /**
     * Width and height of one frame in source pixels; both are used as source-rectangle sizes when
     * drawing.
     */
    public int frameWidth;
    public int frameHeight;
    /**
     * Number of valid frame indices; any draw call with an index outside 0 to frameCount minus 1
     * draws nothing.
     */
    public int frameCount = 1;
    /**
     * How many frames are stacked vertically in one grid column; grid drawing divides and takes
     * the remainder of the frame index by this value, so it must not be zero.
     */
    public int columns = 1;
    /**
     * Count of whole grid columns skipped before frame 0; only drawGridFrame applies it.
     */
    private int frameOffset = 0;
    public GameImage image;
    private int resourceId = -1;
    /**
     * Chooses the high-resolution pack in loadImage, so it must be set before the image is loaded.
     */
    private boolean hiRes = false;
    /**
     * When true, a late load keeps frameCount and derives both frame sizes from the image; when
     * false, it keeps the frame size and derives frameCount.
     */
    private boolean autoSize = false;

    public AnimatedSprite(GameImage source, int width, int height) {
        this.image = source;
        this.frameWidth = width;
        this.frameHeight = height;
        // Vertical strip: for example, a sheet 96 pixels tall with height 24 gives 4 frames.
        this.frameCount = GameImage.scaledHeight(source.image) / height;
    }

    public AnimatedSprite(GameImage source, int width, int height, byte marker) {
        this.image = source;
        this.frameWidth = width;
        this.frameHeight = height;
        this.columns = 5;
        // Grid of five frames per column: a 100-pixel-wide sheet with width 20 has 5 columns,
        // giving 25 frames.
        this.frameCount = GameImage.scaledWidth(image.image) / width * 5;
    }

    public AnimatedSprite(int id, int width, int height) {
        this.resourceId = id;
        this.frameWidth = width;
        this.frameHeight = height;
        this.image = this.loadImage();
        if (this.image != null && this.image.image != null) {
            this.frameCount = GameImage.scaledHeight(this.image.image) / height;
            // Set equal to frameCount so grid drawing treats the sheet as one column holding every
            // frame.
            this.columns = this.frameCount;
        }
    }

    public AnimatedSprite(GameImage source, int count) {
        this.image = source;
        this.frameCount = count;
        this.columns = count;
        this.frameWidth = GameImage.scaledWidth(source.image);
        // Full image width is one frame, and the height is split evenly; with 4 frames, a
        // 96-pixel-tall image gives frames 24 pixels tall.
        this.frameHeight = GameImage.scaledHeight(source.image) / count;
    }

    public AnimatedSprite(int id, int count) {
        this.resourceId = id;
        this.frameCount = count;
        this.columns = this.frameCount;
        this.image = this.loadImage();
        this.autoSize = true;
        if (this.image != null && this.image.image != null) {
            this.frameWidth = GameImage.scaledWidth(this.image.image);
            this.frameHeight = GameImage.scaledHeight(this.image.image) / count;
        }
    }

    public AnimatedSprite(ImageCursor cursor, int id) {
        // Any exception while reading the cursor is caught, leaving whichever fields were assigned
        // before it.
        try {
            this.resourceId = id;
            this.frameCount = 1;
            this.columns = this.frameCount;
            this.autoSize = true;
            this.image = cursor.source;
            if (this.image != null && this.image.image != null) {
                this.frameWidth = GameImage.scaledWidth(this.image.image);
                this.frameHeight = GameImage.scaledHeight(this.image.image);
            }
        } catch (Exception exception) {
        }
    }

    public AnimatedSprite(int id, int width, int height, int hiResWidth, int hiResHeight) {
        this.resourceId = id;
        // The size pair is picked by screen mode before loading, because hiRes decides which pack
        // loadImage reads.
        if (GameState2.hiResScreen) {
            this.frameWidth = hiResWidth;
            this.frameHeight = hiResHeight;
            this.hiRes = true;
        } else {
            this.frameWidth = width;
            this.frameHeight = height;
        }
        this.image = this.loadImage();
        if (this.image != null && this.image.image != null) {
            this.frameCount = GameImage.scaledHeight(this.image.image) / this.frameHeight;
            this.columns = this.frameCount;
        }
    }

    public AnimatedSprite(int id, int width, int height, int rows) {
        this.configure(id, width, height, rows);
    }

    public AnimatedSprite(GameImage source, int id, int width, int height) {
        this.resourceId = id;
        this.frameWidth = width;
        this.frameHeight = height;
        this.columns = 1;
        this.image = source;
        if (this.image != null && this.image.image != null) {
            // With columns at 1, frames sit side by side in one row, so a 120-pixel-wide sheet
            // with width 30 yields 4 frames.
            this.frameCount = GameImage.scaledWidth(this.image.image) / width;
        }
    }

    public AnimatedSprite(int id, int width, int height, byte rows, byte offset) {
        // Assigned before configure so the offset is in place for every later grid draw.
        this.frameOffset = offset;
        this.configure(id, width, height, rows);
    }

    private void configure(int id, int width, int height, int rows) {
        this.resourceId = id;
        this.frameWidth = width;
        this.frameHeight = height;
        this.columns = rows;
        this.image = this.loadImage();
        if (this.image != null && this.image.image != null) {
            // Whole columns across times frames per column, for example 80 / 20 * 3 = 12 frames.
            this.frameCount = GameImage.scaledWidth(this.image.image) / this.frameWidth * rows;
        }
    }

    public AnimatedSprite(int id, int width, int height, int hiResWidth, int hiResHeight, int rows) {
        this.resourceId = id;
        if (GameState2.hiResScreen) {
            this.frameWidth = hiResWidth;
            this.frameHeight = hiResHeight;
            this.hiRes = true;
        } else {
            this.frameWidth = width;
            this.frameHeight = height;
        }
        this.columns = rows;
        this.image = this.loadImage();
        if (this.image != null && this.image.image != null) {
            this.frameCount = GameImage.scaledWidth(this.image.image) / this.frameWidth * rows;
        }
    }

    /**
     * Draws frame number frame from a vertical strip: the source x is always 0 and the source y is
     * frame times frameHeight, so frame 3 at height 24 starts at y 72.
     */
    public final void drawFrame(int frame, int x, int y, int transform, int anchor, ScreenGraphics graphics) {
        if (this.image == null) {
            // This call only loads and lays out the sheet; nothing is drawn until the next call.
            this.image = this.loadImage();
            if (this.image != null && this.image.image != null) {
                if (this.autoSize) {
                    this.frameWidth = GameImage.scaledWidth(this.image.image);
                    this.frameHeight = GameImage.scaledHeight(this.image.image) / this.frameCount;
                } else {
                    this.frameCount = GameImage.scaledHeight(this.image.image) / this.frameHeight;
                    this.columns = this.frameCount;
                }
            }
        } else if (frame >= 0 && frame < this.frameCount) {
            graphics.drawRegion(this.image, 0, frame * this.frameHeight, this.frameWidth, this.frameHeight, transform, x, y, anchor);
        }
    }

    /**
     * Returns the cached image, fetching and storing it on first use with the same pack choice as
     * loadImage.
     */
    public final GameImage getImage() {
        if (this.image != null) {
            return this.image;
        }
        this.image = this.hiRes ?
                SpriteCache.get((short)this.resourceId, SpriteCache.hiResPack, (short)25000).source :
                SpriteCache.get((short)this.resourceId, SpriteCache.lowResPack, (short)24000).source;
        return this.image;
    }

    /**
     * Fetches without storing; callers assign the result themselves.
     */
    private GameImage loadImage() {
        return this.hiRes ?
                SpriteCache.get((short)this.resourceId, SpriteCache.hiResPack, (short)25000).source :
                SpriteCache.get((short)this.resourceId, SpriteCache.lowResPack, (short)24000).source;
    }

    /**
     * Grid lookup goes down each column first: with columns 4, frameWidth 20 and frameHeight 30,
     * frame 6 maps to x 20, y 60. The offset shifts by whole columns, so offset 2 turns frame 1
     * into 9.
     */
    public final void drawGridFrame(int frame, int x, int y, int transform, int anchor, ScreenGraphics graphics) {
        frame += this.frameOffset * this.columns;
        if (this.image == null) {
            this.image = this.loadImage();
            if (this.image != null && this.image.image != null) {
                if (this.autoSize) {
                    this.frameWidth = GameImage.scaledWidth(this.image.image);
                    this.frameHeight = GameImage.scaledHeight(this.image.image) / this.frameCount;
                } else {
                    this.frameCount = GameImage.scaledWidth(this.image.image) / this.frameWidth * this.columns;
                }
            }
        } else if (frame >= 0 && frame < this.frameCount) {
            graphics.drawRegion(this.image, frame / this.columns * this.frameWidth, frame % this.columns * this.frameHeight, this.frameWidth, this.frameHeight, transform, x, y, anchor);
        }
    }

    /**
     * Uses the same grid mapping as drawGridFrame but does not apply frameOffset.
     */
    public final void drawStripFrame(int frame, int x, int y, int transform, int anchor, ScreenGraphics graphics) {
        if (this.image == null) {
            this.image = this.loadImage();
            if (this.image != null && this.image.image != null) {
                if (this.autoSize) {
                    this.frameWidth = GameImage.scaledWidth(this.image.image);
                    this.frameHeight = GameImage.scaledHeight(this.image.image) / this.frameCount;
                } else {
                    this.frameCount = GameImage.scaledWidth(this.image.image) / this.frameWidth * this.columns;
                }
            }
        } else if (frame >= 0 && frame < this.frameCount) {
            graphics.drawRegion(this.image, frame / this.columns * this.frameWidth, frame % this.columns * this.frameHeight, this.frameWidth, this.frameHeight, transform, x, y, anchor);
        }
    }
}
