/*
 * Holds a zone's type, image, point list and facing, and tests whether a box around the zone's
 * position overlaps the current screen. Drawing and updating do nothing here.
 */
package game6;

public class TriggerZone extends Unit
{
    public short typeId;
    public short imageId;
    public int[][] points;
    public byte facing;
    public byte drawMode;
    public boolean active;

    public TriggerZone() {
        this.active = true;
    }

    /**
     * Builds an inactive placeholder with no points, an image id and facing of -1, and zero
     * offsets.
     */
    public TriggerZone(final short typeId) {
        this.active = true;
        this.typeId = typeId;
        final boolean empty = false;
        this.points = new int[0][2];
        this.imageId = -1;
        this.facing = -1;
        super.offsetX = 0;
        super.offsetY = 0;
        this.active = false;
    }

    public TriggerZone(final short typeId, final short imageId, final int offsetX, final int offsetY, final int[][] points, final byte facing) {
        this.active = true;
        this.typeId = typeId;
        this.imageId = imageId;
        super.offsetX = offsetX;
        super.offsetY = offsetY;
        this.points = points;
        this.facing = facing;
        this.active = true;
    }

    public void render(final Graphics2 graphics2) {
    }

    public void update() {
    }

    public boolean isVisible() {
        boolean visible;
        // The size is read from the image only while it is still zero and drawMode is not 1. Until
        // the image loads, the zone is tested as a single point.
        if ((super.frameHeight == 0 || super.frameWidth == 0) && this.drawMode != 1) {
            final Sprite2 sprite;
            if ((sprite = SpriteLoader.get(this.imageId, SpriteLoader.typeA, (short)0)).source != null) {
                super.frameWidth = ImageLoader2.getImageWidth(sprite.source.image);
                super.frameHeight = ImageLoader2.getImageHeight(sprite.source.image);
            }
        }
        // The frame size pads both sides of the test. For example, a zone 40 wide counts as
        // visible while its anchor lies anywhere from 40 units left of the screen origin to 40
        // units past the screen's far edge.
        if (super.posX + super.offsetX + super.frameWidth >= BaseScreen.previousScreen.originX && super.posX + super.offsetX - super.frameWidth <= BaseScreen.previousScreen.originX + Screen2.width && super.posY + super.offsetY + super.frameHeight >= BaseScreen.previousScreen.originY && super.posY + super.offsetY - super.frameHeight <= BaseScreen.previousScreen.originY + Screen2.height) {
            visible = true;
        }
        else {
            visible = false;
        }
        return visible;
    }
}
