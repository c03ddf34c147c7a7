package game9;

/**
 * The backdrop of the screens that show no map (character choice, level loading): a picture
 * centred on the screen, the frame of the loading spinner, and the music track that belongs to
 * the screen. It also spawns the small effects that skill animations leave behind.
 */
public final class Minimap {
    /** Track of the level-loading screen. */
    public static int loadingTrack;
    /** Track of the character-choice screen. */
    public static int characterTrack;
    /** Frame of the loading spinner drawn beside the backdrop. */
    public static int spinnerFrame;
    /** Track now selected; -1 before the first update. */
    private static int track;
    private static GameImage backdrop;
    private static int ticks;

    static {
        Static.regClass(37);
        cinitclone();
    }

    /**
     * Draws the backdrop picture centred on x, loading it on first use.
     */
    public static void paint(ScreenGraphics g, int x) {
        // While backdrop is null the picture is loaded again on every paint, so a missing file is
        // retried each frame; if loadImage gives null, only the picture is left out.
        if (backdrop == null) {
            backdrop = GameImage.loadImage("/interface/logo.png");
        }
        if (backdrop != null) {
            g.drawImage(backdrop, x, GameCanvas.screenHeight / 2, 3);
        }
    }

    /**
     * Selects the track of the current screen. Choosing the track already selected changes
     * nothing. The game ships no sound files, so the choice is only kept.
     */
    public static void update(int newTrack) {
        if (track != newTrack) {
            track = newTrack;
            // Zeroing the count restarts the spinner at frame 0 whenever the screen's track
            // changes.
            ticks = 0;
        }
    }

    /**
     * Advances the spinner one frame every 2 ticks.
     */
    public static void tick() {
        ticks++;
        // Without a spinner sprite one frame is assumed, which keeps the modulo below from
        // dividing by zero.
        int frames = HudPanel.spinnerSprite != null ? HudPanel.spinnerSprite.frameCount : 1;
        // Example: ticks 7 with 4 frames gives 7 / 2 = 3, then 3 % 4 = frame 3.
        spinnerFrame = ticks / 2 % frames;
    }

    /**
     * Queues a short effect of the given type at (x, y) for the owner, like
     * WorldScreen.addEffect.
     */
    public static void spawnEffect(short type, int variant, int x, int y, int facing, Actor owner) {
        WorldScreen.addEffect(type, variant, x, y, (byte) facing, owner);
    }

    public static void cinitclone() {
        loadingTrack = 0;
        characterTrack = 1;
        spinnerFrame = 0;
        // -1 matches no track, so the first update, even to track 0, counts as a change.
        track = -1;
        ticks = 0;
    }

    public static void clears() {
        backdrop = null;
        spinnerFrame = 0;
        track = -1;
    }
}
