package game9;

/**
 * Weather: over a map, in map pixels around the camera (paintBack, paintFront), or over a screen
 * without a map (drawBack, drawFront, drawBorder). kind is 1 for rain, 2 snow, any other
 * value falling leaves. The front layer holds the falling flakes or drops, which update moves; the
 * back layer holds their marks on the ground, which animate fades and renews.
 */
public final class Overlay {
    /** Weather kind; 0 shows nothing. */
    public int kind;
    /** Falling particles: x and y relative to the camera, speed, size. */
    private int[][] flakes;
    /** Ground marks: x and y relative to the camera, age in ticks. */
    private int[][] marks;
    private int phase;

    static {
        Static.regClass(107);
        cinitclone();
    }

    /**
     * One falling particle per 8 px of screen width, each with one ground mark.
     */
    public Overlay(byte kind) {
        this.kind = kind;
        int count = GameCanvas.screenWidth / 8;
        this.flakes = new int[count][4];
        this.marks = new int[count][3];
        for (int i = 0; i < count; i++) {
            this.flakes[i][0] = MathUtil.randomInt(GameCanvas.screenWidth);
            this.flakes[i][1] = MathUtil.randomInt(GameCanvas.screenHeight);
            // Rain falls fast, snow and leaves slowly.
            this.flakes[i][2] = kind == 1 ? MathUtil.randomRange(8, 12) : MathUtil.randomRange(1, 3);
            this.flakes[i][3] = MathUtil.randomRange(1, 3);
            this.marks[i][0] = MathUtil.randomInt(GameCanvas.screenWidth);
            this.marks[i][1] = MathUtil.randomInt(GameCanvas.screenHeight);
            this.marks[i][2] = MathUtil.randomInt(12);
        }
    }

    /**
     * Moves the falling particles; one that leaves the bottom of the screen starts again at the
     * top. Snow and leaves drift sideways with the phase.
     */
    public final void update() {
        if (this.kind == 0) {
            return;
        }
        for (int i = 0; i < this.flakes.length; i++) {
            int[] f = this.flakes[i];
            f[1] += f[2];
            if (this.kind == 1) {
                f[0] -= f[2] / 4;
            } else if ((this.phase + i) % 8 < 4) {
                f[0]++;
            } else {
                f[0]--;
            }
            if (f[1] > GameCanvas.screenHeight) {
                f[1] = 0;
                f[0] = MathUtil.randomInt(GameCanvas.screenWidth);
            }
            if (f[0] < 0) {
                f[0] += GameCanvas.screenWidth;
            } else if (f[0] > GameCanvas.screenWidth) {
                f[0] -= GameCanvas.screenWidth;
            }
        }
    }

    /**
     * Ages the ground marks; a mark older than 12 ticks moves to a new random spot.
     */
    public final void animate() {
        if (this.kind == 0) {
            return;
        }
        this.phase++;
        for (int i = 0; i < this.marks.length; i++) {
            int[] m = this.marks[i];
            m[2]++;
            if (m[2] > 12) {
                m[0] = MathUtil.randomInt(GameCanvas.screenWidth);
                m[1] = MathUtil.randomInt(GameCanvas.screenHeight);
                m[2] = 0;
            }
        }
    }

    /**
     * Draws the ground marks around the camera, under the units.
     */
    public final void paintBack(ScreenGraphics g) {
        this.paintMarks(g, Screen.worldView.x, Screen.worldView.y);
    }

    /**
     * Draws the falling particles around the camera, over the units.
     */
    public final void paintFront(ScreenGraphics g) {
        this.paintFlakes(g, Screen.worldView.x, Screen.worldView.y);
    }

    /**
     * Draws the ground marks on a screen without a map, from the screen's corner.
     */
    public final void drawBack(ScreenGraphics g) {
        this.paintMarks(g, 0, 0);
    }

    /**
     * Draws the falling particles on a screen without a map.
     */
    public final void drawFront(ScreenGraphics g) {
        this.paintFlakes(g, 0, 0);
    }

    /**
     * Draws the cover the weather leaves along the bottom edge of a screen without a map: a 4 px
     * band in the colour of the ground marks.
     */
    public final void drawBorder(ScreenGraphics g) {
        if (this.kind == 0) {
            return;
        }
        g.setColor(this.markColor());
        g.fillRect(0, GameCanvas.screenHeight - 4, GameCanvas.screenWidth, 4);
    }

    /**
     * One step of the weather on a screen without a map: moves the particles and ages the marks.
     */
    public final void step() {
        this.update();
        this.animate();
    }

    private int markColor() {
        return this.kind == 1 ? 0x8fa8c8 : this.kind == 2 ? 0xf0f0f8 : 0x9c7a32;
    }

    /**
     * Rain leaves growing rings, snow and leaves small spots.
     */
    private void paintMarks(ScreenGraphics g, int x0, int y0) {
        if (this.kind == 0) {
            return;
        }
        g.setColor(this.markColor());
        for (int i = 0; i < this.marks.length; i++) {
            int[] m = this.marks[i];
            if (this.kind == 1) {
                int r = m[2] / 3 + 1;
                g.drawLine(x0 + m[0] - r, y0 + m[1], x0 + m[0] + r, y0 + m[1]);
            } else {
                g.fillRect(x0 + m[0], y0 + m[1], 2, 1);
            }
        }
    }

    /**
     * Rain as slanted strokes, snow as white flakes, leaves as brown ones.
     */
    private void paintFlakes(ScreenGraphics g, int x0, int y0) {
        if (this.kind == 0) {
            return;
        }
        for (int i = 0; i < this.flakes.length; i++) {
            int[] f = this.flakes[i];
            if (this.kind == 1) {
                g.setColor(0xa0b8d8);
                g.drawLine(x0 + f[0], y0 + f[1], x0 + f[0] - f[2] / 4, y0 + f[1] + f[2]);
            } else {
                g.setColor(this.kind == 2 ? 0xffffff : 0xb8862e);
                g.fillRect(x0 + f[0], y0 + f[1], f[3] + 1, f[3] + 1);
            }
        }
    }

    public static void cinitclone() {
    }

    public static void clears() {
    }
}
