/*
 * Map object with an image, an offset and a point path; isOnScreen lazily reads the image size
 * from ImageCache and tests the object against the visible screen window.
 */
package game8;

/**
 * Map object drawn from an image with an offset, tested against the visible screen area.
 */
public class Layer extends Actor {

	public short spriteId;

	public boolean active = true;

	/** Image resource identifier. */
	public short imageId;

	/** When 1, the image size is not looked up. */
	public byte visibilityMode;

	public int[][] pathPoints;

	public byte frameIndex;
	public Layer() {
	}
	/**
	 * Builds an inactive placeholder with no path points and -1 image and frame ids.
	 */
	public Layer(short spriteId) {
	   this.spriteId = spriteId;
	   boolean enabled = false;
	   this.active = false;
	   this.pathPoints = new int[0][2];
	   this.imageId = -1;
	   this.frameIndex = -1;
	   this.offsetX = 0;
	   this.offsetY = 0;
	}
	public Layer(short spriteId, short imageId, int offsetX, int offsetY, int[][] pathPoints, byte frameIndex) {
	   this.spriteId = spriteId;
	   this.imageId = imageId;
	   this.offsetX = offsetX;
	   this.offsetY = offsetY;
	   this.pathPoints = pathPoints;
	   this.frameIndex = frameIndex;
	   this.active = true;
	}
	public void render(Graphics2 g) {
	}
	public void update() {
	}
	public boolean isOnScreen() {
	   SpriteSlot2 spriteSlot;
	   // A zero width or height means the size is unknown; if the image has not loaded, the size
	   // stays zero and the lookup repeats on the next call.
	   if((this.spriteHeight == 0 || this.spriteWidth == 0) && this.visibilityMode != 1) {
	      spriteSlot = ImageCache.get(this.imageId, ImageCache.spriteType, (short) 0);
	      if(spriteSlot.source != null) {
	         this.spriteWidth = Image2.getImageWidth(spriteSlot.source.image);
	         this.spriteHeight = Image2.getImageHeight(spriteSlot.source.image);
	      }
	   }
	   // The box reaches one full sprite size on each side of the offset position. For posX 100,
	   // width 20 and a window starting at x 110 and 240 pixels wide, 120 >= 110 and 80 <= 350, so
	   // it is visible horizontally.
	   return this.posX + this.offsetX + this.spriteWidth >= ScreenBase.cachedSlotA.x && this.posX + this.offsetX - this.spriteWidth <= ScreenBase.cachedSlotA.x + Screen2.screenWidth && this.posY + this.offsetY + this.spriteHeight >= ScreenBase.cachedSlotA.y && this.posY + this.offsetY - this.spriteHeight <= ScreenBase.cachedSlotA.y + Screen2.screenHeight;
	}
}
