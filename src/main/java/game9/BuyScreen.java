/*
 * Shows a two-page points screen: page 0 lists the session's stats with bonuses from equipped
 * items and active effects, and page 1 lists HeroActor.buffSlots, where stat points are spent
 * through Network.addPoints. scrollOffset selects the page. Key presses, a tap on the tab header
 * and onFinish switch pages by resetting targetOffset, currentOffset and slideSpeed and calling
 * rebuildMenu. onUpdate then moves currentOffset toward targetOffset each tick, and paint shifts
 * the drawing by it. open() must run before paint, onUpdate or handlePointer reach page 1, because
 * rightScroller is only created there.
 */
package game9;

public final class BuyScreen extends ItemMenu2 {
    /**
     * Scroll target of the stats page, written after each key scroll and restored by open() so
     * reopening keeps the position.
     */
    private int savedScroll;
    private ScrollBar2 leftScroller;
    private ScrollBar2 rightScroller;
    private ScrollBar leftBar;
    private ScrollBar rightBar;
    /**
     * The spend page is drawn at x = innerWidth, so currentOffset 0 shows the stats page and
     * currentOffset innerWidth shows the spend page; targetOffset is where the slide stops.
     */
    private int targetOffset;
    private int currentOffset;
    /**
     * Starts at 20 on every page switch and grows by 10 each tick, so the slide speeds up.
     */
    private int slideSpeed;
    /**
     * Height of one buff slot row, four line heights, set in open().
     */
    private int rowHeight;
    /**
     * Ticks during which the tapped slot's add button uses frame 1; set to 5 on a tap and counted
     * down in onUpdate.
     */
    private int flashTimer;
    /**
     * Point amounts offered in the spend choice, before capping by available points and slot room.
     */
    private int[] quantities;
    /**
     * Static, so one flag covers every instance; paint draws the slot rows only while it is set.
     */
    private static boolean detailsVisible;
    /**
     * Rebuilt on each page switch; on the spend page in keypad mode it is also the center and
     * confirm button.
     */
    private MapActor toggleButton;

    static {
        Static.regClass(31);
        BuyScreen.cinitclone();
    }

    public BuyScreen(String title) {
        this.savedScroll = 0;
        this.leftBar = new ScrollBar();
        this.rightBar = new ScrollBar();
        this.slideSpeed = 20;
        this.quantities = new int[] { 1, 2, 10 };
        this.label = title;
        // Builds toggleButton now so it exists before any page switch.
        this.rebuildMenu();
        // Empty scroller until open() builds the sized one.
        this.leftScroller = new ScrollBar2();
        this.kind = 2;
    }

    public final void open() {
        // Scroll range of the stats page is its content height minus the view, with the margin
        // on both ends. Example: 20 rows at lineHeight 12, innerHeight 160 and
        // margin 4 give 240 - 160 + 8 = 88.
        final int statsScrollRange = WorldScreen.session.stats.size() * GameState.lineHeight - this.innerHeight + (this.margin << 1);
        // Built with the view size and the computed range on every open, so a changed stat count
        // resizes the scroll range.
        this.leftScroller = new ScrollBar2(this.innerX, this.innerY, this.innerWidth, this.innerHeight, statsScrollRange, true);
        this.leftBar.setBounds(this.innerX + this.innerWidth + this.margin, this.innerY + this.margin / 2, this.innerHeight - (this.margin << 1), -7967666);
        // Setting both offset and target restores the old position at once instead of animating to
        // it.
        this.leftScroller.offset = this.savedScroll;
        this.leftScroller.target = this.savedScroll;
        this.rowHeight = GameState.lineHeight << 2;
        // Same form as the stats range, plus the 1.5-line points header above the rows. Example: 5
        // slots at rowHeight 48, innerHeight 160, margin 4, lineHeight 12 give 240 - 160 + 8 + 18
        // = 106.
        final int spendScrollRange = HeroActor.buffSlots.length * this.rowHeight - this.innerHeight + (this.margin << 1) + GameState.lineHeight * 3 / 2;
        this.rightScroller = new ScrollBar2(this.innerX, this.innerY, this.innerWidth, this.innerHeight, spendScrollRange, true);
        this.rightBar.setBounds(this.innerX + this.innerWidth + this.margin, this.innerY + this.margin / 2, this.innerHeight - (this.margin << 1), -7967666);
    }

