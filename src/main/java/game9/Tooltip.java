package game9;

public final class Tooltip extends HudPanel
{

    public final void setText(String s, boolean flag)
    {
	active = true;
	mode = 0;
	s = s.trim();
	width = Fonts.defaultFont.stringWidth(s);
	// Width is clamped to 20..100px before wrapping, so long text wraps and short text still gets
	// a minimum box.
	if(width > 100)
	    width = 100;
	else
	    if(width < 20)
		width = 20;
	hideTimer = 8;
	lines = Fonts.defaultFont.wrap(s, width);
	height = lines.length * GameState.lineHeight;
	if(lines.length <= 2)
	    lifetime = 100;
	else
	    lifetime = 160;
    }

    public final void setIcon(short word0)
    {
	active = true;
	mode = 1;
	width = 22;
	height = 22;
	hideTimer = 8;
	iconId = word0;
	lifetime = 200;
    }

    public final void setSprite(short word0, byte byte0, short word1)
    {
	active = true;
	mode = 2;
	width = 22;
	height = 22;
	hideTimer = 8;
	sprite = new Item(byte0, word0, word0);
	sprite.stackSize = word1;
	lifetime = 100;
    }

    public final void paint(ScreenGraphics screengraphics)
    {
	if(hideTimer > 0)
	    hideTimer -= 2;
        try {
	// hideTimer starts at 8 and drops by 2 per paint, so the box slides up 8px into place over
	// four paints.
	int i = centerY - height + hideTimer;
	int j = centerX - width / 2;
	screengraphics.setColor(colors[0]);
	// Two overlapping rectangles per colour leave the 3px corners empty for the rounded corner
	// tiles drawn below.
	screengraphics.fillRect(j - 3, i, width + 6, height);
	screengraphics.fillRect(j, i - 3, width, height + 6);
	screengraphics.setColor(colors[1]);
	screengraphics.fillRect(j, i - 2, width, height + 4);
	screengraphics.fillRect(j - 2, i, width + 4, height);
	screengraphics.drawRegion(images[0], 0, 0, 3, 3, 0, j - 3, i - 3, 0);
	screengraphics.drawRegion(images[0], 0, 3, 3, 3, 0, j + width, i - 3, 0);
	screengraphics.drawRegion(images[0], 0, 9, 3, 3, 0, j - 3, i + height, 0);
	screengraphics.drawRegion(images[0], 0, 6, 3, 3, 0, j + width, i + height, 0);
	screengraphics.drawImage(images[1], j + width / 2 - 3, i + height + 2, 0);
	if(mode != 0)
	{
	    if(mode == 1)
	    {
		AnimState r = IconLoader.load(iconId, IconLoader.itemSheet, (short) 9000);
		// frame layout is computed lazily from the sheet size (24px frames stacked vertically)
		if(r.sprite != null && r.columns == -1 && r.sprite != null)
		{
		    r.frameHeight = (short) GameImage.getScaledHeight(r.sprite.image);
		    r.frameWidth = (short) GameImage.getScaledWidth(r.sprite.image);
		    // Frames are 24px tall and stacked vertically, so a 72px-high sheet gives 3 frames.
		    r.columns = (short) (r.frameHeight / 24);
		}
		int k = r.columns + 1;
		if(k == 0)
		    k = 1;
		// Cycles one frame every 8 ticks over columns+1 slots; the extra slot is clamped to the
		// last frame, so with 3 frames the slots 0,1,2,3 show frames 0,1,2,2.
		k = (GameState.frameCount / 8) % k;
		if(k >= r.columns)
		    k = r.columns - 1;
		screengraphics.drawRegion(r.sprite, 0, k * 24, 24, 24, 0, j + width / 2, i + height / 2, 3);
	    } else
	    if(mode == 2)
	    {
		if(sprite != null)
		    sprite.drawItemDefault(screengraphics, j + width / 2, i + height / 2, 22, (byte)0);
	    }
	} else
	if(lines == null)
	{
	} else
	{
	    for(int l = 0; l < lines.length; l++)
		Fonts.defaultFont.drawString(screengraphics, lines[l], j + width / 2, (i + 1) + l * GameState.lineHeight, 2);

	}
        } catch(Exception ex) { ex.printStackTrace(); }
    }

    public final void setCenter(int i, int j)
    {
	centerX = i;
	centerY = j;
    }

    public final boolean isExpired()
    {
	lifetime--;
	if(lifetime <= 0 && active)
	    return true;
	else
	    return false;
    }

    private int centerX = GameCanvas.centerX;
    private int centerY = GameCanvas.centerY;
    private boolean active;
    private short iconId;
    private int height;
    public int width;
    private String lines[];
    private Item sprite;
    private int colors[] = {
        0xff331c34, 0xffffbe6c
    };
    private int hideTimer;
    private int lifetime;
    // 0 = text, 1 = icon, 2 = item sprite
    private byte mode;
    public static GameImage images[];

    static 
    {
	Static.regClass(4);
	cinitclone();
    }

    public Tooltip()
    {
	active = true;
	mode = 0;
    }

    public static void cinitclone()
    {
        images = new GameImage[2];
    }

    public static void clears()
    {
	images = null;
    }
}
