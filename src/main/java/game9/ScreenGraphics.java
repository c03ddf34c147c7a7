/*
 * Wraps a MIDP Graphics, passing most draw calls straight through unscaled while setClip and
 * translate multiply their arguments by the static scale. translate keeps the latest scaled offset
 * so a later setClip can store its clip origin relative to it, and drawClippedRegion reapplies
 * that stored clip before drawing with anchor 20 (TOP and LEFT). getOffsetX and getOffsetY divide
 * the real translation back to logical units. The graphics field must be assigned before any call.
 */
package game9;

import javax.microedition.lcdui.Graphics;

public final class ScreenGraphics {

    public Graphics graphics; // underlying Graphics
    public static int scale; // screen scale factor


    private int clipX; // clip region x
    private int clipY; // clip region y
    private int clipW; // clip region width
    private int clipH; // clip region height
    private int originX; // translation origin x
    private int originY; // translation origin y
    private boolean hasOffset = false; // true if offset applied
    private int offsetX; // translation x offset
    private int offsetY; // translation y offset

    public final void drawImage(GameImage img, int x, int y, int anchor) {
        graphics.drawImage(img.image, x, y, anchor);
    }

    public final void drawLine(int x1, int y1, int x2, int y2) {
        graphics.drawLine(x1, y1, x2, y2);
    }

    public static void flushBuffer() {
    }

    public final void drawRectOutline(int x, int y, int w, int h) {
        graphics.drawRect(x, y, w, h);
    }

    public final void drawRegion(GameImage img, int sx, int sy, int sw, int sh, int transform, int x, int y, int anchor) {
        graphics.drawRegion(img.image, sx, sy, sw, sh, transform, x, y, anchor);
    }

    public final void drawClippedRegion(GameImage img, int sx, int sy, int sw, int sh, int x, int y, boolean flip) {
        // Restores the clip saved by the last setClip, in scaled units less the last offset.
        graphics.setClip(clipX, clipY, clipW, clipH);
        graphics.drawRegion(img.image, sx, sy, sw, sh, 0, x, y, 20);
    }

    public final void fillRect(int x, int y, int w, int h) {
        graphics.fillRect(x, y, w, h);
    }

    public final void fillRoundRect(int x, int y, int w, int h) {
        // Corners use a fixed 4 by 4 arc.
        graphics.fillRoundRect(x, y, w, h, 4, 4);
    }

    public final void fillRectColored(int x, int y, int w, int h, int color) {
        setColor(color);
        fillRect(x, y, w, h);
    }

    public static void beginFrame() {
    }

    public static void endFrame() {
    }

    public static void resetFrame() {
    }

    // returns current transform x pos
    public final int getOffsetX() {
        // E.g. scale 2 and a real translation of 30 give 15; odd values truncate.
        return graphics.getTranslateX() / scale;
    }

    // returns current transform y pos
    public final int getOffsetY() {
        return graphics.getTranslateY() / scale;
    }

    // defines visible render area
    public final void setClip(int x, int y, int width, int height) {
        // E.g. scale 2 and setClip(10, 5, 100, 50) give (20, 10, 200, 100); after translate(5, 0)
        // the stored clipX becomes 10, while the Graphics clip keeps 20.
        x *= scale;
        y *= scale;
        width *= scale;
        height *= scale;
        originX = x;
        originY = y;
        if (hasOffset) {
            originX -= offsetX;
            originY -= offsetY;
        }
        clipX = originX;
        clipY = originY;
        clipW = width;
        clipH = height;
        graphics.setClip(x, y, width, height);
    }

    // sets draw color
    public final void setColor(int color) {
        graphics.setColor(color);
    }

    // sets offset (scaled)
    public final void translate(int x, int y) {
        x *= scale;
        y *= scale;
        // Only this call's scaled amount is kept, while Graphics.translate adds to the existing
        // translation.
        offsetX = x;
        offsetY = y;
        hasOffset = true;
        // A zero translate clears the flag so setClip skips the offset adjustment.
        if (offsetX == 0 && offsetY == 0) {
            hasOffset = false;
        }
        graphics.translate(x, y);
    }

    public static void initStatics() {
        scale = 1;
    }

    public static void clearStatics() {
        // initStatics must run again before getOffsetX or getOffsetY, which divide by scale.
        scale = 0;
    }

    static {
        Static.regClass(44);
        initStatics();
    }
}
