/*
 * Shows GameData.inventory as a vertically scrolled list of rows, each this.columns pixels tall,
 * with a focus marker the player moves through it. Key and touch handlers change focusIndex;
 * selectItem then caches that Item and loads its title and description into two horizontal text
 * scrollers, and onEnter advances their offsets every tick. paint uses the scroll box offset to
 * draw only the rows in view, sliding the focused row's texts by the scroller offsets. Confirming
 * the focused row, by action 0 or by a second tap on it, opens a MenuScreen item dialog for the
 * cached Item.
 */
package game.ui;

public final class Achievements extends InventoryPanel
{
    private ScrollBar2 scrollBox;
    private Item selected;
    public static Widget openButton;
    private ImageLoader nameScroller;
    private ImageLoader infoScroller;
    private ScrollBar divider;
    /**
     * Rows drawn per frame: innerHeight / columns + 1, where the extra row covers one cut off at
     * the bottom; innerHeight 200 with columns 32 gives 6 + 1 = 7.
     */
    private int visibleRows;
    public static boolean opened;

    static
    {
        Static.regClass(79);
        cinitclone();
    }

    public Achievements(String title)
    {
        this.divider = new ScrollBar();
        this.nameScroller = new ImageLoader(0);
        this.infoScroller = new ImageLoader(0);
        this.visibleRows = 0;
        this.title = title;
        this.scrollBox = new ScrollBar2();
        this.kind = 4;
        // columns is the row height in pixels for drawing, hit-testing and scrolling alike.
        this.columns = 32;

        if (legacyMode)
        {
            this.columns = 36;
        }

        openButton = new Widget(Strings.openLabel, 0, this);
        // The scrollers are rebuilt once innerWidth and slotPadding are known. Each width is the
        // list width less the row indent (slotPadding + 16) and the text's own offset: 14 for the
        // title, 20 for the description.
        this.nameScroller = new ImageLoader(this.innerWidth - (this.slotPadding + 16 + 14));
        this.infoScroller = new ImageLoader(this.innerWidth - (this.slotPadding + 16 + 20));
        this.visibleRows = this.innerHeight / this.columns + 1;
    }

    public final void initLayout()
    {
        // Scroll range is the height of all rows minus the visible height, plus three paddings; 10
        // items at 32 px in a 200 px view with padding 8 give 320 - 200 + 24 = 144.
        int total = GameData.inventory.size() * this.columns - this.innerHeight + this.slotPadding * 3;
        this.scrollBox = new ScrollBar2(this.hintX, this.hintY, this.innerWidth, this.innerHeight, total, true);
        this.divider.setBounds(this.hintX + this.innerWidth + this.slotPadding, this.hintY + this.slotPadding / 2, this.innerHeight - (this.slotPadding << 1), -7967666);

        // When GameState.isOpen() the first row gets focus and its Item's button. Otherwise
        // focusIndex -1 matches no row, so paint draws no marker.
        if (GameState.isOpen())
        {
            this.focusIndex = 0;

            if (GameData.inventory.size() > 0)
            {
                this.selectItem(this.focusIndex);

                if (this.selected != null)
                {
                    this.centerButton = this.selected.reset();
                }
            }
            else
            {
                this.centerButton = null;
            }

            this.bodySlot = this.centerButton;
        }
        else
        {
            this.focusIndex = -1;
        }
    }

    public final void onPress(int action, int index)
    {
        switch (action)
        {
            case 0:
                if (this.selected == null)
                {
                    return;
                }

                this.openDetail();
                break;
        }
    }

