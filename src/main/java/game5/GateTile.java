/*
 * Draws a map decoration that can carry an overlay effect and, for sprite ids 259 and 263, a
 * shared gate picture in place of its cached sprite. effectMode picks the overlay: -1 none, 0 a
 * steady frame, 1 a frame that blinks on a 200-frame cycle of GameState.frameCounter, with
 * animPhase tracking which part of the cycle is running. The overlay sheet is created lazily on
 * the first draw that needs it, and the gate picture is loaded once into a static field that
 * clears releases.
 */
package game5;

public final class GateTile extends Decoration {

        private static ImageHolder gateImage;
        private SpriteSheet animation;
        public byte effectMode;
        private byte animPhase;

    public GateTile(short group, short typeId, int posX, int posY, int[][] table, byte kind) {
        super(group, typeId, posX, posY, table, kind);
        this.effectMode = -1;
        this.animPhase = 0;
        this.mode = 0;
    }

    /**
     * Unlike a plain move, this also resets baseY to the new y.
     */
    public final void setPosition(int x, int y) {
        this.posX = x;
        this.posY = y;
        this.baseY = y;
    }

    public final void draw(Painter painter) {
        AnimState state = this.getSprite();
        if (this.effectMode >= 0) {
            switch (this.effectMode) {
            case 0:
                // The first draw only builds the sheet, so the overlay shows from the next draw
                // on.
                if (this.animation == null) {
                    this.animation = new SpriteSheet(391, 28, 13);
                    break;
                }

                this.animation.drawFrame(0, this.posX + this.offsetX + 11, this.posY + this.offsetY + 14, 0, 3, painter);
                break;

            case 1:
                if (this.animation == null) {
                    this.animation = new SpriteSheet(391, 28, 13);
                    break;
                }

                // Shown steadily, then hidden with two short flashes in each 200-frame cycle
                if (this.animPhase == 0) {
                    this.animation.drawFrame(0, this.posX + this.offsetX + 11, this.posY + this.offsetY + 14, 0, 3, painter);
                    // Phase 1 runs from cycle frame 140 to 199, so the overlay is hidden on frames
                    // 141-199 except 190 and 195. Each switch happens only when a draw lands
                    // exactly on that frame.
                    if (GameState.frameCounter % 200 == 140) {
                        this.animPhase = 1;
                    }

                    break;
                }

                if (GameState.frameCounter % 200 == 190 || GameState.frameCounter % 200 == 195) {
                    this.animation.drawFrame(0, this.posX + this.offsetX + 11, this.posY + this.offsetY + 14, 0, 3, painter);
                }

                if (GameState.frameCounter % 200 == 199) {
                    this.animPhase = 0;
                }

                break;

            default:
                break;
            }
        }

        // The cached sprite is used unless the gate picture applies, which needs sprite 259 or 263
        // with WorldScreen.skipGateImage off.
        if (WorldScreen.skipGateImage || this.spriteId != 259 && this.spriteId != 263) {
            if (state.sprite != null) {
                painter.drawImage(state.sprite, this.posX + this.offsetX, this.posY + this.offsetY, 0);
            }

            return;
        }

        // Loaded on first use and shared by every gate tile until clears drops it.
        if (gateImage == null) {
            gateImage = ImageHolder.loadImage("/bg/gate.png");
        }

        painter.drawImage(gateImage, this.posX + this.offsetX, this.posY + this.offsetY, 0);
    }

    public final AnimState getSprite() {
        return ImageCache2.get(this.spriteId, ImageCache2.cache, (short) 0);
    }

    public static void cinitclone() {
    }

    static {
        Static.regClass(38);
        cinitclone();
    }

    public static void clears() {
        gateImage = null;
    }
}
