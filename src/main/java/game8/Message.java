/*
 * Holds the display fields of one message entry and formats how long ago its timestamp was: in
 * minutes, in hours and minutes, in days, or as a fixed long-ago text.
 */
package game8;

public final class Message {
    public String name;
    public String subtitle;
    public String timeAgoText;
    public String note;
    public byte type;
    public byte slot;
    public byte rank;
    public byte group;
    public byte state;
    public long timestamp;
    public short count;
    public short extra;

    public Message() {
    }

    /**
     * Gives empty texts and -1 for slot, timestamp and count; the no-argument constructor leaves
     * Java defaults.
     */
    public Message(String name, byte type) {
        this.subtitle = "";
        this.timeAgoText = "";
        this.slot = -1;
        this.state = 0;
        this.timestamp = -1L;
        this.count = -1;
        this.name = name;
        this.type = type;
    }

    public final void updateTimeAgo() {
        long elapsedSeconds;

        // Times are in milliseconds; less than a minute still shows one minute.
        if ((elapsedSeconds = (GameState2.currentTime - this.timestamp) / 1000L) < 60L) {
            this.timeAgoText = new StringBuffer().append("1").append(Strings.minutesSuffix).toString();
        } else if (elapsedSeconds < 3600L) {
            this.timeAgoText = new StringBuffer().append(elapsedSeconds / 60L).append(Strings.minutesSuffix).toString();
        } else if (elapsedSeconds < 86400L) {
            // Example: 5000 seconds gives 1 hour and (5000 % 3600) / 60 = 23 minutes.
            this.timeAgoText = new StringBuffer().append(elapsedSeconds / 3600L).append(Strings.hoursSuffix).append(" ").append(elapsedSeconds % 3600L / 60L).append(Strings.minutesSuffix).toString();
        } else if (elapsedSeconds < 604800L) {
            this.timeAgoText = new StringBuffer().append(elapsedSeconds / 86400L).append(" ").append(Strings.daysLabel).toString();
        } else {
            this.timeAgoText = Strings.longAgo;
        }
    }
}
