/*
 * Shows a scrollable list of ChatMessage rows, each drawn from its owner's value, cost and kind,
 * with one MenuItem per row. The constructor fixes the layout and builds those per-row entries;
 * handleTouch turns taps into a selected row, drawHud and drawRow paint the rows visible through
 * scrollArea, and onTick refreshes every owner and syncs scrollBar with scrollArea. onConfirm and
 * onCancel open dialogs through GameState2.dialogs for the selected row, and refreshScrollArea
 * rebuilds scrollArea and centres the selection.
 */
package game.ui2;

public final class ItemListScreen5 extends ListScreen {
    /**
     * One MenuItem per entry of items, at the same index, so selectedRow picks both the message
     * and its entry.
     */
    private ObjectList entries;
    /**
     * Holds the first non-zero boxWidth among the entries; in touch mode drawRow reserves this
     * width beside the centred content.
     */
    private int firstEntryId;
    private ScrollBar scrollBar;
    /**
     * Pixel width of the owner drawing that drawRow centres in each row.
     */
    private int contentWidth;
    public static ItemListScreen5 instance;

    static {
        Static.regClass(112);
        cinitclone();
    }

    public ItemListScreen5(ObjectList items) {
        super((byte) 0, items, Strings.listTitle, 200, 180);
        this.entries = new ObjectList();
        this.firstEntryId = 0;
        this.scrollBar = new ScrollBar();
        this.contentWidth = 93;
        // Without touch the panel is capped at 160 px wide and re-centred on the screen.
        if (!GameState2.touchMode) {
            if (this.width > 160) {
                this.width = 160;
            }
            this.left = (GameCanvas.centerX - this.width / 2);
        }
        this.scrollTop = 35;
        this.rowHeight = 53;
        // Space below the 35 px heading band, less a 10 px bottom margin.
        this.listHeight = this.height - this.scrollTop - 10;
        this.buttons.clear();
        if (!GameState2.touchMode) {
            this.buttons.add(this.closeButton);
        }
        if (GameState2.touchMode) {
            // In touch mode the back button sits at the heading's right end instead of joining the
            // button row.
            this.backButton.reposition(this.left + 20 + this.width - 36, this.top + 16 + 8, ItemPanel2.fontTitle, "");
        } else {
            this.buttons.add(this.backButton);
        }
        this.okButton.kind = 7;
        this.okButton.frame = -1;
        for (int i = 0; i < this.items.size(); ++i) {
            MenuItem entry;
            final ChatMessage chatMsg = (ChatMessage) this.items.get(i);
            // Owner kind picks the entry: kind 0 gets action 7, kind 1 action 8 with highlight
            // mode, any other kind action 9 in disabled mode; each entry also gets its row index.
            if (chatMsg.owner.kind == 0) {
                entry = new MenuItem(Strings.labelUse, 7, i, this);
            } else if (chatMsg.owner.kind == 1) {
                entry = new MenuItem(Strings.labelInfo, 8, i, this);
                entry.setModeHighlight();
            } else {
                entry = new MenuItem(Strings.labelSell, 9, i, this);
                entry.setModeDisabled();
            }
            // Entry y follows row i: list top plus 53 per row plus 39, so row 2 lands 145 px below
            // the list top.
            entry.reposition(this.left + 150, this.top + this.scrollTop + this.rowHeight * i + 28 + 11, HudPanel2.uiSpriteOp, entry.text);
            this.entries.add(entry);
            if (this.firstEntryId == 0) {
                this.firstEntryId = entry.boxWidth;
            }
        }
        this.setButtons(this.buttons);
        // The scroll bar runs down the right edge of the list, from just above its top.
        this.scrollBar.setBounds(this.left + this.width - 20 + padding5, this.top + this.scrollTop - 1, this.listHeight - padding5, -7967666);
    }

    public final void onReleased(final int n, final int n2) {
        // Action 8 is the one the constructor gives kind-1 entries, so n2 is that entry's row; the
        // server is sent the owner's maxValue before the base class handles the release.
        switch (n) {
            case 8: {
                this.selectedRow = n2;
                final ChatMessage chatMessage = (ChatMessage) this.items.get(this.selectedRow);
                Network.instance().sendSelect((short) chatMessage.owner.maxValue);
                break;
            }
        }
        super.onReleased(n, n2);
    }

    public final void onConfirm() {
        // Guards the list lookup below; with no items nothing is shown.
        if (this.items.size() == 0) {
            return;
        }
        this.pendingItem = (ChatMessage) this.items.get(this.selectedRow);
        if (this.pendingItem != null) {
            final ObjectList dialogs = new ObjectList();
            dialogs.add(this.okButton);
            GameState2.dialogs.show(dialogs, 2, Strings.confirmLabel);
        }
    }

    public final void onCancel() {
        final ObjectList dialogs = new ObjectList();
        final String cancelLabel = Strings.cancelLabel;
        // Outside touch mode the selected row's entry joins the dialog; in touch mode, or with no
        // items, the dialog opens with no entries.
        if (this.items.size() > 0) {
            this.pendingItem = (ChatMessage) this.items.get(this.selectedRow);
            if (this.pendingItem != null && !GameState2.touchMode) {
                final MenuItem entry = (MenuItem) this.entries.get(this.selectedRow);
                dialogs.add(entry);
            }
        }
        GameState2.dialogs.show(dialogs, 2, cancelLabel);
    }

