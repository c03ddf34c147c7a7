/*
 * Wraps a MIDP Graphics object, multiplying clip and translation coordinates by the shared static
 * scale factor and dividing it back out when the translation is read. setClipRect records the clip
 * so that drawClippedRegion can restore it before drawing, and translate records the last offset
 * so setClipRect can derive an origin relative to it. The other drawing calls pass their arguments
 * straight to the Graphics instance without scaling.
 */
package game.ui2;

import javax.microedition.lcdui.Graphics;

public final class GraphicsContext {
    /**
     * Shared by every instance; cinitclone sets it to 1, so clip and translate values pass through
     * unchanged until it is changed.
     */
    public static int scale;
    public Graphics graphics;
    private int clipX;
    private int clipY;
    private int clipWidth;
    private int clipHeight;
    private int originX;
    private int originY;
    private boolean translated = false;
    private int translateX;
    private int translateY;

    static {
        Static.regClass(44);
        cinitclone();
    }

    public final void drawImage(GameImage image, int x, int y, int anchor) {
        this.graphics.drawImage(image.image, x, y, anchor);
    }
    public final void drawLine(int x1, int y1, int x2, int y2) {
        this.graphics.drawLine(x1, y1, x2, y2);
    }
    public final void drawRect(int x, int y, int width, int height) {
        this.graphics.drawRect(x, y, width, height);
    }
    public final void drawRegion(GameImage image, int srcX, int srcY, int srcW, int srcH, int transform, int x, int y, int anchor) {
        this.graphics.drawRegion(image.image, srcX, srcY, srcW, srcH, transform, x, y, anchor);
    }
    public final void drawClippedRegion(GameImage image, int srcX, int srcY, int srcW, int srcH, int x, int y, boolean mirror) {
        // Reapplies the clip last stored by setClipRect, undoing any clip set directly on graphics
        // in between; the region is drawn untransformed with anchor 20, which in MIDP is TOP
        // combined with LEFT.
        this.graphics.setClip(this.clipX, this.clipY, this.clipWidth, this.clipHeight);
        this.graphics.drawRegion(image.image, srcX, srcY, srcW, srcH, 0, x, y, 20);
    }
    public final void fillRect(int x, int y, int width, int height) {
        this.graphics.fillRect(x, y, width, height);
    }
    public final void setClipRect(int x, int y, int width, int height) {
        // With scale 2, a request of (10, 5, 40, 20) becomes a device clip of (20, 10, 80, 40).
        x *= scale;
        y *= scale;
        width *= scale;
        height *= scale;
        this.originX = x;
        this.originY = y;
        // The origin is shifted back by the last translation, while the stored and device clips
        // use the unshifted values.
        if (this.translated) {
            this.originX -= this.translateX;
            this.originY -= this.translateY;
        }
        this.clipX = x;
        this.clipY = y;
        this.clipWidth = width;
        this.clipHeight = height;
        this.graphics.setClip(x, y, width, height);
    }
    public final void setColor(int rgb) {
        this.graphics.setColor(rgb);
    }
    public static void prepareStatics() {}
    public static void loadStatics() {}
    public static void unloadStatics() {}
    public static void releaseStatics() {}
    public final void fillRoundRect(int x, int y, int width, int height) {
        this.graphics.fillRoundRect(x, y, width, height, 4, 4);
    }
    public final void translate(int dx, int dy) {
        // MIDP translate adds to the current origin, but translateX and translateY keep only this
        // latest scaled delta, not the running total.
        dx *= scale;
        dy *= scale;
        this.translateX = dx;
        this.translateY = dy;
        this.translated = true;
        if (this.translateX == 0 && this.translateY == 0) {
            this.translated = false;
        }
        this.graphics.translate(dx, dy);
    }
    public final void fillRectWithColor(int x, int y, int width, int height, int rgb) {
        setColor(rgb);
        fillRect(x, y, width, height);
    }
    public final int getTranslateY() {
        // Integer division turns the device offset back into unscaled units; with scale 2 a device
        // offset of 31 reads as 15.
        return this.graphics.getTranslateY() / scale;
    }
    public final int getTranslateX() {
        return this.graphics.getTranslateX() / scale;
    }
    public static void cinitclone() {
        scale = 1;
    }
    public static void clears() {
        scale = 0;
    }
}
