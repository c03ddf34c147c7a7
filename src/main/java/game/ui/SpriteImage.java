package game.ui;

import javax.microedition.lcdui.Image;

public final class SpriteImage {

    // underlying MIDP image
    public Image image;
    // logical width (original pixels)
    public int   width;
    // logical height (original pixels)
    public int   height;

    /**
     * Keeps the old size when there is no image. The loaders do not set width or height, so
     * callers need this.
     */
    public final void updateSize() {
        if (this.image != null) {
            this.width  = scaledWidth(this.image);
            this.height = scaledHeight(this.image);
        }
    }

    // loads "/x" + scale + path; null if the image cannot be loaded
    public static SpriteImage loadFromPath(final String path) {
        final SpriteImage sprite = new SpriteImage();
        try {
            // For example, scale 2 and "/a.png" load "/x2/a.png".
            sprite.image = Image.createImage("/x" + DrawContext.scale + path);
        } catch (Exception ex) {
        }
        return sprite.image == null ? null : sprite;
    }

    // load from raw bytes; null if data is null or cannot be decoded
    public static SpriteImage loadFromBytes(final byte[] data) {
        final SpriteImage sprite = new SpriteImage();
        try {
            if (data != null) {
                sprite.image = Image.createImage(data, 0, data.length);
                // Decode failures are caught, leaving image null so null is returned.
                return sprite;
            }
        } catch (Exception ex) {
        }
        return sprite.image == null ? null : sprite;
    }

    // logical pixels (divide by scale)
    public static int scaledWidth(final Image image) {
        // Integer division, so 61 px at scale 2 gives 30.
        return image.getWidth() / DrawContext.scale;
    }

    // logical pixels (divide by scale)
    public static int scaledHeight(final Image image) {
        return image.getHeight() / DrawContext.scale;
    }
}
