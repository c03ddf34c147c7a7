package game9;

/**
 * The landscape behind the character choice screen: a sky in bands (paintUnder), drifting clouds
 * (paintOver) and a strip of ground in front of the characters (paintLayer). The last level
 * entered picks the colours and where the clouds start (setup); rain over that level makes the
 * sky grey (tick).
 */
public final class Effects {
    /** Sky top, sky bottom and ground colour of each landscape; setup picks levelId % 4. */
    private static int[][] palettes;
    private int palette;
    private boolean rainy;
    private int cloudOffset;
    /** Clouds: x, y, width, speed. */
    private int[][] clouds;

    static {
        Static.regClass(7);
        cinitclone();
    }

    /**
     * Restarts the scene: fresh clouds across the screen, and a clear sky.
     */
    public final void init() {
        this.rainy = false;
        this.clouds = new int[5][4];
        for (int i = 0; i < this.clouds.length; i++) {
            // The modulo keeps the start x between 0 and screenWidth - 1, because cloudOffset is
            // never negative.
            this.clouds[i][0] = (this.cloudOffset + MathUtil.randomInt(GameCanvas.screenWidth)) % GameCanvas.screenWidth;
            this.clouds[i][1] = 10 + MathUtil.randomInt(GameCanvas.screenHeight / 3);
            this.clouds[i][2] = MathUtil.randomRange(30, 60);
            // Speed is 1 or 2 px per update.
            this.clouds[i][3] = MathUtil.randomRange(1, 2);
        }
    }

    /**
     * Takes the landscape of the level just entered: levelId picks the colours and scrollOffset
     * shifts where the clouds start.
     */
    public final void setup(byte levelId, short scrollOffset) {
        // & 0xff turns a negative byte into 0-255 before the modulo. For example, levelId -1
        // becomes 255, and 255 % 4 picks palette 3.
        this.palette = (levelId & 0xff) % palettes.length;
        // The short is widened to int first, so -32768 becomes 32768 and init's modulo stays
        // non-negative.
        this.cloudOffset = scrollOffset < 0 ? -scrollOffset : scrollOffset;
        // Rain is cleared on every level entered; only tick turns it back on.
        this.rainy = false;
    }

    /**
     * Turns the sky grey: LevelScreen calls it when the level's weather is rain.
     */
    public final void tick() {
        this.rainy = true;
    }

    /**
     * Moves the clouds; one that leaves the right edge comes back from the left.
     */
    public final void update() {
        // update can run before init, so the clouds are created on first use.
        if (this.clouds == null) {
            this.init();
        }
        for (int i = 0; i < this.clouds.length; i++) {
            int[] c = this.clouds[i];
            c[0] += c[3];
            if (c[0] > GameCanvas.screenWidth) {
                // The cloud restarts a full width left of the edge, so it slides back in instead
                // of appearing at once.
                c[0] = -c[2];
            }
        }
    }

    /**
     * Draws the sky in four bands from the top colour to the bottom one (grey when rainy), then the
     * ground in the lowest fifth of the screen, where the characters stand.
     */
    public final void paintUnder(ScreenGraphics g) {
        int top = this.rainy ? 0x5a6470 : palettes[this.palette][0];
        int bottom = this.rainy ? 0x8c949c : palettes[this.palette][1];
        // The +1 makes up for integer division. For a height of 230, band is 58 and four bands
        // cover 232 px.
        int band = GameCanvas.screenHeight / 4 + 1;
        for (int i = 0; i < 4; i++) {
            // Three steps across four bands, so band 0 is exactly the top colour and band 3
            // exactly the bottom one.
            g.setColor(mix(top, bottom, i, 3));
            g.fillRect(0, i * band, GameCanvas.screenWidth, band);
        }
        g.setColor(palettes[this.palette][2]);
        // The ground is the lowest fifth; paintLayer later repaints only the lowest sixteenth, in
        // front of the characters.
        g.fillRect(0, GameCanvas.screenHeight - GameCanvas.screenHeight / 5, GameCanvas.screenWidth, GameCanvas.screenHeight / 5);
    }

    /**
     * Draws the clouds over the sky.
     */
    public final void paintOver(ScreenGraphics g) {
        if (this.clouds == null) {
            return;
        }
        g.setColor(this.rainy ? 0xb4b8bc : 0xffffff);
        for (int i = 0; i < this.clouds.length; i++) {
            int[] c = this.clouds[i];
            g.fillRect(c[0], c[1], c[2], 6);
            g.fillRect(c[0] + c[2] / 4, c[1] - 4, c[2] / 2, 4);
        }
    }

    /**
     * Draws the front edge of the ground over the scene: the lowest sixteenth of the screen, below
     * the characters' feet (BattleScreen's slots stand 40 and 50 px above the bottom edge).
     */
    public final void paintLayer(ScreenGraphics g) {
        g.setColor(palettes[this.palette][2]);
        g.fillRect(0, GameCanvas.screenHeight - GameCanvas.screenHeight / 16, GameCanvas.screenWidth, GameCanvas.screenHeight / 16);
    }

    /**
     * The colour step of the way from a to b: step 0 is a, step steps is b.
     */
    private static int mix(int a, int b, int step, int steps) {
        // Each channel moves separately and the division rounds toward zero. For 0x4a to 0xbf at
        // step 1 of 3: 74 + 117 / 3 = 113.
        int r = ((a >> 16) & 0xff) + (((b >> 16) & 0xff) - ((a >> 16) & 0xff)) * step / steps;
        int gr = ((a >> 8) & 0xff) + (((b >> 8) & 0xff) - ((a >> 8) & 0xff)) * step / steps;
        int bl = (a & 0xff) + ((b & 0xff) - (a & 0xff)) * step / steps;
        return (r << 16) | (gr << 8) | bl;
    }

    public static void cinitclone() {
        palettes = new int[][] { { 0x4a90d8, 0xbfe0f8, 0x4c8a3c }, { 0xe08850, 0xf8d8a0, 0x8a6a3c }, { 0x283c78, 0x6a78b0, 0x2c4a34 }, { 0x88b8e0, 0xe8f0f8, 0xe8ecf0 } };
    }

    public static void clears() {
        // Until cinitclone runs again, setup and the paint methods cannot use palettes.
        palettes = null;
    }
}