    /**
     * Button 0 starts spending on the focused slot, button 1 reads an amount typed into the active
     * dialog, and button 2 spends the quantity argument directly; 1 and 2 close the dialog
     * afterwards.
     */
    public final void onPointerPress(final int buttonId, final int quantity) {
        switch (buttonId) {
            case 0:
                // itemId is shown as the slot's current points and is capped at 80, so full slots
                // and out-of-range focus do nothing.
                if (this.focusState >= 0 && this.focusState < HeroActor.buffSlots.length && HeroActor.buffSlots[this.focusState].itemId < 80) {
                    // With exactly one point left it is spent at once without a choice; with none
                    // a message is shown instead.
                    if (HeroActor.statPoints <= 1) {
                        if (HeroActor.statPoints == 1) {
                            Network.getInstance().addPoints((byte)this.focusState, (short)1);
                        }
                        else {
                            GameState.showMessage(Strings.noPointsText);
                        }
                        return;
                    }
                    final ObjectList actions = new ObjectList();
                    int lastQuantity = 0;
                    // Each offered amount is capped by the points held and the slot's remaining
                    // room. Example: statPoints 5 and itemId 75 give 1, 2 and 5, and the loop
                    // stops after the 10 option because 10 >= 5. With itemId 79 every option caps
                    // to 1, so only one +1 entry is added.
                    for (int i = 0; i < this.quantities.length; ++i) {
                        int amount = this.quantities[i];
                        if (amount > HeroActor.statPoints) {
                            amount = HeroActor.statPoints;
                        }
                        if (amount > 80 - HeroActor.buffSlots[this.focusState].itemId) {
                            amount = 80 - HeroActor.buffSlots[this.focusState].itemId;
                        }
                        // Choice entries carry id 2, so picking one comes back into case 2 of this
                        // method.
                        final MapActor menuItem = new MapActor("+" + String.valueOf(amount), 2, amount, this);
                        if (GameState.touchMode) {
                            menuItem.damage = 3;
                        }
                        // skip options that collapse to the same amount after capping
                        if (lastQuantity != amount) {
                            lastQuantity = amount;
                            actions.add(menuItem);
                        }
                        if (this.quantities[i] >= HeroActor.statPoints) {
                            break;
                        }
                    }
                    // The prompt names the focused stat from Strings.statNames, indexed by
                    // focusState.
                    GameState.showChoice(String.valueOf(new StringBuffer().append(Strings.addPointsPrompt).append(Strings.statNames[this.focusState])) + "?", actions, Strings.spendTitle);
                }
                return;
            case 1:
                // Unparsable or negative text falls back to 1; zero passes through unchanged.
                int amount = 1;
                try {
                    amount = Integer.parseInt(((Dialog)GameState.activeDialog).textField.getText());
                    if (amount < 0) {
                        amount = 1;
                    }
                }
                catch (Exception e) {
                    amount = 1;
                }
                Network.getInstance().addPoints((byte)this.focusState, (short)amount);
                GameState.closeDialog();
                return;
            case 2:
                Network.getInstance().addPoints((byte)this.focusState, (short)quantity);
                GameState.closeDialog();
                return;
            default:
        }
    }

    /**
     * Puts a new toggle button at the bottom center; on page 1 in keypad mode it is bound to the
     * center and confirm keys, on page 0 both bindings are cleared, and otherwise they are left as
     * they were.
     */
    private void rebuildMenu() {
        this.toggleButton = new MapActor(Strings.switchText, 0, this);
        this.toggleButton.setPosition(GameCanvas.centerX, GameCanvas.screenHeight - MapActor.defaultBoxHeight / 2, null, this.toggleButton.text);
        if (this.scrollOffset == 1) {
            if (GameState.isKeypadMode()) {
                this.centerButton = this.toggleButton;
                this.confirmButton = this.toggleButton;
            }
        }
        else {
            this.centerButton = null;
            this.confirmButton = null;
        }
    }

