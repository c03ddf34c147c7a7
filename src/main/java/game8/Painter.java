/*
 * Wraps a MIDP Graphics for drawing. Logical coordinates are multiplied by the static scale only
 * in setClip and translate, and the offset getters divide it back out; the other draw calls pass
 * values through unchanged. setClip keeps its own copy of the clip rectangle, moved by the last
 * translation, and drawClippedRegion reapplies that copy before drawing an image region. scale is
 * 1 after class setup.
 */
package game8;

import javax.microedition.lcdui.Graphics;

public final class Painter {
    public Graphics graphics;
    public static int scale;
    private int clipX;
    private int clipY;
    private int clipW;
    private int clipH;
    private int originX;
    private int originY;
    private boolean translated = false;
    private int translateX;
    private int translateY;

    static {
        Static.regClass(44);
        cinitclone();
    }

    public final void drawImage(Image2 image, int x, int y, int anchor) {
        this.graphics.drawImage(image.image, x, y, anchor);
    }

    public final void drawLine(int x1, int y1, int x2, int y2) {
        this.graphics.drawLine(x1, y1, x2, y2);
    }

    public final void drawRect(int x, int y, int width, int height) {
        this.graphics.drawRect(x, y, width, height);
    }

    public final void drawRegion(Image2 image, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor) {
        this.graphics.drawRegion(image.image, srcX, srcY, width, height, transform, x, y, anchor);
    }

    /**
     * Reapplying the stored clip first keeps the region inside the last setClip area even if the
     * clip changed since; anchor 20 is Graphics.TOP | Graphics.LEFT.
     */
    public final void drawClippedRegion(Image2 image, int srcX, int srcY, int width, int height, int x, int y, boolean flag) {
        this.graphics.setClip(this.clipX, this.clipY, this.clipW, this.clipH);
        this.graphics.drawRegion(image.image, srcX, srcY, width, height, 0, x, y, 20);
    }

    public final void fillRect(int x, int y, int width, int height) {
        this.graphics.fillRect(x, y, width, height);
    }

    public final void fillRoundRect(int x, int y, int width, int height) {
        this.graphics.fillRoundRect(x, y, width, height, 4, 4);
    }

    /**
     * getTranslateX is in device pixels, so dividing by scale gives logical units, truncating,
     * e.g. 5 / 2 = 2.
     */
    public final int getOffsetX() {
        return this.graphics.getTranslateX() / scale;
    }

    public final int getOffsetY() {
        return this.graphics.getTranslateY() / scale;
    }

    /**
     * Example with scale 2 after translate(3, 4): setClip(10, 5, 20, 10) applies (20, 10, 40, 20)
     * to the Graphics but stores the clip as (14, 2, 40, 20), i.e. minus the device translation
     * (6, 8).
     */
    public final void setClip(int x, int y, int width, int height) {
        x *= scale;
        y *= scale;
        width *= scale;
        height *= scale;
        this.originX = x;
        this.originY = y;
        if (this.translated) {
            this.originX -= this.translateX;
            this.originY -= this.translateY;
        }

        this.clipX = this.originX;
        this.clipY = this.originY;
        this.clipW = width;
        this.clipH = height;
        this.graphics.setClip(x, y, width, height);
    }

    public final void setColor(int color) {
        this.graphics.setColor(color);
    }

    /**
     * Graphics.translate adds to the existing translation, but translateX/Y record only this
     * call's amount; a (0, 0) call clears the flag, so setClip stops adjusting.
     */
    public final void translate(int x, int y) {
        x *= scale;
        y *= scale;
        this.translateX = x;
        this.translateY = y;
        this.translated = true;
        if (this.translateX == 0 && this.translateY == 0) {
            this.translated = false;
        }

        this.graphics.translate(x, y);
    }

    public static void noOpC() {
    }

    /**
     * The colour stays set on the Graphics for later draws.
     */
    public final void fillRectWithColor(int x, int y, int width, int height, int color) {
        this.setColor(color);
        this.fillRect(x, y, width, height);
    }

    public static void noOpD() {
    }

    public static void noOpE() {
    }

    public static void noOpF() {
    }

    public static void cinitclone() {
        scale = 1;
    }

    public static void clears() {
        scale = 0;
    }
}
