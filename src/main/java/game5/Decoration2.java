package game5;

/**
 * Decoration item drawn from its cached sprite, or from an animated
 * fallback sprite while the cached one is not available.
 */
public final class Decoration2 extends GameItem {
    /**
     * Constructs a decoration. A value of 1500 selects sub type 6,
     * anything else sub type 0.
     */
    public Decoration2(short frame, short id, int krepValue) {
        // The short cast wraps on overflow. For example, id 100 with 1500 gives power 1600.
        this.power = (short) (id + krepValue);
        this.iconIndex = frame;
        this.id = id;
        this.kind = 9;
        if (krepValue == 1500) {
            this.subType = 6;
        } else {
            this.subType = 0;
        }
    }

    /**
     * Draws the cached sprite centred on (cx, cy); falls back to the
     * animated fallback sprite when the sprite is not loaded.
     */
    public final void drawItemAt(Painter g, int cx, int cy, int frame, int w) {
        AnimState sprite;

        if ((sprite = getSprite()) != null && sprite.sprite != null) {
            g.drawImage(sprite.sprite, cx, cy, 3);
        } else {
            // The fallback cycles through its frames with the global frame counter, so it animates
            // while the sprite loads. frameCount must not be 0.
            UiPainter.fallbackSprite.drawFrame(GameState.frame % UiPainter.fallbackSprite.frameCount, cx, cy, 0, 3, g);
        }
    }

    /**
     * Fetches the sprite for this decoration's icon from the cache.
     */
    public final AnimState getSprite() {
        return ImageCache2.load(iconIndex, ImageCache2.spriteCache, (short) 4500);
    }
}
