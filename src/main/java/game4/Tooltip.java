/*
 * Shows a speech bubble anchored at a centre point that holds wrapped text, an animated icon strip
 * or an item sprite. Each setter picks the kind, sets the box size, restarts the slide-in and
 * starts a countdown. renderHudFrame redraws the bubble each frame, and isExpired counts the timer
 * down once per call. Both entries of the static bubbleImages array are read while drawing, so
 * they must be set before rendering.
 */
package game4;

public final class Tooltip extends Draw
{      
	private int centerX;
    private int centerY;
    private int timer;
    public static ImageLoader2 bubbleImages[];
    private boolean visible;
    private byte kind;
    private String lines[];
    private Item2 sprite;
    private short iconId;
    private int slideOffset;
    public  int width;
    private int height;
    /**
     * Colour 0 is the outer border and colour 1 is the inner fill.
     */
    private int colors[] = {
        0xff331c34, 0xffffbe6c
    };

    static {
        Static.regClass(4);
        cinitclone();
    }
    
    public Tooltip()
    {
    	 centerX = Screen2.centerX;
		 centerY = Screen2.centerY;
		 visible = true;
		 kind = 0;
    }

    public final void setText(String text, boolean flag)
    {
        visible = true;
        kind = 0;
        text = text.trim();       
        width = Font.metrics.getWidth(text);
        // Width is clamped to 20..100 pixels, so a 150 pixel string wraps at 100 and a 5 pixel
        // string still gets a 20 pixel box.
        if(width > 100)
            width = 100;
        else
        if(width < 20)
            width = 20;
        slideOffset = 8;
        lines = Font.metrics.wrap(text, width);
        height = lines.length * GameState2.lineHeight;
        
        // Texts of up to two lines stay for 100 ticks, longer ones for 160.
        if(lines.length <= 2)
            timer = 100;
        else
            timer = 160;
    }

    public final void setIcon(short id)
    {
        visible = true;
        kind   = 1;
        width  = 22;
        height = 22;
        slideOffset = 8;
        iconId = id;
        timer = 200;
    }

    public final void setSprite(short id, byte spriteType, short stackSize)
    {
        visible = true;
        kind = 2;
        width = 22;
        height = 22;
        slideOffset = 8;
        sprite = new Item2(spriteType, id, id);
        sprite.stackSize = stackSize;
        timer = 100;
    }

    public final void renderHudFrame(Graphics2 g)
    {
        int y = 0;
        
        // The offset is decremented before drawing, so the bubble is drawn at offsets 6, 4, 2 and
        // then 0, rising into place over four frames.
        if(slideOffset > 0)
            slideOffset -= 2;

        try {
    		// The bubble's bottom edge sits at centerY plus the offset, so centerY anchors the
    		// bottom of the box.
    		y = (centerY - height) + slideOffset;
            int x = centerX - width / 2;

            g.setColor(colors[0]);
           
            // The two overlapping rectangles in each colour form a cross shape, leaving the
            // corners empty for the 3x3 corner tiles.
            g.fillRect(x - 3, y, width + 6, height);
            g.fillRect(x, y - 3, width, height + 6);
            
            g.setColor(colors[1]);
            g.fillRect(x, y - 2, width, height + 4);
            g.fillRect(x - 2, y, width + 4, height);
            
            // Corner tiles are cut from image 0 at source y 0, 3, 9 and 6 for the top left, top
            // right, bottom left and bottom right. Image 1 is the tail below the middle of the
            // box.
            g.drawRegion(bubbleImages[0], 0, 0, 3, 3, 0, x - 3, y - 3, 0);
            g.drawRegion(bubbleImages[0], 0, 3, 3, 3, 0, x + width, y - 3, 0);
            g.drawRegion(bubbleImages[0], 0, 9, 3, 3, 0, x - 3, y + height, 0);
            g.drawRegion(bubbleImages[0], 0, 6, 3, 3, 0, x + width, y + height, 0);
            g.drawImage(bubbleImages[1], (x + width / 2) - 3, y + height + 2, 0);
            
            if(kind == 0)
            {
                if(lines == null)
                    return;
                for(int i = 0; i < lines.length; i++)
                    Font.metrics.drawString(g, lines[i], (x + width / 2), y + 1 + i * GameState2.lineHeight, 2);

            } else
            if(kind == 1)
            {
                Sprite2 icon = SpriteLoader.getSprite(iconId, SpriteLoader.placeholderSheet, (short)9000);
                // The frame count (ratio) is image height divided by 24 and is computed only while
                // it is still -1.
                if(icon.source != null && icon.ratio == -1 && icon.source != null)
                {
                    icon.max = (short)ImageLoader2.getTileHeight(icon.source.image);
                    icon.current = (short)ImageLoader2.getTileWidth(icon.source.image);
                    icon.ratio = (short)(icon.max / 24);
                }
                int c = icon.ratio + 1;
                if(c == 0)
                    c = 1;
                // With ratio 3, frames advance every 8 ticks through 0, 1, 2, 3, and the 3 is
                // clamped to 2, so the last frame is shown twice as long.
                c = (GameState2.frameCounter / 8) % c;
                if(c >= icon.ratio)
                    c = icon.ratio - 1;
                g.drawRegion(icon.source, 0, c * 24, 24, 24, 0, x + width / 2, y + height / 2, 3);
            } else
            if(kind == 2)
            {
                if(sprite != null)
                    sprite.drawIcon(g, x + width / 2, y + height / 2, 22, (byte)0);
            }
        } catch(Exception e) {
          e.printStackTrace();
        }
    }

    public final void setPosition(int x, int y)
    {
        centerX = x;
        centerY = y;
    }

    /**
     * Decrements on every call, so it must be called once per tick for the timer values to mean
     * ticks.
     */
    public final boolean isExpired()
    {
        timer--;
        if(timer <= 0 && visible)
            return true;
        else
            return false;
    }

    public static void cinitclone()
    {
        bubbleImages = new ImageLoader2[2];
    }

    public static void clears()
    {
        bubbleImages = null;
    }
}
