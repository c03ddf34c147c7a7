/*
 * Counts a whole-second value down against the shared millisecond clock and renders it as text.
 * setSeconds must come first to set the time baseline. Repeated tick calls then subtract the
 * elapsed seconds, and the draw methods and formatTime read the count, blinking the hour separator
 * by the shared frame counter.
 */
package game7;

public final class CountdownTimer
{
	public CountdownTimer()
	{
	}

	public final void setSeconds(int countdownSeconds)
	{
		this.seconds = countdownSeconds;
		this.lastTick = GameState.nowMillis;
	}

	public final void tick()
	{
		if (this.seconds > 0)
		{
			// catch up on whole seconds missed while not ticking
			if (GameState.nowMillis - this.lastTick > 2000L)
			{
				// Example: 3500 ms since lastTick gives delta 3, so seconds drops by 3 and
				// lastTick moves 3000 ahead, leaving 500 ms not yet counted.
				short delta = (short)(int)((GameState.nowMillis - this.lastTick) / 1000L);
				this.seconds -= delta;
				this.lastTick += delta * 1000;
			}

			if (GameState.nowMillis - this.lastTick > 1000L)
			{
				this.seconds -= 1;
				// Advancing by a full second rather than to now carries the leftover fraction into
				// the next call.
				this.lastTick += 1000L;
			}
		}
	}

	public final void draw(ScreenGraphics g, Fonts font, int dX, int dY)
	{
		// A count pushed below zero by the catch-up step is shown as 0.
		int timeNum = 0;
		if (this.seconds > 0) {
			timeNum = this.seconds;
		}
		String timeStr = formatTime(timeNum);
		font.drawString(g, timeStr, dX, dY, 2);
	}

	public final void drawBlinking(ScreenGraphics g, Fonts font, int dX, int dY)
	{
		if (this.seconds >= 3600)
		{
			String timeStr = "";
			int mins = this.seconds / 60;
			int hours = mins / 60;
			mins %= 60;
			
			String hoursStr;
			if (hours < 10) {
				hoursStr = "0" + hours;
			} else {
				hoursStr = String.valueOf(hours);
			}
			
			font.drawString(g, hoursStr, dX, dY, 0);
			int moveRow = font.measure(hoursStr);
			// the separator blinks
			if (GameState.frameTick % 25 < 20) {
				font.drawString(g, ":", dX + moveRow + 1, dY, 0);
			}
			
			if (mins < 10) {
				timeStr = timeStr + "0" + mins;
			} else {
				timeStr = timeStr + mins;
			}
			
			font.drawString(g, timeStr, dX + moveRow + 4, dY, 0);
		}
		else
		{
			String timeStr = formatTime(this.seconds);
			font.drawString(g, timeStr, dX, dY, 0);
		}
	}

	/**
	 * Example: 125 gives "02:05". 3725 gives "1:02", or "1 02" in 5 of every 25 frames, because
	 * hours are not padded here.
	 */
	public static String formatTime(int seconds)
	{
		String timeStr = "";
		if (seconds >= 3600)
		{
			int minutes = seconds / 60;
			timeStr = timeStr + minutes / 60;
			if (GameState.frameTick % 25 < 20) {
				timeStr = timeStr + ":";
			} else {
				timeStr = timeStr + " ";
			}
			
			if (minutes % 60 < 10) {
				timeStr = timeStr + "0" + (minutes % 60);
			} else {
				timeStr = timeStr + minutes % 60;
			}
		}
		else
		{
			if (seconds < 60) {
				timeStr = timeStr + "00";
			} else if (seconds < 600) {
				timeStr = timeStr + "0" + seconds / 60;
			} else {
				timeStr = timeStr + seconds / 60;
			}
			
			if (seconds % 60 < 10) {
				timeStr = timeStr + ":0" + seconds % 60;
			} else {
				timeStr = timeStr + ":" + seconds % 60;
			}
		}
		
		return timeStr;
	}

	public int seconds = 0;
	private long lastTick = 0L;
	public String text = "";
	public byte kind = 0;
	public int level = 0;
	public int slot = 0;
}
