package game9;

/**
 * One status panel of the right-hand HUD column: a name with an icon for its side (state 0 or
 * another) and hp and mp bars. WorldScreen draws the panel at y, right-aligned, width pixels wide.
 */
public final class Slot {
    /**
     * Starts empty rather than null, so update can measure it before any name is set.
     */
    public String name = "";
    /** 0 shows the first icon cycle, any other value the second. */
    public byte state;
    public int width;
    /** Top of the panel in the HUD column. */
    public int y;
    public int hp;
    public int maxHp;
    public int mp;
    public int maxMp;

    /**
     * The world part of the entry, drawn before the map layers with the camera x. No copy of the
     * client shows anything drawn here, so nothing is.
     */
    public final void paint(ScreenGraphics g, int viewX) {
    }

    /**
     * One tick: fits the panel to the name. The icon sits left of the centred name and the 44 px
     * bars below it need at least 60 px.
     */
    public final void update() {
        // Width follows the name on every tick. A 30 px name gives 54, which is then raised to 60;
        // an empty name gives 24 and also ends at 60.
        this.width = Fonts.smallFont.stringWidth(this.name) + 24;
        if (this.width < 60) {
            this.width = 60;
        }
    }
}
