/*
 * Draws a scrolling panel of three headed sections: an avatar card, the first four records of the
 * shared list, and the remaining records. It turns row navigation and taps into NetworkSender
 * requests. setBounds must run first, because it sets the geometry and padding, builds the scroll
 * bar through layoutButtons and creates the three Actor3 buttons whose action codes
 * onPointerPressed handles. handleKeys moves lastRow between 0 and 3, scrolls the indicator and
 * picks a focus button. handlePointerInput maps taps on section areas to the same buttons or to
 * per-row requests.
 */
package game8;

/**
 * Scrolling side panel: avatar header, a short stat list and a list of further entries.
 */
public final class SidePanel extends BasePanel {
    /**
     * Set by the constructor to the most recently created panel and nulled by clears.
     */
    public static SidePanel instance;
    /**
     * Holds the itemFont width of each menu label, measured in setBounds.
     */
    private int[] priceIds;
    private static Fonts font;
    public FontSet owner;
    private Actor3 sellButton;
    private Actor3 buyButton;
    private Actor3 fertilizeButton;
    private int scrollOffset = 0;
    /**
     * Created by action 2; action 4 reads its input, so it relies on action 2 having run first.
     */
    private PromptDialog dialog;
    /**
     * Passed to Background.drawSlot for the fourth list record.
     */
    public short selectedIndex = 0;
    /**
     * Rows in the third section; layoutButtons forces it to 2, and the drawn height, the scroll
     * range and the hit area all scale with it.
     */
    private int rowCount = 2;
    public static ObjectList list;
    /**
     * Scroll targets in padding units, indexed by lastRow. handleKeys overrides rows 0 and 3, so
     * only entries 1 and 2 are read. With padding 16 and baseline 160, row 1 scrolls to 4*16-40 =
     * 24.
     */
    private int[] rowOffsets = new int[]{0, 4, 8, 16, 20, 20};

    static {
        // Registers the class and creates the shared list.
        Static.regClass(68);
        cinitclone();
    }

    /**
     * Records itself as the instance; geometry stays unset until setBounds runs.
     */
    public SidePanel(String title, FontSet owner) {
        super(title, (byte)5);
        this.owner = owner;
        instance = this;
    }

    /**
     * Clips to the panel plus the shadow margin, shifts by the scroll offset and draws the
     * sections from top to bottom, advancing rowY by padding for each line. Each section is
     * highlighted when lastRow is 0, 1 or 3 respectively. Each banner draws the same 51x20 slice
     * left and right of centre, the second copy with argument 2; the slice row is 0, 20 or 40 per
     * section.
     */
    public final void drawHud(Painter painter) {
        painter.setClip(this.baseX - this.shadowOffset, this.baseY - 2, this.textHeight + (this.shadowOffset << 1), this.baseline + 2);
        Painter.noOpC();
        Painter.noOpD();
        painter.translate(0, -this.indicator.offset);
        int rowY = this.baseY;
        int textX = this.baseX + 2;
        this.drawSection(painter, (byte)3, (byte)-1, 0, this.padding * 6, rowY, this.lastRow == 0);
        painter.drawRegion(HudPanel.riverImage, 0, 0, 51, 20, 0, this.baseX + this.textHeight / 2 - 51, rowY + 1, 0);
        painter.drawRegion(HudPanel.riverImage, 0, 0, 51, 20, 2, this.baseX + this.textHeight / 2, rowY + 1, 0);
        Fonts.headingFont.drawString(painter, Strings.headerMain, textX + this.textHeight / 2, rowY + 3, 2);
        rowY += this.padding + 2;
        HudPanel.drawCardFrame(painter, textX + this.textHeight / 2 - 30, rowY, 60, 66, (byte)0, 4);
        GameWorld.player.drawAvatar(painter, textX + this.textHeight / 2, rowY + 40 + GameWorld.player.buttonAbout / 4 + 5, true);
        Fonts.headingFont.drawString(painter, GameWorld.player.shakeY, textX + this.textHeight / 2, rowY + 72, 2);
        rowY += this.padding * 5;
        this.drawSection(painter, (byte)0, (byte)-1, 0, this.padding * 5, rowY, this.lastRow == 1);
        painter.drawRegion(HudPanel.riverImage, 0, 20, 51, 20, 0, this.baseX + this.textHeight / 2 - 51, rowY + 1, 0);
        painter.drawRegion(HudPanel.riverImage, 0, 20, 51, 20, 2, this.baseX + this.textHeight / 2, rowY + 1, 0);
        Fonts.headingFont.drawString(painter, Strings.headerSecondary, textX + this.textHeight / 2, rowY + 3, 2);
        rowY += this.padding + 2;
        // Each of records 0 to 3 has a fixed style: title font, label with its count at x+80, item
        // label, and value label with a slot bar.
        if (list.size() > 0) {
            for(int index = 0; index < 4; ++index) {
                ItemRecord record = (ItemRecord)list.get(index);
                if (index == 0) {
                    Fonts.titleFont.drawString(painter, record.label, textX + 5, rowY, 0);
                } else if (index == 1) {
                    Fonts.itemFont.drawString(painter, record.label, textX + 5, rowY, 0);
                    Fonts.valueFont.drawString(painter, String.valueOf(record.count), textX + 80, rowY, 0);
                } else if (index == 2) {
                    Fonts.itemFont.drawString(painter, record.label, textX + 5, rowY, 0);
                } else {
                    Fonts.valueFont.drawString(painter, record.label, textX + 5, rowY, 0);
                    Background.drawSlot(painter, (byte)2, this.selectedIndex, 100, this.baseX + this.textHeight / 3, rowY, 0, (this.shadowOffset << 1) + 2, this.textHeight / 5 * 3, 1, false, 0, false, 0);
                }

                rowY += this.padding;
            }
        }

        // The section height is padding*(2*rowCount+1), which is 5 rows with the forced rowCount
        // of 2.
        this.drawSection(painter, (byte)1, (byte)-1, 0, this.padding * ((this.rowCount << 1) + 1), rowY, this.lastRow == 3);
        painter.drawRegion(HudPanel.riverImage, 0, 40, 51, 20, 0, this.baseX + this.textHeight / 2 - 51, rowY + 1, 0);
        painter.drawRegion(HudPanel.riverImage, 0, 40, 51, 20, 2, this.baseX + this.textHeight / 2, rowY + 1, 0);
        Fonts.headingFont.drawString(painter, Strings.headerThird, textX + this.textHeight / 2, rowY + 3, 2);
        rowY += this.padding + 2;
        // Records from index 4 onward are listed with a dash prefix.
        if (list.size() >= 4) {
            for(int index = 4; index < list.size(); ++index) {
                ItemRecord record = (ItemRecord)list.get(index);
                Fonts.titleFont.drawString(painter, new StringBuffer().append("- ").append(record.label).toString(), textX + 5, rowY, 0);
                rowY += this.padding;
            }
        }

        Painter.noOpE();
        Painter.noOpF();
        super.drawHud(painter);
    }


