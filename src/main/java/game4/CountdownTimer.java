/*
 * Counts whole seconds down against the shared GameState.currentTime clock and turns what is left
 * into text. setSeconds arms the timer and stamps the start time, and each later tick uses up the
 * elapsed milliseconds since that stamp. The draw methods and the static formatTime show the
 * remainder as MM:SS, or as hours and minutes with a separator that blinks with
 * GameState.frameCount.
 */
package game4;

// 초 단위 카운트다운 타이머
public final class CountdownTimer
{

	
	public int seconds;     // 남은 초
	private long lastTick;   // 마지막 타이머 업데이트 시각
	public String label;
	public byte kind;
	public int count;
	public int amount;


	
	// 카운트다운 타이머
	public CountdownTimer()
	{
		this.seconds = 0;
		this.lastTick = 0L;
		this.label = "";
		this.kind = 0;
		this.count = 0;
		this.amount = 0;
	}

	
	// 타이머 설정
	public void setSeconds(int seconds)
	{
		this.seconds = seconds;
		this.lastTick = GameState.currentTime;
	}

	
	// 게임 루프에서 타이머 업데이트
	public void tick()
	{
		// Once seconds is zero or below, tick changes nothing until setSeconds is called again.
		if (this.seconds <= 0)
		{
			return;
		}
		// Catches up after a gap of more than two seconds: with lastTick 0 and currentTime 3500,
		// elapsed is 3, seconds drops by 3 and lastTick becomes 3000, so the 500 ms remainder
		// carries over. This can push seconds below zero.
		if (GameState.currentTime - this.lastTick > 2000L)
		{
			short elapsed;
			elapsed = (short)((GameState.currentTime - this.lastTick) / 1000L);
			this.seconds -= elapsed;
			this.lastTick += elapsed * 1000;
		}
		// Strictly more than a second must pass, so exactly 1000 ms later nothing changes; at 1500
		// ms one second is subtracted.
		if (GameState.currentTime - this.lastTick > 1000L)
		{
			this.seconds--;
			this.lastTick += 1000L;
		}
	}

	
	// 남은 시간 표시 (0 이하면 0으로 표시)
	public void drawCompact(ScreenGraphics g, Fonts font, int drawX, int drawY)
	{
		int display = 0;
		// Negative values left by the catch-up step are shown as zero.
		if (this.seconds > 0)
		{
			display = this.seconds;
		}
		font.drawString(g, formatTime(display), drawX, drawY, 2);
	}

	
	// 시계 형태 (1시간 이상이면 HH:MM, 미만이면 MM:SS)
	public void drawClock(ScreenGraphics g, Fonts font, int drawX, int drawY)
	{
		// Example: 3725 seconds gives totalMin 62, hour 1 and min 2, drawn as "01", a colon shown
		// in 20 of every 25 frames, then "02" at a fixed gap.
		if (this.seconds >= 3600)
		{
			String result = "";
			int totalMin = this.seconds / 60;
			int hour = totalMin / 60;
			int min = totalMin % 60;
			String hourStr;
			if (hour < 10)
			{
				hourStr = new StringBuffer().append("0").append(hour).toString();
			}
			else
			{
				hourStr = String.valueOf(hour);
			}
			font.drawString(g, hourStr, drawX, drawY, 0);
			int hourWidth = font.stringWidth(hourStr);
			if (GameState.frameCount % 25 < 20)
			{
				font.drawString(g, ":", drawX + hourWidth + 1, drawY, 0);
			}
			result = "";
			if (min < 10)
			{
				result = new StringBuffer().append(result).append("0").append(min).toString();
			}
			else
			{
				result = new StringBuffer().append(result).append(min).toString();
			}
			font.drawString(g, result, drawX + hourWidth + 4, drawY, 0);
		}
		else
		{
			font.drawString(g, formatTime(this.seconds), drawX, drawY, 0);
		}
	}

	
	// 초를 시간 문자열로 변환 (static)
	public static String formatTime(int totalSeconds)
	{
		String result = "";
		// The result depends on the current frame as well as the input. From one hour up, hours
		// are unpadded and the separator alternates between ":" and a space, so 7260 gives "2:01"
		// or "2 01".
		if (totalSeconds >= 3600)
		{
			totalSeconds /= 60;
			result = new StringBuffer().append(result).append(totalSeconds / 60).toString();
			if (GameState.frameCount % 25 < 20)
			{
				result = new StringBuffer().append(result).append(":").toString();
			}
			else
			{
				result = new StringBuffer().append(result).append(" ").toString();
			}
			if (totalSeconds % 60 < 10)
			{
				result = new StringBuffer().append(result).append("0").append(totalSeconds % 60).toString();
			}
			else
			{
				result = new StringBuffer().append(result).append(totalSeconds % 60).toString();
			}
		}
		else
		{
			// Below an hour, minutes are padded to two digits: 45 gives "00:45" and 754 gives
			// "12:34".
			if (totalSeconds < 60)
			{
				result = new StringBuffer().append(result).append("00").toString();
			}
			else if (totalSeconds < 600)
			{
				result = new StringBuffer().append(result).append("0").append(totalSeconds / 60).toString();
			}
			else
			{
				result = new StringBuffer().append(result).append(totalSeconds / 60).toString();
			}
			if (totalSeconds % 60 < 10)
			{
				result = new StringBuffer().append(result).append(":0").append(totalSeconds % 60).toString();
			}
			else
			{
				result = new StringBuffer().append(result).append(":").append(totalSeconds % 60).toString();
			}
		}
		return result;
	}

}
