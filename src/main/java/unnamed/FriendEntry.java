/*
 * Holds one friend-list row and builds the text for how long ago the friend was last seen.
 */
package unnamed;

public final class FriendEntry {
	public String name;
	public String message;
	public String lastSeenText;
	public String remark;
	public byte kind;
	public byte rank;
	public byte status;
	public byte online;
	public byte level;
	public long lastSeen;
	public short worldId;
	public short channel;

	public FriendEntry() {
	}

	/**
	 * New entries start with empty texts, rank -1, level 0, and lastSeen and worldId set to -1.
	 */
	public FriendEntry(String name, byte kind) {
		message = "";
		lastSeenText = "";
		rank = -1;
		level = 0;
		lastSeen = -1L;
		worldId = -1;
		this.name = name;
		this.kind = kind;
	}

	public final void updateAgeText() {
		long seconds;
		// The elapsed seconds pick the unit: under a minute shows 1 minute, under an hour shows
		// minutes, under a day shows hours and minutes, and under a week shows days. Anything
		// older gets the long-ago text. e.g. 5400 seconds gives 1 hour 30 minutes.
		if ((seconds = (GameState2.currentTime - this.lastSeen) / 1000L) < 60L) {
			this.lastSeenText = new StringBuffer().append("1").append(Strings.minutesSuffix).toString();
		} else if (seconds < 3600L) {
			this.lastSeenText = new StringBuffer().append(seconds / 60L).append(Strings.minutesSuffix).toString();
		} else if (seconds < 86400L) {
			this.lastSeenText = new StringBuffer().append(seconds / 3600L).append(Strings.hoursSuffix).append(" ").append(seconds % 3600L / 60L).append(Strings.minutesSuffix).toString();
		} else if (seconds < 604800L) {
			this.lastSeenText = new StringBuffer().append(seconds / 86400L).append(" ").append(Strings.daysSuffix).toString();
		} else {
			this.lastSeenText = Strings.longAgo;
		}
	}
}
