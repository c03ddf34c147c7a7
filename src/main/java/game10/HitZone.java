/*
 * Holds a positioned map zone with a sprite, a polygon of points and a layer, and decides whether
 * it lies near the camera view. The one-argument constructor gives an invisible zone with no
 * points, no sprite (-1) and no offset.
 */
package game10;

public class HitZone extends Unit {

    public short typeId;
    public short spriteId;
    public int[][] points;
    public byte layer;
    public byte mode;
    public boolean visible = true;

    public HitZone() {
    }

    public HitZone(short t) {
        typeId = t;
        points = new int[0][2];
        spriteId = -1;
        layer = -1;
        offsetX = 0;
        offsetY = 0;
        visible = false;
    }

    public HitZone(short t, short gi, int dx, int dy, int[][] p, byte l) {
        typeId = t;
        spriteId = gi;
        offsetX = dx;
        offsetY = dy;
        points = p;
        layer = l;
        visible = true;
    }

    public void drawSprite(Graphics2 g) {
    }

    public void update() {
    }

    // Measures the sprite on first use, then tests it against the visible area
    public boolean isOnScreen() {
        ImageCursor c;
        // Sizes are read only while either one is still zero, never in mode 1, and only once the
        // sprite image has loaded; until then the test below uses a size of zero.
        if ((frameHeight == 0 || frameWidth == 0) && mode != 1 && (c = SpriteCache.get(spriteId, SpriteCache.mapSprites, (short) 0)).source != null) {
            frameWidth = GameImage.scaledWidth(c.source.image);
            frameHeight = GameImage.scaledHeight(c.source.image);
        }
        if (x + offsetX + frameWidth >= NavScreen.firstNav.left && x + offsetX - frameWidth <= NavScreen.firstNav.left + GameCanvas.screenWidth && y + offsetY + frameHeight >= NavScreen.firstNav.top && y + offsetY - frameHeight <= NavScreen.firstNav.top + GameCanvas.screenHeight) {
            return true;
        }
        return false;
    }
}