    public final void onActivate() {
        this.indicator.reset();
    }


    /**
     * Key 2 moves lastRow up and key 8 moves it down, each clamped to 0..3 and consumed. Scrolling
     * and focus change only when the row changed. Row 0 scrolls to the top, row 3 to the maximum,
     * and rows 1 and 2 use rowOffsets. Focus then goes to fertilizeButton on row 1 or buyButton on
     * row 2, each only with stock and maxLevel 0, or to sellButton on row 3 at maxLevel 0 or 1.
     * super.handleKeys runs after the focus is chosen.
     */
    public final void handleKeys() {
        int previousRow = this.lastRow;
        if (this.lastRow == 2) {
            byte level = Hero.maxLevel;
        }

        if (GameState.keys[2]) {
            GameState.consumeKey(2);
            if (this.lastRow > 0) {
                --this.lastRow;
            }
        } else if (GameState.keys[8]) {
            GameState.consumeKey(8);
            if (this.lastRow < 3) {
                ++this.lastRow;
            }
        }

        int offset;
        if (previousRow != this.lastRow) {
            offset = 0;
            if (this.lastRow >= 0 && this.lastRow < this.rowOffsets.length) {
                offset = this.rowOffsets[this.lastRow] * this.padding - this.baseline / 4;
            }

            if (this.lastRow == 0) {
                offset = 0;
            }

            if (this.lastRow == 3) {
                offset = this.indicator.maxOffset;
            }

            this.indicator.setOffset(offset);
        }

        if (previousRow != this.lastRow) {
            this.focusButton = null;
            if (this.lastRow == 2 && GameWorld.player.farmStock.fertilizerCount > 0 && Hero.maxLevel == 0) {
                this.focusButton = this.buyButton;
            } else if (this.lastRow == 1 && GameWorld.player.farmStock.seedCount > 0 && Hero.maxLevel == 0) {
                this.focusButton = this.fertilizeButton;
            } else if (this.lastRow == 3 && (Hero.maxLevel == 0 || Hero.maxLevel == 1)) {
                this.focusButton = this.sellButton;
            }
        }

        super.handleKeys();
    }

