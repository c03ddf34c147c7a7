/*
 * Holds text and small fields for a dated entry. It rebuilds ageText from the time since
 * timestamp, measured against GameState.nowMillis.
 */
package game9;

public final class TimestampEntry {
   public String title;
   public String subtitle;
   public String ageText;
   public String detail;
   public byte kind;
   public byte state;
   public byte level;
   public byte flags;
   public byte marker;
   public long timestamp;
   public short offsetX;
   public short offsetY;

   public TimestampEntry() {
   }

   /**
    * This constructor fills in defaults, so subtitle and ageText are empty strings rather than
    * null.
    */
   public TimestampEntry(String title, byte kind) {
      this.subtitle = "";
      this.ageText = "";
      this.state = -1;
      this.marker = 0;
      this.timestamp = -1L;
      this.offsetX = -1;
      this.title = title;
      this.kind = kind;
   }

   public final void updateAgeText() {
      long seconds;
      // Anything under a minute shows as 1 minute. 5000 s gives 1 hour 23 minutes (5000 % 3600 =
      // 1400, /60 = 23), 200000 s gives 2 days, and a week or more gives longAgoText.
      if ((seconds = (GameState.nowMillis - this.timestamp) / 1000L) < 60L) {
         this.ageText = new StringBuffer().append("1").append(Strings.minuteSuffix).toString();
      } else if (seconds < 3600L) {
         this.ageText = new StringBuffer().append(seconds / 60L).append(Strings.minuteSuffix).toString();
      } else if (seconds < 86400L) {
         this.ageText = new StringBuffer().append(seconds / 3600L).append(Strings.hourSuffix).append(" ").append(seconds % 3600L / 60L).append(Strings.minuteSuffix).toString();
      } else if (seconds < 604800L) {
         this.ageText = new StringBuffer().append(seconds / 86400L).append(" ").append(Strings.daySuffix).toString();
      } else {
         this.ageText = Strings.longAgoText;
      }
   }
}
