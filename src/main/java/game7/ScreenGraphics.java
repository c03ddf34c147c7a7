package game7;

import javax.microedition.lcdui.Graphics;

/**
 * Wrapper for MIDP graphics that is used for rendering screen elements.
 */
public final class ScreenGraphics {
    /**
     * The actual MIDP graphics object being wrapped and used to perform the rendering.
     */
    public Graphics graphics;

    /**
     * The scaling factor for the graphics.
     */
    public static int scale = 1;

    /**
     * Last clip rectangle, reused by drawClippedRegion.
     */
    private int clipX;
    private int clipY;
    private int clipW;
    private int clipH;

    /**
     * Scaled clip origin, minus the translation offset if one is set.
     */
    private int originX;
    private int originY;

    /**
     * Current translation offset.
     */
    private boolean hasOffset = false;
    private int offsetX;
    private int offsetY;

    /**
     * Draws the specified image.
     *
     * @param image  the image to be drawn
     * @param x      the x coordinate of the anchor point
     * @param y      the y coordinate of the anchor point
     * @param anchor the anchor point
     */
    public final void drawImage(GameImage image, int x, int y, int anchor) {
        graphics.drawImage(image.image, x, y, anchor);
    }

    /**
     * Draws a line between the coordinates [x1, y1] and [x2, y2].
     *
     * @param x1 the x coordinate of the start point
     * @param y1 the y coordinate of the start point
     * @param x2 the x coordinate of the end point
     * @param y2 the y coordinate of the end point
     */
    public final void drawLine(int x1, int y1, int x2, int y2) {
        graphics.drawLine(x1, y1, x2, y2);
    }

    /**
     * Draws the outline of the specified rectangle using the current color and stroke style.
     *
     * @param x      the x coordinate of the top-left corner
     * @param y      the y coordinate of the top-left corner
     * @param width  the width of the rectangle to be drawn
     * @param height the height of the rectangle to be drawn
     */
    public final void drawRect(int x, int y, int width, int height) {
        graphics.drawRect(x, y, width, height);
    }

    /**
     * Draws a region of an image to the destination at a specified position, using the specified transform.
     *
     * @param image     the specified image.
     * @param x         the x coordinate of the region in the image's coordinate space to be copied
     * @param y         the y coordinate of the region in the image's coordinate space to be copied
     * @param width     the width of the region in the image's coordinate space to be copied
     * @param height    the height of the region in the image's coordinate space to be copied
     * @param xDest     the X coordinate of the upper-left corner of the region within the destination
     * @param yDest     the Y coordinate of the upper-left corner of the region within the destination
     * @param transform the 2D transform to be applied to the source region
     * @param anchor    the anchor point for positioning the region within the destination
     */
    public final void drawRegion(GameImage image, int x, int y, int width, int height, int xDest, int yDest, int transform, int anchor) {
        graphics.drawRegion(image.image, x, y, width, height, xDest, yDest, transform, anchor);
    }

    /**
     * Draws a region of the specified image inside the last clip rectangle.
     *
     * @param image  the specified image
     * @param x      the x coordinate of the region in the image's coordinate space to be copied
     * @param y      the y coordinate of the region in the image's coordinate space to be copied
     * @param width  the width of the region in the image's coordinate space to be copied
     * @param height the height of the region in the image's coordinate space to be copied
     */
    public final void drawClippedRegion(GameImage image, int x, int y, int width, int height, int actorX, int actorY, boolean blinking) {
        // Re-applies the rectangle saved by the last setClip. Before any setClip, all four values
        // are 0.
        graphics.setClip(clipX, clipY, clipW, clipH);

        // Render the region
        graphics.drawRegion(image.image, x, y, width, height, 0, actorX, actorY, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Fills the specified rectangle using the current color.
     *
     * @param x      the x coordinate of the top-left corner
     * @param y      the y coordinate of the top-left corner
     * @param width  the width of the rectangle to be drawn
     * @param height the height of the rectangle to be drawn
     */
    public final void fillRect(int x, int y, int width, int height) {
        graphics.fillRect(x, y, width, height);
    }

    /**
     * Fills the specified rounded corner rectangle with the current color.
     *
     * @param x      the x coordinate of the top-left corner
     * @param y      the y coordinate of the top-left corner
     * @param width  the width of the rectangle to be drawn
     * @param height the height of the rectangle to be drawn
     */
    public final void fillRoundRect(int x, int y, int width, int height) {
        // The corner arcs are fixed at 4 by 4.
        graphics.fillRoundRect(x, y, width, height, 4, 4);
    }

    /**
     * Gets the horizontal translation of this graphics context, divided by the scale.
     *
     * @return the unscaled X translation
     */
    public final int getOffsetX() {
        // Integer division: a translation of 10 at scale 2 gives 5. After clearStatics sets scale
        // to 0, this throws until initStatics runs again.
        return graphics.getTranslateX() / scale;
    }

    /**
     * Gets the vertical translation of this graphics context, divided by the scale.
     *
     * @return the unscaled Y translation
     */
    public final int getOffsetY() {
        return graphics.getTranslateY() / scale;
    }

    /**
     * Sets the current clip to the rectangle specified by the given coordinates.
     *
     * @param x      the x coordinate of the new clip rectangle
     * @param y      the y coordinate of the new clip rectangle
     * @param width  the width of the new clip rectangle
     * @param height the height of the new clip rectangle
     */
    public final void setClip(int x, int y, int width, int height) {
        // Arguments are in unscaled units. At scale 2, setClip(10, 20, 30, 40) clips the graphics
        // to (20, 40, 60, 80).
        x *= scale;
        y *= scale;
        width *= scale;
        height *= scale;

        // Save the base clipping position
        originX = x;
        originY = y;

        // Remove the translation offset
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

    /**
     * Sets the current color.
     *
     * @param color the color
     */
    public final void setColor(int color) {
        graphics.setColor(color);
    }

    /**
     * Translates the origin by the scaled offset and remembers it.
     *
     * @param x the x offset
     * @param y the y offset
     */
    public final void translate(int x, int y) {
        x *= scale;
        y *= scale;
        // The stored offset is replaced, not added to.
        offsetX = x;
        offsetY = y;
        hasOffset = true;

        // A zero translate clears hasOffset, so setClip stops subtracting the offset.
        if (offsetX == 0 && offsetY == 0) {
            hasOffset = false;
        }

        graphics.translate(x, y);
    }

    public static void prepareCaches() {
    }

    /**
     * Draws a filled rectangle with the specified color and bounds.
     *
     * @param x      the x-coordinate of the upper-left corner of the rectangle
     * @param y      the y-coordinate of the upper-left corner of the rectangle
     * @param width  the width of the rectangle
     * @param height the height of the rectangle
     * @param color  the fill color for the rectangle
     */
    public final void fillRectWithColor(int x, int y, int width, int height, int color) {
        // The color stays changed after the fill.
        setColor(color);
        fillRect(x, y, width, height);
    }

    public static void prepareBuffers() {
    }

    public static void prepareFonts() {
    }

    public static void prepareLayers() {
    }

    /**
     * Initializes static and global variables.
     */
    public static void initStatics() {
        scale = 1;
    }

    /**
     * Removes static and global variables.
     */
    public static void clearStatics() {
        // A scale of 0 makes getOffsetX and getOffsetY divide by zero.
        scale = 0;
    }

    static {
        Static.regClass(44);
        initStatics();
    }
}
