/*
 * Draws one map tile, with an optional animated overlay painted before the tile's own image. In
 * draw, overlayState picks the overlay. Value 0 shows frame 0 on every call. Value 1 blinks on a
 * 200-frame cycle, with animPhase holding the current phase. After the overlay, typeId picks the
 * tile image: types 259 and 263 use one gate image shared by all instances, unless
 * WorldScreen.isLoading is set. Other types use the sprite returned by getSprite. clears drops the
 * shared gate image, so the next gate draw loads it again.
 */
package game9;

/**
 * Tile that can draw an overlay animation under its own image. overlayState -1 means no overlay.
 */
public final class GateTile extends ViewportSprite
{
    public byte overlayState;
    private AnimatedSprite animation;
    private byte animPhase;
    private static GameImage gateImage;

    public GateTile(final short typeId, final short imageId, final int offsetX, final int offsetY, final int[][] points, final byte group) {
        super(typeId, imageId, offsetX, offsetY, points, group);
        // The constructor sets -1, so no overlay is drawn until a caller assigns 0 or 1 to
        // overlayState.
        this.overlayState = -1;
        this.animPhase = 0;
        this.state = 0;
    }

    @Override
    public final void setPosition(final int screenX, final int screenY) {
        this.posX = screenX;
        this.posY = screenY;
        // sortY follows screenY, so the draw order tracks vertical position.
        this.sortY = screenY;
    }

    @Override
    public final void draw(final ScreenGraphics screenGraphics) {
        final AnimState sprite = this.getSprite();
        if (this.overlayState >= 0) {
            switch (this.overlayState) {
                case 0: {
                    // The first call that needs an overlay only creates the AnimatedSprite and
                    // draws nothing. Drawing starts on the next call.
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
                    // In phase 0 the overlay is drawn on every call until frameCount % 200 equals
                    // 140, which switches to phase 1. In phase 1 it is drawn only at 190 and 195,
                    // and 199 returns to phase 0. Each switch tests a single frame value, so it
                    // happens only if draw runs on that exact frame.
                    if (this.animPhase == 0) {
                        this.animation.drawFrame(0, this.posX + this.offsetX + 11, this.posY + this.offsetY + 14, 0, 3, screenGraphics);
                        if (GameState.frameCount % 200 == 140) {
                            this.animPhase = 1;
                            break;
                        }
                        break;
                    }
                    else {
                        if (GameState.frameCount % 200 == 190 || GameState.frameCount % 200 == 195) {
                            this.animation.drawFrame(0, this.posX + this.offsetX + 11, this.posY + this.offsetY + 14, 0, 3, screenGraphics);
                        }
                        if (GameState.frameCount % 200 == 199) {
                            this.animPhase = 0;
                            break;
                        }
                        break;
                    }
                }
            }
        }
        switch (this.typeId) {
            case 259:
            case 263: {
                // While loading, gate types fall back to the sprite from getSprite. If that sprite
                // is null, the break leaves the switch and nothing is drawn.
                if (WorldScreen.isLoading) {
                    if (sprite.sprite != null) {
                        screenGraphics.drawImage(sprite.sprite, this.posX + this.offsetX, this.posY + this.offsetY, 0);
                        return;
                    }
                    break;
                }
                else {
                    // The image is loaded on first use and then shared by every GateTile.
                    if (GateTile.gateImage == null) {
                        GateTile.gateImage = GameImage.loadImage("/bg/gate.png");
                    }
                    screenGraphics.drawImage(GateTile.gateImage, this.posX + this.offsetX, this.posY + this.offsetY, 0);
                    return;
                }
            }
            default: {
                if (sprite.sprite != null) {
                    screenGraphics.drawImage(sprite.sprite, this.posX + this.offsetX, this.posY + this.offsetY, 0);
                }
            }
        }
    }

    /**
     * The sprite is fetched from IconLoader on each call, keyed by typeId in objectSet, with 0 as
     * the third argument.
     */
    public final AnimState getSprite() {
        return IconLoader.load(this.typeId, IconLoader.objectSet, (short)0);
    }

    /**
     * Setting the static image to null makes the next non-loading draw of a gate reload it from
     * its resource path.
     */
    public static void clears() {
        GateTile.gateImage = null;
    }

    public static void cinitclone() {
    }

    static {
        // The static initializer registers this class under the number 38.
        Static.regClass(38);
        cinitclone();
    }
}
