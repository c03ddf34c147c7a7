/*
 * Wraps an MIDP Image together with its size in logical units, which is the pixel size divided by
 * ScreenGraphics.scale. It can build one from a scale-specific resource or from raw bytes, and
 * both factories return null instead of an empty wrapper.
 */
package game9;

import javax.microedition.lcdui.Image;

public final class GameImage {
    public Image image;
    public int width;
    public int height;

    /**
     * Leaves width and height unchanged when no image is set.
     */
    public final void updateSize() {
        if (this.image != null) {
            this.width = getScaledWidth(this.image);
            this.height = getScaledHeight(this.image);
        }

    }

    public static GameImage loadImage(String path) {
        GameImage result = new GameImage();

        try {
            // With scale 2 and path "/a.png" this loads "/x2/a.png". Load errors are swallowed.
            result.image = Image.createImage(new StringBuffer("/x").append(ScreenGraphics.scale).append(path).toString());
        } catch (Exception e) {
        }

        return result.image == null ? null : result;
    }

    public static GameImage decodeImage(byte[] data) {
        GameImage result = new GameImage();

        try {
            if (data != null) {
                result.image = Image.createImage(data, 0, data.length);
                return result;
            }
        } catch (Exception e) {
        }

        return result.image == null ? null : result;
    }

    public static int getScaledWidth(Image image) {
        return image.getWidth() / ScreenGraphics.scale;
    }

    public static int getScaledHeight(Image image) {
        return image.getHeight() / ScreenGraphics.scale;
    }
}