    public final void paint(DrawContext graphics)
    {
        GameState.setGraphics(graphics);
        UiFrames.drawTabFrame(graphics, this.hintX, this.hintY, this.innerWidth, this.innerHeight - this.slotPadding, (byte)0, 4);
        DrawContext.flushFrame();
        DrawContext.beginFrame();
        // From here on, drawing uses list coordinates: it is clipped to the list area and shifted
        // up by the scroll offset.
        this.clipToList(graphics);
        int y = this.slotPadding << 1;
        int x = this.slotPadding + 16;
        int index;
        // The first row drawn is offset / columns. With offset 70 and columns 32 that is row 2;
        // the loop stops before row 2 + visibleRows, and y starts at 2 * slotPadding + 64.
        int last = (index = this.scrollBox.offset / this.columns) + this.visibleRows;
        y += this.columns * index;

        for (; index < last; ++index)
        {
            if (index >= 0 && index < GameData.inventory.size())
            {
                Item item = (Item)GameData.inventory.get(index);
                UiFrames.itemIconSprite.draw(item.kind + 1, x + 6, y + this.columns / 4, 0, 3, graphics);

                label0:
                {
                    // The focused row scrolls its long texts inside a clip.
                    if ((this.nameScroller.scrolling || this.infoScroller.scrolling) && this.focusIndex == index)
                    {
                        // If this test fails, the row falls through to the unscrolled drawing
                        // below.
                        if (BaseScreen.isActiveState() && this.scrollBox.offset == this.scrollBox.maxOffset)
                        {
                            // Narrows the clip to the title scroller's width, so the shifted text
                            // is cut at the row's edge.
                            graphics.setClipRect(x + 14, y - 2, this.nameScroller.width, this.columns);

                            // Items of kind 0 show the default prefix, with the name appended only
                            // when status is 0.
                            if (item.kind == 0)
                            {
                                Fonts.nameFont.drawString(graphics, new StringBuffer().append(Strings.defaultPrefix).append(item.status == 0 ? item.name() : "").toString(), x + 14 - this.nameScroller.scrollOffset, y - 2, 0);
                            }
                            else
                            {
                                Fonts.valueFont.drawString(graphics, new StringBuffer().append(item.prefix).append(item.name()).toString(), x + 14 - this.nameScroller.scrollOffset, y - 2, 0);
                            }

                            Fonts.infoFont.drawString(graphics, item.description, x + 20 - this.infoScroller.scrollOffset, y + GameState.lineHeight - 2 - 2, 0);
                            // Puts back the list clip and translation before the next row.
                            this.clipToList(graphics);
                            break label0;
                        }
                    }

                    if (item.kind == 0)
                    {
                        Fonts.nameFont.drawString(graphics, new StringBuffer().append(Strings.defaultPrefix).append(item.status == 0 ? item.name() : "").toString(), x + 14, y - 2, 0);
                    }
                    else
                    {
                        Fonts.valueFont.drawString(graphics, new StringBuffer().append(item.prefix).append(item.name()).toString(), x + 14, y - 2, 0);
                    }

                    Fonts.infoFont.drawString(graphics, item.description, x + 20, y + GameState.lineHeight - 2 - 2, 0);
                }

                if (this.focusIndex == index)
                {
                    if (BaseScreen.isActiveState())
                    {
                        // The arrow's x shifts left by frameTick / 2 % 3, which cycles through 0,
                        // 1 and 2 pixels; frameTick 9 gives 4 % 3 = 1.
                        graphics.drawRegion(UiFrames.arrowImage, 0, 0, 12, 16, 4, x - GameState.frameTick / 2 % 3, y + 4, 10);
                    }
                }
            }

            y += this.columns;
        }

        if (BaseScreen.isActiveState())
        {
            super.paint(graphics);

            // The divider is drawn only when there is content to scroll.
            if (this.scrollBox.contentHeight > 0)
            {
                this.divider.draw(graphics);
            }
        }

        DrawContext.resetFrame();
        DrawContext.endFrame();
    }

    private void clipToList(DrawContext graphics)
    {
        GameState.setGraphics(graphics);
        // The clip is set before translating, so it stays at the list's screen position while the
        // content moves beneath it.
        graphics.setClipRect(this.hintX - 1, this.hintY + 1, this.innerWidth + 2, this.innerHeight - 1 - this.slotPadding - 1);
        graphics.translate(this.hintX, this.hintY);
        graphics.translate(0, -this.scrollBox.offset);
    }

