/*
 * Holds global settings in static fields: a speed factor, a scale factor, a counter, and sound and
 * music flags. When the class loads, it registers with Static under id 45 and fills in defaults.
 * clearStatics zeroes every field, and initStatics restores all of them except count.
 */
package game7;

/**
 * Global configuration values.
 */
public final class GameConfig {
    public static void setupInput() {

    }

    public static void setupAudio() {
    }

    public static void setupSaves() {
    }

    public static void setupNetwork() {
    }

    public static void setupTimers() {
    }

    /**
     * Speed factor value.
     */
    public static float speedFactor;

    /**
     * Scaling factor value.
     */
    public static float scaleFactor;

    /**
     * Never set by initStatics, so it stays 0 until other code assigns it.
     */
    public static int count;

    public static boolean soundEnabled;

    public static boolean musicEnabled;

    /**
     * Initializes static and global variables.
     */
    public static void initStatics() {
        speedFactor = 0.5f;
        scaleFactor = 1.2f;
        soundEnabled = true;
        musicEnabled = true;
    }

    /**
     * Removes static and global variables.
     */
    public static void clearStatics() {
        speedFactor = 0.0f;
        scaleFactor = 0.0f;
        count = 0;
        soundEnabled = false;
        musicEnabled = false;
    }

    static {
        Static.regClass(45);
        // Runs once on class load, so the defaults are in place before any field is read.
        initStatics();
    }
}
