/*
 * Lays out a list of Actor3 buttons in a centred two-column grid inside the panel rectangle given
 * by originX, originY, width and height, and sets two cooldown counters in GameState. Both layout
 * methods recompute buttonStartX and buttonGap on every call before placing any button, so those
 * two fields only hold the result of the last layout. Pointer handling and HUD drawing are empty
 * hooks here.
 */
package game8;

public class ButtonRowPanel extends ScreenBase
{
    public byte alignment;
    public int originX;
    public int originY;
    public int width;
    public int height;
    public int extraSpace;
    private int buttonStartX;
    private int buttonGap;
    
    public ButtonRowPanel(final byte alignment) {
        super();
        this.alignment = alignment;
    }
    
    public final void resetTiming() {
        GameState.inputCooldown = 2;
        GameState.touchCooldown = 2;
    }
    
    /**
     * Places buttons in rows of two that are bottom-aligned to originY + height and shifted by
     * yOffset. The column is i % 2 and the row is i / 2. A null or empty list does nothing. With
     * two buttons and a slotHeight of 20, the single row sits at originY + height - 18 + yOffset,
     * which is slotHeight / 2 + 8 above the bottom.
     */
    public void layoutButtonsAt(final int yOffset, final ObjectList buttons) {
        if (buttons == null || buttons.size() <= 0) {
            return;
        }
        int count;
        if ((count = buttons.size()) == 1) {
            this.buttonStartX = this.originX + this.width / 2;
            this.buttonGap = 0;
        }
        else {
            this.buttonGap = 10;
            // Column 0 is centred half the gap plus half a slot left of the panel centre. Column
            // 1, at start + slotWidth + gap, lands the same distance to the right, so the pair is
            // symmetric.
            this.buttonStartX = this.originX + this.width / 2 - this.buttonGap / 2 - Actor3.slotWidth / 2;
        }
        for (int i = 0; i < count; ++i) {
            final Actor3 actor3 = (Actor3)buttons.elementAt(i);
            actor3.hovered = false;
            // With exactly three buttons, the third gets its own row and is centred horizontally.
            // Its y works out to slotHeight + 5 below the first row.
            if (count == 3 && i == 2) {
                actor3.setSlot(this.originX + this.width / 2, this.originY + this.height - Actor3.slotHeight - (count - 1) / 2 * (Actor3.slotHeight + 5) + Actor3.slotHeight / 2 + 2 + i / 2 * (Actor3.slotHeight + 5) + yOffset - 5, null, actor3.label);
            }
            else {
                actor3.setSlot(this.buttonStartX + i % 2 * (Actor3.slotWidth + this.buttonGap), this.originY + this.height - Actor3.slotHeight / 2 - ((count - 1) / 2 * Actor3.slotHeight + 5) + 2 + i / 2 * (Actor3.slotHeight + 5) + yOffset - 5, null, actor3.label);
            }
            // Without touch input, the first button starts hovered so that key navigation has a
            // focus. Every other button was unhovered above.
            if (i == 0 && !GameState.touchMode) {
                actor3.hovered = true;
            }
        }
    }
    
    /**
     * Uses the same horizontal placement as layoutButtonsAt, but every button gets one y just
     * above the screen's bottom edge (screenHeight - slotHeight / 2 + 2). All buttons therefore
     * share one row, and the third of three is centred at the panel middle.
     */
    public final void layoutButtons(final ObjectList buttons) {
        if (buttons == null || buttons.size() <= 0) {
            return;
        }
        int count;
        if ((count = buttons.size()) == 1) {
            this.buttonStartX = this.originX + this.width / 2;
            this.buttonGap = 0;
        }
        else {
            this.buttonGap = 10;
            this.buttonStartX = this.originX + this.width / 2 - this.buttonGap / 2 - Actor3.slotWidth / 2;
        }
        for (int i = 0; i < count; ++i) {
            final Actor3 actor3 = (Actor3)buttons.elementAt(i);
            actor3.hovered = false;
            if (count == 3 && i == 2) {
                actor3.setSlot(this.originX + this.width / 2, GameCanvas.screenHeight - Actor3.slotHeight / 2 + 2, null, actor3.label);
            }
            else {
                actor3.setSlot(this.buttonStartX + i % 2 * (Actor3.slotWidth + this.buttonGap), GameCanvas.screenHeight - Actor3.slotHeight / 2 + 2, null, actor3.label);
            }
            if (i == 0 && !GameState.touchMode) {
                actor3.hovered = true;
            }
        }
    }
    
    public void onPointerPressed(final int action, final int value) {
    }
    
    public void drawHud(final Painter painter) {
    }
}
