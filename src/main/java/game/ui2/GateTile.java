/*
 * Draws a map tile sprite, optionally with an overlay frame from a lazily built SpriteSheet, then
 * the tile image itself. draw() first runs the overlay step for the current state, then picks the
 * base image. While MapScene.gatesOpen is false and imageId is 259 or 263, it paints a gate image
 * shared by all instances. Otherwise it paints the template of the ItemSlot that findTile() loads
 * from SpriteCache. clears() drops the shared image so the next draw reloads it.
 */
package game.ui2;

/**
 * Gate tile sprite with an optional animated overlay.
 * States: 0 = overlay always shown, 1 = overlay blinks, -1 = no overlay.
 */
public final class GateTile extends ScreenSprite {
    private static GameImage gateImage;
    private SpriteSheet animation;
    public byte state = -1;
    private byte blinkPhase = 0;

    public GateTile(short spriteId, short imageId, int posX, int posY, int[][] offsets, byte layer) {
        super(spriteId, imageId, posX, posY, offsets, layer);
        this.mode = 0;
    }

    /**
     * Moving also resets baseY to the new y, so posY and baseY agree after any call here.
     */
    public final void setPosition(int newX, int newY) {
        this.posX = newX;
        this.posY = newY;
        this.baseY = newY;
    }

    @Override
    public final void draw(GraphicsContext gc) {
        ItemSlot sprite = this.findTile();
        if (this.state >= 0) {
            switch (this.state) {
                case 0: {
                    // The SpriteSheet is created on the first draw with state 0 or 1, and that
                    // frame skips the overlay; drawing starts on the next call.
                    if (this.animation == null) {
                        this.animation = new SpriteSheet(391, 28, 13);
                        break;
                    }
                    this.animation.drawFrame(0, this.posX + this.offsetX + 11, this.posY + this.offsetY + 14, 0, 3, gc);
                    break;
                }
                case 1: {
                    if (this.animation == null) {
                        this.animation = new SpriteSheet(391, 28, 13);
                        break;
                    }
                    // Blink cycle over frameCounter modulo 200: phase 0 shows the overlay every
                    // frame until 140, then phase 1 shows it only at 190 and 195 and returns to
                    // phase 0 at 199. Phases change only if draw runs on exactly those frames.
                    if (this.blinkPhase == 0) {
                        this.animation.drawFrame(0, this.posX + this.offsetX + 11, this.posY + this.offsetY + 14, 0, 3, gc);
                        if (GameState2.frameCounter % 200 == 140) {
                            this.blinkPhase = 1;
                            break;
                        }
                        break;
                    }
                    if (GameState2.frameCounter % 200 == 190 || GameState2.frameCounter % 200 == 195) {
                        this.animation.drawFrame(0, this.posX + this.offsetX + 11, this.posY + this.offsetY + 14, 0, 3, gc);
                    }
                    if (GameState2.frameCounter % 200 != 199) break;
                    this.blinkPhase = 0;
                    break;
                }
            }
        }
        // The base image is drawn after the overlay, so it is painted on top of it.
        if (!MapScene.gatesOpen && (this.imageId == 259 || this.imageId == 263)) {
            if (gateImage == null) {
                gateImage = GameImage.loadImage("/bg/gate.png");
            }
            gc.drawImage(gateImage, this.posX + this.offsetX, this.posY + this.offsetY, 0);
        } else if (sprite.template != null) {
            gc.drawImage(sprite.template, this.posX + this.offsetX, this.posY + this.offsetY, 0);
        }
    }

    public final ItemSlot findTile() {
        return SpriteCache.load(this.imageId, SpriteCache.spriteTable, (short)0);
    }

    public static void cinitclone() {
    }

    public static void clears() {
        gateImage = null;
    }

    static {
        Static.regClass(38);
        GateTile.cinitclone();
    }
}
