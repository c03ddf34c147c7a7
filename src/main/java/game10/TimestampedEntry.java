/*
 * A named entry with a creation time. updateTimeText turns its age relative to
 * GameState2.currentTime into a coarse label in minutes, hours, days or "long ago". The other
 * fields are plain data for callers.
 */
package game10;

public final class TimestampedEntry {
    public String name;
    public String label;
    public String timeText;
    public String description;
    public byte type;
    public byte slot;
    public byte level;
    public byte group;
    public byte state;
    public long createdAt;
    public short sortKey;
    public short flags;
    
    
    public TimestampedEntry() {
    }
    
    /**
     * Sets unset markers: slot -1, createdAt -1 and sortKey -1, with empty label and time text.
     * The no-argument constructor leaves the strings null.
     */
    public TimestampedEntry(final String name, final byte type) {
        this.label = "";
        this.timeText = "";
        this.slot = -1;
        this.state = 0;
        this.createdAt = -1L;
        this.sortKey = -1;
        this.name = name;
        this.type = type;
    }
    
    /**
     * Age is the time difference divided by 1000 and bucketed. Under 60 it shows 1 minute. Under
     * 3600 it shows whole minutes. Under a day it shows hours and minutes, so 5000 gives 1 hour 23
     * minutes. Under a week it shows days, and anything older shows longAgo.
     */
    public final void updateTimeText() {
        final long n = (GameState2.currentTime - this.createdAt) / 1000L;
        if (n < 60L) {
            this.timeText = new StringBuffer().append("1").append(Strings.minuteUnit).toString();
        }
        else if (n < 3600L) {
            this.timeText = new StringBuffer().append(n / 60L).append(Strings.minuteUnit).toString();
        }
        else if (n < 86400L) {
            this.timeText = new StringBuffer().append(n / 3600L).append(Strings.hourUnit).append(" ").append(n % 3600L / 60L).append(Strings.minuteUnit).toString();
        }
        else if (n < 604800L) {
            this.timeText = new StringBuffer().append(n / 86400L).append(" ").append(Strings.dayUnit).toString();
        }
        else {
            this.timeText = Strings.longAgo;
        }
    }
}
