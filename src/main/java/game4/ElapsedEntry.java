/*
 * Holds one named entry with a timestamp, and turns the time since that timestamp into a short age
 * label built from the unit strings in Strings.
 */
package game4;

public final class ElapsedEntry {
	public String name;
	public byte kind;
	public short slot;
	public short index;
	public String detail;
	public byte state;
	public long timestamp;
	public byte flag;
	public byte level;
	public byte count;
	public String author;
	public String ageText;

	public ElapsedEntry() {
	}

	/**
	 * Unset fields get -1 markers (state, slot, timestamp) and empty strings, so callers can tell
	 * them from real values.
	 */
	public ElapsedEntry(String name, byte kind) {
		this.author  = "";
		this.ageText = "";
		this.state   = -1;
		this.count   = 0;
		this.timestamp = -1L;
		this.slot    = -1;
		this.name = name;
		this.kind = kind;
	}
 
	public final void updateAgeText() {
		long seconds;
		// Under 60 s the label reads one minute; under an hour it shows minutes; under a day it
		// shows hours and minutes, e.g. 5400 s gives 1 hour 30 minutes; under a week it shows
		// days; anything older shows olderText.
		if((seconds = (GameState.currentTime - this.timestamp) / 1000L) < 60L) {
			this.ageText = "1" + Strings.minuteUnit;
		} else if(seconds < 3600L) {
			this.ageText = (seconds / 60L) + Strings.minuteUnit;
		} else if(seconds < 86400L) {
			this.ageText = (seconds / 3600L) + Strings.hourUnit + " " + (seconds % 3600L / 60L) + Strings.minuteUnit;
		} else if(seconds < 604800L) {
			this.ageText = (seconds / 86400L) + " " + Strings.dayUnit;
		} else {
			this.ageText = Strings.olderText;
		}
	}
}
