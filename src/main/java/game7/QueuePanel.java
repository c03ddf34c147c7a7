/*
 * Shows a vertically scrolling list of Item3 entries, 30 pixels per row, where one row can be
 * selected by keys or by tapping. onResize builds the scroll bar and the two buttons, onTick
 * advances the scroll bar and counts down the static flashTimer, and paintHud draws either the
 * rows or a loading spinner while that timer is above zero. Button 0 opens a UnitInfoMenu for the
 * selected entry. Button 1 sends a queue command over the network and sets flashTimer to 40, which
 * hides the rows and blocks another pull-to-refresh until the timer runs out.
 */
package game7;

/**
 * Scrollable list panel. Each row shows an entry's name, type label, two
 * values, an avatar and an icon; the player's own row is drawn in a
 * different style. Choosing a row opens its info screen, and pulling the
 * list down past its top requests a refresh.
 */
public final class QueuePanel extends BasePanel
{
    /**
     * Action id 0: opens the info screen for the selected row; tapping a row also activates it.
     */
    private Button firstButton;
    /**
     * Action id 1: sends the refresh command; pulling the list down activates it too.
     */
    private Button secondButton;
    private int entryCount;
    /**
     * Static, so every QueuePanel shares it; set to 40 by a refresh, lowered by one each onTick,
     * and zeroed by reset, cinitclone and clears.
     */
    public static int flashTimer;

    static
    {
        Static.regClass(20);
        cinitclone();
    }

    public QueuePanel(String title)
    {
        super(title, (byte) 4);
    }

