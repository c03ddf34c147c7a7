/*
 * Lists Hero.buffs as QuestNpc rows with key and pointer selection, a divider scrollbar, and two
 * marquee scrollers for the selected row's name and prompt. refresh rebuilds the scroll state and
 * either selects row 0 or sets state to -1. handleKeys and handlePointerInput move state and call
 * selectItem, which loads the chosen entry's texts into the scrollers. A second tap, or action 0,
 * opens a MessageDialog for that entry. drawHud paints only about visibleRows rows from the scroll
 * position, and onActivate steps the scrollers.
 */
package game8;

public final class ScrollableListPanel extends InventoryPanel3 {
    private ScrollBar3 scroller;
    private QuestNpc selectedItem;
    private ImageLoader nameScroller = new ImageLoader(0);
    private ImageLoader priceScroller;
    private ScrollBar divider;
    /**
     * Rows painted per frame; the +1 covers a partly visible row, so innerHeight 100 with spacing
     * 32 gives 3 + 1 = 4.
     */
    private int visibleRows;
    public static Actor3 infoButton;
    public static boolean initialized;

    public ScrollableListPanel(String title) {
        this.priceScroller = new ImageLoader(0);
        this.divider = new ScrollBar();
        this.visibleRows = 0;
        this.title = title;
        this.scroller = new ScrollBar3();
        this.kind = 4;
        // Rows are 32 pixels apart, or 36 when helpShown is set.
        this.rowSpacing = 32;
        if (helpShown) {
            this.rowSpacing = 36;
        }

        // Static and replaced by every new panel; its action 0 reaches onPointerPressed, which
        // opens the detail dialog.
        infoButton = new Actor3(Strings.labelInfo, 0, this);
        // The scroller widths are the inner width minus the text start (maxRows + 16) and the 14-
        // and 20-pixel indents drawHud uses for the name and prompt.
        this.nameScroller = new ImageLoader(this.innerWidth - (this.maxRows + 16 + 14));
        this.priceScroller = new ImageLoader(this.innerWidth - (this.maxRows + 16 + 20));
        this.visibleRows = this.innerHeight / this.rowSpacing + 1;
    }

    public final void refresh() {
        // For example, 5 buffs at spacing 32 with innerHeight 120 and maxRows 4 give 160 - 120 +
        // 12 = 52.
        int scrollRange = Hero.buffs.size() * this.rowSpacing - this.innerHeight + this.maxRows * 3;
        this.scroller = new ScrollBar3(this.labelX, this.labelY, this.innerWidth, this.innerHeight, scrollRange, true);
        this.divider.setBounds(this.labelX + this.innerWidth + this.maxRows, this.labelY + this.maxRows / 2, this.innerHeight - (this.maxRows << 1), -7967666);
        // With a selection active, row 0 is selected and its icon becomes the centre and fire
        // button; an empty list leaves no centre button. Without a selection, state -1 marks no
        // row.
        if (GameState.hasSelection()) {
            this.state = 0;
            if (Hero.buffs.size() > 0) {
                this.selectItem(this.state);
                if (this.selectedItem != null) {
                    this.centerButton = this.selectedItem.getIcon();
                }
            } else {
                this.centerButton = null;
            }

            this.fireButton = this.centerButton;
        } else {
            this.state = -1;
        }

    }

    /**
     * Only action 0 is handled, and only when an item is selected; there is no call to the
     * superclass.
     */
    public final void onPointerPressed(int action, int index) {
        switch(action) {
            case 0:
                if (this.selectedItem == null) {
                    return;
                }

                this.openDetail();
            default:
        }
    }

