/*
 * Shows a two-tab panel. Tab 0 lists the player's effects, each with the summed bonus that
 * buildings and extra effects give for its kind. Tab 1 lists the items with their subcategory
 * value, pending progress and achievement lines, plus the free points held in Player.level. Keys,
 * header taps and onPause switch tabs, and onTick then slides the content sideways by slideOffset
 * until it reaches slideTarget; each tab scrolls with its own ScrollBar2 and Bar, both built in
 * layout. The button made in toggleItemVisibility drives onPointerUp, which sends upgrades through
 * Network.instance().upgrade for the selected index, either at once or after a choice of amounts.
 * setItems replaces the item array, and the itemsReady flag keeps painting off the list while it
 * does.
 */
package game7;

public final class UpgradeScreen extends ItemTooltip {

    private ActionButton upgradeButton;
    private ScrollBar2 effectsScroll;
    private ScrollBar2 unitsScroll;
    /**
     * Saved scroll position of the effects tab, so that layout can restore it when it rebuilds
     * effectsScroll.
     */
    private int effectsScrollPos = 0;
    private Bar effectsBar = new Bar();
    private Bar unitsBar = new Bar();

    /**
     * Horizontal offset the slide moves toward: 0 shows tab 0 and panelWidth shows tab 1, because
     * tab 1 content is drawn one panel width to the right.
     */
    private int slideTarget;

    private int slideOffset;

    /**
     * Pixels added per tick. It grows by 10 each tick and is reset to 20 whenever a slide starts.
     */
    private int slideSpeed = 20;

    /**
     * Height of one item row, four text lines, set in layout; painting, touch scrolling and
     * pointer hit tests all rely on it.
     */
    private int rowHeight;

    /**
     * Ticks left for the pressed look on the selected row's button. A tap sets it to 5 and onTick
     * counts it down.
     */
    private int highlightTimer;

    /**
     * Upgrade amounts offered in the choice dialog, in ascending order. onPointerUp relies on that
     * order to drop duplicates after clamping.
     */
    private int[] upgradeSteps = {1, 2, 10};
    /**
     * False while setItems swaps Player.items; paintHud draws no item rows until it is true.
     */
    private static boolean itemsReady;

    /**
     * Creates a placeholder effects scroll bar, which layout replaces with a sized one.
     */
    public UpgradeScreen(String title) {

        this.title = title;
        this.toggleItemVisibility();
        this.effectsScroll = new ScrollBar2();
        this.frameStyle = 2;
    }

    /**
     * Scroll range is content height minus visible height, plus a margin above and below. For
     * example, 12 effects at lineHeight 15, panelHeight 150 and margin 6 give 180 - 150 + 12 = 42
     * pixels.
     */
    public final void layout() {
        int contentHeight = GameScreen.player.effectList.size() * GameState.lineHeight - this.panelHeight
                + (this.margin << 1);
        this.effectsScroll = new ScrollBar2(this.panelX, this.panelY, this.panelWidth,
                this.panelHeight, contentHeight, true);
        this.effectsBar.setBounds(this.panelX + this.panelWidth + this.margin, this.panelY
                + this.margin / 2, this.panelHeight - (this.margin << 1), -7967666);
        // A new ScrollBar2 starts at the top, so the saved position is copied back in to keep the
        // effects tab where the user left it.
        this.effectsScroll.offset = this.effectsScrollPos;
        this.effectsScroll.pos = this.effectsScrollPos;
        this.rowHeight = GameState.lineHeight << 2;
        // Item rows sit below a level header one and a half lines tall, so that height is added to
        // the units scroll range.
        contentHeight = Player.items.length * this.rowHeight
                - this.panelHeight + (this.margin << 1) + GameState.lineHeight * 3
                / 2;
        this.unitsScroll = new ScrollBar2(this.panelX, this.panelY, this.panelWidth,
                this.panelHeight, contentHeight, true);
        this.unitsBar.setBounds(this.panelX + this.panelWidth + this.margin, this.panelY
                + this.margin / 2, this.panelHeight - (this.margin << 1), -7967666);
    }

