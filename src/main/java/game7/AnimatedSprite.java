/*
 * Cuts one sprite-sheet image into equal frames and draws a chosen frame with
 * ScreenGraphics.drawRegion. Each constructor sets the frame size, frameCount and columns from its
 * arguments and the image's scaled size. It either takes a GameImage directly or fetches one by
 * imageId from SpriteCache through loadImage. In the grid draws, columns is how many frames sit
 * one under another in each vertical strip. Each draw method maps a frame index to a source
 * rectangle, but if the image is still null it loads the image and recomputes the sizes instead,
 * so that call draws nothing and drawing starts on the next call.
 */
package game7;

public final class AnimatedSprite {
 private int imageId;
 public int width;
 public int height;
 /**
  * Draw calls ignore any index outside 0 to frameCount - 1, and the lazy path divides the image
  * height by this value.
  */
 public int frameCount = 1;
 public int columns = 1;
 /**
  * When true, a load inside a draw call takes the whole image width as the frame width and splits
  * the height by frameCount, instead of deriving frameCount from a fixed frame size.
  */
 private boolean lazyLoad = false;
 public GameImage image;
 /**
  * Picks SpriteCache.largeImages over smallImages in loadImage and getImage, so it must be set
  * before either runs.
  */
 private boolean useLargeSet;
 /**
  * Whole strips skipped by drawGridFrame, which raises the index by frameOffset * columns.
  */
 private int frameOffset = 0;

 public AnimatedSprite(GameImage image, int frameWidth, int frameHeight) {
  this.imageId = -1;
  this.useLargeSet = false;
  this.image = image;
  this.width = frameWidth;
  this.height = frameHeight;
  // Vertical strip; integer division drops leftover rows, e.g. a 100-pixel-high image with
  // 24-pixel frames gives 4 frames.
  frameCount = GameImage.getScaledHeight(image.image) / frameHeight;
 }

 public AnimatedSprite(GameImage image, int frameWidth, int frameHeight, byte layout) {
  this.imageId = -1;
  this.useLargeSet = false;
  this.image = image;
  this.width = frameWidth;
  this.height = frameHeight;
  this.columns = 5;
  // Five frames per strip: a 120-pixel-wide image with 24-pixel frames gives 120 / 24 * 5 = 25
  // frames.
  frameCount = GameImage.getScaledWidth(this.image.image) / frameWidth * 5;
 }

 public AnimatedSprite(GameImage image, int imageId, int frameWidth, int columns) {
  this.imageId = -1;
  this.useLargeSet = false;
  this.imageId = imageId;
  this.width = frameWidth;
  // The fourth argument becomes the frame height and columns is 1, so in drawGridFrame frames run
  // left to right in a single row.
  this.height = columns;
  this.columns = 1;
  this.image = image;
  // A null image or inner image leaves frameCount at its default of 1.
  if (this.image != null && this.image.image != null) {
   frameCount = GameImage.getScaledWidth(this.image.image) / frameWidth;
  }
 }

 public AnimatedSprite(int imageId, int frameWidth, int frameHeight, int columns) {
  initFrames(imageId, frameWidth, frameHeight, columns);
 }

 private void initFrames(int imageId, int frameWidth, int frameHeight, int columns) {
  this.imageId = -1;
  this.useLargeSet = false;
  this.imageId = imageId;
  this.width = frameWidth;
  this.height = frameHeight;
  this.columns = columns;
  // imageId and useLargeSet must already be set, because loadImage reads both.
  this.image = loadImage();
  if (this.image != null && this.image.image != null) {
   frameCount = GameImage.getScaledWidth(this.image.image) / frameWidth * columns;
  }
 }

 public AnimatedSprite(int imageId, int frameWidth, int frameHeight, byte columns, byte frameOffset) {
  this.imageId = -1;
  this.useLargeSet = false;
  // Set before initFrames, which leaves it untouched; offset 2 with 5 columns makes index 0 draw
  // the first frame of the third strip.
  this.frameOffset = frameOffset;
  initFrames(imageId, frameWidth, frameHeight, columns);
 }

 public AnimatedSprite(int imageId, int frameWidth, int frameHeight) {
  this.imageId = -1;
  this.useLargeSet = false;
  this.imageId = imageId;
  this.width = frameWidth;
  this.height = frameHeight;
  this.image = loadImage();
  if (this.image != null && this.image.image != null) {
   frameCount = GameImage.getScaledHeight(this.image.image) / frameHeight;
   columns = frameCount;
  }
 }

 public AnimatedSprite(SpriteState sprite, int imageId) {
  this.imageId = -1;
  this.useLargeSet = false;

  // Any exception here is caught and dropped, leaving the fields assigned before it.
  try {
   this.imageId = imageId;
   frameCount = 1;
   columns = frameCount;
   // One frame covering the whole image; lazyLoad keeps that whole-image size if a draw call
   // reloads it.
   this.lazyLoad = true;
   this.image = sprite.image;
   if (this.image != null && this.image.image != null) {
    width = GameImage.getScaledWidth(this.image.image);
    height = GameImage.getScaledHeight(this.image.image);
   }
  } catch (Exception e) {
  }

 }

 public AnimatedSprite(GameImage image, int frameHeight) {
  this.imageId = -1;
  this.useLargeSet = false;
  this.image = image;
  // The second argument is used as the frame count, and the frame height is the image height
  // divided by it.
  frameCount = frameHeight;
  columns = frameCount;
  this.width = GameImage.getScaledWidth(this.image.image);
  this.height = GameImage.getScaledHeight(this.image.image) / frameHeight;
 }

