/*
 * Runs a shop panel with two views laid side by side, iconWidth apart: one lists the player's
 * pending effects with their summed bonuses, the other lists bank slots with the gold value and a
 * buy button for each slot. Switching views animates currentSlide between 0 and iconWidth. open()
 * sizes both vertical scrollers from the list lengths, and onTick advances the active scroller,
 * the flash timer and the slide. handleKeys and handleTouch move the selection and switch views.
 * onReleased turns a button press into options or a Network.sendPurchase call, and setItems
 * supplies the bank slots.
 */
package game.ui2;

public final class ShopPanel extends ItemPanel2
{
    private MenuItem menuButton5;
    private ScrollBar2 upgradeScroller;
    private ScrollBar2 monsterScroller;
    /**
     * Last upgrade-list scroll target, kept so that open() can restore the position when the panel
     * is rebuilt.
     */
    private int scrollOffset;
    private ScrollBar upgradeBar;
    private ScrollBar monsterBar;
    /**
     * Slide animation state: currentSlide moves toward targetSlide by slideSpeed, and the speed
     * grows every tick.
     */
    private int targetSlide;
    private int currentSlide;
    private int slideSpeed;
    /**
     * Height of one bank-slot row, four text lines, set in open().
     */
    private int rowHeight6;
    /**
     * Ticks left in which the tapped row's buy button shows its pressed frame.
     */
    private int flashTimer;
    /**
     * Candidate purchase amounts offered in the choice menu, each later capped by gold and by the
     * room left below 80.
     */
    private int[] purchaseSteps;
    /**
     * Guards drawing of the bank-slot list while setItems swaps the array.
     */
    private static boolean showDetails;

    public ShopPanel(final String label) {
        this.scrollOffset = 0;
        this.upgradeBar = new ScrollBar();
        this.monsterBar = new ScrollBar();
        this.slideSpeed = 20;
        this.purchaseSteps = new int[] { 1, 2, 10 };
        this.label = label;
        this.buildMenu();
        // Placeholder until open() builds the sized scroller; monsterScroller has no placeholder,
        // so open() must run before the slot view is drawn, ticked or touched.
        this.upgradeScroller = new ScrollBar2();
        this.type = 2;
    }

    public final void open() {
        // Scroll range is the content height minus the visible height plus padding, e.g. 10
        // effects × 12 px − 100 + 2 × 4 = 28.
        final int n = MapScene.defaultPlayer.pendingEffects.size() * GameState2.lineHeight - this.iconHeight + (this.frameDelay << 1);
        this.upgradeScroller = new ScrollBar2(this.labelX, this.labelY, this.iconWidth, this.iconHeight, n, true);
        this.upgradeBar.setBounds(this.labelX + this.iconWidth + this.frameDelay, this.labelY + this.frameDelay / 2, this.iconHeight - (this.frameDelay << 1), -7967666);
        this.upgradeScroller.position = this.scrollOffset;
        this.upgradeScroller.target = this.scrollOffset;
        this.rowHeight6 = GameState2.lineHeight << 2;
        // Adds 1.5 lines for the gold header above the rows; e.g. 3 slots × 48 − 100 + 8 + 18 =
        // 70.
        final int n2 = Hero2.bankSlots.length * this.rowHeight6 - this.iconHeight + (this.frameDelay << 1) + GameState2.lineHeight * 3 / 2;
        this.monsterScroller = new ScrollBar2(this.labelX, this.labelY, this.iconWidth, this.iconHeight, n2, true);
        this.monsterBar.setBounds(this.labelX + this.iconWidth + this.frameDelay, this.labelY + this.frameDelay / 2, this.iconHeight - (this.frameDelay << 1), -7967666);
    }