    /**
     * actionId 0 comes from the upgrade button, 1 from a text dialog whose typed number is the
     * amount, and 2 from a choice button whose amount is the second argument.
     */
    public final void onPointerUp(int actionId, int amount) {
        switch (actionId) {
            case 0:
                // Items at 80 or above are never upgraded, and an out-of-range selection does
                // nothing.
                if (this.selected >= 0 && this.selected < Player.items.length
                        && Player.items[this.selected].subcategory < 80) {
                    // With exactly one point the single upgrade is sent without asking; with none
                    // only a message is shown.
                    if (Player.level <= 1) {
                        if (Player.level == 1) {
                            Network.instance().upgrade((byte) this.selected, (short) 1);
                        } else {
                            GameState.showMessage(Strings.noPointsMessage);
                        }
                    } else {
                        ObjectList choices = new ObjectList();
                        // Reused as the last amount added, so equal clamped counts are dropped;
                        // counts never decrease because the steps ascend.
                        amount = 0;

                        // Each step is clamped to the points held and to the room left below 80.
                        // For example, level 5 and subcategory 78 give +1 and +2, while step 10
                        // clamps to 2, is skipped, and ends the loop.
                        for (int step = 0; step < this.upgradeSteps.length; step++) {
                            int count;
                            if ((count = this.upgradeSteps[step]) > Player.level) {
                                count = Player.level;
                            }

                            if (count > 80 - Player.items[this.selected].subcategory) {
                                count = 80 - Player.items[this.selected].subcategory;
                            }

                            ActionButton button = new ActionButton("+".concat(String.valueOf(count)), 2,
                                    count, this);
                            if (GameState.highlightMode) {
                                button.baseY = 3;
                            }

                            // equal amounts after clamping are offered only once
                            if (amount != count) {
                                amount = count;
                                choices.add(button);
                            }

                            // A step at or above the point total already offers every point, so
                            // larger steps would only repeat it.
                            if (this.upgradeSteps[step] >= Player.level) {
                                break;
                            }
                        }

                        GameState.showChoices(Strings.upgradePrompt
                                + Strings.unitNames[this.selected] + "?", choices,
                                Strings.closeLabel);
                    }

                }
                break;
            case 1:
                try {
                    // A negative or unparseable entry falls back to an upgrade of 1.
                    if ((actionId = Integer.parseInt(((TextDialog) GameState.activeDialog).inputField.readText())) < 0) {
                        actionId = 1;
                    }
                } catch (Exception e) {
                    actionId = 1;
                }

                Network.instance().upgrade((byte) this.selected, (short) actionId);
                GameState.closeDialog();
                break;
            case 2:
                Network.instance().upgrade((byte) this.selected, (short) amount);
                GameState.closeDialog();
                break;
            default:
                break;
        }

    }

    /**
     * Rebuilds the upgrade button at the bottom centre of the screen. On tab 1 in touch mode it
     * becomes the default and focused button; on tab 0 both are cleared; on tab 1 outside touch
     * mode they stay as they were.
     */
    private void toggleItemVisibility() {
        this.upgradeButton = new ActionButton(Strings.toggleLabel, 0, this);
        this.upgradeButton.setTarget(Screen2.centerX,
                Screen2.screenHeight - ActionButton.baseHeight / 2, (Sprite) null,
                this.upgradeButton.label);
        if (this.tab == 1) {
            if (GameState.isTouchMode()) {
                this.defaultButton = this.upgradeButton;
                this.focusedButton = this.defaultButton;
            }
        } else {
            this.defaultButton = null;
            this.focusedButton = null;
        }
    }

