/*
 * Lists the entries of Hero.buffList as QuestEntry rows inside a clipped, scrollable panel, and
 * scrolls the selected row's name and hint as marquees when they run too long. show builds the
 * ScrollBar2 and picks the first entry when the screen has focus. The key and pointer handlers
 * move selectedIndex, and each new selection goes through selectEntry, which loads both marquee
 * texts; the handlers then set the middle button from the entry's close event. Choosing an already
 * selected row, or action 0, opens the entry in a MessageDialog. onEnter advances the scroll and
 * the marquees every tick, and drawButtons reads their offsets.
 */
package game10;

public final class ItemListScreen2 extends ItemPanel
{
    private ScrollBar2 scrollBox;
    private QuestEntry selectedEntry;
    public static ActionButton activeButton;
    private ImageLoader nameMarquee;
    private ImageLoader priceMarquee;
    private ScrollBar frameGauge;
    private int visibleRows;
    public static boolean detailOpen;
    /**
     * padding is the row height (32, or 36 when interactive). visibleRows is one more than fits,
     * so a partly scrolled row is still drawn; for example, innerHeight 160 with padding 32 gives
     * 6.
     */
    public ItemListScreen2(final String s) {
        this.nameMarquee = new ImageLoader(0);
        this.priceMarquee = new ImageLoader(0);
        this.frameGauge = new ScrollBar();
        this.visibleRows = 0;
        this.label = s;
        this.scrollBox = new ScrollBar2();
        this.kind = 4;
        this.padding = 32;
        if (this.interactive) {
            this.padding = 36;
        }
        ItemListScreen2.activeButton = new ActionButton(Strings.backLabel, 0, this);
        // Marquee widths are the text width left after the icon column, whose edge is at maxSlots
        // + 16. Text starts 14 pixels further for the name and 20 for the hint, matching
        // drawButtons.
        this.nameMarquee = new ImageLoader(this.innerWidth - (this.maxSlots + 16 + 14));
        this.priceMarquee = new ImageLoader(this.innerWidth - (this.maxSlots + 16 + 20));
        this.visibleRows = this.innerHeight / this.padding + 1;
    }
    public final void show() {
        // Scroll range: for example, 10 rows of 32 in a 200-pixel panel give 120 + 3 * maxSlots.
        final int totalHeight = Hero.buffList.size() * this.padding - this.innerHeight + this.maxSlots * 3;
        this.scrollBox = new ScrollBar2(this.titleX, this.titleY, this.innerWidth, this.innerHeight, totalHeight, true);
        this.frameGauge.setBounds(this.titleX + this.innerWidth + this.maxSlots, this.titleY + this.maxSlots / 2, this.innerHeight - (this.maxSlots << 1), -7967666);
        // With focus the list starts on row 0. Otherwise -1 means nothing is selected, so neither
        // the cursor nor the marquees apply.
        if (GameState2.hasFocus()) {
            this.selectedIndex = 0;
            if (Hero.buffList.size() > 0) {
                this.selectEntry(this.selectedIndex);
                if (this.selectedEntry != null) {
                    this.middleButton = this.selectedEntry.getCloseEvent();
                }
            } else {
                this.middleButton = null;
            }
            // actionButton follows middleButton and is null for an empty list.
            this.actionButton = this.middleButton;
        } else {
            this.selectedIndex = -1;
        }
    }
    public final void onClick(final int n, final int n2) {
        // Only action 0 is handled; it opens the detail only when an entry is selected.
        switch (n) {
            case 0: {
                if (this.selectedEntry == null) {
                    break;
                }
                this.openDetail();
                break;
            }
        }
    }
    public final void drawButtons(final ScreenGraphics g) {
        GameState2.prepare(g);
        HudPanel.drawSlotCard(g, this.titleX, this.titleY, this.innerWidth, this.innerHeight - this.maxSlots, (byte)0, 4);
        ScreenGraphics.noOpC();
        ScreenGraphics.noOpD();
        this.drawFrame(g);
        // Coordinates are relative to the translated list area
        int y = this.maxSlots << 1;
        final int n = this.maxSlots + 16;
        // Drawing starts at row offset / padding and covers visibleRows rows. y2 is in content
        // coordinates because the origin is already shifted by the scroll offset; offset 70 with
        // padding 32 starts at row 2, at y 2 * maxSlots + 64.
        for (int n2 = this.scrollBox.offset / this.padding, i = n2, n3 = n2 + this.visibleRows, y2 = y + this.padding * n2; i < n3; ++i, y2 += this.padding) {
            if (i >= 0 && i < Hero.buffList.size()) {
                final QuestEntry p = (QuestEntry)Hero.buffList.get(i);
                // The icon frame is the entry state plus one.
                HudPanel.sprite04.draw(p.state + 1, n + 6, y2 + this.padding / 4, 0, 3, g);
                row: {
                    // The marquee form is drawn only for the selected row, only while a marquee is
                    // scrolling, and only in nav mode with the scroll at its limit; every other
                    // case falls through to the static text.
                    if ((this.nameMarquee.scrolling || this.priceMarquee.scrolling) && this.selectedIndex == i) {
                        final NavScreen mainScreen = GameState2.mainScreen;
                        if (NavScreen.isMode() && this.scrollBox.offset == this.scrollBox.limit) {
                            g.setClip(n + 14, y2 - 2, this.nameMarquee.clipWidth, this.padding);
                            if (p.state == 0) {
                                Fonts.titleFont.drawText(g, new StringBuffer().append(Strings.noneLabel).append((p.title == 0) ? p.getTypeName() : "").toString(), n + 14 - this.nameMarquee.offset, y2 - 2, 0);
                            }
                            else {
                                Fonts.labelFont.drawText(g, new StringBuffer().append(p.rewardCount).append(p.getTypeName()).toString(), n + 14 - this.nameMarquee.offset, y2 - 2, 0);
                            }
                            Fonts.valueFont.drawText(g, p.hint, n + 20 - this.priceMarquee.offset, y2 + GameState2.textOffset - 2 - 2, 0);
                            // Re-applies the list clip and translation that the marquee clip
                            // replaced, before the next rows are drawn.
                            this.drawFrame(g);
                            break row;
                        }
                    }
                    // State 0 shows the none label, followed by the type name only when title is
                    // 0. Other states show the reward count and then the type name.
                    if (p.state == 0) {
                        Fonts.titleFont.drawText(g, new StringBuffer().append(Strings.noneLabel).append((p.title == 0) ? p.getTypeName() : "").toString(), n + 14, y2 - 2, 0);
                    }
                    else {
                        Fonts.labelFont.drawText(g, new StringBuffer().append(p.rewardCount).append(p.getTypeName()).toString(), n + 14, y2 - 2, 0);
                    }
                    Fonts.valueFont.drawText(g, p.hint, n + 20, y2 + GameState2.textOffset - 2 - 2, 0);
                }
                if (this.selectedIndex == i) {
                    final NavScreen mainScreen2 = GameState2.mainScreen;
                    if (NavScreen.isMode()) {
                        // The cursor arrow drifts 0 to 2 pixels left as frameCount advances.
                        g.drawRegion(HudPanel.image01, 0, 0, 12, 16, 4, n - GameState2.frameCount / 2 % 3, y2 + 4, 10);
                    }
                }
            }
        }
        final NavScreen mainScreen3 = GameState2.mainScreen;
        // The superclass drawing and the gauge appear only in nav mode.
        if (NavScreen.isMode()) {
            super.drawButtons(g);
            if (this.scrollBox.range > 0) {
                this.frameGauge.draw(g);
            }
        }
        ScreenGraphics.noOpE();
        ScreenGraphics.noOpF();
    }
    // Clips to the list area and shifts the origin by the scroll offset
    private void drawFrame(final ScreenGraphics g) {
        GameState2.prepare(g);
        g.setClip(this.titleX - 1, this.titleY + 1, this.innerWidth + 2, this.innerHeight - 1 - this.maxSlots - 1);
        g.translate(this.titleX, this.titleY);
        g.translate(0, -this.scrollBox.offset);
    }
    public final void onEnter() {
        this.scrollBox.tick();
        this.frameGauge.setScroll(this.scrollBox.offset, this.scrollBox.range);
        this.nameMarquee.update();
        // Advance the price marquee after a short pause and reset it once it has run through
        final ImageLoader priceMarquee = this.priceMarquee;
        if (priceMarquee.scrolling) {
            ++priceMarquee.pauseTicks;
            // The offset starts moving on the 11th tick. Once it reaches length, control falls
            // through to the reset, so the marquee restarts after a new pause; while not scrolling
            // it is held at 0.
            if (priceMarquee.pauseTicks > 10) {
                priceMarquee.offset += priceMarquee.speed;
            }
            if (priceMarquee.offset < priceMarquee.length) {
                return;
            }
        }
        priceMarquee.offset = 0;
        priceMarquee.pauseTicks = 0;
    }
    public final void handleKeyInput() {
        boolean b = false;
        if (GameState2.isKeyPressed(1)) {
            --this.selectedIndex;
            GameState2.releaseKey(1);
            b = true;
        }
        else if (GameState2.isKeyPressed(3)) {
            ++this.selectedIndex;
            GameState2.releaseKey(3);
            b = true;
        }
        // Keys 0 or 2 leave the list by setting NavScreen mode 0.
        if (GameState2.isKeyPressed(0) || GameState2.isKeyPressed(2)) {
            final NavScreen mainScreen = GameState2.mainScreen;
            NavScreen.setMode((byte)0);
            GameState2.releaseKey(0);
            GameState2.releaseKey(2);
        }
        // Runs only after an up or down move on a non-empty list; the index is clamped to the last
        // row before the entry is loaded.
        if (b && Hero.buffList.size() > 0) {
            this.selectedIndex = HudPanel.clampIndex(this.selectedIndex, Hero.buffList.size() - 1, false);
            this.selectEntry(this.selectedIndex);
            if (this.selectedEntry != null) {
                this.middleButton = this.selectedEntry.getCloseEvent();
                this.actionButton = this.middleButton;
            }
            if (GameState2.hasFocus()) {
                // Keeps the selection near mid-view: index 4 with padding 32 and innerHeight 160
                // gives 160 - 80 = 80.
                this.scrollBox.setOffset((this.selectedIndex + 1) * this.padding - this.innerHeight / 2);
            }
        }
        super.handleKeyInput();
    }
    public final void handlePointerInput() {
        this.scrollBox.update();
        if (GameState2.pointerPressed && Hero.buffList.size() > 0 && GameState2.pointerIn(this.titleX, this.titleY, this.innerWidth, this.innerHeight)) {
            final int n;
            // Row from the tap: 100 pixels below titleY with offset 0 and padding 32 gives row 3.
            // Tapping the selected row opens it, and either way the entry is reloaded.
            if ((n = (GameState2.pointerY - this.titleY + this.scrollBox.offset) / this.padding) >= 0 && n < Hero.buffList.size()) {
                if (n == this.selectedIndex) {
                    this.openDetail();
                }
                else {
                    this.selectedIndex = n;
                }
                this.selectEntry(this.selectedIndex);
                this.middleButton = this.selectedEntry.getCloseEvent();
            }
            // The press is consumed for any tap in the panel, including one below the last row.
            GameState2.pointerPressed = false;
        }
        super.handlePointerInput();
    }
    /**
     * n must be a valid index into Hero.buffList.
     */
    private void selectEntry(final int n) {
        this.selectedEntry = (QuestEntry)Hero.buffList.get(n);
        if (this.selectedEntry != null) {
            String s = new StringBuffer().append(this.selectedEntry.rewardCount).append(this.selectedEntry.getTypeName()).toString();
            if (this.selectedEntry.state == 0) {
                s = Strings.noneLabel;
            }
            this.nameMarquee.setText(s, Fonts.bodyFont);
            this.priceMarquee.setText(this.selectedEntry.hint, Fonts.hintFont);
        }
    }
    /**
     * Replaces the current screen with a dialog showing the selected entry.
     */
    private void openDetail() {
        final MessageDialog gameScreen = new MessageDialog();
        gameScreen.showDataDialog(this.selectedEntry, false);
        GameState2.setScreen(gameScreen);
    }

    static {
        Static.regClass(79);
        ItemListScreen2.detailOpen = false;
    }
    
    public static void cinitclone() {
        ItemListScreen2.detailOpen = false;
    }
    
    /**
     * Resets the static button and flag.
     */
    public static void clears() {
        ItemListScreen2.activeButton = null;
        ItemListScreen2.detailOpen = false;
    }
}
