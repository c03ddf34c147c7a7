/*
 * A map tile that draws an optional gate animation and then the tile image. In normal play, tiles
 * 259 and 263 are drawn with one gate background that all instances share. The animation is
 * created lazily on the first draw, and gateState chooses between a steady frame and a blink tied
 * to the global tick counter.
 */
package game10;

public final class GateTile extends HitZone {
    private AnimatedSprite animation;
    /**
     * Static, so it is loaded once for every gate tile and released only through clears().
     */
    private static GameImage backgroundImage;

    /**
     * A negative value skips the animation; 0 draws it steadily and 1 makes it blink.
     */
    public byte gateState = -1;
    private byte animStep = 0;

    public GateTile(short id, short tileId, int offsetX, int offsetY, int[][] hitRect, byte variant) {
        super(id, tileId, offsetX, offsetY, hitRect, variant);
        // The variant passed in reaches the superclass, but the field is then reset to 0.
        this.variant = 0;
    }

    public void setPosition( int x, int y ) {
        offsetX = x;
        this.offsetY = y;
        id = this.offsetY;
    }

    /**
     * On the first call in state 0 or 1, the sprite is only created and no frame is drawn, so the
     * animation appears from the next frame.
     */
    public void drawBase( ScreenGraphics screen ) {
        ImageCursor image = getTile();
        if (gateState >= 0) {
            switch (gateState) {
                case 0:
                    if (animation == null) {
                        animation = new AnimatedSprite(391, 28, 13);
                    } else {
                        animation.drawFrame(0, originX + offsetX + 11, originY + offsetY + 14, 0, 3, screen);
                    }
                    break;
                case 1:
                    if (animation == null) {
                        animation = new AnimatedSprite(391, 28, 13);
                    } else {
                        // In each 200-tick cycle the frame is drawn on every tick until tick 140,
                        // then only on ticks 190 and 195, and the cycle restarts at 199.
                        if (animStep == 0) {
                            animation.drawFrame(0, originX + offsetX + 11, originY + offsetY + 14, 0, 3, screen);
                            if (GameState2.tick % 200 == 140) {
                                animStep = 1;
                            }
                        } else {
                            if (GameState2.tick % 200 == 190 || GameState2.tick % 200 == 195) {
                                animation.drawFrame(0, originX + offsetX + 11, originY + offsetY + 14, 0, 3, screen);
                            }

                            if (GameState2.tick % 200 == 199) {
                                animStep = 0;
                            }
                        }
                    }
                    break;
            }
        }

        // outside edit mode, tiles 259 and 263 are drawn with the shared gate image
        if (WorldScreen.editing || (tileId != 259 && tileId != 263)) {
            if (image.source != null) {
                screen.drawImage(image.source, originX + offsetX, originY + offsetY, 0);
            }
        } else {
            if (backgroundImage == null) {
                backgroundImage = GameImage.loadFromPath("/bg/gate.png");
            }

            screen.drawImage(backgroundImage, originX + offsetX, originY + offsetY, 0);
        }
    }

    public ImageCursor getTile() {
        return SpriteCache.get(tileId, SpriteCache.cache, (short) 0);
    }

    /**
     * Empty; the static initializer calls it after registering the class.
     */
    public static void cinitclone() {

    }

    /**
     * The next edit-free draw of tile 259 or 263 reloads the image from its path.
     */
    public static void clears() {
        backgroundImage = null;
    }

    static {
        Static.regClass(38);
        cinitclone();
    }
}
