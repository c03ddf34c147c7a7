/*
 * Holds global settings in static fields. initStatics sets the defaults (fade 0.5, zoom 1.2, sound
 * and music on), and clearStatics zeroes all of them. load, save, apply, refresh and release do
 * nothing.
 */
package game.ui;

public final class GameSettings {

    /** Fade transition rate. */
    public static float fadeRate;

    /** Zoom scaling factor. */
    public static float zoomFactor;

    /** Current frame counter. */
    public static int frameCount;

    /** Sound enabled flag. */
    public static boolean soundEnabled;

    /** Music enabled flag. */
    public static boolean musicEnabled;

    static {
        Static.regClass(45);
        initStatics();
    }

    public static void load() {}
    public static void save() {}
    public static void apply() {}
    public static void refresh() {}
    public static void release() {}

    /**
     * frameCount is not set here, so it keeps whatever value it had.
     */
    public static void initStatics() {
        fadeRate = 0.5f;
        zoomFactor = 1.2f;
        soundEnabled = true;
        musicEnabled = true;
    }

    public static void clearStatics() {
        fadeRate = 0f;
        zoomFactor = 0f;
        frameCount = 0;
        soundEnabled = false;
        musicEnabled = false;
    }

}
