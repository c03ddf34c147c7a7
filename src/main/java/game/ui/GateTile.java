/*
 * Draws one map tile as a layer: an optional marker sprite whose behaviour depends on gateState,
 * then either a shared gate image or the tile's own sprite sheet. The gate image is loaded once
 * into a static field the first time it is needed, and clears() drops it so the next draw reloads
 * it. A gateState of -1 means no marker is drawn.
 */
package game.ui;

/**
 * Map tile that can draw an animated marker and, for gate tiles, the gate image.
 */
public final class GateTile extends Layer {
    private static ImageLoader2 gateImage;
    private Sprite              gateAnimation;
    public byte                 gateState = -1;
    private byte                animFrame = 0;

    static {
        // Registers the class under id 38 when it is first loaded.
        Static.regClass(38);
        cinitclone();
    }

    public GateTile(short var1, short var2, int var3, int var4, int[][] var5,
                    byte var6) {
        super(var1, var2, var3, var4, var5, var6);
        this.phase = 0;
    }

    public final void setTilePosition(int var1, int var2) {
        this.pixelX = var1;
        // pixelX takes the first argument, while both pixelY and baseY end up holding the second.
        this.pixelY = var1 = var2;
        this.baseY  = var1;
    }

    public final void draw(Graphics2 var1) {
        Sprite2 var2 = this.getGateSprite();
        if(this.gateState >= 0) {
            switch(this.gateState) {
            case 0:
                // The first draw in state 0 or 1 only creates the marker sprite and draws nothing.
                // Drawing starts on the next call.
                if(this.gateAnimation == null) {
                    this.gateAnimation = new Sprite(391, 28, 13);
                    break;
                }

                this.gateAnimation.drawFrame(0, this.pixelX + this.drawOffsetX + 11,
                                             this.pixelY + this.drawOffsetY + 14, 0, 3, var1);
                break;
            case 1:
                if(this.gateAnimation == null) {
                    this.gateAnimation = new Sprite(391, 28, 13);
                    break;
                }

                // marker stays visible, then blinks twice in each 200-tick cycle
                if(this.animFrame == 0) {
                    this.gateAnimation.drawFrame(0, this.pixelX + this.drawOffsetX + 11,
                                                 this.pixelY + this.drawOffsetY + 14, 0, 3, var1);
                    // Phase 0 draws on every call. It switches to phase 1 only if a draw happens
                    // on a tick where tick mod 200 equals 140.
                    if(GameState2.tick % 200 == 140) {
                        this.animFrame = 1;
                    }
                    break;
                }

                // In phase 1 the marker shows only on ticks 190 and 195 of the cycle, and phase 0
                // returns at tick 199.
                if(GameState2.tick % 200 == 190 || GameState2.tick % 200 == 195) {
                    this.gateAnimation.drawFrame(0, this.pixelX + this.drawOffsetX + 11,
                                                 this.pixelY + this.drawOffsetY + 14, 0, 3, var1);
                }

                if(GameState2.tick % 200 == 199) {
                    this.animFrame = 0;
                }
            }
        }

        // Sprite variants 259 and 263 use the gate image unless gates are hidden globally. All
        // other tiles draw their own sheet, and only when it is loaded.
        if(!Effects.gatesHidden && (this.spriteVariant == 259
                                    || this.spriteVariant == 263)) {
            if(gateImage == null) {
                gateImage = ImageLoader2.loadFromPath("/bg/gate.png");
            }

            var1.drawImage(gateImage, this.pixelX + this.drawOffsetX, this.pixelY + this.drawOffsetY,
                           0);
        } else if(var2.sheet != null) {
            var1.drawImage(var2.sheet, this.pixelX + this.drawOffsetX,
                           this.pixelY + this.drawOffsetY, 0);
        }

    }

    public final Sprite2 getGateSprite() {
        return SpriteLoader.load(this.spriteVariant, SpriteLoader.cache, (short)0);
    }

    public static void cinitclone
        () {
    }

    public static void clears
        () {
        gateImage = null;
    }
}
