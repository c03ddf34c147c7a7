/*
 * One message entry: a name, a type, display fields and a timestamp. The two-argument constructor
 * fills in default values, and updateTimeAgo turns the timestamp's age relative to
 * GameState2.currentTime into a short label.
 */
package game7;

public final class Message {
	public String name;
	public String detail;
	public String timeAgo;
	public byte type;
	public byte level;
	public String text;
	public byte state;
	public byte flags;
	public byte rank;
	public long timestamp;
	public short order;
	public short priority;
	
	public Message() {}
	
	public Message(String name, byte type) {
		detail = "";
		timeAgo = "";
		state = -1;
		rank = 0;
		timestamp = -1;
		priority = -1;
		
		this.name = name;
		this.type = type;
	}
	
	public void updateTimeAgo() {
		// update time
		final long deltaTime = (GameState2.currentTime - timestamp) / 1000;
		if (deltaTime < 60) {
			timeAgo = "1" + Strings.minuteSuffix;
		} else if (deltaTime < 3600) {
			timeAgo = deltaTime / 60 + Strings.minuteSuffix;
		} else if (deltaTime < 3600*24) {
			timeAgo = deltaTime / 3600 + Strings.hourSuffix
					+ " " +
					(deltaTime % 3600) / 60 + Strings.minuteSuffix;
		} else if (deltaTime < 3600*24*7) {
			timeAgo = deltaTime / (3600*24)
					+ " " + Strings.daySuffix;
		} else {
			timeAgo = Strings.olderText;
		}
	}
}