    /**
     * n selects the action: 0 is the shop button, 1 confirms a typed amount, and 2 is a chosen
     * "+N" option whose amount arrives in n2.
     */
    public final void onReleased(final int n, final int n2) {
        switch (n) {
            case 0: {
                // Only a valid selected slot whose itemId is still below the 80 cap can be bought.
                if (this.state >= 0 && this.state < Hero2.bankSlots.length && Hero2.bankSlots[this.state].itemId < 80) {
                    if (Hero2.baseLevel > 1) {
                        final ObjectList items = new ObjectList();
                        int n3 = 0;
                        // Each step is clamped to the gold value and to 80 − itemId, consecutive
                        // duplicates are dropped, and the loop stops once a step reaches the gold
                        // value. With gold 5 and itemId 78 this gives +1, +2; with itemId 0 it
                        // gives +1, +2, +5.
                        for (int i = 0; i < this.purchaseSteps.length; ++i) {
                            int n4 = this.purchaseSteps[i];
                            if (n4 > Hero2.baseLevel) {
                                n4 = Hero2.baseLevel;
                            }
                            if (n4 > 80 - Hero2.bankSlots[this.state].itemId) {
                                n4 = 80 - Hero2.bankSlots[this.state].itemId;
                            }
                            MenuItem item;
                            if (GameState2.touchMode) {
                                // Action id 2 with n4 attached, matching case 2 below, which sends
                                // its second argument as the amount.
                                item = new MenuItem(new StringBuffer().append("+").append(n4).toString(), 2, n4, this);
                                item.penalty = 3;
                            }
                            else {
                                item = new MenuItem(new StringBuffer().append("+").append(n4).toString(), 2, n4, this);
                            }
                            if (n3 != n4) {
                                n3 = n4;
                                items.add(item);
                            }
                            // Larger steps would clamp to the same gold value, so the loop ends
                            // here.
                            if (this.purchaseSteps[i] >= Hero2.baseLevel) {
                                break;
                            }
                        }
                        GameState2.showChoices(new StringBuffer().append(Strings.upgradePrefix).append(Strings.upgradeNames[this.state]).append("?").toString(), items, Strings.labelFirst);
                    }
                    else if (Hero2.baseLevel == 1) {
                        // With exactly 1 gold the only possible amount is 1, so it is sent without
                        // a menu.
                        Network.getInstance().sendPurchase((byte)this.state, (short)1);
                    }
                    else {
                        GameState2.showMessage(Strings.notEnoughGold);
                    }
                    break;
                }
                break;
            }
            case 1: {
                int amount;
                try {
                    // Any failure, including a non-numeric text, a missing dialog or one that is
                    // not an OptionDialog, falls back to 1. A negative number also becomes 1,
                    // while 0 is sent as typed.
                    amount = Integer.parseInt(((OptionDialog)GameState2.activeDialog).textBox.getText());
                    if (amount < 0) {
                        amount = 1;
                    }
                }
                catch (Exception ex) {
                    amount = 1;
                }
                // The short cast keeps only the low 16 bits, so a typed 40000 is sent as −25536.
                Network.getInstance().sendPurchase((byte)this.state, (short)amount);
                GameState2.closeMenu();
                break;
            }
            case 2: {
                Network.getInstance().sendPurchase((byte)this.state, (short)n2);
                GameState2.closeMenu();
                break;
            }
        }
    }

    /**
     * Recreates the shop button at the bottom centre of the screen. It becomes the centre/menu
     * button only in the slot view on touch devices, and the upgrade view clears both.
     */
    private void buildMenu() {
        this.menuButton5 = new MenuItem(Strings.labelShop, 0, this);
        this.menuButton5.reposition(GameCanvas.centerX, GameCanvas.screenHeight - MenuItem.screenHeight / 2, null, this.menuButton5.text);
        if (this.counter == 1) {
            if (GameState2.hasTouch()) {
                this.centerButton = this.menuButton5;
                this.menuButton = this.menuButton5;
            }
        }
        else {
            this.menuButton = (this.centerButton = null);
        }
    }