    /**
     * Draws the tab header first, then clips to the panel card and translates into panel
     * coordinates before drawing the active tab's content.
     */
    public final void paintHud(ScreenGraphics graphics) {
        graphics.setColor(-2573687);
        byte frame = 0;
        // Off the main screen both tab labels are drawn plain, with no pill behind either.
        if (ScreenManager.isMainScreen()) {
            if (this.tab == 1) {
                graphics.fillRoundRect(headerX + 22 + (headerWidth - 22) / 2
                        - headerWidth / 4 * 3 / 2, headerY + 7,
                        headerWidth / 4 * 3 / 2, 16);
                frame = 2;
                UiRenderer.drawOutlinedText(graphics, Strings.closeLabel, headerX
                        + 22 + (headerWidth - 22) / 2 + 15,
                        headerY + 9, 0, 6, 5);
                Fonts.labelFont.drawText(graphics, Strings.openLabel, headerX
                        + 22 + (headerWidth - 22) / 2 - 15, headerY
                        + 9, 1);
            } else if (this.tab == 0) {
                graphics.fillRoundRect(headerX + 22 + (headerWidth - 22) / 2, headerY + 7,
                        headerWidth / 4 * 3 / 2, 16);
                frame = 1;
                Fonts.labelFont.drawText(graphics, Strings.closeLabel, headerX
                        + 22 + (headerWidth - 22) / 2 + 15, headerY
                        + 9, 0);
                UiRenderer.drawOutlinedText(graphics, Strings.openLabel, headerX + 22
                        + (headerWidth - 22) / 2 - 15, headerY + 9, 1,
                        6, 5);
            }
        } else {
            Fonts.labelFont.drawText(graphics, Strings.closeLabel, headerX + 22
                    + (headerWidth - 22) / 2 + 15, headerY + 9, 0);
            Fonts.labelFont.drawText(graphics, Strings.openLabel, headerX + 22
                    + (headerWidth - 22) / 2 - 15, headerY + 9, 1);
        }

        UiRenderer.uiAnim14.drawFrame(frame, headerX + 22 + (headerWidth - 22) / 2,
                headerY + 9 + 6, 0, 3, graphics);
        // blinking marker while upgrade points are available
        if (Player.level > 0 && GameState.frameCounter % 10 < 8) {
            graphics.drawImage(InventoryScreen2.markerImage, headerX
                            + 22 + (headerWidth - 22) / 2 + 9, headerY + 9,
                    3);
        }

        GameState.paintOverlay(graphics);
        UiRenderer.drawCard(graphics, this.panelX, this.panelY, this.panelWidth, this.panelHeight
                - this.margin, (byte) 0, 4);
        graphics.setClip(this.panelX - 1, this.panelY + 1, this.panelWidth + 2, this.panelHeight - 1
                - this.margin - 1);
        ScreenGraphics.prepareCaches();
        ScreenGraphics.prepareBuffers();
        graphics.translate(this.panelX, this.panelY);
        if (this.tab == 1) {
            // Tab 1 content starts at x = panelWidth, so shifting by -slideOffset slides it into
            // view as the offset rises to panelWidth.
            graphics.translate(-this.slideOffset, -this.unitsScroll.offset);
            if (GameState.isTouchMode()) {
                // Outline of the selected row: two vertical and two horizontal one-pixel lines,
                // placed below the one-and-a-half-line level header.
                int rowTop = this.margin / 2 + GameState.lineHeight * 3
                        / 2;
                int left = this.panelWidth;
                graphics.setColor(-330796);
                graphics.fillRect(left + this.margin / 2, rowTop + this.selected
                        * this.rowHeight, 1, this.rowHeight);
                graphics.fillRect(left + this.panelWidth - this.margin / 2 - 1, rowTop
                        + this.selected * this.rowHeight, 1, this.rowHeight);
                graphics.fillRect(left + this.margin / 2 + 1, rowTop
                        + this.selected * this.rowHeight - 1, this.panelWidth - this.margin - 1,
                        1);
                graphics.fillRect(left + this.margin / 2 + 1, rowTop
                        + this.selected * this.rowHeight + this.rowHeight, this.panelWidth - this.margin
                        - 1, 1);
            }

            int y = this.margin;
            int left = this.panelWidth;
            Fonts.headerFont.drawText(graphics, Strings.levelLabel
                    + ": " + Player.level, left
                    + this.margin, y, 0);
            int lineStep = GameState.lineHeight;
            y += lineStep + lineStep / 2;
            if (itemsReady) {
                for (int index = 0; index < Player.items.length; ++index) {
                    ItemData item = Player.items[index];
                    Fonts.itemFont.drawText(graphics,
                            item.title + ": " + item.subcategory, left
                                    + this.margin,
                            y, 0);
                    if (item.progress > 0) {
                        // The width of the label with a trailing space places the progress count
                        // just after it.
                        int labelWidth = Fonts.itemFont.textWidth(item.title + ": " + item.subcategory + " ");
                        Fonts.countFont.drawText(graphics,
                                "+" + item.progress, left
                                        + this.margin + labelWidth,
                                y, 0);
                    }

                    // Achievement lines stack under the item label, each lineHeight - 2 pixels
                    // lower.
                    for (int line = 0; line < item.achievements.length; ++line) {
                        String text = GameItem.setStage(item.achievements[line]);
                        Fonts.positiveFont.drawText(graphics, text, left
                                        + (this.margin << 1),
                                y + (GameState.lineHeight - 2) * (line + 1), 0);
                    }

                    if (!GameState.locked && !GameState.hudHidden) {
                        // Button frame: 0 is normal, 1 is pressed while highlightTimer runs on the
                        // selected row, and 2 is used when there are no points or the item is at
                        // 80.
                        byte state = 0;
                        if (Player.level > 0 && Player.items[index].subcategory < 80) {
                            if (this.highlightTimer > 0 && index == this.selected) {
                                state = 1;
                            }
                        } else {
                            state = 2;
                        }

                        UiRenderer.uiAnim13.drawFrame(state, left
                                        + this.panelWidth - UiRenderer.uiAnim13.height / 2
                                        - (GameState.lineHeight * 3 - UiRenderer.uiAnim13.width / 2) / 2,
                                y + GameState.lineHeight * 3 / 2 - this.margin
                                        / 2,
                                0, 3, graphics);
                    }

                    // Advances by a full row whatever the number of achievement lines, matching
                    // the row math in handlePointerClicks.
                    y += this.rowHeight;
                }
            }

            if (ScreenManager.isMainScreen()) {
                super.paintHud(graphics);
                // The scroll bar is drawn only when the content is taller than the panel.
                if (this.unitsScroll.maxOffset > 0) {
                    this.unitsBar.paint(graphics);
                }
            }
        } else if (this.tab == 0) {
            // Tab 0 content sits at x = margin, so shifting by -slideOffset slides it in from the
            // right as the offset falls back to 0.
            graphics.translate(-this.slideOffset, -this.effectsScroll.offset);
            this.drawItemCounts(graphics);
        }

        ScreenGraphics.prepareFonts();
        ScreenGraphics.prepareLayers();
    }

