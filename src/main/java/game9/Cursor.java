package game9;

/**
 * A boat (mount) that carries a unit on the map or on the party screen; it is also a layer-3
 * sprite. The rider is drawn between drawBody and drawFront, so the hull front covers its feet.
 * digitSprite holds the boat art as a vertical strip, two animation frames per style.
 */
public final class Cursor extends ViewportSprite {

    /** Boat frames, two per style; also drawn as the icons of mount items (ItemEntry2). */
    public static AnimatedSprite digitSprite;
    /** Offset from a unit's foot line down to the boat's bottom edge. */
    public static int anchorY;

    /** 2 faces left, anything else right; the frames are mirrored when facing right. */
    public byte facing;
    /** Half the boat length: a rider boards this far from posX, on the side it faces. */
    public int halfWidth;
    /** False while a unit has taken the boat off the map list. */
    public boolean active = true;
    public boolean visible = true;
    /** Facing the boat was last moved with. */
    public int pace;

    private int style; // picks the frame pair in digitSprite
    private int color; // style colour sent with the boat
    private int bob; // vertical sway added to posY when drawn

    static {
        Static.regClass(125);
        cinitclone();
    }

    public Cursor(short id, int x, int y, byte facing) {
        this.id = id;
        this.posX = x;
        this.posY = y;
        this.facing = facing;
        this.pace = facing;
        // A rider boards 20 px from posX until halfWidth is changed.
        this.halfWidth = 20;
    }

    public final void setStyle(int style, int color) {
        this.style = style;
        this.color = color;
    }

    /** Places the boat at x, y, sunk by bob pixels, facing pace. */
    public final void moveTo(int x, int y, int bob, byte pace) {
        this.posX = x;
        this.posY = y;
        this.bob = bob;
        this.pace = pace;
        // facing follows the last move, so the mirroring matches the direction travelled.
        this.facing = pace;
    }

    public void paint(ScreenGraphics g) {
        // Without a rider, drawFront only repaints the lower half of the boat over itself.
        drawShadow(g);
        drawBody(g);
        drawFront(g);
    }

    /** The shadow on the ground under the boat. */
    public final void drawShadow(ScreenGraphics g) {
        g.drawImage(Actor.shadowImage, this.posX, this.posY + this.bob, 3);
    }

    /** The whole boat frame, alternating between its two frames every 6 ticks. */
    public final void drawBody(ScreenGraphics g) {
        // Anchor 32 | 1 is BOTTOM | HCENTER: the boat's bottom edge sits anchorY below the foot
        // line, centred on posX.
        digitSprite.drawFrame(frame(), this.posX, this.posY + anchorY + this.bob, transform(), 32 | 1, g);
    }

    /** The lower half of the frame again, over the rider. */
    public final void drawFront(ScreenGraphics g) {
        if (digitSprite.image == null) {
            return;
        }
        // With an odd height the front part gets the extra row. For frameHeight 15, half is 7 and
        // the region is 8 rows starting at row 7.
        int half = digitSprite.frameHeight / 2;
        // The region uses the same bottom-centre anchor as drawBody, so it lines up exactly over
        // the lower half of the body frame.
        g.drawRegion(digitSprite.image, 0, frame() * digitSprite.frameHeight + half, digitSprite.frameWidth,
                digitSprite.frameHeight - half, transform(), this.posX, this.posY + anchorY + this.bob, 32 | 1);
    }

    private int frame() {
        // Example: style 2 at frameCount 13 gives 4 + (13 / 6) % 2 = 4, and at frameCount 18 it
        // gives 4 + 3 % 2 = 5.
        return (this.style << 1) + GameState.frameCount / 6 % 2;
    }

    private int transform() {
        // 2 is Sprite.TRANS_MIRROR: the art faces left and is flipped for every other facing.
        return this.facing == 2 ? 0 : 2;
    }

    public static void cinitclone() {
        // 0 puts the boat's bottom on the foot line until a value is set.
        anchorY = 0;
    }

    public static void clears() {
        digitSprite = null;
        anchorY = 0;
    }
}
