/*
 * Holds global game settings as static fields; cinitclone, run from the static initializer, sets
 * smoothing 0.5, zoom limit 1.2 and both audio flags on, while clears zeroes every field,
 * frameCounter included, so cinitclone must run again before the defaults return.
 */
package game.ui2;

public final class GameConfig {
    public static float smoothing;
    public static float zoomLimit;
    public static int frameCounter = 0;
    public static boolean musicEnabled;
    public static boolean soundEnabled;

    static {
        Static.regClass(45);
        cinitclone();
    }

    public static void prepareFrame() {
    }
    public static void loadAssets() {
    }
    public static void unloadAssets() {
    }
    public static void resetState() {
    }
    public static void finishFrame() {
    }
    public static void cinitclone() {
        smoothing = 0.5F;
        zoomLimit = 1.2F;
        musicEnabled = true;
        soundEnabled = true;
    }
    public static void clears() {
        smoothing = 0.0F;
        zoomLimit = 0.0F;
        frameCounter = 0;
        musicEnabled = false;
        soundEnabled = false;
    }
}
