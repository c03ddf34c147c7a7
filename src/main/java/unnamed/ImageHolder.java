/*
 * Wraps an LCDUI Image together with its size divided by Graphics2.scale. Both factories return
 * null rather than a holder whenever loading fails, since exceptions are swallowed. Width and
 * height stay zero until computeSize is called.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageHolder 
{
	public ImageHolder() 
	{
		
	}

	public final void computeSize()
	{
		if(image != null) 
		{
	            width = scaledWidth(image);
	            height = scaledHeight(image);
		}
	}

	public static ImageHolder fromResource(String path)
	{
		ImageHolder holder;

		holder = new ImageHolder();

		try 
		{
			// The path is prefixed with "/x" and the scale, so "/a.png" at scale 2 loads
			// "/x2/a.png".
			holder.image = Image.createImage("/x" + Graphics2.scale + path);

		} 
		catch(Exception e) 
		{

		}
	
		return (holder.image == null) ? null : holder;
	}
	
	public static ImageHolder fromBytes(byte data[])
	{
		ImageHolder holder;

		holder = new ImageHolder();

		try 
		{
			if(data != null)
			{
			    holder.image = Image.createImage(data, 0, data.length);
			}
		
		} 
		catch(Exception e)
		{

		}

		return (holder.image == null) ? null : holder;
	}

	public static int scaledWidth(Image image)
	{
		// Integer division truncates, so a 101-pixel image at scale 2 reports 50.
		return image.getWidth() / Graphics2.scale;
	}

	public static int scaledHeight(Image image)
	{
		return image.getHeight() / Graphics2.scale;
	}

	public int width;
	public int height;
	public Image image;
}
