/*
 * Holds global settings as static fields: initStatics sets defaults (scale 0.5, zoom limit 1.2,
 * sound and vibration on) when the class loads, and clearStatics zeroes every field, frameCount
 * included.
 */
package game9;

public final class Preferences {

    public static float scaleFactor;
    public static float zoomLimit;

    // fields
    public static int frameCount;
    public static boolean soundEnabled;
    public static boolean vibrationEnabled;

    public static void startTimer() {
    }

    public static void stopTimer() {
    }

    public static void pauseAll() {
    }

    public static void resumeAll() {
    }

    public static void resetAll() {
    }

    public static void initStatics() {
        scaleFactor = 0.5f;
        zoomLimit = 1.2f;
        soundEnabled = true;
        vibrationEnabled = true;
    }

    public static void clearStatics() {
        scaleFactor = 0.0f;
        zoomLimit = 0.0f;
        frameCount = 0;
        soundEnabled = false;
        vibrationEnabled = false;
    }

    static {
        // Registration under id 45 happens before defaults are set.
        Static.regClass(45);
        initStatics();
    }
}
