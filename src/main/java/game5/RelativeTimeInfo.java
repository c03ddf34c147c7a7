/*
 * Holds the data for one listed entry and turns the age of timestamp, measured against
 * GameState.currentTimeMs, into a short timeText. The two-argument constructor sets defaults such
 * as empty strings and -1 markers, while the no-argument one leaves Java defaults, such as null
 * strings. updateTimeText must be called again whenever the text should move on with the clock.
 */
package game5;

public final class RelativeTimeInfo {
    public String title;
    public String subtitle;
    public String detail;
    public String timeText;
    public byte kind;
    public byte status;
    public byte level;
    public byte rank;
    public short count;
    public byte state;
    public long timestamp;
    public short index;

    public RelativeTimeInfo(final String title, final byte kind) {
        super();
        subtitle = "";
        timeText = "";
        status = -1;
        state = 0;
        timestamp = -1L;
        index = -1;
        this.title = title;
        this.kind = kind;
    }

    public RelativeTimeInfo() {
    }

    public final void updateTimeText() {
        final long n;
        // Elapsed whole seconds pick a band: under 60 gives a fixed "1", under an hour n/60, e.g.
        // 5000 s gives 1 and 23 in the day band, then days under a week, and longAgoLabel beyond
        // that.
        if ((n = (GameState.currentTimeMs - timestamp) / 1000L) < 60L) {
            timeText = new StringBuffer().append("1").append(Strings.secondsUnit).toString();
        } else if (n < 3600L) {
            timeText = new StringBuffer().append(n / 60L).append(Strings.secondsUnit).toString();
        } else if (n < 86400L) {
            timeText = new StringBuffer().append(n / 3600L).append(Strings.hoursUnit).append(" ").append(n % 3600L / 60L).append(Strings.secondsUnit).toString();
        } else if (n < 604800L) {
            timeText = new StringBuffer().append(n / 86400L).append(" ").append(Strings.daysLabel).toString();
        } else {
            timeText = Strings.longAgoLabel;
        }
    }
}
