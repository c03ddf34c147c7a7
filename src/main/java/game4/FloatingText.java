/*
 * Holds one line of on-screen text and steps its position, fade and lifetime. start sets the
 * speed, duration and starting offset from the style and the measured width; advance is then
 * called once per tick until finished is set.
 */
package game4;

public final class FloatingText {

    public String text;
    public boolean finished;
    public boolean running;
    public short iconIndex;
    public Fonts font;
    public int offset;
    public int alpha;
    public int elapsed;
    private int width;
    private int speed;
    private int limit;
    public byte style;

    public FloatingText(String s, byte byte0)
    {
        finished = false;
        running = true;
        iconIndex = -1;
        font = Fonts.normal;
        elapsed = 0;
        text = s;
        style = byte0;
    }

    public final void start(Fonts g)
    {
        // Null or empty text is marked finished at once, and no timing is set up.
        if(text == null || text.length() == 0)
        {
            finished = true;
            return;
        }
        elapsed = 0;
        finished = false;
        chooseFont(g);
        // Style 10 stays still at mid-screen for 70 ticks and skips measuring, so width keeps
        // whatever value it had before.
        if(style == 10)
        {
            speed = 0;
            limit = 70;
            offset = Hud.screenWidth / 2;
            return;
        }
        width = font.stringWidth(text);
        if(iconIndex >= 0)
            width += 30;
        offset = 0;
        limit = 500;
        alpha = 25;
        // Text that fits the screen stays still for 150 ticks. Wider text scrolls 2 pixels a tick:
        // for example, width 400 on a 240-pixel screen finishes when offset passes 640, at tick
        // 321, before the 500-tick limit.
        if(width < Hud.screenWidth)
        {
            speed = 0;
            limit = 150;
            offset = Hud.screenWidth / 2 + width / 2;
        } else
        {
            speed = 2;
        }
    }

    public final void chooseFont(Fonts g)
    {
        // A null argument picks the font from style; styles other than 0, 1, 2, 5 and 10 keep the
        // current font.
        if(g == null)
        {
            switch(style)
            {
            case 0: // '\0'
            case 10: // '\n'
                font = Fonts.normal;
                return;

            case 1: // '\001'
                font = Fonts.highlight;
                return;

            case 2: // '\002'
                font = Fonts.accent;
                return;

            case 5: // '\005'
                font = Fonts.highlight;
                return;

            default:
                return;
            }
        } else
        {
            font = g;
            return;
        }
    }

    public final void advance()
    {
        if(running)
        {
            elapsed++;
            offset += speed;
        }
        if(elapsed > limit || offset > width + Hud.screenWidth)
            finished = true;
        else
        if(alpha > 0)
        {
            // alpha goes 25, 15, 5, 0 over three ticks and then stays at 0.
            alpha -= 10;
            if(alpha < 0)
                alpha = 0;
        }
    }
}
