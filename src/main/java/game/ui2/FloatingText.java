/*
 * Describes a line of text that appears for a limited time and scrolls across the screen when it
 * is too wide to fit. start measures the text and chooses between a fixed, centred display and
 * scrolling. update then advances the time and position once per tick, fades the text in, and sets
 * finished when either limit is passed. Null or empty text is marked finished at once.
 */
package game.ui2;

public final class FloatingText {
    public String text;
    public boolean finished = false;
    public boolean scrolling = true;
    public short iconId = -1;
    public Fonts font = Fonts.small;
    public int elapsed = 0;
    public int offsetX;
    /**
     * Counts down by 10 per update from 25, e.g. 25, 15, 5, then clamped to 0.
     */
    public int fade;
    private int textWidth;
    private int speedX;
    private int endTime;
    public byte style;

    public FloatingText(String text, byte style) {
        this.text = text;
        this.style = style;
    }

    public final void start(Fonts font) {
        if (this.text != null && this.text.length() != 0) {
            this.elapsed = 0;
            this.finished = false;
            this.setFont(font);
            // Style 10 is shown fixed at the screen centre for 70 ticks; it sets neither the width
            // nor the fade.
            if (this.style == 10) {
                this.speedX = 0;
                this.endTime = 70;
                this.offsetX = Format.screenWidth / 2;
            } else {
                this.textWidth = this.font.stringWidth(this.text);
                if (this.iconId >= 0) {
                    // An icon adds 30 px to the measured width.
                    this.textWidth += 30;
                }

                this.offsetX = 0;
                this.endTime = 500;
                this.fade = 25;
                // Text narrower than the screen stays still for 150 ticks, e.g. screenWidth 240
                // and width 100 give offsetX 120 + 50 = 170. Wider text moves 2 px per tick for up
                // to 500 ticks.
                if (this.textWidth < Format.screenWidth) {
                    this.speedX = 0;
                    this.endTime = 150;
                    this.offsetX = Format.screenWidth / 2 + this.textWidth / 2;
                } else {
                    this.speedX = 2;
                }
            }
        } else {
            this.finished = true;
        }
    }

    public final void setFont(Fonts font) {
        // With no font given, styles 0, 1, 2, 5 and 10 choose a font; the other styles keep the
        // current one, which starts as Fonts.small.
        if (font == null) {
            switch (this.style) {
                case 0:
                    this.font = Fonts.small;
                    break;
                case 1:
                    this.font = Fonts.medium;
                    break;
                case 2:
                    this.font = Fonts.large;
                    break;
                case 3:
                case 4:
                case 6:
                case 7:
                case 8:
                case 9:
                default:
                    break;
                case 5:
                    this.font = Fonts.medium;
                    break;
                case 10:
                    this.font = Fonts.small;
            }
        } else {
            this.font = font;
        }

    }

    public final void update() {
        // While scrolling is off, neither time nor position advances, so neither limit can be
        // passed.
        if (this.scrolling) {
            ++this.elapsed;
            this.offsetX += this.speedX;
        }

        if (this.elapsed <= this.endTime && this.offsetX <= this.textWidth + Format.screenWidth) {
            if (this.fade > 0 && (this.fade -= 10) < 0) {
                this.fade = 0;
            }
        } else {
            this.finished = true;
        }

    }
}
