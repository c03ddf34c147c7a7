/*
 * Wraps a MIDP Image together with its size in logical pixels, which is the raw pixel size divided
 * by ScreenGraphics.scale. Images are loaded either from a scale-specific resource path or from
 * raw bytes, and both loaders return null when loading fails.
 */
package game7;

import javax.microedition.lcdui.Image;

public final class GameImage
{
    public Image image;

    public int width;

    public int height;

    public final void updateSize()
    {
        if (image != null)
        {
            width = getScaledWidth(image);
            height = getScaledHeight(image);
        }
    }

    public static GameImage loadFromPath(String path)
    {
        GameImage image = new GameImage();
        try
        {
            // The resource name is "/x", then the scale, then the path, so scale 2 and path
            // "/a.png" open "/x2/a.png". Any exception leaves image null, and the method then
            // returns null.
            image.image = Image.createImage(new StringBuffer().append("/x").append(ScreenGraphics.scale).append(path).toString());
        }
        catch (Exception ex)
        {
        }
        return image.image == null ? null : image;
    }

    public static GameImage loadFromBytes(byte[] bytes)
    {
        GameImage image = new GameImage();
        try
        {
            if (bytes != null)
            {
                image.image = Image.createImage(bytes, 0, bytes.length);
                return image;
            }
        }
        catch (Exception ex)
        {
        }
        return image.image == null ? null : image;
    }

    public static int getScaledWidth(Image image)
    {
        return image.getWidth() / ScreenGraphics.scale;
    }

    public static int getScaledHeight(Image image)
    {
        return image.getHeight() / ScreenGraphics.scale;
    }
}