    public final void onResize(int x, int y, int width, int height, int padding, int bottomPad)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.padding = padding;
        this.bottomPad = bottomPad;
        this.rowHeight = 30;
        // Maximum scroll is the height of all rows minus the visible height, e.g. 10 entries × 30
        // − 200 = 100; it is negative when the list fits, and updateScroll only replaces it with
        // positive values.
        this.scrollBar = new ScrollBar(this.x, this.y, this.width, this.height, (((this.entries.size() * this.rowHeight) - this.height)), true);
        this.firstButton = new Button(Strings.viewDetails, 0, this);
        this.secondButton = new Button(Strings.refresh, 1, this);
        // With keys, the two buttons also become the centre and left soft keys; on touch UI only
        // primaryButton is set.
        if (!GameState2.touchUi)
        {
            this.centerButton = this.firstButton;
            this.leftButton = this.secondButton;
        }
        this.primaryButton = this.firstButton;
    }

    public final void reset()
    {
        QueuePanel.flashTimer = 0;
    }

    public final void onPointerUp(int keyCode, int code)
    {
        switch (keyCode)
        {
            case 0:
                // Skips when nothing is selected (negative index) or the index is past a list that
                // has since shrunk.
                if ((this.selectedIndex < 0) || (this.selectedIndex >= this.entries.size()))
                {
                    break;
                }
                Item3 item3 = (Item3) this.entries.get(this.selectedIndex);
                GameState2.openScreen(new UnitInfoMenu(item3));
                break;
            case 1:
                Network.getInstance().sendQueueCommand((byte) 17, "", 0, (byte) 0);
                // Starts the 40-tick spinner, during which handlePointerClicks will not fire
                // another refresh.
                QueuePanel.flashTimer = 40;
                break;
        }
    }

    public final void paintHud(Graphics2 g)
    {
        // The clip reaches padding pixels past each side and 2 pixels above, so row decorations
        // drawn outside the list box stay visible.
        g.setClip((this.x - this.padding), (this.y - 2), (this.width + (this.padding << 1)), (this.height + 2));
        Graphics2.prepareCaches();
        Graphics2.prepareBuffers();
        // Shifts drawing up by the scroll offset so rows can use unscrolled coordinates; e.g. row
        // 3 at y+90 with scrollY 60 lands at y+30.
        g.translate(0, (-this.scrollBar.scrollY));
        this.entryCount = 0;
        if (this.entries != null)
        {
            this.entryCount = this.entries.size();
        }
        // While the refresh timer runs, only the spinner is drawn in place of the rows, advancing
        // one frame every 6 ticks.
        if (QueuePanel.flashTimer > 0)
        {
            MenuScreen.loadingAnimation.drawFrame(
                    ((GameState2.tickCount / 6) % MenuScreen.loadingAnimation.frameCount),
                    (this.x + (this.width / 2)), (this.y + (this.height / 2)), 0, 3, g
            );
        }
        else
        {
            for (int row = 0; row <= this.entryCount; row++)
            {
                // Skips any index outside the list, including row == entryCount, which the loop
                // bound reaches.
                if ((row >= this.entries.size()) || (row < 0))
                {
                    continue;
                }
                Item3 item3 = ((Item3) this.entries.get(row));
                int rowY = (this.y + (row * this.rowHeight));
                // The player's own row uses style 5, every other row style 4
                int rowStyle = (item3.name.compareTo(Effects.player.name) == 0) ? 5 : 4;
                drawRowBackground(g, (byte) rowStyle, (byte) -1, 0, (this.rowHeight - 2), rowY,
                        (row == this.selectedIndex));
                // Right-side items are laid out from the right edge x+width+2: the first image
                // sits 47 pixels left of it, the level 40, the second image 28 and the rank 15.
                g.drawImage(Draw.uiImage31, (((this.x - 2) + this.width) + 4) - 47, ((rowY - 1) + 2), 0);
                g.setColor((rowStyle == 4) ? -6790581 : -12537804);
                g.fillRect((((this.x - 2) + this.width) + 4) - 51, ((rowY - 1) + 17), 22, 9);
                g.drawImage(Draw.uiImage32, (((this.x - 2) + this.width) + 4) - 28, ((rowY - 1) + 1), 0);
                Draw.drawOutlinedText(g, item3.name, ((this.x + (this.padding << 1)) + 16), (rowY + (this.padding / 2)),
                        0, 0, 7);
                Font.regular.drawString(g, Item3.typeLabel(item3.category), (((this.x + (this.padding << 1)) + 16) + 6),
                        ((rowY + GameState2.textOffset) - 1), 0);
                Font.statFont.drawString(g, String.valueOf(item3.level), (((this.x - 2) + this.width) + 4) - 40, (rowY + 15),
                        2);
                Font.badgeFont.drawString(g, String.valueOf(item3.rank), (((this.x - 2) + this.width) + 4) - 15, (rowY + 7),
                        2);
                Unit.drawAvatar(g, item3.avatarBase, item3.avatarStyle, item3.avatarColor, ((this.x + (this.padding << 1)) + 2), (rowY + this.padding + 45),
                        2);
                Draw.uiAnim12.drawFrame(item3.iconFrame, ((this.x + (this.padding << 1)) + 16) + 1,
                        (rowY + this.padding + GameState2.textOffset), 0, 3, g);
            }
        }
        Graphics2.prepareFonts();
        Graphics2.prepareLayers();
        super.paintHud(g);
    }

    public final void onTick()
    {
        // The scroll bar is updated every tick, including while the spinner is shown.
        this.scrollBar.update();
        if (QueuePanel.flashTimer > 0)
        {
            QueuePanel.flashTimer--;
        }
    }

    public final void handleKeys()
    {
        int previousIndex = this.selectedIndex;
        // Key 2 moves the selection up and key 8 moves it down, stopping at 0 and at the last
        // entry; each key is consumed so one press moves one row.
        if (GameState2.keyStates[2])
        {
            GameState2.consumeKey(2);
            if (this.selectedIndex > 0)
            {
                this.selectedIndex--;
            }
        }
        else if (GameState2.keyStates[8])
        {
            GameState2.consumeKey(8);
            if (this.selectedIndex < (this.entries.size() - 1))
            {
                this.selectedIndex++;
            }
        }
        if (previousIndex != this.selectedIndex)
        {
            // Places the selected row a quarter of the panel height below the top; e.g. index 5,
            // height 200: 5 × 30 − 50 = 100.
            int scrollPos = ((this.selectedIndex * this.rowHeight) - (this.height / 4));
            this.scrollBar.scrollTo(scrollPos);
        }
        super.handleKeys();
        refreshSoftKeys();
    }

    public final void handlePointerClicks()
    {
        int clickedIndex;
        this.scrollBar.handlePointer();
        if (GameState2.pointerTapped && (this.entries.size() > 0) && GameState2.isTapInside(this.x, this.y, this.width, this.height))
        {
            GameState2.pointerTapped = false;
            // Row under the pointer, taking the scroll offset into account
            clickedIndex = (((GameState2.pointerY - this.y) + this.scrollBar.scrollY) / this.rowHeight);
            if ((clickedIndex >= 0) && (clickedIndex < this.entries.size()))
            {
                this.selectedIndex = clickedIndex;
                // A tap selects the row and opens its info screen at once.
                this.firstButton.activate();
            }
        }
        // Pulling the list down past its top fires the second button
        if (GameState2.pointerReleased && (this.scrollBar.scrollY < -this.rowHeight) && (QueuePanel.flashTimer <= 0))
        {
            // Fires only when the list was pulled down more than one row height (scrollY < −30)
            // and no refresh is still counting down; clearing pointerReleased keeps the same
            // release from firing again.
            this.secondButton.activate();
            GameState2.pointerReleased = false;
        }
    }

    public final void updateScroll()
    {
        // When the rows fit inside the panel, maxScroll is not positive and the scroll bar keeps
        // its previous limit.
        int maxScroll = ((this.entries.size() * this.rowHeight) - this.height);
        if (maxScroll > 0)
        {
            this.scrollBar.maxScroll = maxScroll;
        }
    }

    public static void cinitclone() { QueuePanel.flashTimer=0;}
    public static void clears() { QueuePanel.flashTimer=0;}
}
