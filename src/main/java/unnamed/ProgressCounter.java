/*
 * Holds an image source with its scaled width in curValue and scaled height in maxValue; reload
 * refreshes both from the image, and reloadWithRatio also sets perUnit. Without a source perUnit
 * and timestamp stay -1; the image constructor sets timestamp to 0.
 */
package unnamed;

public final class ProgressCounter {
    public ImageHolder source;
    public short curValue;
    public short maxValue;
    public short perUnit;
    public long timestamp;
    public int counter;

    public ProgressCounter() {
        this.perUnit = -1;
        this.timestamp = -1L;
        this.counter = 0;
    }

    public ProgressCounter(final ImageHolder source) {
        this.perUnit = -1;
        this.timestamp = -1L;
        this.counter = 0;
        this.source = source;
        this.timestamp = 0L;
        this.curValue = (short)ImageHolder.scaledWidth(source.image);
        this.maxValue = (short)ImageHolder.scaledHeight(source.image);
    }

    public final void reload() {
        if (this.source != null) {
            this.curValue = (short)ImageHolder.scaledWidth(this.source.image);
            this.maxValue = (short)ImageHolder.scaledHeight(this.source.image);
        }
    }

    public final void reloadWithRatio() {
        if (this.source != null) {
            this.maxValue = (short)ImageHolder.scaledHeight(this.source.image);
            this.curValue = (short)ImageHolder.scaledWidth(this.source.image);
            // Integer height over width, e.g. 64 over 16 gives 4; a width of 0 gives 1.
            this.perUnit = ((this.curValue > 0) ? ((short)(this.maxValue / this.curValue)) : 1);
        }
    }
}
