/*
 * Holds one list entry (name, subtitle, status codes, sort keys and a timestamp) and builds a
 * relative-age label from timestamp against GameState2.nowMillis. The two-argument constructor
 * sets status, timestamp and sortOrder to -1 and the texts to empty.
 */
package game6;

public final class TimeAgoEntry {

    public String name;
    public String subtitle;
    public String timeAgo;
    public String detail;
    public byte kind;
    public byte status;
    public byte level;
    public byte tier;
    public byte count;
    public long timestamp;
    public short sortOrder;
    public short sortKey;

    public TimeAgoEntry() {
    }

    public TimeAgoEntry(String name, byte kind) {
        subtitle = "";
        timeAgo = "";
        status = -1;
        count = 0;
        timestamp = -1;
        sortOrder = -1;
        this.name = name;
        this.kind = kind;
    }

    public final void updateTimeAgo() {
        long elapsed;
        // Ages under a minute still show "1" minute, and ages under an hour show whole minutes.
        if ((elapsed = (GameState2.nowMillis - timestamp) / 1000L) < 60L) {
            timeAgo = new StringBuffer().append("1").append(Strings.unitMinute).toString();
        } else if (elapsed < 3600L) {
            timeAgo = new StringBuffer().append(elapsed / 60L).append(Strings.unitMinute).toString();
        } else if (elapsed < 86400L) {
            // Ages under a day show hours and leftover minutes: 5000 s gives 5000 / 3600 = 1 hour
            // and 1400 / 60 = 23 minutes.
            timeAgo = new StringBuffer().append(elapsed / 3600L).append(Strings.unitHour).append(" ").append(elapsed % 3600L / 60L).append(Strings.unitMinute).toString();
        } else if (elapsed < 604800L) {
            // Ages under a week show whole days; older entries get the fixed olderLabel.
            timeAgo = new StringBuffer().append(elapsed / 86400L).append(" ").append(Strings.unitDay).toString();
        } else {
            timeAgo = Strings.olderLabel;
        }
    }
}
