/*
 * Shows a scrollable character panel of three bubbles: a portrait with the name, stats from the
 * first four entries of the static items list, and skills from the remaining entries. setup must
 * run first, since it sets the geometry and row height, builds the scroll bar through layoutRows
 * and creates the buttons. handleKeys moves selectedRow, scrolls to it and picks the centre
 * button, while handlePointer maps taps on the scrolled areas to the same buttons or to row
 * requests. The buttons route back to onPointerPress, which sends network requests or opens and
 * reads a text input dialog.
 */
package game9;

/**
 * Scrolling panel with three bubble sections; selectedRow holds the focused section index, 0 to
 * 3.
 */
public final class TabPanel extends ChatBubble {

    public TriSlots sections;

    /**
     * Built in setup with actions 2, 1 and 3; handleKeys and handlePointer activate them by
     * section.
     */
    private MapActor closeButton;
    private MapActor primaryButton;
    private MapActor upgradeButton;

    private int scrollOffset = 0;

    /**
     * Created by action 2 and read by action 4, so action 4 depends on action 2 having run first.
     */
    private Dialog dialog;
    /**
     * Default-font width of each tab label, measured in setup.
     */
    private int[] labelWidths;

    private static Fonts font;

    /**
     * Entries are read as Packet; paint uses indices 0 to 3 for stats and 4 onward for skills.
     */
    public static ObjectList items;

    /**
     * Drawn as the fill of the bar on the fourth stats line, against a maximum of 100.
     */
    public short selectedIndex = 0;

    /**
     * Forced to 2 by layoutRows; it sizes the skills bubble (2 * 2 + 1 = 5 rows) and the close tap
     * area (3 rows).
     */
    private int rowCount = 2;

    /**
     * Row, in margins, that handleKeys scrolls to for each selectedRow; entries 0 and 3 are
     * overridden there.
     */
    private int[] tabScrollOffsets = new int[]{0, 4, 8, 16, 20, 20};

    /**
     * Points at the most recently constructed panel until clears runs.
     */
    public static TabPanel instance;

    public TabPanel(String title, TriSlots slots) {
        super(title, (byte) 5);
        sections = slots;
        instance = this;
    }

    /**
     * Action 1 (primaryButton) sends request 6, action 2 (closeButton) opens the input dialog,
     * action 3 (upgradeButton) sends request 13, and action 4 belongs to the dialog's button.
     */
    public final void onPointerPress(int action, int value) {
        switch (action) {
            case 1:
                Network.getInstance().sendRequest((byte) 6, "", 1, (byte) 0);
                break;
            case 2:
                this.dialog = new Dialog();
                this.dialog.showInput(Strings.inputTitle, new MapActor(Strings.closeLabel, 4, this), false, Strings.defaultText);
                GameState.showDialog(this.dialog);
                break;
            case 3:
                Network.getInstance().sendRequest((byte) 13, "", 0, (byte) 0);
                break;
            case 4:
                String text;
                // Empty text closes the dialog without sending a request.
                if ((text = this.dialog.textField.getText()).length() > 0) {
                    Network.getInstance().sendRequest((byte) 5, text, 0, (byte) 0);
                }

                GameState.closeDialog();
        }

    }

    public final void setup(int x, int y, int width, int height, int tail, int padding) {
        this.originX = x;
        this.originY = y;
        this.bubbleWidth = width;
        this.viewHeight = height;
        this.tailOffset = tail;
        this.padding = padding;
        // Each row is the font height plus 4 pixels, so a 16-pixel font gives 20-pixel rows.
        this.margin_ = GameState.fontHeight + 4;
        font = Fonts.defaultFont;
        Fonts bodyFont = Fonts.defaultFont;
        this.labelWidths = new int[Strings.tabLabels.length];

        // x is reused as the loop counter, which works because originX was already stored above.
        for (x = 0; x < Strings.tabLabels.length; ++x) {
            this.labelWidths[x] = font.stringWidth(Strings.tabLabels[x]);
        }

        // layoutRows reads margin_, originX, originY, bubbleWidth and viewHeight, all of which are
        // set above.
        this.layoutRows();
        this.selectedRow = 0;
        this.primaryButton = new MapActor(Strings.primaryLabel, 1, this);
        this.closeButton = new MapActor(Strings.closeLabel, 2, this);
        this.upgradeButton = new MapActor(Strings.upgradeLabel, 3, this);
    }

    public final void layoutRows() {
        int rows = Strings.tabLabels.length + 3 + Strings.rowLabels.length;
        this.rowCount = 2;
        if (this.rowCount < 2) {
            this.rowCount = 2;
        }

        rows += this.rowCount - 1;
        // Scroll range is the content height minus the visible height; with 4 tab labels, 3 row
        // labels, margin 20 and viewHeight 200 the rows are 11 and the range is 11*20 + 5 - 200 = 25.
        this.scrollBar = new ScrollBar2(this.originX, this.originY, this.bubbleWidth, this.viewHeight, rows * this.margin_ + 5 - this.viewHeight, true);
    }

