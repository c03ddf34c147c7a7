/*
 * A countdown indicator kept per numeric id in Instances.channels under the id's string form. draw
 * picks an animation frame from the remaining fraction and prints the value divided by 1000, with
 * tenths below one. Just after the value passes zero it shows a plain square.
 */
package game7;

public final class Overlay {
	public byte kind;
	public long startTime;
	public int value = 0;
	public int maxValue;
	
	public void draw(Graphics2 g, int x, int y, int w) {
		int imageWidth = w;
		if (imageWidth > 32) {
			imageWidth = 32;
		}
		
		// Widths above 24 use the larger animation, and the drawn square is capped at 32 px.
		final Sprite sprite = (imageWidth > 24)
							? Draw.uiAnim18 : Draw.uiAnim19;
				
		if (maxValue > 0) {
			if (value > 0) {
				// With maxValue 10,000 and value 7,000, this gives 4 − 3 = frame 1, so the frame
				// advances as the value falls.
				int frameIndex = 4 - (value / (maxValue / 5));
				
				if (frameIndex >= 0 &&
					frameIndex <= 5)
				{
					g.drawRegion(sprite.image,
								sprite.width / 2 - imageWidth / 2,
								sprite.width / 2 - imageWidth / 2 +(frameIndex) * sprite.height,
								imageWidth,
								imageWidth,
								0,
								x,
								y,
								0);
				}
				
				int displayValue = value / 1000;
				// Below one unit it shows tenths: a value of 450 prints as "0.4".
				final String secStr = (displayValue == 0)
								? ("0." + ((value%1000)/100))
								: (displayValue + "");
				Font.fontCounter.draw(g,
						secStr,
						x + imageWidth / 2,
						y + imageWidth / 2 - 5,
						2);
			} else if (value > -150) {
				g.setColor(0xffeeeecc);
				g.fillRoundRect(x + 1,
								y + 1,
								imageWidth - 2,
								imageWidth - 2);
			}
		}
	}
	
	public boolean isFinished() {
		return value <= 0;
	}
	
	public static Overlay obtain(int id) 
	{
		Overlay o;
		if ((o = (Overlay)Instances.channels.get(String.valueOf(id))) == null) {
			o = new Overlay();
			// A new channel starts at −150, so it draws nothing and already counts as finished.
			o.value = -150;
			o.maxValue = 0;
			o.startTime = GameState2.currentTime;
			Instances.channels.put(String.valueOf(id), o);
		}
		return o;
	}
	
}
