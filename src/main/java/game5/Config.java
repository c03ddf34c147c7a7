/*
 * Keeps global tuning values and the sound and vibration switches in static fields; the static
 * blocks run in order, so the class is registered before cinitclone loads the defaults, and clears
 * zeroes every field.
 */
package game5;

public final class Config {
    
    
    public static float scaleFactor;
    
    public static float speedFactor;
    
    public static int frameCount;
    
    public static boolean soundOn;
    public static boolean vibrateOn;
    static {
      Static.regClass(45);
    }
    
    
    public static void onStart() {
    	 
    }
    
    public static void onStop() {
    	
    }
    
    public static void onPause() {
    	
    }
    
    public static void onResume() {

    }
    
    public static void onExit() {

    }
  public static void cinitclone()
  {
    scaleFactor = 0.5F;
    speedFactor = 1.2F;
    soundOn = true;
    vibrateOn = true;
  }
  public static void clears()
  {
    scaleFactor = 0.0F;
    speedFactor = 0.0F;
    soundOn = vibrateOn = false;
    // frameCount is reset only here; cinitclone leaves it at its default of 0.
    frameCount = 0;
  }
    
    static {
        cinitclone();
    }
}