    /**
     * Draws the page tabs with the active one highlighted, then the active page clipped to the
     * inner area and shifted by the slide and scroll offsets.
     */
    public final void paint(final ScreenGraphics graphics) {
        graphics.setColor(-2573687);
        int selectedFrame = 0;
        if (GameState.currentScreen.isActiveState()) {
            if (this.scrollOffset == 1) {
                // The highlight pill sits left of the tab center on page 1 and starts at the
                // center on page 0.
                graphics.fillRoundRect(ItemMenu2.originX + 22 + (ItemMenu2.slotWidth - 22) / 2 - ItemMenu2.slotWidth / 4 * 3 / 2, ItemMenu2.originY + 7, ItemMenu2.slotWidth / 4 * 3 / 2, 16);
                selectedFrame = 2;
                HudPanel.drawOutlinedText(graphics, Strings.spendTitle, ItemMenu2.originX + 22 + (ItemMenu2.slotWidth - 22) / 2 + 15, ItemMenu2.originY + 9, 0, 6, 5);
                Fonts.boldFont.drawString(graphics, Strings.statsTitle, ItemMenu2.originX + 22 + (ItemMenu2.slotWidth - 22) / 2 - 15, ItemMenu2.originY + 9, 1);
            }
            else if (this.scrollOffset == 0) {
                graphics.fillRoundRect(ItemMenu2.originX + 22 + (ItemMenu2.slotWidth - 22) / 2, ItemMenu2.originY + 7, ItemMenu2.slotWidth / 4 * 3 / 2, 16);
                selectedFrame = 1;
                Fonts.boldFont.drawString(graphics, Strings.spendTitle, ItemMenu2.originX + 22 + (ItemMenu2.slotWidth - 22) / 2 + 15, ItemMenu2.originY + 9, 0);
                HudPanel.drawOutlinedText(graphics, Strings.statsTitle, ItemMenu2.originX + 22 + (ItemMenu2.slotWidth - 22) / 2 - 15, ItemMenu2.originY + 9, 1, 6, 5);
            }
        }
        else {
            Fonts.boldFont.drawString(graphics, Strings.spendTitle, ItemMenu2.originX + 22 + (ItemMenu2.slotWidth - 22) / 2 + 15, ItemMenu2.originY + 9, 0);
            Fonts.boldFont.drawString(graphics, Strings.statsTitle, ItemMenu2.originX + 22 + (ItemMenu2.slotWidth - 22) / 2 - 15, ItemMenu2.originY + 9, 1);
        }
        HudPanel.pageTabs.drawFrame(selectedFrame, ItemMenu2.originX + 22 + (ItemMenu2.slotWidth - 22) / 2, ItemMenu2.originY + 9 + 6, 0, 3, graphics);
        // Blinks while points are unspent: shown for frames 0-7 of every 10 and hidden for 8-9.
        if (HeroActor.statPoints > 0 && GameState.frameCount % 10 < 8) {
            graphics.drawImage(ItemMenuScreen.lockIcon, ItemMenu2.originX + 22 + (ItemMenu2.slotWidth - 22) / 2 + 9, ItemMenu2.originY + 9, 3);
        }
        GameState.resetClip(graphics);
        HudPanel.drawTab(graphics, this.innerX, this.innerY, this.innerWidth, this.innerHeight - this.margin, (byte)0, 4);
        // Clip matches the inner area minus the bottom margin, so sliding or scrolled rows never
        // draw outside it.
        graphics.setClip(this.innerX - 1, this.innerY + 1, this.innerWidth + 2, this.innerHeight - 1 - this.margin - 1);
        ScreenGraphics.flushBuffer();
        ScreenGraphics.beginFrame();
        // After this translate, page 1 content at x = innerWidth lands on screen once
        // currentOffset reaches innerWidth.
        graphics.translate(this.innerX, this.innerY);
        if (this.scrollOffset == 1) {
            graphics.translate(-this.currentOffset, -this.rightScroller.offset);
            final ScreenGraphics tempGfx = graphics;
            final BuyScreen instance = this;
            if (GameState.isKeypadMode()) {
                // Row tops start below the margin and the 1.5-line header, the same base
                // handlePointer uses to map taps to rows.
                final int scrollStart = this.margin / 2 + GameState.lineHeight * 3 / 2;
                final int xOffset = this.innerWidth;
                graphics.setColor(-330796);
                // Four one-pixel lines frame the focused row in keypad mode.
                graphics.fillRect(xOffset + this.margin / 2, scrollStart + this.focusState * this.rowHeight, 1, this.rowHeight);
                graphics.fillRect(xOffset + this.innerWidth - this.margin / 2 - 1, scrollStart + this.focusState * this.rowHeight, 1, this.rowHeight);
                graphics.fillRect(xOffset + this.margin / 2 + 1, scrollStart + this.focusState * this.rowHeight - 1, this.innerWidth - this.margin - 1, 1);
                graphics.fillRect(xOffset + this.margin / 2 + 1, scrollStart + this.focusState * this.rowHeight + this.rowHeight, this.innerWidth - this.margin - 1, 1);
            }
            final int xStart = this.innerWidth;
            int yPos = this.margin;
            Fonts.titleFont.drawString(graphics, new StringBuffer().append(Strings.pointsLabel).append(": ").append(HeroActor.statPoints).toString(), xStart + this.margin, yPos, 0);
            // Skips the points header: one and a half line heights.
            yPos += GameState.lineHeight + GameState.lineHeight / 2;
            if (BuyScreen.detailsVisible) {
                for (int i = 0; i < HeroActor.buffSlots.length; ++i) {
                    final ItemTemplate2 template = HeroActor.buffSlots[i];
                    Fonts.boldFont.drawString(tempGfx, new StringBuffer().append(template.itemName).append(": ").append(template.itemId).toString(), xStart + instance.margin, yPos, 0);
                    // A positive category value is drawn as a bonus after the name, measured with
                    // a trailing space so they don't touch.
                    if (template.category > 0) {
                        final int nameWidth = Fonts.boldFont.stringWidth(new StringBuffer().append(template.itemName).append(": ").append(template.itemId).append(" ").toString());
                        Fonts.highlightFont.drawString(tempGfx, new StringBuffer().append("+").append(template.category).toString(), xStart + instance.margin + nameWidth, yPos, 0);
                    }
                    for (int j = 0; j < template.requirements.length; ++j) {
                        final String desc = Item.describeType(template.requirements[j]);
                        // Each requirement goes on its own line below the slot name, spaced
                        // lineHeight - 2 apart.
                        Fonts.highlightFont.drawString(tempGfx, desc, xStart + (instance.margin << 1), yPos + (GameState.lineHeight - 2) * (j + 1), 0);
                    }
                    if (!GameState.isModalOpen() && !GameState.busy) {
                        byte pulseFrame = 0;
                        // Frame 2 when no points remain or the slot is at 80, frame 1 while the
                        // focused slot's flash runs, frame 0 otherwise.
                        if (HeroActor.statPoints <= 0 || HeroActor.buffSlots[i].itemId >= 80) {
                            pulseFrame = 2;
                        }
                        else if (instance.flashTimer > 0 && i == instance.focusState) {
                            pulseFrame = 1;
                        }
                        HudPanel.addPointButton.drawFrame(pulseFrame, xStart + instance.innerWidth - HudPanel.addPointButton.frameWidth / 2 - (GameState.lineHeight * 3 - HudPanel.addPointButton.frameHeight / 2) / 2, yPos + GameState.lineHeight * 3 / 2 - instance.margin / 2, 0, 3, tempGfx);
                    }
                    yPos += instance.rowHeight;
                }
            }
            // The base menu and scroll bar are drawn only while the screen is active, and the bar
            // only when the content is taller than the view.
            if (GameState.currentScreen.isActiveState()) {
                super.paint(graphics);
                if (this.rightScroller.maxOffset > 0) {
                    this.rightBar.draw(graphics);
                }
            }
        }
        else if (this.scrollOffset == 0) {
            graphics.translate(-this.currentOffset, -this.leftScroller.offset);
            this.paintRows(graphics);
        }
        ScreenGraphics.endFrame();
        ScreenGraphics.resetFrame();
    }

