/*
 * Shows the quests in GameData.questList as a scrolling list of rows. Each row has an icon, a
 * title and a description, and the chosen quest opens in a MenuScreen detail view. open() (when
 * ready), key moves and taps all pick a row through refreshLink, which loads that quest into
 * selected, feeds its text to the two marquees and supplies the center button. onTick advances the
 * scroll bar, the footer indicator and the marquees, and drawHud uses their offsets to slide the
 * selected row's text. The inherited itemCount field serves as the row height in pixels, and all
 * scroll positions are pixels on that row grid.
 */
package game.ui2;

public final class Achievements extends ItemPanel2 {
    private ScrollBar2 scroller;
    /**
     * Quest loaded by the last refreshLink call; null until a row has been picked.
     */
    private QuestNpc selected;
    /**
     * Shared button whose action 0 reaches onReleased and opens the selected quest.
     */
    public static MenuItem openButton;
    private Marquee titleText;
    private Marquee priceText;
    private Bar footer;
    private int visibleRows;
    public static boolean active;

    public Achievements(String text) {
        this.titleText = new Marquee(0);
        this.priceText = new Marquee(0);
        this.footer = new Bar();
        this.visibleRows = 0;
        this.caption = text;
        this.scroller = new ScrollBar2();
        super.type = 4;
        // Row height: 32 px, or 36 with the large font.
        super.itemCount = 32;
        if (super.useLargeFont) {
            super.itemCount = 36;
        }

        openButton = new MenuItem(Strings.openLabel, 0, this);
        // Marquee widths match the text columns drawHud uses: titles start 14 px and descriptions
        // 20 px right of the row's left edge at frameDelay + 16.
        this.titleText = new Marquee(super.iconWidth - (super.frameDelay + 16 + 14));
        this.priceText = new Marquee(super.iconWidth - (super.frameDelay + 16 + 20));
        // One extra row covers a partly visible row when the scroll position is not a multiple of
        // the row height; e.g. view 200 with 32 px rows gives 200 / 32 + 1 = 7.
        this.visibleRows = super.iconHeight / super.itemCount + 1;
    }

    public final void open() {
        // Total row height minus the view height plus three frameDelay margins; e.g. 10 quests at
        // 32 px, view 200 and frameDelay 4 give 320 - 200 + 12 = 132.
        int range = GameData.questList.size() * super.itemCount - super.iconHeight + super.frameDelay * 3;
        this.scroller = new ScrollBar2(super.labelX, super.labelY, super.iconWidth, super.iconHeight, range, true);
        this.footer.setBounds(super.labelX + super.iconWidth + super.frameDelay, super.labelY + super.frameDelay / 2, super.iconHeight - (super.frameDelay << 1), -7967666);
        // Only a ready state preselects the first quest; otherwise selectedIndex -1 matches no
        // row, so no highlight or arrow is drawn.
        if (GameState2.isReady()) {
            super.selectedIndex = 0;
            if (GameData.questList.size() > 0) {
                this.refreshLink(super.selectedIndex);
                if (this.selected != null) {
                    super.centerButton = this.selected.getButton();
                }
            } else {
                super.centerButton = null;
            }

            super.activeButton = super.centerButton;
        } else {
            super.selectedIndex = -1;
        }
    }

    public final void onReleased(int action, int param) {
        switch (action) {
            case 0:
                // Does nothing until a quest has been loaded.
                if (this.selected == null) {
                    return;
                }

                this.openDetails();
                break;
            default:
                break;
        }

    }

