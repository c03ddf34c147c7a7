/*
 * A speech bubble for the HUD that shows wrapped text, an animated item icon or a GameItem,
 * centred above an anchor point. One of setText, setItem or setSprite picks the content kind and
 * sets the box size and lifetime, and setPosition moves the anchor. drawHud runs every frame: it
 * raises the bubble, draws the frame and tail from the shared images, then draws the content.
 * countDown is called once per tick and reports when the lifetime has run out.
 */
package game8;

/**气泡提示--以气泡形式显示文字、道具图标或物品
 *
 */
public final class SpeechBubble extends HudElement  {
	public static Image2[] images;
	
	private int centerX, centerY;
	private boolean finished;
	private byte kind; 					//0:字符串 1:道具 2:物品
	private GameItem sprite;
	private int bubbleHeight;	//气泡高度
	public int bubbleWidth;		//气泡宽度
	private int riseOffset;			//气泡上升位置
	private int lifeTimer;			//气泡生命时间
	
	private int[] borderColors; //气泡颜色
	private short itemId;//发气泡的道具id
	private String[] fs;
	
	public SpeechBubble() {
		// Index 0 fills the outer frame and index 1 the inner fill that is painted over it in
		// drawHud.
		borderColors = new int[]{ -13427660, -16788 };
		centerX = GameCanvas.centerX;
		centerY = GameCanvas.centerY;
		finished = true;
		kind = 0;
	}
	
	/**设置气泡显示的文字
	 * @param text	NPC说话的内容
	 * @param keepOpen
	 */
	public final void setText(String text, boolean keepOpen) {
		finished = true;
		kind = 0;
		
		
		text = text.trim();
		
		bubbleWidth = Fonts.ui.stringWidth(text);
		
		// The width is clamped to 20..100. For example, text 150 wide becomes 100, and splitLines
		// then wraps it onto several lines.
		if (bubbleWidth > 100) {
			bubbleWidth = 100;
		} else if (bubbleWidth < 20) {
			bubbleWidth = 20;
		}
		riseOffset = 8;
		fs = Fonts.ui.splitLines(text, bubbleWidth);
		bubbleHeight = fs.length * GameState.lineHeight;
		// One or two lines stay for 100 ticks, and three or more stay for 160.
		if(fs.length <=2){
			lifeTimer = 100;
		}else {
			lifeTimer = 160;
		}
	}
	
	/**设置发气泡的道具
	 * @param itemId
	 */
	public final void setItem(short itemId) {
		finished = true;
		kind = 1;
		
		bubbleWidth = 22;
		bubbleHeight = 22;
		riseOffset = 8;
		this.itemId = itemId;
		lifeTimer = 200;
	}
	
	public final void setSprite(short id, byte cls, short star) {
		finished = true;
		kind = 2;
		
		bubbleWidth = 22;
		bubbleHeight = 22;
		riseOffset = 8;
		
		sprite = new GameItem(cls, id, id);
		sprite.stack = star;
		lifeTimer = 100;
	}
	
	public final void drawHud(Painter g) {
		// Each setter puts riseOffset at 8, so the bubble slides up 2 per frame and comes to rest
		// after four frames.
		if (riseOffset > 0) {
			riseOffset -= 2;
		}
		int x;
		int y;
		try {
			y = centerY - bubbleHeight + riseOffset;
			x = centerX - bubbleWidth / 2;
			
			g.setColor(borderColors[0]);
			
			//绘制气泡外框
			g.fillRect(x-3, y, bubbleWidth + 6, bubbleHeight);
			g.fillRect(x, y-3, bubbleWidth, bubbleHeight + 6);
			
			g.setColor(borderColors[1]);
			
			//绘制气泡内框
			g.fillRect(x, y-2, bubbleWidth, bubbleHeight + 4);
			g.fillRect(x-2, y, bubbleWidth + 4, bubbleHeight);
			
			g.drawRegion(images[0], 0, 0, 3, 3, 0, x - 3, y - 3, 0);
			g.drawRegion(images[0], 0, 3, 3, 3, 0, x + bubbleWidth, y - 3, 0);
			g.drawRegion(images[0], 0, 9, 3, 3, 0, x - 3, y + bubbleHeight, 0);
			g.drawRegion(images[0], 0, 6, 3, 3, 0, x + bubbleWidth, y + bubbleHeight, 0);
			g.drawImage(images[1], x + bubbleWidth / 2 - 3, y + bubbleHeight + 2, 0);
			
			if (kind != 0) { //如果是发气泡的是一个道具
				if (kind == 1) { //气泡里显示发气泡的道具
					ProgressTracker tracker;
					// A columns value of -1 means the icon is not yet measured. The frame count is
					// the image height divided by 24, so a 72px image gives 3 frames.
					if ((tracker = ImageCache.getAnimation(itemId, ImageCache.itemIcons, (short) 9000)).source != null && tracker.columns == -1
							&& tracker.source != null) {
						tracker.frameHeight = (short) Image2.getImageHeight(tracker.source.image);
						tracker.frameWidth = (short) Image2.getImageWidth(tracker.source.image);
						tracker.columns = (short) (tracker.frameHeight / 24);
					}
					int delta;
					// With columns 3, the value tick/8 mod 4 gives 0..3, and 3 is clamped to 2, so
					// the last frame stays up twice as long.
					if ((delta = tracker.columns + 1) == 0) {
						delta = 1;
					}
					delta = GameState.tickCount / 8 % delta;
					if (delta >= tracker.columns) {
						delta = tracker.columns - 1;
					}
					
					g.drawRegion(tracker.source, 0, delta * 24, 24, 24, 0, x + bubbleWidth / 2, y + bubbleHeight / 2, 3);
				}  else if (kind == 2) {
					if (sprite != null) {
						sprite.drawItemAt(g, x + bubbleWidth / 2, y + bubbleHeight / 2, 22, (byte) 0);
					}
				}
			} else { //如果是发气泡的是NPC
				if (fs == null) {
					return;
				}

				y += 1;
				// x is moved to the bubble's horizontal centre for every text line.
				x += bubbleWidth / 2;
				for (int i = 0; i < fs.length; i++) {
					Fonts.ui.drawString(g, fs[i], x, y + i * GameState.lineHeight, 2);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void setPosition(int x, int y) {
		centerX = x;
		centerY = y;
	}
	
	public final boolean countDown() {
		lifeTimer--;
		// Every setter sets finished, so this turns true once the timer reaches zero and stays
		// true as the timer keeps counting down.
		return lifeTimer <= 0 && finished;
	}
	
	static {
		Static.regClass(4);
		cinitclone();
	}
	
	public static void cinitclone() {
		images = new Image2[2];
	}
	
	public static void clears() {
		// cinitclone must allocate the array again before drawHud can read it.
		images = null;
	}
}
