/*
 * Holds global float, counter and flag settings as statics: initStatics gives the defaults (scale
 * 0.5, speed 1.2, sound and vibration on), clears zeroes everything, and the static block
 * registers the class as 45 first.
 */
package game6;

public final class Settings2 {
   public static float scaleFactor;
   public static float speedFactor;
   public static int counter;
   public static boolean soundEnabled;
   public static boolean vibrateEnabled;

   public static void initStatics() {
      scaleFactor = 0.5F;
      speedFactor = 1.2F;
      soundEnabled = true;
      vibrateEnabled = true;
   }

   public static void clears() {
      scaleFactor = 0.0F;
      speedFactor = 0.0F;
      counter = 0;
      soundEnabled = false;
      vibrateEnabled = false;
   }

   public static void hookA() {
   }

   public static void hookB() {
   }

   public static void hookC() {
   }

   public static void hookD() {
   }

   public static void hookE() {
   }

   static {
      Static.regClass(45);
      initStatics();
   }
}