    /**
     * Draws one line per effect, then its total bonus for that kind after the label in green-style
     * positive or negative font. A zero total shows no number.
     */
    private void drawItemCounts(ScreenGraphics graphics) {
        for (int index = 0; index < GameScreen.player.effectList.size(); ++index) {
            Effect effect;
            String label = GameItem.formatItemType(effect = (Effect) GameScreen.player.effectList.get(index));
            Fonts.nameFont.drawText(graphics, label, this.margin, this.margin
                    + index * GameState.lineHeight, 0);
            // With no buildings, no total is computed, so extra effects alone never show a number.
            if (GameScreen.player.buildingList.size() > 0) {
                int rowY = this.margin + index * GameState.lineHeight;
                byte kind = effect.kind;
                int total = 0;

                int position;
                // sum the bonuses of this kind from buildings and extra effects
                for (position = 0; position < GameScreen.player.buildingList.size(); ++position) {
                    Item building;
                    if ((building = (Item) GameScreen.player.buildingList.get(position)).effects.size() > 0) {
                        for (int entryIndex = 0; entryIndex < building.effects.size(); ++entryIndex) {
                            Effect entry;
                            if ((entry = (Effect) building.effects.get(entryIndex)).kind == kind) {
                                total += entry.value;
                                // Only the first matching effect of each building counts. For
                                // example, buildings giving 5 and -2 of a kind plus an extra 4
                                // total 7, shown as "+" and the formatted 7.
                                break;
                            }
                        }
                    }
                }

                for (position = 0; position < GameScreen.player.extraEffects.size(); ++position) {
                    Effect entry;
                    if ((entry = (Effect) GameScreen.player.extraEffects.get(position)).kind == kind) {
                        total += entry.value;
                        // Likewise only the first matching extra effect is added.
                        break;
                    }
                }

                if (total != 0) {
                    position = Fonts.nameFont.textWidth(label);
                    String text = GameItem.formatValue(total,
                            GameItem.weaponTypes[kind].attackBadge);
                    if (total > 0) {
                        text = "+" + GameItem.formatValue(total, GameItem.weaponTypes[kind].attackBadge);
                        Fonts.positiveFont.drawText(graphics, text, (this.margin << 1)
                                + position,
                                rowY, 0);
                    } else {
                        Fonts.negativeFont.drawText(graphics, text, (this.margin << 1)
                                + position,
                                rowY, 0);
                    }
                }
            }
        }

        if (ScreenManager.isMainScreen()) {
            super.paintHud(graphics);
            if (this.effectsScroll.maxOffset > 0) {
                this.effectsBar.paint(graphics);
            }
        }

    }

