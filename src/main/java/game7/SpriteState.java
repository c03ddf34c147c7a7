/*
 * Wraps a GameImage with its scaled frame size, a frame count and a timestamp; both update methods
 * read sizes back from the image and do nothing when it is null.
 */
package game7;

public final class SpriteState {
    public GameImage image;
    public short frameWidth;
    public short frameHeight;
    public short frameCount = -1;
    public long timestamp = -1L;
    public int loopCount = 0;

    public SpriteState() {
    }

    /**
     * Unlike the no-argument form, sets timestamp to 0 and needs a non-null image.
     */
    public SpriteState(GameImage image) {
        this.image = image;
        this.timestamp = 0L;
        this.frameWidth = (short)GameImage.getScaledWidth(image.image);
        this.frameHeight = (short)GameImage.getScaledHeight(image.image);
    }

    public final void updateSize() {
        if(this.image != null) {
            this.frameWidth = (short)GameImage.getScaledWidth(this.image.image);
            this.frameHeight = (short)GameImage.getScaledHeight(this.image.image);
        }

    }

    public final void updateFrameCount() {
        if(this.image != null) {
            this.frameHeight = (short)GameImage.getScaledHeight(this.image.image);
            this.frameWidth = (short)GameImage.getScaledWidth(this.image.image);
            // Frame count is height divided by width, e.g. 16 wide by 64 tall gives 4; a width of
            // zero or less gives 1.
            this.frameCount = this.frameWidth > 0?(short)(this.frameHeight / this.frameWidth):1;
        }

    }
}
