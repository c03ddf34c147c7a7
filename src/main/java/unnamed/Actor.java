/*
 * Models one line of marquee text. setup measures the name with the chosen font and picks a start
 * position, a speed and a frame limit. update is then called once per frame to move the line until
 * it sets finished. setup has to run first, because it resets elapsed and sets speed, limit and
 * textWidth, which update reads.
 */
package unnamed;

public final class Actor {
    public String name;
    public boolean finished = false;
    public boolean active = true;
    /**
     * A value of zero or more makes setup add 30 to the measured width; the default of -1 adds
     * nothing.
     */
    public short bonus = -1;
    public Font displayMode = Font.normal;
    public int elapsed = 0;
    public int position;
    public int timer;
    private int textWidth;
    private int speed;
    private int limit;
    public byte type;

    public Actor(String label, byte kind) {
        this.name = label;
        this.type = kind;
    }

    public final void setup(Font font) {
        // A null or empty name marks the entry finished at once and leaves position and speed as
        // they were.
        if (this.name != null && this.name.length() != 0) {
            this.elapsed = 0;
            this.finished = false;
            this.setMode(font);
            // Type 10 stays still at the marquee centre for up to 70 frames; textWidth is not
            // measured on this path, so update's off-screen check uses the width that was last
            // set.
            if (this.type == 10) {
                this.speed = 0;
                this.limit = 70;
                this.position = Layout.marqueeWidth / 2;
            } else {
                this.textWidth = this.displayMode.getWidth(this.name);
                if (this.bonus >= 0) {
                    this.textWidth += 30;
                }
                this.position = 0;
                this.limit = 500;
                this.timer = 25;
                // Text narrower than the marquee is held still and centred for 150 frames; e.g.
                // marquee 200 and text 80 give position 100 + 40 = 140. Wider text scrolls 2 per
                // frame for up to 500 frames.
                if (this.textWidth < Layout.marqueeWidth) {
                    this.speed = 0;
                    this.limit = 150;
                    this.position = Layout.marqueeWidth / 2 + this.textWidth / 2;
                } else {
                    this.speed = 2;
                }
            }
        } else {
            this.finished = true;
        }
    }

    public final void setMode(Font font) {
        if (font == null) {
            // With no font given, the type picks the font; a type not listed here keeps the
            // current displayMode.
            switch (this.type) {
                case 0: {
                    this.displayMode = Font.normal;
                    return;
                }
                case 1: {
                    this.displayMode = Font.bold;
                    return;
                }
                case 2: {
                    this.displayMode = Font.title;
                    return;
                }
                case 5: {
                    this.displayMode = Font.bold;
                    return;
                }
                case 10: {
                    this.displayMode = Font.normal;
                    return;
                }
            }
            return;
        }
        this.displayMode = font;
    }

    public final void update() {
        // When inactive, elapsed and position stay frozen, but the finish check and the timer
        // countdown still run.
        if (this.active) {
            ++this.elapsed;
            this.position += this.speed;
        }
        // The entry finishes once the frame limit is passed or position goes beyond textWidth plus
        // the marquee width. Otherwise timer drops by 10 per frame and stops at 0, so the starting
        // 25 goes 15, 5, 0.
        if (this.elapsed > this.limit || this.position > this.textWidth + Layout.marqueeWidth) {
            this.finished = true;
        } else if (this.timer > 0) {
            this.timer -= 10;
            if (this.timer < 0) {
                this.timer = 0;
            }
        }
    }
}