    public final void drawHud(final GraphicsContext graphicsContext) {
        if (this.parentScreen != null) {
            this.parentScreen.drawHud(graphicsContext);
        }
        // Nothing of this screen is drawn while GameState2 is in stateHidden, though the parent
        // screen still is.
        if (GameState2.currentState != GameState2.stateHidden) {
            GameState2.drawOverlay(graphicsContext);
            this.drawFrame(graphicsContext);
            this.backButton.render(graphicsContext, this.backButton.x, this.backButton.y);
            final int left = this.left + 20;
            int top = this.top + this.scrollTop;
            this.drawScrollFrame(graphicsContext);
            // While loading, an animated sprite replaces the rows, advancing one frame every 6
            // game frames.
            if (this.loading) {
                MessageDialog.animSprite.draw(GameState2.frame / 6 % MessageDialog.animSprite.frameCount, this.left + this.width / 2, top + this.rowHeight, 0, 3, graphicsContext);
            } else {
                if (this.selectedRow >= 0) {
                    this.drawRowHighlight(graphicsContext, left, top - 1, this.width - 40);
                }
                for (int i = 0; i < this.items.size(); ++i) {
                    // A row is drawn only if, shifted by the scroll offset, it lies within one
                    // rowHeight of the visible list window; the loop still advances top for
                    // skipped rows so later rows keep their positions.
                    if (top - this.scrollArea.offset + this.rowHeight >= this.scrollTop + this.top && top - this.scrollArea.offset - this.rowHeight <= this.scrollTop + this.listHeight + this.top) {
                        this.drawRow(graphicsContext, (ChatMessage) this.items.get(i), left, top, i, this.width - 40);
                    }
                    top += this.rowHeight;
                }
            }
            GraphicsContext.loadStatics();
            GraphicsContext.unloadStatics();
            GameState2.drawOverlay(graphicsContext);
            // With a zero or negative range, as when all rows fit, no scroll bar is drawn.
            if (this.scrollArea.range > 0) {
                this.scrollBar.draw(graphicsContext);
            }
            if (this.buttons != null) {
                for (int j = 0; j < this.buttons.size(); ++j) {
                    final MenuItem menuItem = (MenuItem) this.buttons.get(j);
                    menuItem.render(graphicsContext, menuItem.x, menuItem.y);
                }
            }
            if (this.rightButton != null) {
                this.rightButton.render(graphicsContext, this.rightButton.x, this.rightButton.y);
            }
        }
    }

    /**
     * Paints one row: a 59 px background, a header strip with the owner's value in thousands
     * (suffix "K"), a cost line, then the owner's drawing centred in the row.
     */
    public final void drawRow(final GraphicsContext graphicsContext, final ChatMessage chatMessage, final int n, final int n2, final int highlighted, final int n3) {
        if (chatMessage == null) {
            return;
        }
        int n4 = n2;
        graphicsContext.setColor(-2573687);
        graphicsContext.fillRect(n, n4, n3, 59);
        graphicsContext.setColor(-5271191);
        graphicsContext.fillRect(n + 2, n4 + 2, n3 - 4, 22);
        HudPanel2.drawGlowText(graphicsContext, Strings.goldLabel + " :", this.left + this.width / 2 - 2, n4 + 2, 1, 1, 7);
        Fonts.body.draw(graphicsContext, new StringBuffer().append(Format.format(chatMessage.owner.value)).append("K").toString(), this.left + this.width / 2 + 2, n4 + 2, 0);
        n4 += 11;
        HudPanel2.drawTextStyled(graphicsContext, Strings.costLabel + " " + Format.format(chatMessage.owner.maxValue) + "K " + Strings.goldLabel, n + n3 / 2, n4 + 2, 2, (byte) 5);
        if (GameState2.touchMode) {
            ((MenuItem) this.entries.get(highlighted)).renderAtPosition(graphicsContext);
        }
        int n5;
        if (GameState2.touchMode) {
            // Centring offset: with n3 = 120 and no touch, (120 - 93) / 2 = 13; touch mode also
            // subtracts the entry width and 5 px, and a negative result is clamped to 0.
            n5 = (n3 - this.contentWidth - this.firstEntryId - 5) / 2;
        } else {
            n5 = (n3 - this.contentWidth) / 2;
        }
        if (n5 < 0) {
            n5 = 0;
        }
        // The highlighted drawing is used only for the selected row and only when that drawing
        // (starting 16 px lower, 29 px tall) lies wholly inside the list window; otherwise the
        // plain drawing is used.
        if (this.selectedRow == highlighted && n4 - this.scrollArea.offset + 16 > this.top + this.scrollTop && n4 - this.scrollArea.offset + 16 + 29 < this.top + this.scrollTop + this.listHeight - padding5) {
            graphicsContext.setClipRect(n + n5, n4, this.contentWidth + 1, this.rowHeight);
            GraphicsContext.prepareStatics();
            GraphicsContext.releaseStatics();
            // The owner's highlighted flag is set on every draw, so it always matches the current
            // selection.
            chatMessage.owner.highlighted = true;
            chatMessage.owner.draw(graphicsContext, n + n5, n4 + 2 + 14);
            GraphicsContext.unloadStatics();
            this.drawScrollFrame(graphicsContext);
        } else {
            chatMessage.owner.highlighted = false;
            chatMessage.owner.draw(graphicsContext, n + n5, n4 + 2 + 14);
        }
    }