    /**
     * Draws one stat per line with its total bonus after the name, shown with a + in the highlight
     * font if positive and in the alert font if negative.
     */
    private void paintRows(final ScreenGraphics g) {
        for (int i = 0; i < WorldScreen.session.stats.size(); ++i) {
            final Packet pkt = (Packet)WorldScreen.session.stats.get(i);
            final String name = Item.describeType(pkt);
            Fonts.valueFont.drawString(g, name, this.margin, this.margin + i * GameState.lineHeight, 0);
            // Bonuses, including active effects, are only summed when at least one item is
            // equipped.
            if (WorldScreen.session.equippedItems.size() > 0) {
                final int y = this.margin + i * GameState.lineHeight;
                final byte type = pkt.type;
                // sum the bonuses of this stat from equipped items and active effects
                int modifier = 0;
                for (int j = 0; j < WorldScreen.session.equippedItems.size(); ++j) {
                    final Equipment item = (Equipment)WorldScreen.session.equippedItems.get(j);
                    if (item.modifiers.size() > 0) {
                        for (int k = 0; k < item.modifiers.size(); ++k) {
                            final Packet p = (Packet)item.modifiers.get(k);
                            if (p.type == type) {
                                modifier += p.value;
                                break;
                            }
                        }
                    }
                }
                for (int j = 0; j < WorldScreen.session.activeEffects.size(); ++j) {
                    final Packet p = (Packet)WorldScreen.session.activeEffects.get(j);
                    if (p.type == type) {
                        modifier += p.value;
                        break;
                    }
                }
                if (modifier != 0) {
                    final int nameWidth = Fonts.valueFont.stringWidth(name);
                    // Formatted using the stat type's level; the positive branch rebuilds the text
                    // with a leading +.
                    String modText = Item.formatValue(modifier, Item.itemTypes[type].level);
                    if (modifier > 0) {
                        modText = new StringBuffer().append("+").append(Item.formatValue(modifier, Item.itemTypes[type].level)).toString();
                        Fonts.highlightFont.drawString(g, modText, (this.margin << 1) + nameWidth, y, 0);
                    }
                    else {
                        Fonts.alert.drawString(g, modText, (this.margin << 1) + nameWidth, y, 0);
                    }
                }
            }
        }
        if (GameState.currentScreen.isActiveState()) {
            super.paint(g);
            if (this.leftScroller.maxOffset > 0) {
                this.leftBar.draw(g);
            }
        }
    }

