/*
 * Caches the pixel size of a GameImage and derives how many frames it holds; refresh only re-reads
 * the size, while reset also recomputes frameCount, which otherwise stays -1.
 */
package game6;

public final class ImageCursor {
    public GameImage source;
    public short width;
    public short height;
    public short frameCount = -1;
    public long timestamp = -1;
    public int frameIndex = 0;

    public ImageCursor() {
    }

    public ImageCursor(GameImage source) {
        this.source = source;
        this.timestamp = 0;
        this.width = (short) GameImage.getImageWidth(source.image);
        this.height = (short) GameImage.getImageHeight(source.image);
    }

    public final void refresh() {
        if (this.source != null) {
            this.width = (short) GameImage.getImageWidth(this.source.image);
            this.height = (short) GameImage.getImageHeight(this.source.image);
        }
    }

    public final void reset() {
        if (this.source != null) {
            this.height = (short) GameImage.getImageHeight(this.source.image);
            this.width = (short) GameImage.getImageWidth(this.source.image);
            // Frames are treated as square cells stacked vertically: a 32x128 image gives 128/32 =
            // 4 frames, and a zero width gives 1.
            this.frameCount = (short) (this.width > 0 ? this.height / this.width : 1);
        }
    }
}
