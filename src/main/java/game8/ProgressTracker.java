/*
 * Wraps an image with its frame size, column count and timing fields. The image constructor reads
 * the size from the wrapped image and sets lastUpdate to 0, while the empty constructor leaves
 * source null, columns -1 and lastUpdate -1.
 */
package game8;

public final class ProgressTracker {

    public Image2 source;

    public short frameWidth;

    public short frameHeight;

    public short columns = -1;

    public long lastUpdate = -1L;

    public int frameIndex = 0;

    public ProgressTracker() {
    }

    public ProgressTracker(Image2 img) {
        source = img;
        lastUpdate = 0L;
        frameWidth = (short) Image2.getImageWidth(img.image);
        frameHeight = (short) Image2.getImageHeight(img.image);
    }

    public final void refreshSize() {
        if (source != null) {
            frameWidth = (short) Image2.getImageWidth(source.image);
            frameHeight = (short) Image2.getImageHeight(source.image);
        }
    }

    public final void recalcColumns() {
        if (source != null) {
            frameHeight = (short) Image2.getImageHeight(source.image);
            frameWidth = (short) Image2.getImageWidth(source.image);
            // Columns is height divided by width, so a 32 by 128 image gives 4; a zero width
            // yields 1 instead of a division by zero.
            columns = frameWidth > 0 ? (short) (frameHeight / frameWidth) : 1;
        }
    }
}
