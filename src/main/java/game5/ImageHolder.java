/*
 * Holds an image and its size divided by the global scale; both loaders return null rather than
 * throwing when the image can't be created.
 */
package game5;

import javax.microedition.lcdui.Image;

public final class ImageHolder {

	public Image image;

	public int width;

	public int height;

	/**
	 * Loaders leave width and height at zero, so call this after loading; with scale 2 a
	 * 120-pixel-wide image gives width 60.
	 */
	public final void refreshSize() {
		if (image != null) {
			width = scaledWidth(image);
			height = scaledHeight(image);
		}
	}

	public static ImageHolder loadImage(final String name) {
		final ImageHolder imgCache = new ImageHolder();
		try {
			// The resource path embeds the current scale, so each scale reads from its own path.
			imgCache.image = Image.createImage("/x" + Painter.scale + name);
		} catch (Exception ignored) {
		}
		if (imgCache.image == null) {
			return null;
		}
		return imgCache;
	}

	public static ImageHolder loadImageBytes(final byte[] array) {
		final ImageHolder imgCache = new ImageHolder();
		try {
			if (array != null) {
				imgCache.image = Image.createImage(array, 0, array.length);
				return imgCache;
			}
		} catch (Exception ignored) {
		}
		if (imgCache.image == null) {
			return null;
		}
		return imgCache;
	}

	public static int scaledWidth(final Image image) {
		return image.getWidth() / Painter.scale;
	}

	public static int scaledHeight(final Image image) {
		return image.getHeight() / Painter.scale;
	}

}
