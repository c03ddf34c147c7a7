/*
 * Shows a one-line message that is laid out once and then advanced each frame until it expires.
 * layout picks a font and measures the text, then either centres it for a fixed time or scrolls it
 * across the screen. update moves elapsed and offsetX forward only while scrolling is true, and
 * sets finished once the time limit or the scroll distance is passed. Call layout before update:
 * lifetime starts at zero, so without it the first update ends the message.
 */
package game7;

public final class FloatingText {

    public String text;
    public boolean finished;
    public boolean scrolling;
    public short iconIndex;
    public Fonts font;
    public int offsetX;
    public int elapsed;
    private int textWidth;
    private int scrollSpeed;
    private int lifetime;
    public byte kind;

    public int fadeAmount;

    public FloatingText(String text, byte info) {
        this.finished = false;
        this.scrolling = true;
        this.iconIndex = -1;
        this.font = Fonts.defaultFont;
        this.elapsed = 0;
        this.text = text;
        this.kind = info;
    }

    /**
     * Null or empty text ends the message at once. Kind 10 is centred with no scroll for 70 ticks,
     * and textWidth is left as it was. For other kinds, text that fits (width 100 on a 240 screen)
     * stays still for 150 ticks with offsetX = 120 + 50 = 170. Wider text scrolls 2 px per tick
     * from 0. It ends once offsetX passes textWidth + screenWidth; a 300 px text ends after 270
     * ticks, before the 500 limit.
     */
    public final void layout(Fonts font) {
        if (this.text != null && this.text.length() != 0) {
            this.elapsed = 0;
            this.finished = false;
            this.setFont(font);
            if (this.kind == 10) {
                this.scrollSpeed = 0;
                this.lifetime = 70;
                this.offsetX = NumberFormat.screenWidth / 2;
            } else {
                this.textWidth = this.font.stringWidth(this.text);
                if (this.iconIndex >= 0) {
                    // Reserves room for the icon drawn beside the text.
                    this.textWidth += 30;
                }
                this.offsetX = 0;
                this.lifetime = 500;
                this.fadeAmount = 25;
                if (this.textWidth < NumberFormat.screenWidth) {
                    this.scrollSpeed = 0;
                    this.lifetime = 150;
                    this.offsetX = NumberFormat.screenWidth / 2 + this.textWidth / 2;
                } else {
                    this.scrollSpeed = 2;
                }
            }
        } else {
            this.finished = true;
        }
    }

    /**
     * A null font falls back by kind: 0 and 10 use the default font, 1 and 5 the small font, 2 the
     * large font. Any other kind keeps the current font.
     */
    public final void setFont(Fonts font) {
        if (font == null) {
            switch (this.kind) {
                case 0:
                    this.font = Fonts.defaultFont;
                    break;
                case 1:
                    this.font = Fonts.smallFont;
                    break;
                case 2:
                    this.font = Fonts.largeFont;
                    break;
                default:
                    if (this.kind == 5) {
                        this.font = Fonts.smallFont;
                    } else if (this.kind == 10) {
                        this.font = Fonts.defaultFont;
                    }
            }
        } else {
            this.font = font;
        }
    }

    public final void update() {
        if (this.scrolling) {
            ++this.elapsed;
            this.offsetX += this.scrollSpeed;
        }
        if (this.elapsed > this.lifetime || this.offsetX > this.textWidth + NumberFormat.screenWidth) {
            this.finished = true;
        } else if (this.fadeAmount > 0) {
            this.fadeAmount -= 10;
            if (this.fadeAmount < 0) {
                this.fadeAmount = 0;
            }
        }
    }
}
