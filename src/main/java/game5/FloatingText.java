/*
 * Tracks one line of on-screen text from start to finish: start picks a font and decides whether
 * the text stays centred or scrolls, then step is called once per tick to advance it until
 * finished is set. Kind 10 and text narrower than the display both stay in place for a fixed
 * number of ticks. Wider text moves 2 pixels a tick until it has passed the screen. A null or
 * empty text is finished at once.
 */
package game5;

public final class FloatingText {

    public String text;
    public boolean finished = false;
    public boolean active = true;
    public short imageId = -1;
    public Font font = Font.normal;
    public int elapsed = 0;
    public int x;
    public int fadeOffset;
    private int textWidth;
    private int speed;
    private int lifetime;
    public byte kind;

    public FloatingText(String text, byte kind) {
        this.text = text;
        this.kind = kind;
    }

    /**
     * Resets elapsed and finished, so the same object can be started again.
     */
    public final void start(Font fontRef) {
        if (text == null || text.length() == 0) {
            finished = true;
            return;
        }
        elapsed = 0;
        finished = false;
        applyFont(fontRef);
        // Kind 10 keeps whatever textWidth held before, which is 0 on a fresh object.
        if (kind == 10) {
            speed = 0;
            lifetime = 70;
            x = Formatter.displayWidth / 2;
        } else {
            textWidth = font.measure(text);
            // The extra 30 pixels leave room for the image drawn with the text.
            if (imageId >= 0) {
                textWidth += 30;
            }
            x = 0;
            lifetime = 500;
            fadeOffset = 25;
            // With a 240-pixel display and 100-pixel text, x becomes 120 + 50 = 170 and lifetime
            // becomes 150.
            if (textWidth < Formatter.displayWidth) {
                speed = 0;
                lifetime = 150;
                x = Formatter.displayWidth / 2 + textWidth / 2;
            } else {
                speed = 2;
            }
        }
    }

    /**
     * A non-null font always wins. Kinds other than 0, 1, 2, 5 and 10 keep the current font.
     */
    public final void applyFont(Font fontRef) {
        if (fontRef != null) {
            font = fontRef;
            return;
        }
        switch (kind) {
            case 0:
                font = Font.normal;
                break;
            case 1:
                font = Font.regular;
                break;
            case 2:
                font = Font.large;
                break;
            case 5:
                font = Font.regular;
                break;
            case 10:
                font = Font.normal;
                break;
        }
    }

    /**
     * Clearing active freezes elapsed and x, so only the fade keeps running. Starting from 25,
     * fadeOffset goes 15, 5, 0 over three steps.
     */
    public final void step() {
        if (active) {
            elapsed++;
            x += speed;
        }
        if (elapsed > lifetime || x > textWidth + Formatter.displayWidth) {
            finished = true;
        } else if (fadeOffset > 0) {
            fadeOffset -= 10;
            if (fadeOffset < 0) {
                fadeOffset = 0;
            }
        }
    }
}
