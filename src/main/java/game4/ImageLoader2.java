/*
 * Wraps a platform Image together with its size in scale-independent units. It loads from a
 * bundled resource under a scale-specific folder or from raw bytes, and returns null when either
 * load fails. computeSize divides the pixel width and height by Graphics2.scale.
 */
package game4;

import javax.microedition.lcdui.Image;

public final class ImageLoader2
{
    public Image image;
    public int columns;
    public int rows;

    /**
     * Leaves columns and rows unchanged when there is no image.
     */
    public final void computeSize()
    {
        if (this.image != null)
        {
            this.columns = getTileWidth(this.image);
            this.rows = getTileHeight(this.image);
        }
    }


    public static ImageLoader2 loadFromResource(String name)
    {
        ImageLoader2 res = new ImageLoader2();

        try
        {
            // The path is "/x", then the scale, then the name. For example, scale 2 and "/a.png"
            // give "/x2/a.png".
            res.image = Image.createImage("/x" + Graphics2.scale + name);
        }
        catch (Exception ex)
        {
        }

        return (res.image == null) ? null : res;
    }

    public static ImageLoader2 loadFromBytes(byte[] data)
    {
        ImageLoader2 img = new ImageLoader2();
        try
        {
            if (data != null)
            {
                img.image = Image.createImage(data, 0, data.length);
            }
        }
        catch (Exception exception)
        {
        }
        return (img.image == null) ? null : img;
    }

    public static int getTileWidth(Image image)
    {
        return image.getWidth() / Graphics2.scale;
    }

    public static int getTileHeight(Image image)
    {
        return image.getHeight() / Graphics2.scale;
    }
}