    /**
     * Draws the two tab labels with a highlight under the active one, then clips to the card and
     * draws the active view shifted by −currentSlide horizontally and by −scroll position
     * vertically.
     */
    public final void drawHud(final GraphicsContext graphicsContext) {
        graphicsContext.setColor(-2573687);
        // Sprite frame for the tab indicator: 0 when ChatScreen2 is off, otherwise 1 or 2 by
        // active view.
        byte b = 0;
        if (ChatScreen2.isCurrentOn()) {
            if (this.counter == 1) {
                graphicsContext.fillRoundRect(ItemPanel2.panelLeft + 22 + (ItemPanel2.panelWidth5 - 22) / 2 - ItemPanel2.panelWidth5 / 4 * 3 / 2, ItemPanel2.panelTop + 7, ItemPanel2.panelWidth5 / 4 * 3 / 2, 16);
                b = 2;
                HudPanel2.drawGlowText(graphicsContext, Strings.labelFirst, ItemPanel2.panelLeft + 22 + (ItemPanel2.panelWidth5 - 22) / 2 + 15, ItemPanel2.panelTop + 9, 0, 6, 5);
                Fonts.buttonFont.drawString(graphicsContext, Strings.labelSecond, ItemPanel2.panelLeft + 22 + (ItemPanel2.panelWidth5 - 22) / 2 - 15, ItemPanel2.panelTop + 9, 1);
            }
            else if (this.counter == 0) {
                graphicsContext.fillRoundRect(ItemPanel2.panelLeft + 22 + (ItemPanel2.panelWidth5 - 22) / 2, ItemPanel2.panelTop + 7, ItemPanel2.panelWidth5 / 4 * 3 / 2, 16);
                b = 1;
                Fonts.buttonFont.drawString(graphicsContext, Strings.labelFirst, ItemPanel2.panelLeft + 22 + (ItemPanel2.panelWidth5 - 22) / 2 + 15, ItemPanel2.panelTop + 9, 0);
                HudPanel2.drawGlowText(graphicsContext, Strings.labelSecond, ItemPanel2.panelLeft + 22 + (ItemPanel2.panelWidth5 - 22) / 2 - 15, ItemPanel2.panelTop + 9, 1, 6, 5);
            }
        }
        else {
            Fonts.buttonFont.drawString(graphicsContext, Strings.labelFirst, ItemPanel2.panelLeft + 22 + (ItemPanel2.panelWidth5 - 22) / 2 + 15, ItemPanel2.panelTop + 9, 0);
            Fonts.buttonFont.drawString(graphicsContext, Strings.labelSecond, ItemPanel2.panelLeft + 22 + (ItemPanel2.panelWidth5 - 22) / 2 - 15, ItemPanel2.panelTop + 9, 1);
        }
        HudPanel2.uiSpriteNd.drawFrame(b, ItemPanel2.panelLeft + 22 + (ItemPanel2.panelWidth5 - 22) / 2, ItemPanel2.panelTop + 9 + 6, 0, 3, graphicsContext);
        // Blinks the marker: visible on 8 of every 10 ticks while the gold value is positive.
        if (Hero2.baseLevel > 0 && GameState2.blinkTick % 10 < 8) {
            graphicsContext.drawImage(ItemMenuScreen.selectedMarker, ItemPanel2.panelLeft + 22 + (ItemPanel2.panelWidth5 - 22) / 2 + 9, ItemPanel2.panelTop + 9, 3);
        }
        GameState2.drawOverlay(graphicsContext);
        HudPanel2.drawCard(graphicsContext, this.labelX, this.labelY, this.iconWidth, this.iconHeight - this.frameDelay, (byte)0, 4);
        graphicsContext.setClipRect(this.labelX - 1, this.labelY + 1, this.iconWidth + 2, this.iconHeight - 1 - this.frameDelay - 1);
        GraphicsContext.prepareStatics();
        GraphicsContext.releaseStatics();
        graphicsContext.translate(this.labelX, this.labelY);
        // Slot-view content starts at x = iconWidth, so it scrolls into view only when
        // currentSlide reaches iconWidth.
        if (this.counter == 1) {
            graphicsContext.translate(-this.currentSlide, -this.monsterScroller.position);
            if (GameState2.hasTouch()) {
                // Top of the first row: half the padding plus the 1.5-line gold header. The four
                // fills outline the selected row.
                final int n = this.frameDelay / 2 + GameState2.lineHeight * 3 / 2;
                final int n2 = this.iconWidth;
                graphicsContext.setColor(-330796);
                graphicsContext.fillRect(n2 + this.frameDelay / 2, n + this.state * this.rowHeight6, 1, this.rowHeight6);
                graphicsContext.fillRect(n2 + this.iconWidth - this.frameDelay / 2 - 1, n + this.state * this.rowHeight6, 1, this.rowHeight6);
                graphicsContext.fillRect(n2 + this.frameDelay / 2 + 1, n + this.state * this.rowHeight6 - 1, this.iconWidth - this.frameDelay - 1, 1);
                graphicsContext.fillRect(n2 + this.frameDelay / 2 + 1, n + this.state * this.rowHeight6 + this.rowHeight6, this.iconWidth - this.frameDelay - 1, 1);
            }
            // This local reuses the field's name as a running y position, starting at the padding
            // and advancing by one header and one row at a time.
            int frameDelay = this.frameDelay;
            final int iconWidth = this.iconWidth;
            Fonts.titleFont.drawString(graphicsContext, new StringBuffer().append(Strings.goldLabel).append(": ").append(Hero2.baseLevel).toString(), iconWidth + this.frameDelay, frameDelay, 0);
            frameDelay += GameState2.lineHeight + GameState2.lineHeight / 2;
            if (ShopPanel.showDetails) {
                for (int i = 0; i < Hero2.bankSlots.length; ++i) {
                    final ItemInfo itemInfo = Hero2.bankSlots[i];
                    Fonts.nameFont.drawString(graphicsContext, new StringBuffer().append(itemInfo.name).append(": ").append(itemInfo.itemId).toString(), iconWidth + this.frameDelay, frameDelay, 0);
                    if (itemInfo.quantity > 0) {
                        Fonts.quantityFont.drawString(graphicsContext, new StringBuffer().append("+").append(itemInfo.quantity).toString(), iconWidth + this.frameDelay + Fonts.nameFont.stringWidth(new StringBuffer().append(itemInfo.name).append(": ").append(itemInfo.itemId).append(" ").toString()), frameDelay, 0);
                    }
                    // Ingredients go on the lines below the name, each (lineHeight − 2) lower than
                    // the last.
                    for (int j = 0; j < itemInfo.ingredients.length; ++j) {
                        Fonts.positiveFont.drawString(graphicsContext, Item2.setLevel(itemInfo.ingredients[j]), iconWidth + (this.frameDelay << 1), frameDelay + (GameState2.lineHeight - 2) * (j + 1), 0);
                    }
                    if (!GameState2.inDialog && !GameState2.inMenu) {
                        byte b2 = 0;
                        // Frame 2 marks a slot that cannot be bought, using the same gold and
                        // 80-cap tests as onReleased; frame 1 flashes the tapped row.
                        if (Hero2.baseLevel <= 0 || Hero2.bankSlots[i].itemId >= 80) {
                            b2 = 2;
                        }
                        else if (this.flashTimer > 0 && i == this.state) {
                            b2 = 1;
                        }
                        HudPanel2.uiSpriteNc.drawFrame(b2, iconWidth + this.iconWidth - HudPanel2.uiSpriteNc.frameHeight / 2 - (GameState2.lineHeight * 3 - HudPanel2.uiSpriteNc.frameWidth / 2) / 2, frameDelay + GameState2.lineHeight * 3 / 2 - this.frameDelay / 2, 0, 3, graphicsContext);
                    }
                    frameDelay += this.rowHeight6;
                }
            }
            if (ChatScreen2.isCurrentOn()) {
                super.drawHud(graphicsContext);
                if (this.monsterScroller.maxScroll > 0) {
                    this.monsterBar.draw(graphicsContext);
                }
            }
        }
        else if (this.counter == 0) {
            // Upgrade content is drawn from x = frameDelay, so it is fully visible at currentSlide
            // 0.
            graphicsContext.translate(-this.currentSlide, -this.upgradeScroller.position);
            this.drawUpgrades(graphicsContext);
        }
        GraphicsContext.loadStatics();
        GraphicsContext.unloadStatics();
    }

