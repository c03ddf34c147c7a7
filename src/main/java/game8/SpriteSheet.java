/*
 * Cuts frames out of one image and draws them, loading the image from ImageCache by resource id
 * when it is not given directly. The constructors fix frame size, frame count and columns, where
 * columns is the number of frames stacked down each vertical strip. Some constructors take a count
 * and set lazySize to derive the size, and others take a size and derive the count. Each draw
 * method that finds no image loads it, finishes the size or count from it and draws nothing on
 * that call. Later calls check the frame against frameCount and draw one region.
 */
package game8;

public final class SpriteSheet {

	public int frameWidth;

	public int frameHeight;

	/**
	 * Bounds every draw: frames below 0 or at frameCount and above are skipped.
	 */
	public int frameCount = 1;

	/**
	 * Frames per vertical strip. drawStepped and drawRow step down a strip and move one frameWidth
	 * right after each columns frames.
	 */
	public int columns = 1;

	// shifts the frame index by whole columns in drawStepped
	private int offset = 0;

	public Image2 image;

	private int resourceId = -1;

	/**
	 * Selects the remote image set with 25000 instead of the local set with 24000. Only the two
	 * constructors taking remote sizes set it, before loading.
	 */
	private boolean remote = false;

	/**
	 * Set when the frame count is given. A deferred load then derives frameWidth from the image
	 * width and frameHeight from the height divided by frameCount, instead of deriving the count.
	 */
	private boolean lazySize = false;

	/**
	 * One vertical strip of width by height frames; the count is the image height divided by
	 * height, so a 96-pixel-tall image with height 24 holds 4 frames.
	 */
	public SpriteSheet(Image2 source, int width, int height) {
		image = source;
		frameWidth = width;
		frameHeight = height;
		frameCount = Image2.getImageHeight(image.image) / height;
	}

	/**
	 * Five frames per vertical strip. frameCount is the number of whole strips across times 5, so
	 * a 120-pixel-wide image with width 24 holds 25 frames.
	 */
	public SpriteSheet(Image2 source, int width, int height, byte marker) {
		image = source;
		frameWidth = width;
		frameHeight = height;
		columns = 5;
		frameCount = Image2.getImageWidth(image.image) / width * 5;
	}

	/**
	 * Loads from the local set. If the image is missing, count and columns keep their default of
	 * 1.
	 */
	public SpriteSheet(int id, int width, int height) {
		resourceId = id;
		frameWidth = width;
		frameHeight = height;
		image = loadImage();
		if (image != null && image.image != null) {
			frameCount = Image2.getImageHeight(image.image) / height;
			columns = frameCount;
		}
	}

	/**
	 * Count given: each frame spans the full image width and one count-th of its height.
	 */
	public SpriteSheet(Image2 source, int count) {
		image = source;
		frameCount = count;
		columns = count;
		frameWidth = Image2.getImageWidth(image.image);
		frameHeight = Image2.getImageHeight(image.image) / count;
	}

	public SpriteSheet(int id, int count) {
		resourceId = id;
		frameCount = count;
		columns = frameCount;
		image = loadImage();
		lazySize = true;
		if (image != null && image.image != null) {
			frameWidth = Image2.getImageWidth(image.image);
			frameHeight = Image2.getImageHeight(image.image) / count;
		}
	}

	/**
	 * A single frame taking the tracker image's full size. An exception during setup is caught,
	 * and the sheet keeps whatever was set before it.
	 */
	public SpriteSheet(ProgressTracker tracker, int id) {
		try {
			resourceId = id;
			frameCount = 1;
			columns = frameCount;
			this.image = tracker.source;
			lazySize = true;
			if (image != null && image.image != null) {
				frameWidth = Image2.getImageWidth(image.image);
				frameHeight = Image2.getImageHeight(image.image);
			}
		} catch (Exception ignored) {
		}

	}

	/**
	 * Picks frame sizes and image set by GameState.remoteEnabled, then reads the frames as one
	 * vertical strip.
	 */
	public SpriteSheet(int id, int width, int height, int remoteWidth, int remoteHeight) {
		resourceId = id;
		if (GameState.remoteEnabled) {
			frameWidth = remoteWidth;
			frameHeight = remoteHeight;
			remote = true;
		} else {
			frameWidth = width;
			frameHeight = height;
		}

		image = loadImage();
		if (image != null && image.image != null) {
			frameCount = Image2.getImageHeight(image.image) / frameHeight;
			columns = frameCount;
		}
	}

	public SpriteSheet(int id, int width, int height, int cols) {
		initialize(id, width, height, cols);
	}