    public final void drawHud(Graphics2 g) {
        GameState.render(g);
        HudPanel.drawCardFrame(g, this.labelX, this.labelY, this.innerWidth, this.innerHeight - this.maxRows, (byte)0, 4);
        Graphics2.noOpC();
        Graphics2.noOpD();
        drawFrame(g);
        // Rows are drawn in list coordinates because drawFrame has translated by the list origin
        // and the scroll position. For example, scrollPos 70 at spacing 32 starts at row 2, with
        // rowY = 2 * maxRows + 64.
        int rowY = this.maxRows << 1;
        int textX = this.maxRows + 16;
        int row;
        int endRow = (row = this.scroller.scrollPos / this.rowSpacing) + this.visibleRows;
        rowY += this.rowSpacing * row;

        for (; row < endRow; ++row) {
            // Rows beyond the buff list are skipped, but rowY still advances.
            if (row >= 0 && row < Hero.buffs.size()) {
                QuestNpc entry = (QuestNpc)Hero.buffs.get(row);
                HudPanel.tabSprites.drawFrame(entry.mode + 1, textX + 6, rowY + this.rowSpacing / 4, 0, 3, g);
                drawRow: {
                    // The marquee form is used only for the selected row, only while a scroller is
                    // running and selected mode is on, and only when the scroller sits at
                    // scrollStart. drawFrame then runs again so later rows are not cut to the
                    // narrow text clip.
                    if ((this.nameScroller.scrolling || this.priceScroller.scrolling) && this.state == row) {
                        if (ScreenBase.isSelectedMode() && this.scroller.scrollPos == this.scroller.scrollStart) {
                            // the selected row shows its texts scrolled inside a clip
                            g.setClip(textX + 14, rowY - 2, this.nameScroller.textWidth, this.rowSpacing);
                            if (entry.mode == 0) {
                                Fonts.fontTitle.drawText(g, new StringBuffer().append(Strings.emptyName).append(entry.kind == 0 ? entry.getLabel() : "").toString(), textX + 14 - this.nameScroller.scrollOffset, rowY - 2, 0);
                            } else {
                                Fonts.fontBold.drawText(g, new StringBuffer().append(entry.titleText).append(entry.getLabel()).toString(), textX + 14 - this.nameScroller.scrollOffset, rowY - 2, 0);
                            }

                            Fonts.fontHeader.drawText(g, entry.prompt, textX + 20 - this.priceScroller.scrollOffset, rowY + GameState.lineHeight - 2 - 2, 0);
                            drawFrame(g);
                            break drawRow;
                        }
                    }

                    // Mode 0 rows show emptyName, with the label appended only when kind is 0.
                    if (entry.mode == 0) {
                        Fonts.fontTitle.drawText(g, new StringBuffer().append(Strings.emptyName).append(entry.kind == 0 ? entry.getLabel() : "").toString(), textX + 14, rowY - 2, 0);
                    } else {
                        Fonts.fontBold.drawText(g, new StringBuffer().append(entry.titleText).append(entry.getLabel()).toString(), textX + 14, rowY - 2, 0);
                    }

                    Fonts.fontHeader.drawText(g, entry.prompt, textX + 20, rowY + GameState.lineHeight - 2 - 2, 0);
                }

                // The selected row gets an arrow that shifts 0 to 2 pixels as frameTick / 2 % 3
                // cycles.
                if (this.state == row) {
                    if (ScreenBase.isSelectedMode()) {
                        g.drawRegion(HudPanel.titleImage, 0, 0, 12, 16, 4, textX - GameState.frameTick / 2 % 3, rowY + 4, 10);
                    }
                }
            }

            rowY += this.rowSpacing;
        }

        // The superclass HUD and the divider are drawn only in selected mode.
        if (ScreenBase.isSelectedMode()) {
            super.drawHud(g);
            if (this.scroller.overflow > 0) {
                this.divider.paint(g);
            }
        }

        Graphics2.noOpE();
        Graphics2.noOpF();
    }

    /**
     * Keys 1 and 3 move the selection up or down, and keys 0 and 2 reset selected mode. A move
     * clamps state to the last buff index, reselects, and scrolls to centre the row; for example,
     * state 3 with spacing 32 and innerHeight 120 scrolls to 128 - 60 = 68.
     */
    public final void handleKeys() {
        boolean moved = false;
        if (GameState.isKeyPressed(1)) {
            --this.state;
            GameState.releaseKey(1);
            moved = true;
        } else if (GameState.isKeyPressed(3)) {
            ++this.state;
            GameState.releaseKey(3);
            moved = true;
        }

        if (GameState.isKeyPressed(0) || GameState.isKeyPressed(2)) {
            ScreenBase.setSelectedMode((byte)0);
            GameState.releaseKey(0);
            GameState.releaseKey(2);
        }

        if (moved) {
            this.state = HudPanel.clampIndex(this.state, Hero.buffs.size() - 1, false);
            this.selectItem(this.state);
            if (this.selectedItem != null) {
                this.centerButton = this.selectedItem.getIcon();
                this.fireButton = this.centerButton;
            }

            if (GameState.hasSelection()) {
                this.scroller.setScroll((this.state + 1) * this.rowSpacing - this.innerHeight / 2);
            }
        }

        super.handleKeys();
    }