    public final void drawHud(GraphicsContext graphics) {
        GameState2.beginFrame(graphics);
        HudPanel2.drawCard(graphics, super.labelX, super.labelY, super.iconWidth, super.iconHeight - super.frameDelay, (byte) 0, 4);
        GraphicsContext.prepareStatics();
        GraphicsContext.releaseStatics();
        this.drawFrame(graphics);
        // Rows start two frameDelay below the origin in content coordinates; drawFrame's
        // translation applies the scroll.
        int y = super.frameDelay << 1;
        int left = super.frameDelay + 16;
        int row;
        // Drawing starts at the row under the scroll position: scrollPos 70 with 32 px rows starts
        // at row 2 with y moved down 64 px, and visibleRows rows follow.
        int end = (row = this.scroller.scrollPos / super.itemCount) + this.visibleRows;
        y += super.itemCount * row;

        for (; row < end; ++row) {
            // Rows past either end of the list are skipped but still advance y.
            if (row >= 0 && row < GameData.questList.size()) {
                QuestNpc quest = (QuestNpc) GameData.questList.get(row);
                HudPanel2.questIconSprite.drawFrame(quest.type + 1, left + 6, y + super.itemCount / 4, 0, 3, graphics);
                // The selected row's text slides only while a marquee runs, this screen is on and
                // the scroll bar is at rest (scrollPos equals scrollStart); otherwise it is drawn
                // unshifted.
                if ((this.titleText.running || this.priceText.running) && super.selectedIndex == row && GameState2.currentScreen.isCurrentOn() && this.scroller.scrollPos == this.scroller.scrollStart) {
                    // Narrows the clip so shifted text stays inside the title column.
                    graphics.setClipRect(left + 14, y - 2, this.titleText.width, super.itemCount);
                    if (quest.type == 0) {
                        Font.titleFont.drawText(graphics, Strings.defaultQuestTitle + (quest.kind == 0 ? quest.getKindLabel() : ""), left + 14 - this.titleText.offset, y - 2, 0);
                    } else {
                        Font.bodyFont.drawText(graphics, quest.title + quest.getKindLabel(), left + 14 - this.titleText.offset, y - 2, 0);
                    }

                    Font.smallFont.drawText(graphics, quest.description, left + 20 - this.priceText.offset, y + GameState2.lineHeight - 2 - 2, 0);
                    // Reapplies the list clip and scroll translation so the following rows draw in
                    // the full list area again.
                    this.drawFrame(graphics);
                } else {
                    if (quest.type == 0) {
                        Font.titleFont.drawText(graphics, Strings.defaultQuestTitle + (quest.kind == 0 ? quest.getKindLabel() : ""), left + 14, y - 2, 0);
                    } else {
                        Font.bodyFont.drawText(graphics, quest.title + quest.getKindLabel(), left + 14, y - 2, 0);
                    }

                    Font.smallFont.drawText(graphics, quest.description, left + 20, y + GameState2.lineHeight - 2 - 2, 0);
                }

                if (super.selectedIndex == row && GameState2.currentScreen.isCurrentOn()) {
                    // The arrow sways left by 0 to 2 px, stepping every second frame.
                    graphics.drawRegion(HudPanel2.arrowImage, 0, 0, 12, 16, 4, left - GameState2.frameCounter / 2 % 3, y + 4, 10);
                }
            }

            y += super.itemCount;
        }

        if (GameState2.currentScreen.isCurrentOn()) {
            super.drawHud(graphics);
            if (this.scroller.scrollRange > 0) {
                this.footer.draw(graphics);
            }
        }

        GraphicsContext.loadStatics();
        GraphicsContext.unloadStatics();
    }

    /**
     * Clips to the list interior and moves the origin to the panel's top-left, then up by
     * scrollPos, so rows can be drawn at their content positions.
     */
    private void drawFrame(GraphicsContext graphics) {
        GameState2.beginFrame(graphics);
        graphics.setClipRect(super.labelX - 1, super.labelY + 1, super.iconWidth + 2, super.iconHeight - 1 - super.frameDelay - 1);
        graphics.translate(super.labelX, super.labelY);
        graphics.translate(0, -this.scroller.scrollPos);
    }