    public final void onEnter()
    {
        this.scrollBox.update();
        this.divider.setValue(this.scrollBox.offset, this.scrollBox.contentHeight);
        this.nameScroller.update();
        // The description scroller is advanced inline. step counts ticks, and from the eleventh
        // tick on the offset grows by scrollStep each tick.
        ImageLoader lane = this.infoScroller;

        if (lane.scrolling)
        {
            ++lane.step;

            if (lane.step > 10)
            {
                lane.scrollOffset += lane.scrollStep;
            }

            // The text keeps moving until it has run its full width. After that, or when it is not
            // scrolling, it restarts at 0 with a fresh ten-tick pause; with scrollStep 2 and
            // maxWidth 40 the reset comes on tick 30.
            if (lane.scrollOffset < lane.maxWidth)
            {
                return;
            }
        }

        lane.scrollOffset = 0;
        lane.step = 0;
    }

    public final void handleKeys()
    {
        boolean moved = false;

        // Keys 1 and 3 move the focus up and down, and each key is cleared once used.
        if (GameState.isKeyPressed(1))
        {
            --this.focusIndex;
            GameState.clearKey(1);
            moved = true;
        }
        else if (GameState.isKeyPressed(3))
        {
            ++this.focusIndex;
            GameState.clearKey(3);
            moved = true;
        }

        if (GameState.isKeyPressed(0) || GameState.isKeyPressed(2))
        {
            BaseScreen.setStateIfActive((byte)0);
            GameState.clearKey(0);
            GameState.clearKey(2);
        }

        if (moved && GameData.inventory.size() > 0)
        {
            // The moved index is clamped to the last row before the new Item is selected.
            this.focusIndex = UiFrames.clampIndex(this.focusIndex, GameData.inventory.size() - 1, false);
            this.selectItem(this.focusIndex);

            if (this.selected != null)
            {
                this.centerButton = this.selected.reset();
                this.bodySlot = this.centerButton;
            }

            if (GameState.isOpen())
            {
                // Centres the focused row at (focusIndex + 1) * columns - innerHeight / 2; focus 5
                // with 32 px rows in a 200 px view scrolls to 192 - 100 = 92.
                this.scrollBox.scrollTo((this.focusIndex + 1) * this.columns - this.innerHeight / 2);
            }
        }

        super.handleKeys();
    }

    public final void handleTouch()
    {
        this.scrollBox.handleInput();

        if (GameState.touchPressed && GameData.inventory.size() > 0 && GameState.isInside(this.hintX, this.hintY, this.innerWidth, this.innerHeight))
        {
            int index;

            // The touched row is (touchY - hintY + offset) / columns; touchY 150 with hintY 40 and
            // offset 64 gives 174 / 32 = row 5.
            if ((index = (GameState.touchY - this.hintY + this.scrollBox.offset) / this.columns) >= 0 && index < GameData.inventory.size())
            {
                // A tap on the row already focused opens it; a tap on any other row only moves the
                // focus.
                if (index == this.focusIndex)
                {
                    this.openDetail();
                }
                else
                {
                    this.focusIndex = index;
                }

                this.selectItem(this.focusIndex);
                this.centerButton = this.selected.reset();
            }

            // Consuming the press here keeps super.handleTouch from acting on it too.
            GameState.touchPressed = false;
        }

        super.handleTouch();
    }

    private void selectItem(int index)
    {
        // Caches the Item and hands its texts to the scrollers, which take the fonts given here.
        // Items of kind 0 give the scroller the default prefix alone.
        this.selected = (Item)GameData.inventory.get(index);

        if (this.selected != null)
        {
            String text = new StringBuffer().append(this.selected.prefix).append(this.selected.name()).toString();

            if (this.selected.kind == 0)
            {
                text = Strings.defaultPrefix;
            }

            this.nameScroller.setText(text, Fonts.labelFont);
            this.infoScroller.setText(this.selected.description, Fonts.hintFont);
        }
    }

    private void openDetail()
    {
        MenuScreen screen;
        (screen = new MenuScreen()).showItemDialog(this.selected, false);
        // The dialog screen becomes the current screen, with the cached Item passed as is.
        GameState.setCurrentScreen(screen);
    }

    public static void cinitclone()
    {
        opened = false;
    }

    public static void clears()
    {
        openButton = null;
        opened = false;
    }
}
