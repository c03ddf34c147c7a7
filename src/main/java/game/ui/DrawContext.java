/*
 * Thin wrapper over a MIDP Graphics that multiplies coordinates by the static scale in setClipRect
 * and translate and divides by it in getOriginX/Y. setClipRect stores the clip minus the last
 * translate offset, and drawRegionClipped reapplies that stored clip before drawing. The other
 * draw calls pass straight through.
 */
package game.ui;

import javax.microedition.lcdui.Graphics;

/**
 * Wraps J2ME Graphics to provide a consistent drawing API with
 * helper methods. Tracks current clip and translation state.
 */
public final class DrawContext {

    public Graphics graphics;

    /** Scale factor applied to clip and translate coordinates. */
    public static int scale;

    /** Clip bounds after scaling and offset. */
    private int clipX;
    private int clipY;
    private int clipWidth;
    private int clipHeight;

    /** Scaled clip origin, adjusted by the translate offset. */
    private int translateX;
    private int translateY;

    /** Whether a custom translate is active. */
    private boolean translated = false;

    /** Offset to apply when translated. */
    private int offsetX;
    private int offsetY;

    static {
        Static.regClass(44);
        initStatics();
    }

    public final void drawImage(SpriteImage img, int x, int y, int anchor) {
        this.graphics.drawImage(img.image, x, y, anchor);
    }

    public final void drawLine(int x1, int y1, int x2, int y2) {
        this.graphics.drawLine(x1, y1, x2, y2);
    }

    public final void drawRect(int x, int y, int w, int h) {
        this.graphics.drawRect(x, y, w, h);
    }

    public final void drawRegion(SpriteImage img, int x, int y, int w, int h, int transform, int x2, int y2, int anchor) {
        this.graphics.drawRegion(img.image, x, y, w, h, transform, x2, y2, anchor);
    }

    /**
     * Re-applies the stored clip, then draws at transform 0 with a top-left anchor.
     */
    public final void drawRegionClipped(SpriteImage img, int x, int y, int w, int h, int x2, int y2, boolean clip) {
        this.graphics.setClip(this.clipX, this.clipY, this.clipWidth, this.clipHeight);
        this.graphics.drawRegion(img.image, x, y, w, h, 0, x2, y2, Graphics.TOP | Graphics.LEFT);
    }

    public final void fillRect(int x, int y, int w, int h) {
        this.graphics.fillRect(x, y, w, h);
    }

    public final void fillRoundRect(int x, int y, int w, int h) {
        this.graphics.fillRoundRect(x, y, w, h, 4, 4);
    }

    /**
     * Divides the device translation by scale, e.g. 40 at scale 2 gives 20. After clearStatics
     * sets scale to 0, this throws ArithmeticException.
     */
    public final int getOriginX() {
        return this.graphics.getTranslateX() / scale;
    }

    public final int getOriginY() {
        return this.graphics.getTranslateY() / scale;
    }

    /**
     * Example: at scale 2, x 10 becomes 20. After translate(3, 0), offsetX is 6, so clipX stores
     * 14 while setClip still receives 20.
     */
    public final void setClipRect(int x, int y, int w, int h) {
        x *= scale;
        y *= scale;
        w *= scale;
        h *= scale;
        this.translateX = x;
        this.translateY = y;
        if (this.translated) {
            this.translateX -= this.offsetX;
            this.translateY -= this.offsetY;
        }
        this.clipX = this.translateX;
        this.clipY = this.translateY;
        this.clipWidth = w;
        this.clipHeight = h;
        this.graphics.setClip(x, y, w, h);
    }

    public final void setColor(int color) {
        this.graphics.setColor(color);
    }

    /**
     * Graphics.translate adds to the current translation, but offsetX/offsetY keep only this
     * call's scaled amount. A call with zero in both clears the translated flag.
     */
    public final void translate(int x, int y) {
        x *= scale;
        y *= scale;
        this.offsetX = x;
        this.offsetY = y;
        this.translated = true;
        if (this.offsetX == 0
                && this.offsetY == 0) {
            this.translated = false;
        }
        this.graphics.translate(x, y);
    }

    /**
     * These frame hooks have empty bodies.
     */
    public static void flushFrame() {
    }

    public final void fillRectColored(int x, int y, int w, int h, int color) {
        this.setColor(color);
        this.fillRect(x, y, w, h);
    }

    public static void beginFrame() {
    }

    public static void endFrame() {
    }

    public static void resetFrame() {}

    public static void initStatics() {
        scale = 1;
    }

    public static void clearStatics() {
        scale = 0;
    }

}