    public final void drawRowHighlight(final GraphicsContext graphicsContext, final int n, final int n2, final int n3) {
        graphicsContext.setColor(-4840926);
        // Outline 60 px tall placed selectedRow rows below n2.
        graphicsContext.drawRect(n - 1, n2 + this.selectedRow * this.rowHeight, n3 + 1, 60);
    }

    public final void drawFrame(final GraphicsContext graphicsContext) {
        HudPanel2.drawScrollbar(graphicsContext, this.left, this.top, this.width, this.height, 0);
        graphicsContext.setColor(-805042);
        // Heading band drawn over the panel, 20 px in from each side.
        graphicsContext.fillRoundRect(this.left + 20, this.top + 16, this.width - 40, 16);
        HudPanel2.drawGlowText(graphicsContext, this.heading, this.left + this.width / 2, this.top + 18, 2, 6, 5);
    }

    public final void onTick() {
        super.onTick();
        for (int i = 0; i < this.items.size(); ++i) {
            ((ChatMessage) this.items.get(i)).owner.refresh();
        }
        this.scrollBar.setScroll(this.scrollArea.offset, this.scrollArea.range);
    }

    /**
     * Runs scrollArea first, then the soft buttons, the per-row entries, and finally row tapping.
     */
    public final void handleTouch() {
        this.scrollArea.update();
        if (GameState2.touchMode) {
            if (this.leftButton != null) {
                if (this.leftButton.hasPosition()) {
                    this.leftButton.updateTouch();
                } else if (GameState2.hitButton(0, GameCanvas.screenHeight - GameState2.buttonHeight - 5, GameState2.buttonHalfWidth << 1, GameState2.buttonHeight + 10)) {
                    this.leftButton.activate();
                }
            }
            if (this.rightButton != null) {
                if (this.rightButton.hasPosition()) {
                    this.rightButton.updateTouch();
                } else if (GameState2.hitButton(GameCanvas.screenWidth - (GameState2.buttonHalfWidth << 1), GameCanvas.screenHeight - GameState2.buttonHeight - 5, GameState2.buttonHalfWidth << 1, GameState2.buttonHeight + 10)) {
                    this.rightButton.activate();
                }
            }
            if (this.centerButton != null) {
                if (this.centerButton.hasPosition()) {
                    this.centerButton.updateTouch();
                } else if (GameState2.hitButton(GameCanvas.centerX - GameState2.buttonHalfWidth, GameCanvas.screenHeight - GameState2.buttonHeight - 5, GameState2.buttonHalfWidth << 1, GameState2.buttonHeight + 10)) {
                    this.centerButton.activate();
                }
            }
        }
        if (this.buttons != null) {
            for (int i = 0; i < this.buttons.size(); ++i) {
                ((MenuItem) this.buttons.get(i)).updateTouch();
            }
        }
        for (int j = 0; j < this.entries.size(); ++j) {
            ((MenuItem) this.entries.get(j)).updateTouchAt(this.left + 150, this.top + this.scrollTop + this.rowHeight * j + 28 - this.scrollArea.offset);
        }
        if (GameState2.tapPending && this.items.size() > 0 && GameState2.hitArea(this.left, this.top + this.scrollTop, this.width, this.listHeight)) {
            // Cleared so the same tap is not handled again this frame.
            GameState2.tapPending = false;
            // Row under the tap: touchY minus the list top plus the scroll offset, over rowHeight;
            // 100 px below the top at offset 60 gives 160 / 53 = 3.
            final int n = (GameState2.touchY - (this.top + this.scrollTop) + this.scrollArea.offset) / this.rowHeight;
            // first tap selects a row, tapping the selected row again confirms it
            if (n >= 0 && n < this.items.size()) {
                if (this.selectedRow != n) {
                    this.selectedRow = n;
                } else {
                    this.onConfirm();
                }
            }
        }
    }

    public final void refreshScrollArea() {
        // Scroll range is the rows' total height beyond the visible list plus 2 px; it is zero or
        // negative when every row fits.
        final int n = this.items.size() * this.rowHeight - this.listHeight + 2;
        this.scrollArea = new ScrollBar2(this.left + 20, this.top + GameState2.buttonHeight, this.width - 40, this.listHeight, n, true);
        // Scrolls so the selected row's bottom edge sits mid-list.
        this.scrollArea.scrollTo((this.selectedRow + 1) * this.rowHeight - this.listHeight / 2);
    }

    public static void cinitclone() {
    }

    /**
     * Drops the shared instance.
     */
    public static void clears() {
        ItemListScreen5.instance = null;
    }
}