    /**
     * For each pending effect, sums the amounts of matching effect types across buffs and active
     * effects and prints a signed total next to its description.
     */
    private void drawUpgrades(final GraphicsContext graphicsContext) {
        for (int i = 0; i < MapScene.defaultPlayer.pendingEffects.size(); ++i) {
            final Effect effect = (Effect)MapScene.defaultPlayer.pendingEffects.get(i);
            final String describeType = Item2.describeType(effect);
            Fonts.itemFont.drawString(graphicsContext, describeType, this.frameDelay, this.frameDelay + i * GameState2.lineHeight, 0);
            // The total is computed only when at least one buff exists; with no buffs, active
            // effects are not summed either.
            if (MapScene.defaultPlayer.buffs.size() > 0) {
                final int n = this.frameDelay + i * GameState2.lineHeight;
                final byte type = effect.type;
                int amount = 0;
                for (int j = 0; j < MapScene.defaultPlayer.buffs.size(); ++j) {
                    final Buff buff = (Buff)MapScene.defaultPlayer.buffs.get(j);
                    if (buff.effects.size() > 0) {
                        // Only the first matching effect in each buff counts. E.g. buffs with +5
                        // and +2 plus an active −1 give +6.
                        for (int k = 0; k < buff.effects.size(); ++k) {
                            final Effect effect2 = (Effect)buff.effects.get(k);
                            if (effect2.type == type) {
                                amount += effect2.amount;
                                break;
                            }
                        }
                    }
                }
                // Only the first matching active effect is added.
                for (int l = 0; l < MapScene.defaultPlayer.activeEffects.size(); ++l) {
                    final Effect effect3 = (Effect)MapScene.defaultPlayer.activeEffects.get(l);
                    if (effect3.type == type) {
                        amount += effect3.amount;
                        break;
                    }
                }
                if (amount != 0) {
                    final int stringWidth = Fonts.itemFont.stringWidth(describeType);
                    String s = Item2.formatValue(amount, Item2.itemTypes[type].valueFormat);
                    // The total is non-zero here, so this branch shows only negative totals, whose
                    // formatting already carries the sign; positive totals get an explicit "+".
                    if (amount <= 0) {
                        Fonts.negativeFont.drawString(graphicsContext, s, (this.frameDelay << 1) + stringWidth, n, 0);
                    }
                    else {
                        s = new StringBuffer().append("+").append(Item2.formatValue(amount, Item2.itemTypes[type].valueFormat)).toString();
                        Fonts.positiveFont.drawString(graphicsContext, s, (this.frameDelay << 1) + stringWidth, n, 0);
                    }
                }
            }
        }
        if (ChatScreen2.isCurrentOn()) {
            super.drawHud(graphicsContext);
            if (this.upgradeScroller.maxScroll > 0) {
                this.upgradeBar.draw(graphicsContext);
            }
        }
    }