    /**
     * Advances only the visible page's scroller and bar, counts down the tap flash, and moves
     * currentOffset toward targetOffset. Example for innerWidth 200: 20, 50, 90, 140, 200, with
     * speeds 20, 30, 40, 50, 60; the last step is clamped to the target.
     */
    public final void onUpdate() {
        if (this.scrollOffset == 0) {
            this.leftScroller.update();
            this.leftBar.updateThumb(this.leftScroller.offset, this.leftScroller.maxOffset);
        }
        else if (this.scrollOffset == 1) {
            this.rightScroller.update();
            this.rightBar.updateThumb(this.rightScroller.offset, this.rightScroller.maxOffset);
        }
        if (this.flashTimer > 0) {
            --this.flashTimer;
        }
        if (this.currentOffset < this.targetOffset && this.scrollOffset == 1) {
            this.currentOffset += this.slideSpeed;
            this.slideSpeed += 10;
            if (this.currentOffset > this.targetOffset) {
                this.currentOffset = this.targetOffset;
            }
        }
        if (this.currentOffset > this.targetOffset && this.scrollOffset == 0) {
            this.currentOffset -= this.slideSpeed;
            this.slideSpeed += 10;
            if (this.currentOffset < this.targetOffset) {
                this.currentOffset = this.targetOffset;
            }
        }
    }

    /**
     * On page 0, key 1 and key 3 scroll by one cell and save the target, key 0 sets the screen's
     * active state to 0, and key 2 slides to page 1. On page 1, keys 1 and 3 move the focus and
     * key 0 slides back to page 0.
     */
    public final void handleKeys() {
        if (this.scrollOffset == 0) {
            if (GameState.isKeyPressed(1)) {
                GameState.releaseKey(1);
                this.leftScroller.scrollTo(this.leftScroller.target - ItemMenu2.cellSide);
                this.savedScroll = this.leftScroller.target;
            }
            else if (GameState.isKeyPressed(3)) {
                this.leftScroller.scrollTo(this.leftScroller.target + ItemMenu2.cellSide);
                this.savedScroll = this.leftScroller.target;
                GameState.releaseKey(3);
            }
            else if (GameState.isKeyPressed(0)) {
                GameState.currentScreen.setActiveState((byte)0);
                GameState.releaseKey(0);
            }
            else if (GameState.isKeyPressed(2)) {
                GameState.releaseKey(2);
                this.scrollOffset = 1;
                this.targetOffset = this.innerWidth;
                this.slideSpeed = 20;
                this.currentOffset = 0;
                this.rebuildMenu();
            }
        }
        else if (this.scrollOffset == 1) {
            boolean navigated = false;
            if (GameState.isKeyPressed(1)) {
                GameState.releaseKey(1);
                --this.focusState;
                navigated = true;
            }
            else if (GameState.isKeyPressed(3)) {
                GameState.releaseKey(3);
                ++this.focusState;
                navigated = true;
            }
            else if (GameState.isKeyPressed(0)) {
                GameState.releaseKey(0);
                this.targetOffset = 0;
                this.slideSpeed = 20;
                this.currentOffset = this.innerWidth;
                this.scrollOffset = 0;
                this.rebuildMenu();
            }
            if (navigated) {
                // Bounded against the last slot index by HudPanel.clamp after every focus move.
                this.focusState = HudPanel.clamp(this.focusState, HeroActor.buffSlots.length - 1, true);
                if (GameState.isKeypadMode()) {
                    // Scrolls so the focused row sits near the middle of the view. Example: focus
                    // 2, rowHeight 48, innerHeight 160 give 144 - 80 = 64.
                    this.rightScroller.scrollTo((this.focusState + 1) * this.rowHeight - this.innerHeight / 2);
                }
            }
        }
        super.handleKeys();
        this.handleSoftKeys();
    }

