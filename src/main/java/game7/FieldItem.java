/*
 * Category 9 item whose power is id plus bonus. A bonus of exactly 1500 marks it subType 6; for
 * example, id 20 gives power 1520. Drawing is centered at the point and ignores the given size.
 * While the sprite image is missing, an animated placeholder cycles with the game frame.
 */
package game7;

public final class FieldItem extends GameItem {

    public FieldItem(short sprite, short id, int bonus) {
        this.power = (short) (id + bonus);
        this.spriteId = sprite;
        this.itemId = id;
        this.category = 9;
        if (bonus == 1500) {
            this.subType = 6;
        } else {
            this.subType = 0;
        }
    }

    public final void drawScaled(ScreenGraphics graphics, int x, int y, int width, int height) {
        SpriteState sprite;
        if ((sprite = this.getSprite()) != null && sprite.image != null) {
            graphics.drawImage(sprite.image, x, y, 3);
        } else {
            UiRenderer.uiAnim10.drawFrame(GameState.frame % UiRenderer.uiAnim10.frameCount, x, y, 0, 3, graphics);
        }
    }

    public final SpriteState getSprite() {
        return SpriteCache.get(this.spriteId, SpriteCache.itemSheet, (short) 4500);
    }
}