    /**
     * Action 1 (buyButton) sends request 6 with 1 and row 0. Action 2 (sellButton) opens a
     * PromptDialog whose confirm button carries action 4. Action 3 (fertilizeButton) sends request
     * 13. Action 4 sends the dialog text as request 5 when it is non-empty, and closes the dialog
     * in either case.
     */
    public final void onPointerPressed(int action, int value) {
        switch(action) {
        case 1:
            NetworkSender.instance().sendRequest((byte)6, "", 1, (byte)0);
            break;
        case 2:
            this.dialog = new PromptDialog();
            this.dialog.showMessage(Strings.promptTitle, new Actor3(Strings.confirmLabel, 4, this), false, Strings.promptHint);
            GameState.showDialog(this.dialog);
            break;
        case 3:
            NetworkSender.instance().sendRequest((byte)13, "", 0, (byte)0);
            break;
        case 4:
            String text;
            if ((text = this.dialog.input.getText()).length() > 0) {
                NetworkSender.instance().sendRequest((byte)5, text, 0, (byte)0);
            }

            GameState.closeDialog();
        }

    }

    /**
     * padding is fontSize + 4, so a 12-pixel font gives 16-pixel rows. The scroll bar is built
     * from these bounds before the buttons are created, and lastRow starts at 0.
     */
    public final void setBounds(int x, int y, int width, int height, int shadow, int left) {
        this.baseX = x;
        this.baseY = y;
        this.textHeight = width;
        this.baseline = height;
        this.shadowOffset = shadow;
        this.left = left;
        this.padding = GameState.fontSize + 4;
        font = Fonts.itemFont;
        Fonts valueFont = Fonts.valueFont;
        this.priceIds = new int[Strings.menuLabels.length];

        for(int index = 0; index < Strings.menuLabels.length; ++index) {
            this.priceIds[index] = font.stringWidth(Strings.menuLabels[index]);
        }

        this.layoutButtons();
        this.lastRow = 0;
        this.buyButton = new Actor3(Strings.storeLabel, 1, this);
        this.sellButton = new Actor3(Strings.confirmLabel, 2, this);
        this.fertilizeButton = new Actor3(Strings.plotLabel, 3, this);
    }

    /**
     * The scroll range is rows*padding + 5 minus the visible height. For example, 6 menu labels
     * and 3 shop labels give 6+3+3+1 = 13 rows, so with padding 16 and height 160 the range is
     * 13*16+5-160 = 53.
     */
    public final void layoutButtons() {
        int rows = Strings.menuLabels.length + 3 + Strings.shopItemLabels.length;
        this.rowCount = 2;
        if (this.rowCount < 2) {
            this.rowCount = 2;
        }

        rows += this.rowCount - 1;
        this.indicator = new ScrollBar3(this.baseX, this.baseY, this.textHeight, this.baseline, rows * this.padding + 5 - this.baseline, true);
    }

    /**
     * Updates the scroll bar, then, on a press inside the panel, tests three content areas, each
     * shifted by the scroll offset. The third section triggers sellButton, the five rows from row
     * 4 trigger fertilizeButton, and in the shop rows the row under the pointer is sent as request
     * 6. Each hit consumes the press by clearing pointerDown.
     */
    public final void handlePointerInput() {
        this.indicator.update();
        if (GameState.pointerDown && GameState.pointerInside(this.baseX, this.baseY, this.textHeight, this.baseline)) {
            int sectionY = (Strings.menuLabels.length + 1 + Strings.shopItemLabels.length + 1) * this.padding;
            if (GameState.hitTest(this.baseX, sectionY - this.indicator.offset + this.baseY, this.textHeight, (this.rowCount + 1) * this.padding) && (Hero.maxLevel == 0 || Hero.maxLevel == 1)) {
                this.sellButton.onClick();
                GameState.pointerDown = false;
            }

            sectionY = 4 * this.padding;
            if (GameState.hitTest(this.baseX, sectionY - this.indicator.offset + this.baseY, this.textHeight, 5 * this.padding) && Hero.maxLevel == 0 && GameWorld.player.farmStock.seedCount > 0) {
                this.fertilizeButton.onClick();
                GameState.pointerDown = false;
            }

            sectionY = (Strings.menuLabels.length + 2) * this.padding;
            if (GameState.hitTest(this.baseX, sectionY - this.indicator.offset + this.baseY, this.textHeight, Strings.shopItemLabels.length * this.padding) && GameWorld.player.farmStock.fertilizerCount > 0 && Hero.maxLevel == 0) {
                int row;
                // The row is the pointer's distance below the area's scrolled top divided by
                // padding; 50 pixels below with padding 16 gives row 3.
                if ((row = (GameState.pointerY - (sectionY - this.indicator.offset + this.baseY)) / this.padding) >= 0 && row < Strings.shopItemLabels.length) {
                    NetworkSender.instance().sendRequest((byte)6, "", 1, (byte)row);
                }

                GameState.pointerDown = false;
            }
        }

    }

    /**
     * Creates the shared list; it must run again after clears before drawHud reads the list.
     */
    public static void cinitclone() {
        list = new ObjectList();
    }

    public static void clears() {
        instance = null;
        font = null;
        list = null;
    }

}
