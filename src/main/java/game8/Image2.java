/*
 * Wraps a platform Image with its width and height in scaled units, dividing pixel sizes by
 * Painter.scale. Both loaders return null instead of throwing when creation fails.
 */
package game8;

import javax.microedition.lcdui.Image;

public final class Image2 {
    public Image image;

    public int width;

    public int height;

    /**
     * The loaders do not call this, so width and height stay 0 until it runs.
     */
    public final void refreshSize() {
        if (image != null) {
            width = getImageWidth(image);
            height = getImageHeight(image);
        }
    }

    public static game8.Image2 loadFromPath(String p) {
        game8.Image2 b = new game8.Image2();

        try {
            // "/x" and the scale prefix the path, so scale 2 and "/a.png" load "/x2/a.png".
            b.image = Image.createImage("/x" + game8.Painter.scale + p);
        } catch (Exception e) {
        }

        return b.image == null ? null : b;
    }

    public static game8.Image2 loadFromBytes(byte[] b) {
        game8.Image2 i = new game8.Image2();

        try {
            // Null input skips creation and returns null.
            if (b != null) {
                i.image = Image.createImage(b, 0, b.length);
                return i;
            }
        } catch (Exception e) {
        }

        return i.image == null ? null : i;
    }

    /**
     * Integer division: a 50-pixel image gives 25 at scale 2 and 16 at scale 3.
     */
    public static int getImageWidth(Image li) {
        return li.getWidth() / game8.Painter.scale;
    }

    public static int getImageHeight(Image li) {
        return li.getHeight() / game8.Painter.scale;
    }

}
