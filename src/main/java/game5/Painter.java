/*
 * Wraps a MIDP Graphics object. Drawing calls pass straight through unscaled, while setClip and
 * translate first multiply their arguments by the shared static scale. setClip stores the last
 * device clip so that drawClippedRegion can reapply it, and translate records the scaled offset
 * that setClip subtracts from its base coordinates. The graphics field has to be assigned before
 * any drawing call.
 */
package game5;

import javax.microedition.lcdui.Graphics;

public final class Painter {
	
	public Graphics graphics;
	
	/**
	 * Must stay nonzero while getOffsetX and getOffsetY are used, since both divide by it;
	 * cinitclone sets it to 1 and clears sets it to 0.
	 */
	public static int scale;
	
	private int clipX;
	
	private int clipY;
	
	private int clipW;
	
	private int clipH;
	
	private int baseX;
	
	private int baseY;
	
	private boolean translated = false;
	
	private int offsetX;
	
	private int offsetY;
	
	static {
	  	Static.regClass(44);
	}
	

	
	public static void onPause() {
		
	}
	
	public static void onResume() {
		
	}
	
	public static void onShow() {
		
	}
	
	public static void onHide() {
		
	}
	
	public final void drawImage(ImageHolder image, int x, int y, int anchor) {
		this.graphics.drawImage(image.image, x, y, anchor);
	}
	
	public final void drawLine(int x1, int y1, int x2, int y2) {
		this.graphics.drawLine(x1, y1, x2, y2);
	}
	
	public final void drawRect(int x, int y, int width, int height) {
		this.graphics.drawRect(x, y, width, height);
	}

	public final void drawRegion(ImageHolder image, int srcX, int srcY, int srcWidth, int srcHeight, int transform, int dstX, int dstY, int anchor) {
		this.graphics.drawRegion(image.image, srcX, srcY, srcWidth, srcHeight, transform, dstX, dstY, anchor);
	}

	/**
	 * Restores the stored clip first, because the public graphics may have been clipped
	 * differently since, then draws with no transform and anchor 20, which is TOP plus LEFT in
	 * MIDP.
	 */
	public final void drawClippedRegion(ImageHolder image, int srcX, int srcY, int srcWidth, int srcHeight, int dstX, int dstY, boolean flag) {
		this.graphics.setClip(this.clipX, this.clipY, this.clipW, this.clipH);
		this.graphics.drawRegion(image.image, srcX, srcY, srcWidth, srcHeight, 0, dstX, dstY, 20);
	}
	
	public final void fillRect(int x, int y, int width, int height) {
		this.graphics.fillRect(x, y, width, height);
	}
	
	public final void fillRoundRect(int x, int y, int width, int height) {
		this.graphics.fillRoundRect(x, y, width, height, 4, 4);
	}
	
	public final void fillRectWithColor(int x, int y, int width, int height, int color) {
		this.setColor(color);
		this.fillRect(x, y, width, height);
	}
	
	/**
	 * Turns the device translation back into logical units by integer division, so with scale 2 a
	 * device translation of 11 gives 5.
	 */
	public final int getOffsetX() {
		return this.graphics.getTranslateX() / scale;
	}
	
	public final int getOffsetY() {
		return this.graphics.getTranslateY() / scale;
	}
	
	public final void setClip(int x, int y, int width, int height) {
		x *= scale;
		y *= scale;
		width *= scale;
		height *= scale;
		
		// The device clip and the stored copy are both set unshifted.
		// With scale 2 after translate(5, 0), setClip(10, ...) stores 20.
		this.baseX = x;
		this.baseY = y;
		if (translated) {
			this.baseX -= this.offsetX;
			this.baseY -= this.offsetY;
		}
		this.clipX = x;
		this.clipY = y;
		this.clipW = width;
		this.clipH = height;
		this.graphics.setClip(x, y, width, height);
	}
	
	public final void setColor(int color) {
		this.graphics.setColor(color);
	}
	
	/**
	 * Graphics.translate adds to the current origin, but offsetX and offsetY keep only this call's
	 * scaled values; a zero offset clears translated, so later setClip calls stop shifting the
	 * base.
	 */
	public final void translate(int offsetX, int offsetY) {
		offsetX *= scale;
		offsetY *= scale;
		
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		
		this.translated = true;
		
		if (this.offsetX == 0 && this.offsetY == 0) {
			this.translated = false;
		}
		
		this.graphics.translate(offsetX, offsetY);
	}
  public static void cinitclone()
  {
    scale = 1;
  }
  public static void clears()
  {
    scale = 0;
  }
    
    static {
        cinitclone();
    }

}
