/*
 * Holds one notice: its text, kind, numeric fields and a timestamp. updateAgeText turns the time
 * since the timestamp, measured against GameState2.now, into a short age label.
 */
package game.ui2;

public final class Notice {

   public String text;
   public String detail;
   public String ageText;
   public String extra;
   public byte kind;
   public byte level;
   public byte flags;
   public byte stage;
   public byte slot;
   public long timestamp;
   public short id;
   public short param;


   public Notice() {
   }

   /**
    * Fields left unset get marker values: level and id become -1, and timestamp becomes -1.
    */
   public Notice(String text, byte kind) {
      this.detail = "";
      this.ageText = "";
      this.level = -1;
      this.slot = 0;
      this.timestamp = -1L;
      this.id = -1;
      this.text = text;
      this.kind = kind;
   }

   public final void updateAgeText() {
      long seconds;
      // Anything under a minute shows as 1 minute. As examples, 7500 s shows as 2 hours 5 minutes,
      // and 200000 s as 2 days. A week or more uses olderText.
      if((seconds = (GameState2.now - this.timestamp) / 1000L) < 60L) {
         this.ageText = (new StringBuffer()).append("1").append(Strings.minuteUnit).toString();
      } else if(seconds < 3600L) {
         this.ageText = (new StringBuffer()).append(seconds / 60L).append(Strings.minuteUnit).toString();
      } else if(seconds < 86400L) {
         this.ageText = (new StringBuffer()).append(seconds / 3600L).append(Strings.hourUnit).append(" ").append(seconds % 3600L / 60L).append(Strings.minuteUnit).toString();
      } else if(seconds < 604800L) {
         this.ageText = (new StringBuffer()).append(seconds / 86400L).append(" ").append(Strings.dayUnit).toString();
      } else {
         this.ageText = Strings.olderText;
      }
   }
}
