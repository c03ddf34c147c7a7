/*
 * Holds display and sound settings as statics. cinitclone gives them defaults when the class
 * loads, and clears zeroes them.
 */
package game10;

public final class GameConfig 
{
   public static float fadeRate;
   public static float zoomFactor;
   public static int frameDelay;
   public static boolean soundEnabled;
   public static boolean musicEnabled;
   
   static
   {
     // frameDelay has no default in cinitclone, so it keeps Java's 0 after loading.
     Static.regClass(45);
     cinitclone(); 
   }

   public static void loadSettings(){
   }

   public static void saveSettings(){
   }

   public static void applySettings(){
   }

   public static void syncSettings(){
   }

   public static void refreshSettings(){
   }
   
   public static void cinitclone(){
     fadeRate=0.5f;
     zoomFactor=1.2f;
     soundEnabled=true;
     musicEnabled=true;
   }
   
   public static void clears(){
     fadeRate=0.0f;
     zoomFactor=0.0f;
     frameDelay=0;
     soundEnabled=false;
     musicEnabled=false;
   }


}