    /**
     * Runs once per frame: advances the active tab's scroll, syncs its bar, and steps the
     * highlight timer and the slide.
     */
    public final void onTick() {
        if (this.tab == 0) {
            this.effectsScroll.advance();
            this.effectsBar.setScrollPosition(this.effectsScroll.offset, this.effectsScroll.maxOffset);
        } else if (this.tab == 1) {
            this.unitsScroll.advance();
            this.unitsBar.setScrollPosition(this.unitsScroll.offset, this.unitsScroll.maxOffset);
        }

        if (this.highlightTimer > 0) {
            --this.highlightTimer;
        }

        // accelerating slide between the two tabs
        if (this.slideOffset < this.slideTarget && this.tab == 1) {
            this.slideOffset += this.slideSpeed;
            this.slideSpeed += 10;
            if (this.slideOffset > this.slideTarget) {
                this.slideOffset = this.slideTarget;
            }
        }

        // Mirror of the slide above, moving back toward 0 while tab 0 is shown.
        if (this.slideOffset > this.slideTarget && this.tab == 0) {
            this.slideOffset -= this.slideSpeed;
            this.slideSpeed += 10;
            if (this.slideOffset < this.slideTarget) {
                this.slideOffset = this.slideTarget;
            }
        }

    }

    public final void handleKeys() {
        if (this.tab == 0) {
            if (GameState.wasPressed(1)) {
                GameState.consumeKey(1);
                // Up and down scroll by scrollStep, and the new position is saved so a later
                // layout keeps it.
                this.effectsScroll.setPosition(this.effectsScroll.pos - scrollStep);
                this.effectsScrollPos = this.effectsScroll.pos;
            } else if (GameState.wasPressed(3)) {
                this.effectsScroll.setPosition(this.effectsScroll.pos + scrollStep);
                this.effectsScrollPos = this.effectsScroll.pos;
                GameState.consumeKey(3);
            } else if (GameState.wasPressed(0)) {
                // On tab 0 the back key leaves the screen, but on tab 1 it only returns to tab 0.
                ScreenManager.goBack((byte) 0);
                GameState.consumeKey(0);
            } else if (GameState.wasPressed(2)) {
                GameState.consumeKey(2);
                this.tab = 1;
                // Switching to tab 1 starts the slide from offset 0 toward panelWidth.
                this.slideTarget = this.panelWidth;
                this.slideSpeed = 20;
                this.slideOffset = 0;
                this.toggleItemVisibility();
            }
        } else if (this.tab == 1) {
            boolean moved = false;
            if (GameState.wasPressed(1)) {
                GameState.consumeKey(1);
                --this.selected;
                moved = true;
            } else if (GameState.wasPressed(3)) {
                GameState.consumeKey(3);
                ++this.selected;
                moved = true;
            } else if (GameState.wasPressed(0)) {
                GameState.consumeKey(0);
                this.slideTarget = 0;
                this.slideSpeed = 20;
                this.slideOffset = this.panelWidth;
                this.tab = 0;
                this.toggleItemVisibility();
            }

            if (moved) {
                // Keeps the selection within the item indices after stepping.
                this.selected = UiRenderer.clampIndex(this.selected,
                        Player.items.length - 1, true);
                if (GameState.isTouchMode()) {
                    // In touch mode the list scrolls to put the selected row's lower edge at
                    // mid-panel.
                    this.unitsScroll.setPosition((this.selected + 1) * this.rowHeight
                            - this.panelHeight / 2);
                }
            }
        }

        // Parent key handling runs after this tab's keys have been consumed.
        super.handleKeys();
        this.handleActionKeys();
    }

