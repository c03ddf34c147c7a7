/*
 * Wraps a platform Image loaded from a resource path or a byte array; both loaders return null
 * instead of throwing when creation fails. The width and height fields stay 0 until updateSize is
 * called.
 */
package game10;

import javax.microedition.lcdui.Image;

public final class GameImage
{

	public GameImage()
	{
	}

	public final void updateSize()
	{
		if(image!= null)
		{
			width = scaledWidth(image);
			height = scaledHeight(image);
		}
	}

	public static GameImage loadFromPath(String path)
	{
		GameImage img = new GameImage();
		try
		{
			// The path gets "/x" plus the scale number in front, so "/a.png" at scale 2 loads
			// "/x2/a.png".
			img.image = Image.createImage((new StringBuffer()).append("/x").append(ScreenGraphics.scale).append(path).toString());
		}
		catch(Exception e) { }
		if(img.image == null) return null;
		else return img;
	}

	public static GameImage loadFromBytes(byte[] data)
	{
        GameImage img = new GameImage();
        try {
            if(data == null) return null;
			img.image = Image.createImage(data, 0, data.length);
        } catch (Exception exception) {

		}
		if(img.image == null)
			return null;
		else
			return img;
	}

	public static int scaledWidth(Image img)
	{
		// Integer division: a 101-pixel-wide image at scale 2 reports 50.
		return img.getWidth()/ScreenGraphics.scale;
	}

	public static int scaledHeight(Image img) {
		return img.getHeight()/ScreenGraphics.scale;
	}

	public Image image;
	public int width;
	public int height;
}
