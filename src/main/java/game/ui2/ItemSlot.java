package game.ui2;

/**
 * The ItemSlot class keeps an image together with its width and height.
 */
public final class ItemSlot {
    /** The base image */
    public GameImage template;

    /** The frame width */
    public short frameWidth;

    /** The frame height */
    public short frameHeight;

    /** The frame count */
    public short frameCount = -1;

    /** The last used in milliseconds */
    public long lastUpdate = -1;

    /** The frame index */
    public int pageIndex = 0;

	/**
	 * Creates a new ItemSlot
	 */
	public ItemSlot() {}

	/**
	 * Creates a new ItemSlot from a GameImage
     * @param template the template image
	 */
	public ItemSlot(final GameImage template) {
        this.template = template;
		// Only this constructor sets lastUpdate to 0; the empty one leaves -1.
		lastUpdate = 0;

		// template must not be null here, unlike in refreshSize and recalcFrames.
		frameWidth = (short)GameImage.getScaledWidth(template.image);
		frameHeight = (short)GameImage.getScaledHeight(template.image);
	}

    /**
     * Refreshes the image size
     */
    public final void refreshSize() {
    	if (template != null) {
			frameWidth = (short)GameImage.getScaledWidth(template.image);
			frameHeight = (short)GameImage.getScaledHeight(template.image);
    	}
    }

	/**
	 * Recalculates the number of frames in the slot
	 */
    public final void recalcFrames() {
        if (template != null) {
            frameHeight = (short)GameImage.getScaledHeight(template.image);
			frameWidth = (short)GameImage.getScaledWidth(template.image);

			// Frames are stacked vertically. 32 wide by 128 tall gives 4; 100 / 32 gives 3. A zero
			// width yields 1.
			frameCount = frameWidth > 0 ? (short)(frameHeight / frameWidth) : 1;
        }
    }
}