    public final void handleKeys() {
        if (this.counter == 0) {
            if (GameState2.isKeyPressed(1)) {
                GameState2.consumeKey(1);
                // Up/down keys move the scroll target by slotWidth, and the target is saved so
                // open() can restore it.
                this.upgradeScroller.scrollTo(this.upgradeScroller.target - slotWidth);
                this.scrollOffset = this.upgradeScroller.target;
            }
            else if (GameState2.isKeyPressed(3)) {
                this.upgradeScroller.scrollTo(this.upgradeScroller.target + slotWidth);
                this.scrollOffset = this.upgradeScroller.target;
                GameState2.consumeKey(3);
            }
            else if (GameState2.isKeyPressed(0)) {
                ChatScreen2.setCurrentState((byte)0);
                GameState2.consumeKey(0);
            }
            else if (GameState2.isKeyPressed(2)) {
                GameState2.consumeKey(2);
                // Switches to the slot view, sliding from 0 to iconWidth with a fresh speed.
                this.counter = 1;
                this.targetSlide = this.iconWidth;
                this.slideSpeed = 20;
                this.currentSlide = 0;
                this.buildMenu();
            }
        }
        else if (this.counter == 1) {
            boolean b = false;
            if (GameState2.isKeyPressed(1)) {
                GameState2.consumeKey(1);
                --this.state;
                b = true;
            }
            else if (GameState2.isKeyPressed(3)) {
                GameState2.consumeKey(3);
                ++this.state;
                b = true;
            }
            else if (GameState2.isKeyPressed(0)) {
                GameState2.consumeKey(0);
                this.targetSlide = 0;
                this.slideSpeed = 20;
                this.currentSlide = this.iconWidth;
                this.counter = 0;
                this.buildMenu();
            }
            if (b) {
                // Clamps or wraps the moved selection through HudPanel2.wrapIndex, using the last
                // slot index.
                this.state = HudPanel2.wrapIndex(this.state, Hero2.bankSlots.length - 1, true);
                if (GameState2.hasTouch()) {
                    // Puts the end of the selected row at mid-viewport, e.g. (2 + 1) × 48 − 100 /
                    // 2 = 94.
                    this.monsterScroller.scrollTo((this.state + 1) * this.rowHeight6 - this.iconHeight / 2);
                }
            }
        }
        super.handleKeys();
        this.handleActionKeys();
    }

