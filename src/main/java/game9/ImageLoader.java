package game9;

/**
 * Loads interface pictures by path, and, as an instance, scrolls one line of text that is wider
 * than its box: after a pause of 10 updates the text moves speed pixels per update until its end
 * shows, then starts over.
 */
public final class ImageLoader {
    /** Width of the box the text is clipped to. */
    public int width;
    /** Pixels the text is shifted left by. */
    public int offset;
    /** Updates waited since the text last started over. */
    public int delay;
    /** Largest offset: text width less box width. */
    public int limit;
    /** Pixels moved per update. */
    public int speed = 1;
    /** True while the text is wider than the box. */
    public boolean scrolling;

    public ImageLoader(int width) {
        this.width = width;
    }

    /**
     * Starts a new text from its beginning; it scrolls only when font draws it wider than width.
     */
    public final void setText(String text, Fonts font) {
        this.offset = 0;
        this.delay = 0;
        // Zero or negative when the text fits: 130 px of text in a 100 px box gives limit 30, and
        // 90 px gives -10.
        this.limit = font.stringWidth(text) - this.width;
        this.scrolling = this.limit > 0;
    }

    /**
     * One step of the scroll. Once offset reaches limit, or the text fits, offset and delay go
     * back to 0.
     */
    public final void update() {
        if (this.scrolling) {
            this.delay++;
            // Updates 1 to 10 only count. With speed 1 and limit 30, offset grows from update 11
            // and reaches 30 on update 40, which starts over at once.
            if (this.delay > 10) {
                this.offset += this.speed;
            }
            // A speed that jumps past limit is caught by this test too.
            if (this.offset < this.limit) {
                return;
            }
        }
        // Also reached when not scrolling, which keeps a fitting text at offset 0.
        this.offset = 0;
        this.delay = 0;
    }

    /**
     * Loads a picture; null when the file is missing or cannot be decoded.
     */
    public static GameImage load(String path) {
        return GameImage.loadImage(path);
    }

    /**
     * Loads a strip of frames of the given size, or null when the file is missing.
     */
    public static AnimatedSprite loadSprite(String path, int frameWidth, int frameHeight) {
        GameImage image = GameImage.loadImage(path);
        return image != null ? new AnimatedSprite(image, frameWidth, frameHeight) : null;
    }

    /**
     * Loads the three pictures of the duel dialog: the emblem between the two sides, the ready
     * mark and the empty opponent slot.
     */
    public static void load() {
        HudPanel.duelVsImage = GameImage.loadImage("/interface/duel_vs.png");
        HudPanel.duelReadyImage = GameImage.loadImage("/interface/duel_ready.png");
        HudPanel.duelEmptyImage = GameImage.loadImage("/interface/duel_empty.png");
    }

    /**
     * Drops the duel dialog pictures; the dialog loads them again when it opens.
     */
    public static void clearCache() {
        HudPanel.duelVsImage = null;
        HudPanel.duelReadyImage = null;
        HudPanel.duelEmptyImage = null;
    }
}
