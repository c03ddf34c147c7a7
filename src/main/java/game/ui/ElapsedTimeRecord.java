/*
 * A named entry that turns the time since lastSeen, measured against GameState.currentTime, into
 * the text in elapsedText.
 */
package game.ui;

public final class ElapsedTimeRecord {
   public String name;
   public byte type;
   public String text;
   public String elapsedText;
   public byte state;
   public byte level;
   public byte rank;
   public byte flag;
   public long lastSeen;
   public short slot;
   public String label;
   public short index;

   public ElapsedTimeRecord() {
   }

   /**
    * Sets what the no-argument constructor leaves unset: empty texts, state and slot -1, rank 0
    * and lastSeen -1.
    */
   public ElapsedTimeRecord(String name, byte type) {
      this.text = "";
      this.elapsedText = "";
      this.state = -1;
      this.rank = 0;
      this.lastSeen = -1L;
      this.slot = -1;
      this.name = name;
      this.type = type;
   }

   public final void updateElapsedText() {
      long seconds;
      // Under a minute still reads as 1 minute, and 5400 seconds gives 1 hour and 30 minutes. From
      // 604800 seconds (a week) on, a fixed text is used.
      if ((seconds = (GameState.currentTime - this.lastSeen) / 1000L) < 60L) {
         this.elapsedText = (new StringBuffer()).append("1").append(Strings.minutesSuffix).toString();
      } else if (seconds < 3600L) {
         this.elapsedText = (new StringBuffer()).append(seconds / 60L).append(Strings.minutesSuffix).toString();
      } else if (seconds < 86400L) {
         this.elapsedText = (new StringBuffer()).append(seconds / 3600L).append(Strings.hoursSuffix).append(" ").append(seconds % 3600L / 60L).append(Strings.minutesSuffix).toString();
      } else if (seconds < 604800L) {
         this.elapsedText = (new StringBuffer()).append(seconds / 86400L).append(" ").append(Strings.daysLabel).toString();
      } else {
         this.elapsedText = Strings.overAWeek;
      }
   }
}