    public final void paint(ScreenGraphics g) {
        // The clip widens by tailOffset on both sides and starts 2 pixels above the origin.
        g.setClip(this.originX - this.tailOffset, this.originY - 2, this.bubbleWidth + (this.tailOffset << 1), this.viewHeight + 2);
        ScreenGraphics.flushBuffer();
        ScreenGraphics.beginFrame();
        // Content is laid out in unscrolled coordinates and shifted up by the scroll offset.
        g.translate(0, -this.scrollBar.offset);
        int top = this.originY;
        int left = this.originX + 2;
        int index = this.selectedRow == 0 ? -1 : 0;
        // A bubble is highlighted when selectedRow matches its section: 0, 1 and 3 here.
        this.drawBubble(g, (byte) 3, (byte) -1, 0, this.margin_ * 6, top, index != 0);
        // Each header is one 51x20 region, drawn left of centre and again right of centre with
        // transform 2; the source y of 0, 20 or 40 picks the header for each section.
        g.drawRegion(HudPanel.sectionHeader, 0, 0, 51, 20, 0, this.originX + this.bubbleWidth / 2 - 51, top + 1, 0);
        g.drawRegion(HudPanel.sectionHeader, 0, 0, 51, 20, 2, this.originX + this.bubbleWidth / 2, top + 1, 0);
        Fonts.titleFont.drawString(g, Strings.characterTitle, left + this.bubbleWidth / 2, top + 3, 2);
        top += this.margin_ + 2;
        HudPanel.drawTab(g, left + this.bubbleWidth / 2 - 30, top, 60, 66, (byte) 0, 4);
        WorldScreen.session.drawAt(g, left + this.bubbleWidth / 2, top + 40 + WorldScreen.session.wakeButton / 4 + 5, true);
        Fonts.titleFont.drawString(g, WorldScreen.session.name, left + this.bubbleWidth / 2, top + 72, 2);
        top += this.margin_ * 5;
        index = this.selectedRow == 1 ? -1 : 0;
        this.drawBubble(g, (byte) 0, (byte) -1, 0, this.margin_ * 5, top, index != 0);
        g.drawRegion(HudPanel.sectionHeader, 0, 20, 51, 20, 0, this.originX + this.bubbleWidth / 2 - 51, top + 1, 0);
        g.drawRegion(HudPanel.sectionHeader, 0, 20, 51, 20, 2, this.originX + this.bubbleWidth / 2, top + 1, 0);
        Fonts.titleFont.drawString(g, Strings.statsTabTitle, left + this.bubbleWidth / 2, top + 3, 2);
        top += this.margin_ + 2;
        Packet entry;
        // The first four entries form the stats section
        if (items.size() > 0) {
            for (index = 0; index < 4; ++index) {
                entry = (Packet) items.get(index);
                if (index == 0) {
                    Fonts.titleFont.drawString(g, entry.text, left + 5, top, 0);
                } else if (index == 1) {
                    Fonts.defaultFont.drawString(g, entry.text, left + 5, top, 0);
                    Fonts.defaultFont.drawString(g, String.valueOf(entry.value), left + 80, top, 0);
                } else if (index == 2) {
                    Fonts.defaultFont.drawString(g, entry.text, left + 5, top, 0);
                } else {
                    Fonts.defaultFont.drawString(g, entry.text, left + 5, top, 0);
                    Camera.drawBar(g, (byte) 2, this.selectedIndex, 100, this.originX + this.bubbleWidth / 3, top, 0, (this.tailOffset << 1) + 2, this.bubbleWidth / 5 * 3, 1, false, 0, false, 0);
                }

                top += this.margin_;
            }
        }

        index = this.selectedRow == 3 ? -1 : 0;
        // The skills bubble is 2 * rowCount + 1 margins tall, which is 5 with rowCount 2.
        this.drawBubble(g, (byte) 1, (byte) -1, 0, this.margin_ * ((this.rowCount << 1) + 1), top, index != 0);
        g.drawRegion(HudPanel.sectionHeader, 0, 40, 51, 20, 0, this.originX + this.bubbleWidth / 2 - 51, top + 1, 0);
        g.drawRegion(HudPanel.sectionHeader, 0, 40, 51, 20, 2, this.originX + this.bubbleWidth / 2, top + 1, 0);
        Fonts.titleFont.drawString(g, Strings.skillsTitle, left + this.bubbleWidth / 2, top + 3, 2);
        top += this.margin_ + 2;
        if (items.size() >= 4) {
            for (index = 4; index < items.size(); ++index) {
                entry = (Packet) items.get(index);
                Fonts.titleFont.drawString(g, "- " + entry.text, left + 5, top, 0);
                top += this.margin_;
            }
        }

        ScreenGraphics.endFrame();
        ScreenGraphics.resetFrame();
        super.paint(g);
    }

