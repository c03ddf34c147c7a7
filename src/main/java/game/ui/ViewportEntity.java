/*
 * Represents an Actor placed in the scene with a sprite id, variant, orientation and hitbox list,
 * whose paint and update do nothing; isOnScreen tests whether its frame overlaps the camera view.
 */
package game.ui;

public class ViewportEntity extends Actor {
    public byte displayMode;
    public byte orientation;
    public short spriteId;
    public short spriteVariant;
    public int[][] hitboxes;
    public boolean active = true;

    public ViewportEntity() {
    }

    /**
     * Placeholder form with an empty hitbox list, variant and orientation -1, zero offset, and
     * inactive.
     */
    public ViewportEntity(short id) {
        // Default object — inactive, no visual
        spriteId = id;
        boolean unusedFlag = false;
        hitboxes = new int[0][2];
        spriteVariant = -1;
        orientation = -1;
        offsetX = 0;
        offsetY = 0;
        active = false;
    }

    public ViewportEntity(short spriteId, short spriteVariant, int spawnX, int spawnY, int[][] hitboxes, byte orientation) {
        // Active object — has visual representation
        this.spriteId = spriteId;
        this.spriteVariant = spriteVariant;
        offsetX = spawnX;
        offsetY = spawnY;
        this.hitboxes = hitboxes;
        this.orientation = orientation;
        active = true;
    }

    public void paint(DrawContext ctx) {
    }

    public void update() {
    }

    public boolean isOnScreen() {
        // Frame size is measured once from the icon sheet unless displayMode is 1.
        if ((frameHeight == 0 || frameWidth == 0) && displayMode != 1) {
            FrameCursor tile = ItemIcons.loadFrames(spriteVariant, ItemIcons.iconSheet, (short) 0);
            if (tile.sheet != null) {
                frameWidth = SpriteImage.scaledWidth(tile.sheet.image);
                frameHeight = SpriteImage.scaledHeight(tile.sheet.image);
            }
        }
        // The box reaches frameWidth and frameHeight on each side of the offset position. Example:
        // with camera x 100, an entity at x 90 with frameWidth 16 passes the left test since 106
        // is at least 100.
        return posX + offsetX + frameWidth >= BaseScreen.sharedFirst.x
                && posX + offsetX - frameWidth <= BaseScreen.sharedFirst.x + GameCanvas.width
                && posY + offsetY + frameHeight >= BaseScreen.sharedFirst.y
                && posY + offsetY - frameHeight <= BaseScreen.sharedFirst.y + GameCanvas.height;
    }

}