    public final void handleTouch() {
        // Tapping the tab header toggles the view; touchDown is cleared so the same press does not
        // also select a row.
        if (GameState2.wasTapped(ItemPanel2.panelLeft + 22 + (ItemPanel2.panelWidth5 - 22) / 2 - ItemPanel2.panelWidth5 / 4 * 3 / 2 - 6, ItemPanel2.panelTop + 7, ItemPanel2.panelWidth5 / 4 * 3 - 20, 28)) {
            GameState2.touchDown = false;
            if (this.counter == 0) {
                this.counter = 1;
                this.targetSlide = this.iconWidth;
                this.currentSlide = 0;
            }
            else if (this.counter == 1) {
                this.counter = 0;
                this.targetSlide = 0;
                this.currentSlide = this.iconWidth;
            }
            this.slideSpeed = 20;
            this.buildMenu();
        }
        if (this.counter == 0) {
            this.upgradeScroller.handleTouch();
        }
        else if (this.counter == 1) {
            this.monsterScroller.handleTouch();
            if (GameState2.touchDown && GameState2.isInside(this.labelX, this.labelY, this.iconWidth, this.iconHeight)) {
                // Converts the touch to a row index below the gold header. E.g. top = 40 + 4 + 18
                // = 62; a touch at y 150 with scroll 20 gives (150 − 62 + 20) / 48 = 2.
                final int n = (GameState2.touchY - (this.labelY + this.frameDelay + GameState2.lineHeight * 3 / 2) + this.monsterScroller.position) / this.rowHeight6;
                if (n >= 0 && n < Hero2.bankSlots.length) {
                    this.state = n;
                    // Shows the pressed button frame for 5 ticks, and triggers the shop button
                    // only when there is gold to spend.
                    this.flashTimer = 5;
                    if (Hero2.baseLevel > 0) {
                        this.menuButton5.activate();
                    }
                }
                GameState2.touchDown = false;
            }
        }
        super.handleTouch();
    }

    /**
     * The flag is off during the swap so that drawHud skips the list, then it is turned back on.
     */
    public static void setItems(final ItemInfo[] bankSlots) {
        ShopPanel.showDetails = false;
        Hero2.bankSlots = bankSlots;
        ShopPanel.showDetails = true;
    }

    /**
     * Toggles the view but always sets a slide of 0 → iconWidth. For the upgrade view,
     * currentSlide 0 is already its resting offset, so no slide runs.
     */
    public final void onLayout() {
        if (this.counter == 0) {
            this.counter = 1;
        }
        else {
            this.counter = 0;
        }
        this.targetSlide = this.iconWidth;
        this.slideSpeed = 20;
        this.currentSlide = 0;
        this.buildMenu();
    }

    public final void onTick() {
        if (this.counter == 0) {
            this.upgradeScroller.tick();
            this.upgradeBar.setScroll(this.upgradeScroller.position, this.upgradeScroller.maxScroll);
        }
        else if (this.counter == 1) {
            this.monsterScroller.tick();
            this.monsterBar.setScroll(this.monsterScroller.position, this.monsterScroller.maxScroll);
        }
        if (this.flashTimer > 0) {
            --this.flashTimer;
        }
        // The slide accelerates by 10 per tick and is clamped at the target. With iconWidth 100 it
        // goes 20, 50, 90, 100 over four ticks.
        if (this.currentSlide < this.targetSlide && this.counter == 1) {
            this.currentSlide += this.slideSpeed;
            this.slideSpeed += 10;
            if (this.currentSlide > this.targetSlide) {
                this.currentSlide = this.targetSlide;
            }
        }
        // The reverse slide back to the upgrade view follows the same accelerating rule.
        if (this.currentSlide > this.targetSlide && this.counter == 0) {
            this.currentSlide -= this.slideSpeed;
            this.slideSpeed += 10;
            if (this.currentSlide < this.targetSlide) {
                this.currentSlide = this.targetSlide;
            }
        }
    }

    static {
        Static.regClass(31);
        cinitclone();
    }

    /**
     * Sets the list-drawing flag on; the static initializer calls this, and clears() turns it off
     * again.
     */
    public static void cinitclone() {
        showDetails = true;
    }

    public static void clears() {
        showDetails = false;
    }
}
