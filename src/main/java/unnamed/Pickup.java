package unnamed;

public final class Pickup extends InventoryItem {
    /**
     * The sum is narrowed to a short, so `type + bonus` above 32767 wraps. For example, type 20
     * with bonus 1500 gives value 1520 and icon offset 6.
     */
    public Pickup(short sprite, short type, int bonus) {
        value = (short) (type + bonus);
        spriteId = sprite;
        typeId = type;
        itemType = 9;
        if (bonus == 1500) {
            iconOffset = 6;
        } else {
            iconOffset = 0;
        }
    }

    /** Draws pickup item icon or animated fallback. */
    public final void draw(Graphics2 canvas, int x, int y, int width, int height) {
        // When the catalog has no image, this cycles the shared animation by frame tick.
        ProgressCounter icon = getIconImage();
        // If icon sprite exists, draw it; otherwise draw animated pickup
        if (icon != null && icon.source != null) {
            canvas.drawImage(icon.source, x, y, 3);
        } else {
            InterfaceRenderer.anim10.drawFrame(
                    GameState2.frameTick % InterfaceRenderer.anim10.frameCount,
                    x, y, 0, 3, canvas);
        }
    }

    /** Gets icon image matching sprite ID. */
    public final ProgressCounter getIconImage() {
        return CatalogLookup.find(spriteId, CatalogLookup.spriteTable, (short) 4500);
    }
}
