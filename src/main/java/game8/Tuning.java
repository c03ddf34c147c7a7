/*
 * Holds static speed and jump scales, a level and sound and music flags. Class setup sets the
 * scales to 0.5 and 1.2 and turns both flags on, leaving level at 0; clears zeroes every value and
 * turns the flags off.
 */
package game8;

public final class Tuning {
    public static float speedScale;
    public static float jumpScale;
    public static int level;
    public static boolean soundEnabled;
    public static boolean musicEnabled;

    static {
        Static.regClass(45);
        cinitclone();
    }

    public static void noOpA() {
    }

    public static void noOpB() {
    }

    public static void noOpC() {
    }

    public static void noOpD() {
    }

    public static void noOpE() {
    }

    public static void cinitclone() {
        speedScale = 0.5F;
        jumpScale = 1.2F;
        soundEnabled = true;
        musicEnabled = true;
    }

    public static void clears() {
        speedScale = 0.0F;
        jumpScale = 0.0F;
        level = 0;
        soundEnabled = false;
        musicEnabled = false;
    }
}