    public final void onUpdate() {
        this.scrollBar.update();
    }

    /**
     * Each zone's top is a content offset, moved to screen space by subtracting the scroll offset
     * and adding originY. A zone that accepts a tap clears pointerPressed, but later zones in the
     * same call still test the pointer.
     */
    public final void handlePointer() {
        this.scrollBar.handlePointer();
        int rowY;
        if (GameState.pointerPressed && GameState.isPointerIn(this.originX, this.originY, this.bubbleWidth, this.viewHeight)) {
            // The close zone starts after the tab and row labels plus two margins and spans
            // rowCount + 1 rows.
            rowY = this.margin_ * (Strings.tabLabels.length + 1 + Strings.rowLabels.length + 1);
            if (GameState.isPointerIn(this.originX, rowY - this.scrollBar.offset + this.originY, this.bubbleWidth, (this.rowCount + 1) * this.margin_) && (HeroActor.maxStep == 0 || HeroActor.maxStep == 1)) {
                this.closeButton.activate();
                GameState.pointerPressed = false;
            }

            // The upgrade zone covers rows 4 to 8.
            rowY = this.margin_ * 4;
            if (GameState.isPointerIn(this.originX, rowY - this.scrollBar.offset + this.originY, this.bubbleWidth, 5 * this.margin_) && HeroActor.maxStep == 0 && WorldScreen.session.playerData.rarity > 0) {
                this.upgradeButton.activate();
                GameState.pointerPressed = false;
            }

            // With margin 20, 4 tab labels, originY 10 and no scroll, the zone starts at 130, so a
            // tap at y 165 selects row (165 - 130) / 20 = 1.
            rowY = this.margin_ * (Strings.tabLabels.length + 2);
            if (GameState.isPointerIn(this.originX, rowY - this.scrollBar.offset + this.originY, this.bubbleWidth, Strings.rowLabels.length * this.margin_) && WorldScreen.session.playerData.level > 0 && HeroActor.maxStep == 0) {
                // Convert the tap position into the row index
                rowY = (GameState.pointerY - (rowY - this.scrollBar.offset + this.originY)) / this.margin_;
                if (rowY >= 0 && rowY < Strings.rowLabels.length) {
                    Network.getInstance().sendRequest((byte) 6, "", 1, (byte) rowY);
                }

                GameState.pointerPressed = false;
            }
        }

    }

    /**
     * Up (key 2) and down (key 8) move selectedRow within 0 to 3; a change scrolls the panel and
     * picks a new centre button before the base handling runs.
     */
    public final void handleKeys() {
        int previous = this.selectedRow;
        byte step = this.selectedRow == 2 ? HeroActor.maxStep : 0;
        if (GameState.keyPressed[2]) {
            GameState.consumeKey(2);
            if (this.selectedRow > 0) {
                --this.selectedRow;
            }
        } else if (GameState.keyPressed[8]) {
            GameState.consumeKey(8);
            if (this.selectedRow < 3) {
                ++this.selectedRow;
            }
        }

        if (previous != this.selectedRow) {
            int scroll = 0;
            if (this.selectedRow >= 0 && this.selectedRow < this.tabScrollOffsets.length) {
                // Puts the section's row a quarter screen below the top; row 4 with margin 20 and
                // viewHeight 100 scrolls to 80 - 25 = 55.
                scroll = this.tabScrollOffsets[this.selectedRow] * this.margin_ - this.viewHeight / 4;
            }

            // Section 0 always scrolls to the top and section 3 to the end of the range.
            if (this.selectedRow == 0) {
                scroll = 0;
            }

            if (this.selectedRow == 3) {
                scroll = this.scrollBar.maxOffset;
            }

            this.scrollBar.scrollTo(scroll);
        }

        if (previous != this.selectedRow) {
            // Section 0 gets no centre button; the other sections get one only when their
            // condition holds.
            this.centerButton = null;
            if (this.selectedRow == 2 && WorldScreen.session.playerData.level > 0 && HeroActor.maxStep == 0) {
                this.centerButton = this.primaryButton;
            } else if (this.selectedRow == 1 && WorldScreen.session.playerData.rarity > 0 && HeroActor.maxStep == 0) {
                this.centerButton = this.upgradeButton;
            } else if (this.selectedRow == 3 && (HeroActor.maxStep == 0 || HeroActor.maxStep == 1)) {
                this.centerButton = this.closeButton;
            }
        }

        // Base handling runs last, so it sees the new centreButton.
        super.handleKeys();
    }

    static {
        Static.regClass(68);
        cinitclone();
    }

    public static void cinitclone() {
        // The list starts empty, so paint draws only the headers until entries are added.
        items = new ObjectList();
    }

    /**
     * After this, items is null, so cinitclone must run again before paint.
     */
    public static void clears() {
        instance = null;
        font = null;
        items = null;
    }
}
