/*
 * A floating bubble panel shows one of three contents above a center point: wrapped text, an
 * animated icon from the item sheet, or an item sprite with a count. Each setter picks the mode,
 * sizes the box and sets a lifetime. paint draws the box each frame and slides it up as hideTimer
 * drops from 8 to 0, two per call. isExpired counts the lifetime down once per call.
 */
package game9;

public final class Tooltip extends HudPanel
{

    public final void setText(String text, boolean flag)
    {
	active = true;
	mode = 0;
	text = text.trim();
	// The width is clamped to 20..100 px, and wrap uses that width, so text wider than 100 px is
	// broken into several lines.
	width = Fonts.defaultFont.stringWidth(text);
	if(width > 100)
	    width = 100;
	else
	    if(width < 20)
		width = 20;
	hideTimer = 8;
	lines = Fonts.defaultFont.wrap(text, width);
	height = lines.length * GameState.lineHeight;
	// One or two lines stay for 100 ticks; longer text stays for 160.
	if(lines.length <= 2)
	    lifetime = 100;
	else
	    lifetime = 160;
    }

    public final void setIcon(short icon)
    {
	active = true;
	mode = 1;
	width = 22;
	height = 22;
	hideTimer = 8;
	iconId = icon;
	lifetime = 200;
    }

    public final void setSprite(short itemId, byte type, short count)
    {
	active = true;
	mode = 2;
	width = 22;
	height = 22;
	hideTimer = 8;
	sprite = new Item(type, itemId, itemId);
	sprite.stackSize = count;
	lifetime = 100;
    }

    public final void paint(ScreenGraphics screengraphics)
    {
	if(hideTimer > 0)
	    hideTimer -= 2;
        try {
	// Subtracting height puts the box above centerY, and hideTimer starts it 8 px lower so it
	// rises over four paints.
	int top = centerY - height + hideTimer;
	int left = centerX - width / 2;
	screengraphics.setColor(colors[0]);
	// Two crossed rects in the outer color, then inner ones one pixel smaller, make a bordered
	// box. The 3x3 tiles of images[0] fill its corners, and images[1] is the pointer below it.
	screengraphics.fillRect(left - 3, top, width + 6, height);
	screengraphics.fillRect(left, top - 3, width, height + 6);
	screengraphics.setColor(colors[1]);
	screengraphics.fillRect(left, top - 2, width, height + 4);
	screengraphics.fillRect(left - 2, top, width + 4, height);
	screengraphics.drawRegion(images[0], 0, 0, 3, 3, 0, left - 3, top - 3, 0);
	screengraphics.drawRegion(images[0], 0, 3, 3, 3, 0, left + width, top - 3, 0);
	screengraphics.drawRegion(images[0], 0, 9, 3, 3, 0, left - 3, top + height, 0);
	screengraphics.drawRegion(images[0], 0, 6, 3, 3, 0, left + width, top + height, 0);
	screengraphics.drawImage(images[1], left + width / 2 - 3, top + height + 2, 0);
	if(mode != 0)
	{
	    if(mode == 1)
	    {
		AnimState icon = IconLoader.load(iconId, IconLoader.itemSheet, (short) 9000);
		// frame layout is computed lazily from the sheet size (24px frames stacked vertically)
		if(icon.sprite != null && icon.columns == -1 && icon.sprite != null)
		{
		    icon.frameHeight = (short) GameImage.getScaledHeight(icon.sprite.image);
		    icon.frameWidth = (short) GameImage.getScaledWidth(icon.sprite.image);
		    icon.columns = (short) (icon.frameHeight / 24);
		}
		// The +1 and the zero guard keep the modulo off zero. For example, a 72 px sheet gives 3
		// columns and (frameCount/8)%4; a result of 3 is clamped to 2.
		int frame = icon.columns + 1;
		if(frame == 0)
		    frame = 1;
		frame = (GameState.frameCount / 8) % frame;
		if(frame >= icon.columns)
		    frame = icon.columns - 1;
		screengraphics.drawRegion(icon.sprite, 0, frame * 24, 24, 24, 0, left + width / 2, top + height / 2, 3);
	    } else
	    if(mode == 2)
	    {
		if(sprite != null)
		    sprite.drawItemDefault(screengraphics, left + width / 2, top + height / 2, 22, (byte)0);
	    }
	} else
	if(lines == null)
	{
	} else
	{
	    for(int l = 0; l < lines.length; l++)
		Fonts.defaultFont.drawString(screengraphics, lines[l], left + width / 2, (top + 1) + l * GameState.lineHeight, 2);

	}
        } catch(Exception ex) { ex.printStackTrace(); }
    }

    public final void setCenter(int x, int y)
    {
	centerX = x;
	centerY = y;
    }

    public final boolean isExpired()
    {
	// The lifetime drops even when the panel is inactive, but true is only returned while it is
	// active.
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
