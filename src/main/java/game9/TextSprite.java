package game9;

/**
 * A line of text placed on the map as a layer sprite (WorldScreen.createTextSprite).
 */
public final class TextSprite extends ViewportSprite {

    private String text;

    public TextSprite(String text) {
        // The text is fixed at construction, and no member changes it.
        this.text = text;
    }

    /** Draws the text centred on the sprite's screen position. */
    public void paint(ScreenGraphics g) {
        Fonts.bright.drawString(g, this.text, this.posX + this.offsetX, this.posY + this.offsetY, 2);
    }
}