	/**
	 * Frames sit side by side in one row. With columns 1, drawStepped places frame n at x = n *
	 * width.
	 */
	public SpriteSheet(Image2 source, int id, int width, int height) {
		resourceId = id;
		frameWidth = width;
		frameHeight = height;
		columns = 1;
		image = source;
		if (image != null && image.image != null) {
			frameCount = Image2.getImageWidth(image.image) / width;
		}
	}

	/**
	 * Moves drawStepped's frame numbers by whole strips: with 5 columns and offset 2, frame 0 is
	 * drawn as frame 10.
	 */
	public SpriteSheet(int id, int width, int height, byte cols, byte columnOffset) {
		offset = columnOffset;
		initialize(id, width, height, cols);
	}

	public SpriteSheet(int id, int width, int height, int remoteWidth, int remoteHeight, int cols) {
		resourceId = id;
		if (GameState.remoteEnabled) {
			frameWidth = remoteWidth;
			frameHeight = remoteHeight;
			remote = true;
		} else {
			frameWidth = width;
			frameHeight = height;
		}

		columns = cols;
		image = loadImage();
		if (image != null && image.image != null) {
			frameCount = Image2.getImageWidth(image.image) / frameWidth * cols;
		}
	}

	/**
	 * Strips of cols frames; the count is the number of whole strips across times cols.
	 */
	private void initialize(int id, int width, int height, int cols) {
		resourceId = id;
		frameWidth = width;
		frameHeight = height;
		columns = cols;
		image = loadImage();
		if (image != null && image.image != null) {
			frameCount = Image2.getImageWidth(image.image) / width * cols;
		}
	}

	/**
	 * Draws from a single vertical strip at y = frame * frameHeight, ignoring columns. A missing
	 * image is loaded and sized instead of drawn, and a non-lazy sheet also resets columns to the
	 * new count.
	 */
	public final void drawCell(int frame, int x, int y, int transform, int anchor, Painter painter) {
		if (image == null) {
			image = loadImage();
			if (image != null && image.image != null) {
				if (lazySize) {
					frameWidth = Image2.getImageWidth(image.image);
					frameHeight = Image2.getImageHeight(image.image) / frameCount;
				} else {
					frameCount = Image2.getImageHeight(image.image) / frameHeight;
					columns = frameCount;
				}
			}
		} else {
			if (frame < 0 || frame >= frameCount) {
				return;
			}

			painter.drawRegion(image, 0, frame * frameHeight, frameWidth, frameHeight, transform, x, y, anchor);
		}

	}

	/**
	 * Returns the held image, or loads and keeps it using the same set choice as loadImage.
	 */
	public final Image2 getImage() {
		if (image != null) {
			return image;
		} else {
			if (remote) {
				image = ImageCache.get((short) resourceId, ImageCache.remoteSet, (short) 25000).source;
			} else {
				image = ImageCache.get((short) resourceId, ImageCache.localSet, (short) 24000).source;
			}

			return image;
		}
	}

	private Image2 loadImage() {
		return remote ? ImageCache.get((short) resourceId, ImageCache.remoteSet, (short) 25000).source
				: ImageCache.get((short) resourceId, ImageCache.localSet, (short) 24000).source;
	}

	/**
	 * Frame n comes from strip n / columns at slot n % columns, so with columns 5, frame 7 is at x
	 * = frameWidth, y = 2 * frameHeight. The offset is added first, and a call that has to load
	 * the image draws nothing.
	 */
	public final void drawStepped(int frame, int x, int y, int transform, int anchor, Painter painter) {
		frame += offset * columns;
		if (image == null) {
			image = loadImage();
			if (image != null && image.image != null) {
				if (lazySize) {
					frameWidth = Image2.getImageWidth(image.image);
					frameHeight = Image2.getImageHeight(image.image) / frameCount;
				} else {
					frameCount = Image2.getImageWidth(image.image) / frameWidth * columns;
				}
			}
		} else {
			if (frame < 0 || frame >= frameCount) {
				return;
			}

			painter.drawRegion(image, frame / columns * frameWidth, frame % columns * frameHeight, frameWidth,
					frameHeight, transform, x, y, anchor);
		}

	}

	/**
	 * Same layout, range check and deferred load as drawStepped, but without the column offset.
	 */
	public final void drawRow(int frame, int x, int y, int transform, int anchor, Painter painter) {
		if (image == null) {
			image = loadImage();
			if (image != null && image.image != null) {
				if (lazySize) {
					frameWidth = Image2.getImageWidth(image.image);
					frameHeight = Image2.getImageHeight(image.image) / frameCount;
				} else {
					frameCount = Image2.getImageWidth(image.image) / frameWidth * columns;
				}
			}
		} else {
			if (frame < 0 || frame >= frameCount) {
				return;
			}

			painter.drawRegion(image, frame / columns * frameWidth, frame % columns * frameHeight, frameWidth,
					frameHeight, transform, x, y, anchor);
		}

	}
}