    /**
     * A tap on the tab header switches page and clears pointerDown, so the same tap is not taken
     * as a row tap below.
     */
    public final void handlePointer() {
        if (GameState.isTappedIn(ItemMenu2.originX + 22 + (ItemMenu2.slotWidth - 22) / 2 - ItemMenu2.slotWidth / 4 * 3 / 2 - 6, ItemMenu2.originY + 7, ItemMenu2.slotWidth / 4 * 3 - 20, 28)) {
            GameState.pointerDown = false;
            if (this.scrollOffset == 0) {
                this.scrollOffset = 1;
                this.targetOffset = this.innerWidth;
                this.currentOffset = 0;
            }
            else if (this.scrollOffset == 1) {
                this.scrollOffset = 0;
                this.targetOffset = 0;
                this.currentOffset = this.innerWidth;
            }
            this.slideSpeed = 20;
            this.rebuildMenu();
        }
        if (this.scrollOffset == 0) {
            this.leftScroller.handlePointer();
        }
        else if (this.scrollOffset == 1) {
            this.rightScroller.handlePointer();
            if (GameState.pointerDown && GameState.isPointerIn(this.innerX, this.innerY, this.innerWidth, this.innerHeight)) {
                // The tap's y is turned into a slot row relative to the area below the header,
                // adding the scroll. Example: pointerY 100, innerY 40, margin 4,
                // lineHeight 12, scroll 30 and rowHeight 48 give (100 - 62 + 30) / 48 = 1.
                int row = GameState.pointerY - (this.innerY + this.margin + GameState.lineHeight * 3 / 2) + this.rightScroller.offset;
                // Negative values are forced to -1 because integer division rounds toward zero, so
                // -10 / 48 would wrongly give row 0.
                row = row < 0 ? -1 : row / this.rowHeight;
                if (row >= 0 && row < HeroActor.buffSlots.length) {
                    this.focusState = row;
                    // Focuses the tapped slot and flashes its button for 5 ticks.
                    this.flashTimer = 5;
                    if (HeroActor.statPoints > 0) {
                        // Only when points are available is the toggle button activated.
                        this.toggleButton.activate();
                    }
                }
                GameState.pointerDown = false;
            }
        }
        super.handlePointer();
    }

    /**
     * Replaces the slot templates; the flag is cleared during the swap and set after it, so later
     * paints draw the new rows.
     */
    public static void setItems(final ItemTemplate2[] templates) {
        BuyScreen.detailsVisible = false;
        HeroActor.buffSlots = templates;
        BuyScreen.detailsVisible = true;
    }

    /**
     * Switches to the other page and restarts the slide from 0 toward innerWidth at speed 20.
     */
    @Override
    public final void onFinish() {
        if (this.scrollOffset == 0) {
            this.scrollOffset = 1;
        }
        else {
            this.scrollOffset = 0;
        }
        this.targetOffset = this.innerWidth;
        this.slideSpeed = 20;
        this.currentOffset = 0;
        this.rebuildMenu();
    }

    /**
     * Run from the static initializer, so slot rows are drawn by default until clears() hides
     * them.
     */
    public static void cinitclone() {
        BuyScreen.detailsVisible = true;
    }

    public static void clears() {
        BuyScreen.detailsVisible = false;
    }
}
