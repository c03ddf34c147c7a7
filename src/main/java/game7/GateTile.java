/*
 * Map tile that draws its cached sprite by graphicId, with an optional overlay animation chosen by
 * state. It swaps in one shared gate image for graphic ids 259 and 263 while GameScreen.showGates
 * is off. A state of -1 draws no overlay, 0 draws frame 0 on every call, and 1 blinks on a
 * 200-tick frameTick cycle tracked by animFrame. The gate image is loaded lazily and released by
 * clears.
 */
package game7;

public final class GateTile
extends MapObject {
    private static GameImage gateImage;
    private AnimatedSprite animation;
    public byte state = -1;
    private byte animFrame = 0;

    static {
        Static.regClass(38);
        cinitclone();
    }

    public GateTile(short s, short s2, int n2, int n3, int[][] nArray, byte by) {
        super(s, s2, n2, n3, nArray, by);
        this.mode = 0;
    }

    /**
     * baseY follows posY so the tile's base position moves with it.
     */
    public final void setPosition(int n2, int n3) {
        this.posX = n2;
        this.posY = n3;
        this.baseY = n3;
    }

    @Override
    public final void draw(ScreenGraphics screenGraphics) {
        SpriteState spriteState = this.getSprite();
        if (this.state >= 0) {
            switch (this.state) {
                case 0: {
                    // The first draw in an overlay state only creates the animation, so no overlay
                    // appears on that frame.
                    if (this.animation == null) {
                        this.animation = new AnimatedSprite(391, 28, 13);
                        break;
                    }
                    this.animation.drawFrame(0, this.posX + this.offsetX + 11, this.posY + this.offsetY + 14, 0, 3, screenGraphics);
                    break;
                }
                case 1: {
                    if (this.animation == null) {
                        this.animation = new AnimatedSprite(391, 28, 13);
                        break;
                    }
                    // Blink cycle for state 1: with animFrame 0 the overlay is drawn on every call
                    // until the tick phase reaches 140. After that, animFrame 1 draws it only at
                    // phases 190 and 195 and returns to 0 at phase 199.
                    if (this.animFrame == 0) {
                        this.animation.drawFrame(0, this.posX + this.offsetX + 11, this.posY + this.offsetY + 14, 0, 3, screenGraphics);
                        if (GameState.frameTick % 200 == 140) {
                            this.animFrame = 1;
                            break;
                        }
                        break;
                    }
                    if (GameState.frameTick % 200 == 190 || GameState.frameTick % 200 == 195) {
                        this.animation.drawFrame(0, this.posX + this.offsetX + 11, this.posY + this.offsetY + 14, 0, 3, screenGraphics);
                    }
                    if (GameState.frameTick % 200 != 199) break;
                    this.animFrame = 0;
                }
            }
        }
        if (!GameScreen.showGates && (this.graphicId == 259 || this.graphicId == 263)) {
            if (gateImage == null) {
                gateImage = GameImage.loadFromPath("/bg/gate.png");
            }
            screenGraphics.drawImage(gateImage, this.posX + this.offsetX, this.posY + this.offsetY, 0);
        } else if (spriteState.image != null) {
            screenGraphics.drawImage(spriteState.image, this.posX + this.offsetX, this.posY + this.offsetY, 0);
        }
    }

    public final SpriteState getSprite() {
        return SpriteCache.load(this.graphicId, SpriteCache.cache, (short)0);
    }

    public static void cinitclone() {
    }

    public static void clears() {
        gateImage = null;
    }
}
