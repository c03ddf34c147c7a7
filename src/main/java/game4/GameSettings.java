/*
 * Holds global tuning values and sound flags in static fields: class loading sets the speed and
 * bounce factors and turns sound and music on, while clears zeros every field, including
 * difficultyLevel.
 */
package game4;

public final class GameSettings {
   public static float bounceFactor;
   public static float speedFactor;
   public static int difficultyLevel;
   public static boolean soundEnabled;
   public static boolean musicEnabled;

   static {
      Static.regClass(45);
      cinitclone();
   }

   public static void startup() {
   }

   public static void shutdown() {
   }

   public static void pauseAll() {
   }

   public static void resumeAll() {
   }

   public static void reloadAssets() {
   }

   public static void cinitclone() {
      bounceFactor = 0.5F;
      speedFactor = 1.2F;
      soundEnabled = true;
      musicEnabled = true;
   }

   public static void clears() {
      bounceFactor = 0.0F;
      speedFactor = 0.0F;
      difficultyLevel = 0;
      soundEnabled = false;
      musicEnabled = false;
   }
}