    /**
     * A tap inside the list is consumed even when it misses every row. A tap on the selected row
     * opens its detail, and any other row becomes selected; for example, 40 pixels down with
     * scrollPos 30 gives 70 / 32 = row 2.
     */
    public final void handlePointerInput() {
        this.scroller.update();
        if (GameState.pointerReleased && Hero.buffs.size() > 0 && GameState.isPointerInArea(this.labelX, this.labelY, this.innerWidth, this.innerHeight)) {
            int row;
            if ((row = (GameState.pointerY - this.labelY + this.scroller.scrollPos) / this.rowSpacing) >= 0 && row < Hero.buffs.size()) {
                if (this.state == row) {
                    this.openDetail();
                } else {
                    this.state = row;
                }

                this.selectItem(this.state);
                this.centerButton = this.selectedItem.getIcon();
            }

            GameState.pointerReleased = false;
        }

        super.handlePointerInput();
    }

    /**
     * Loads the title and label into the name scroller, or emptyName for mode 0, and loads the
     * prompt into the price scroller.
     */
    private void selectItem(int index) {
        this.selectedItem = (QuestNpc)Hero.buffs.get(index);
        if (this.selectedItem != null) {
            String name = new StringBuffer().append(this.selectedItem.titleText).append(this.selectedItem.getLabel()).toString();
            if (this.selectedItem.mode == 0) {
                name = Strings.emptyName;
            }

            this.nameScroller.setText(name, Fonts.fontBody);
            ImageLoader promptScroller = this.priceScroller;
            String prompt = this.selectedItem.prompt;
            promptScroller.setText(prompt, Fonts.fontCaption);
        }

    }

    /**
     * Shows the selected entry in a new MessageDialog and makes that dialog the current screen.
     */
    private void openDetail() {
        MessageDialog dialog;
        (dialog = new MessageDialog()).showInfo(this.selectedItem, false);
        GameState.setScreen(dialog);
    }

    /**
     * The name scroller steps itself, while the prompt scroller is stepped here. It waits until
     * pauseTimer passes 10 and then adds scrollSpeed each call. Once the offset reaches
     * scrollLimit, or whenever it is not scrolling, the offset and timer drop to 0 so the marquee
     * restarts.
     */
    public final void onActivate() {
        this.scroller.tick();
        this.divider.setScroll(this.scroller.scrollPos, this.scroller.overflow);
        this.nameScroller.update();
        ImageLoader promptScroller;
        if ((promptScroller = this.priceScroller).scrolling) {
            ++promptScroller.pauseTimer;
            if (promptScroller.pauseTimer > 10) {
                promptScroller.scrollOffset += promptScroller.scrollSpeed;
            }

            if (promptScroller.scrollOffset < promptScroller.scrollLimit) {
                return;
            }
        }

        promptScroller.scrollOffset = 0;
        promptScroller.pauseTimer = 0;
    }

    /**
     * Clips to the list area, two pixels wider and trimmed at the bottom, then shifts the origin
     * so rows can be drawn at list-relative positions minus the scroll.
     */
    private void drawFrame(Graphics2 g) {
        GameState.render(g);
        g.setClip(this.labelX - 1, this.labelY + 1, this.innerWidth + 2, this.innerHeight - 1 - this.maxRows - 1);
        g.translate(this.labelX, this.labelY);
        g.translate(0, -this.scroller.scrollPos);
    }

    public static void cinitclone() {
        initialized = false;
    }

    public static void clears() {
        infoButton = null;
        initialized = false;
    }

    static {
        // Registers class id 79 and resets initialized through cinitclone.
        Static.regClass(79);
        cinitclone();
    }
}