 public AnimatedSprite(int imageId, int frameHeight) {
  this.imageId = -1;
  this.useLargeSet = false;
  this.imageId = imageId;
  frameCount = frameHeight;
  columns = frameCount;
  this.image = loadImage();
  this.lazyLoad = true;
  if (this.image != null && this.image.image != null) {
   width = GameImage.getScaledWidth(this.image.image);
   height = GameImage.getScaledHeight(this.image.image) / frameHeight;
  }

 }

 public AnimatedSprite(int imageId, int frameWidth, int frameHeight, int largeFrameW, int largeFrameH) {
  this.imageId = -1;
  this.useLargeSet = false;
  this.imageId = imageId;
  // useLargeSet is decided before loadImage, since it selects the cache set the image comes from.
  if (GameState2.largeScreen) {
   this.width = largeFrameW;
   this.height = largeFrameH;
   this.useLargeSet = true;
  } else {
   this.width = frameWidth;
   this.height = frameHeight;
  }

  this.image = loadImage();
  if (this.image != null && this.image.image != null) {
   frameCount = GameImage.getScaledHeight(this.image.image) / this.height;
   columns = frameCount;
  }

 }

 public AnimatedSprite(int imageId, int smallFrameW, int smallFrameH, int largeFrameW, int largeFrameH, int columns) {
  this.imageId = -1;
  this.useLargeSet = false;
  this.imageId = imageId;
  if (GameState2.largeScreen) {
   this.width = largeFrameW;
   this.height = largeFrameH;
   this.useLargeSet = true;
  } else {
   this.width = smallFrameW;
   this.height = smallFrameH;
  }

  this.columns = columns;
  this.image = loadImage();
  if (this.image != null && this.image.image != null) {
   frameCount = GameImage.getScaledWidth(this.image.image) / this.width * columns;
  }

 }

 public final void drawFrame(int frameIndex, int x, int y, int transform, int anchor, ScreenGraphics g) {
  if (this.image == null) {
   // Loads and recomputes sizes but draws nothing on this call; a frame height or frameCount of 0
   // would throw ArithmeticException here.
   this.image = loadImage();
   if (this.image != null && this.image.image != null) {
    if (this.lazyLoad) {
     this.width = GameImage.getScaledWidth(this.image.image);
     this.height = GameImage.getScaledHeight(this.image.image) / this.frameCount;
    } else {
     // Without lazyLoad the frame height stays fixed and the count is recomputed as for a vertical
     // strip.
     this.frameCount = GameImage.getScaledHeight(this.image.image) / this.height;
     this.columns = this.frameCount;
    }
   }
  } else if (frameIndex >= 0 && frameIndex < this.frameCount) {
   // Frames stack vertically: frame 2 with 24-pixel frames reads the rectangle at x 0, y 48.
   g.drawRegion(this.image, 0, frameIndex * this.height, this.width, this.height, transform, x, y, anchor);
  }
 }

 public final void drawGridFrame(int frameIndex, int x, int y, int transform, int anchor, ScreenGraphics g) {
  // Shifted before the range check, so the shifted index must stay below frameCount to draw.
  frameIndex += this.frameOffset * this.columns;
  if (this.image == null) {
   this.image = loadImage();
   if (this.image != null && this.image.image != null) {
    if (this.lazyLoad) {
     this.width = GameImage.getScaledWidth(this.image.image);
     this.height = GameImage.getScaledHeight(this.image.image) / this.frameCount;
    } else {
     this.frameCount = GameImage.getScaledWidth(this.image.image) / this.width * this.columns;
    }
   }
  } else if (frameIndex >= 0 && frameIndex < this.frameCount) {
   // The quotient picks the strip (x) and the remainder the row (y): index 7 with columns 5 and
   // 24-pixel frames reads x 24, y 48.
   g.drawRegion(this.image, frameIndex / this.columns * this.width, frameIndex % this.columns * this.height, this.width, this.height, transform, x, y, anchor);
  }
 }

 /**
  * Same mapping and lazy loading as drawGridFrame, without the frameOffset shift.
  */
 public final void drawCell(int index, int x, int y, int flip, int anchor, ScreenGraphics g) {
  if (this.image == null) {
   this.image = loadImage();
   if (this.image != null && this.image.image != null) {
    if (this.lazyLoad) {
     this.width = GameImage.getScaledWidth(this.image.image);
     this.height = GameImage.getScaledHeight(this.image.image) / this.frameCount;
    } else {
     this.frameCount = GameImage.getScaledWidth(this.image.image) / this.width * this.columns;
    }
   }
  } else if (index >= 0 && index < this.frameCount) {
   g.drawRegion(this.image, index / this.columns * this.width, index % this.columns * this.height, this.width, this.height, flip, x, y, anchor);
  }
 }

 /**
  * Caches the loaded image but, unlike the draw methods, leaves width, height and frameCount
  * unchanged.
  */
 public final GameImage getImage() {
  if (this.image != null) {
   return this.image;
  } else {
   if (this.useLargeSet) {
    this.image = SpriteCache.get((short)this.imageId, SpriteCache.largeImages, (short)25000).image;
   } else {
    this.image = SpriteCache.get((short)this.imageId, SpriteCache.smallImages, (short)24000).image;
   }

   return this.image;
  }
 }

 private GameImage loadImage() {
  return this.useLargeSet ? SpriteCache.get((short)this.imageId, SpriteCache.largeImages, (short)25000).image : SpriteCache.get((short)this.imageId, SpriteCache.smallImages, (short)24000).image;
 }
}