    public final void handlePointerClicks() {
        // The hit box spans the whole header pill area and toggles tabs in either direction. The
        // press is cleared so the later panel check does not also read it.
        if (GameState.pointerHit(headerX + 22 + (headerWidth - 22) / 2 - headerWidth / 4
                        * 3 / 2 - 6, headerY + 7,
                headerWidth / 4 * 3 - 20, 28)) {
            GameState.pointerPressed = false;
            if (this.tab == 0) {
                this.tab = 1;
                this.slideTarget = this.panelWidth;
                this.slideOffset = 0;
            } else if (this.tab == 1) {
                this.tab = 0;
                this.slideTarget = 0;
                this.slideOffset = this.panelWidth;
            }

            this.slideSpeed = 20;
            this.toggleItemVisibility();
        }

        if (this.tab == 0) {
            this.effectsScroll.handlePointer();
        } else if (this.tab == 1) {
            this.unitsScroll.handlePointer();
            if (GameState.pointerPressed && GameState.pointerIn(this.panelX, this.panelY,
                    this.panelWidth, this.panelHeight)) {
                int row;
                // Pointer y is turned into content y by removing the panel top, the margin and the
                // level header, then adding the scroll offset. Dividing by rowHeight gives the
                // row.
                int rowOffset = GameState.pointerY - (this.panelY + this.margin + GameState.lineHeight
                        * 3 / 2) + this.unitsScroll.offset;
                // The rowOffset >= 0 check keeps taps on the header from mapping to row 0 through
                // integer division toward zero.
                if (rowOffset >= 0 && (row = rowOffset
                        / this.rowHeight) >= 0 && row < Player.items.length) {
                    this.selected = row;
                    this.highlightTimer = 5;
                    if (Player.level > 0) {
                        // A tap on a row with points held presses the upgrade button at once, so a
                        // single tap selects and upgrades.
                        this.upgradeButton.activate();
                    }
                }

                // Any press inside the panel is consumed, even one below the last row.
                GameState.pointerPressed = false;
            }
        }

        super.handlePointerClicks();
    }

    /**
     * The flag is lowered around the swap so paintHud skips the item rows until the new array is
     * in place.
     */
    public static void setItems(ItemData[] items) {
        itemsReady = false;
        Player.items = items;
        itemsReady = true;
    }

    /**
     * Flips the tab but always sets target panelWidth from offset 0. After a flip to tab 0, onTick
     * does not move the offset, and tab 0 is drawn unshifted.
     */
    public final void onPause() {
        if (this.tab == 0) {
            this.tab = 1;
        } else {
            this.tab = 0;
        }
        this.slideTarget = this.panelWidth;
        this.slideSpeed = 20;
        this.slideOffset = 0;
        this.toggleItemVisibility();
    }

    /**
     * Marks the item list as ready to paint.
     */
    public static void cinitclone() {
        itemsReady = true;
    }

    /**
     * Hides the item rows until the flag is set again.
     */
    public static void clears() {
        itemsReady = false;
    }

    static {
        Static.regClass(31);
        cinitclone();
    }
}