    public final void onTick() {
        this.scroller.step();
        this.footer.setScroll(this.scroller.scrollPos, this.scroller.scrollRange);
        this.titleText.update();
        // advance the price marquee after a short delay and restart it once it passes its end
        Marquee marquee;
        if ((marquee = this.priceText).running) {
            ++marquee.ticks;
            // The first 10 running ticks hold the text still before it moves by speed per tick.
            if (marquee.ticks > 10) {
                marquee.offset += marquee.speed;
            }

            if (marquee.offset < marquee.maxOffset) {
                return;
            }
        }

        // Reached when the marquee is stopped or has reached maxOffset, so the text returns to its
        // start and the delay counts again.
        marquee.offset = 0;
        marquee.ticks = 0;
    }

    public final void handleKeys() {
        boolean moved = false;
        if (GameState2.isKeyPressed(1)) {
            --super.selectedIndex;
            GameState2.consumeKey(1);
            moved = true;
        } else if (GameState2.isKeyPressed(3)) {
            ++super.selectedIndex;
            GameState2.consumeKey(3);
            moved = true;
        }

        // Keys 0 and 2 both set ChatScreen2's state to 0 and are consumed together.
        if (GameState2.isKeyPressed(0) || GameState2.isKeyPressed(2)) {
            ChatScreen2.setCurrentState((byte) 0);
            GameState2.consumeKey(0);
            GameState2.consumeKey(2);
        }

        // The index goes through HudPanel2.wrapIndex with the last valid index, the marquees and
        // center button reload, and a ready state scrolls the row to mid-view: index 4, 32 px rows
        // and view 200 give (4 + 1) * 32 - 100 = 60.
        if (moved && GameData.questList.size() > 0) {
            super.selectedIndex = HudPanel2.wrapIndex(super.selectedIndex, GameData.questList.size() - 1, false);
            this.refreshLink(super.selectedIndex);
            if (this.selected != null) {
                super.centerButton = this.selected.getButton();
                super.activeButton = super.centerButton;
            }

            if (GameState2.isReady()) {
                this.scroller.setScroll((super.selectedIndex + 1) * super.itemCount - super.iconHeight / 2);
            }
        }

        super.handleKeys();
    }

    public final void handleTouch() {
        this.scroller.update();
        if (GameState2.touchPending && GameData.questList.size() > 0 && GameState2.isTouchIn(super.labelX, super.labelY, super.iconWidth, super.iconHeight)) {
            int row;
            // Touch y becomes a row by adding the scroll position: 50 px below the top with
            // scrollPos 60 and 32 px rows gives (50 + 60) / 32 = 3.
            if ((row = (GameState2.touchY - super.labelY + this.scroller.scrollPos) / super.itemCount) >= 0 && row < GameData.questList.size()) {
                // A tap on the selected row opens it; a tap on another row only selects it.
                if (row == super.selectedIndex) {
                    this.openDetails();
                } else {
                    super.selectedIndex = row;
                }

                this.refreshLink(super.selectedIndex);
                super.centerButton = this.selected.getButton();
            }

            // Any touch inside the list area is consumed, even one below the last row.
            GameState2.touchPending = false;
        }

        super.handleTouch();
    }

    /**
     * Type 0 quests show the default quest title in the title marquee; others show their title
     * followed by the kind label.
     */
    private void refreshLink(int index) {
        this.selected = (QuestNpc) GameData.questList.get(index);
        if (this.selected != null) {
            String text = this.selected.title + this.selected.getKindLabel();
            if (this.selected.type == 0) {
                text = Strings.defaultQuestTitle;
            }

            this.titleText.setText(text, Font.mainFont);
            this.priceText.setText(this.selected.description, Font.boldFont);
        }

    }

    /**
     * Needs a non-null selected quest.
     */
    private void openDetails() {
        MenuScreen screen;
        (screen = new MenuScreen()).showInfo(this.selected, false);
        GameState2.switchTo(screen);
    }

    static {
        // Registers this class under id 79 and resets active through cinitclone.
        Static.regClass(79);
        cinitclone();
    }

    public static void cinitclone() {
        active = false;
    }

    public static void clears() {
        openButton = null;
        active = false;
    }
}
