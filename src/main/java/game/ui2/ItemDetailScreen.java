/*
 * Shows a dialog of the given ChatMessage rows under a header showing the value passed to the
 * constructor. Each row is a 48 px box with the owner's amount, the owner's own drawing and an
 * action button chosen from the owner's state. The constructor lays out the list and builds one
 * button per row in buttons2; refreshScrollArea builds the scroll area from the row count, and
 * onTick keeps the owners and the footer indicator updated. onConfirm and onCancel show the
 * command bar, while taps select rows, press row buttons and confirm. Button actions reach
 * onReleased: action 7 opens a ShopPanel2, and actions 8 and 9 request details from Network by the
 * row's serial.
 */
package game.ui2;

public final class ItemDetailScreen extends ListScreen {
    /**
     * Shared reference that clears() sets back to null.
     */
    public static ItemDetailScreen instance;
    private int value;
    /**
     * One action button per row, in the same order as items, so a row index finds its button.
     */
    private ObjectList buttons2;
    /**
     * Box width of the first row button, reserved beside the owner drawing in touch mode.
     */
    private int firstButtonWidth;
    private Bar footer;
    /**
     * Width of the owner drawing that drawRow centers in each row.
     */
    private int textWidth;

    public ItemDetailScreen(ObjectList list, int value) {
        super((byte) 0, list, Strings.title, 200, 180);
        this.value = 0;
        this.buttons2 = new ObjectList();
        this.firstButtonWidth = 0;
        this.footer = new Bar();
        this.textWidth = 93;
        this.value = value;
        // Without touch input the dialog is narrowed to at most 160 px and recentered on the
        // canvas.
        if (!GameState2.touchMode) {
            if (super.width > 160) {
                super.width = 160;
            }

            super.x = GameCanvas.centerX - super.width / 2;
        }

        super.scrollTop = 55;
        super.rowSpacing = 53;
        // List height below the header with 10 px left at the bottom; e.g. a height of 180 gives
        // 180 - 55 - 10 = 115.
        super.listHeight = super.height - super.scrollTop - 10;
        super.buttons.clear();
        // Key mode lists close and back among the buttons; touch mode instead moves back to a
        // corner of the panel.
        if (!GameState2.touchMode) {
            super.buttons.add(super.closeButton);
        }

        if (GameState2.touchMode) {
            backButton.reposition(super.x + 20 + super.width - 36, super.y + 16 + 8, ItemPanel2.cornerButtonStyle, "");
        } else {
            super.buttons.add(backButton);
        }

        // The command bar's OK button reuses action 7, so confirming opens the selected row the
        // same way its open button does.
        okButton.kind = 7;
        okButton.frame = -1;

        // Owner state picks the button: 0 opens (action 7), 1 is active (action 8), any other
        // value is done (action 9).
        for (int i = 0; i < super.items.size(); ++i) {
            ChatMessage message;
            MenuItem button;
            if ((message = (ChatMessage) super.items.get(i)).owner.state == 0) {
                button = new MenuItem(Strings.itemOpenLabel, 7, i, this);
            } else if (message.owner.state == 1) {
                (button = new MenuItem(Strings.itemActiveLabel, 8, i, this)).setModeActive();
            } else {
                (button = new MenuItem(Strings.itemDoneLabel, 9, i, this)).setModeHighlight();
            }

            // Buttons sit 150 px from the left and 28 px into their row; handleTouch repeats these
            // offsets minus the scroll position.
            button.reposition(super.x + 150, super.y + super.scrollTop + super.rowSpacing * i + 28, HudPanel2.rowButtonStyle, button.text);
            this.buttons2.add(button);
            if (this.firstButtonWidth == 0) {
                this.firstButtonWidth = button.boxWidth;
            }
        }

        super.setList(super.buttons);
        this.footer.setBounds(super.x + super.width - 20 + super.padding5, super.y + super.scrollTop - 1, super.listHeight - super.padding5, -7967666);
    }

    /**
     * Turns the given row's button into the done button with action 9.
     */
    public final void configureButton(byte index) {
        MenuItem button;
        (button = (MenuItem) this.buttons2.get(index)).text = Strings.itemDoneLabel;
        button.kind = 9;
        button.setModeHighlight();
    }

    public final void onReleased(int action, int row) {
        switch (action) {
            case 7:
                // A row of -1 keeps the current selection.
                if (row != -1) {
                    super.selectedRow = row;
                }

                ChatMessage message = (ChatMessage) super.items.get(super.selectedRow);
                (new ShopPanel2(super.levelInfo, message)).show(GameState2.mainScreen);
                break;
            // Actions 8 and 9 both ask for details by the row's serial cast to a byte, so serials
            // above 127 wrap to negative values.
            case 8:
                super.selectedRow = row;
                message = (ChatMessage) super.items.get(super.selectedRow);
                Network.getInstance().requestDetail((byte) message.serial);
                break;
            case 9:
                super.selectedRow = row;
                message = (ChatMessage) super.items.get(super.selectedRow);
                Network.getInstance().requestDetail((byte) message.serial);
                break;
            default:
                break;
        }

        // The parent's handler runs for every action, including those handled here.
        super.onReleased(action, row);
    }

    public final void onConfirm() {
        // With no rows nothing is shown; otherwise the command bar offers only OK.
        if (super.items.size() != 0) {
            super.pendingItem = (ChatMessage) super.items.get(super.selectedRow);
            if (super.pendingItem != null) {
                ObjectList options = new ObjectList();
                options.add(super.okButton);
                GameState2.commandBar.show(options, 2, Strings.confirmTitle);
            }

        }
    }

    public final void onCancel() {
        ObjectList options = new ObjectList();
        String heading = Strings.optionsTitle;
        // In key mode the selected row's own button is offered; with no rows or in touch mode the
        // bar opens empty under the options heading.
        if (super.items.size() > 0) {
            super.pendingItem = (ChatMessage) super.items.get(super.selectedRow);
            if (super.pendingItem != null && !GameState2.touchMode) {
                MenuItem button = (MenuItem) this.buttons2.get(super.selectedRow);
                options.add(button);
            }
        }

        GameState2.commandBar.show(options, 2, heading);
    }

    public final void drawHud(GraphicsContext graphics) {
        // Draws the screen underneath first so the dialog overlays it.
        if (super.lastScreen != null) {
            super.lastScreen.drawHud(graphics);
        }

        if (GameState2.currentScreen != GameState2.idleScreen) {
            GameState2.beginFrame(graphics);
            this.drawFrame(graphics);
            backButton.render(graphics, backButton.x, backButton.y);
            int left = this.x + 20;
            int top = this.y + super.scrollTop;
            this.drawScrollFrame(graphics);
            if (super.loading) {
                // While loading, a spinner replaces the rows and advances one frame every 6
                // frameCounter ticks.
                MenuScreen.animSprite.drawFrame(GameState2.frameCounter / 6 % MenuScreen.animSprite.frameCount, this.x + this.width / 2, top + super.rowSpacing, 0, 3, graphics);
            } else {
                if (super.selectedRow >= 0) {
                    this.drawRowHighlight(graphics, left, top - 1, this.width - 40);
                }

                for (int row = 0; row < super.items.size(); ++row) {
                    // Draws a row only if it lies within one row spacing of the visible list
                    // window after scrolling; other rows only advance top.
                    if (top - super.scrollArea.scrollPos + super.rowSpacing >= super.scrollTop + this.y && top - super.scrollArea.scrollPos - super.rowSpacing <= super.scrollTop + super.listHeight + this.y) {
                        ChatMessage message = (ChatMessage) super.items.get(row);
                        this.drawRow(graphics, message, left, top, row, this.width - 40);
                    }

                    top += super.rowSpacing;
                }
            }

            GraphicsContext.loadStatics();
            GraphicsContext.unloadStatics();
            GameState2.beginFrame(graphics);
            // The footer indicator is drawn only when the rows overflow the list area.
            if (super.scrollArea.scrollRange > 0) {
                this.footer.draw(graphics);
            }

            if (super.buttons != null) {
                for (int i = 0; i < super.buttons.size(); ++i) {
                    MenuItem button;
                    (button = (MenuItem) super.buttons.get(i)).render(graphics, button.x, button.y);
                }
            }

            if (super.rightButton != null) {
                super.rightButton.render(graphics, super.rightButton.x, super.rightButton.y);
            }

        }
    }

    /**
     * Draws one row: a 48 px box with an 11 px band showing the owner's amount and unit, the row
     * button in touch mode, and the owner drawing centered in the remaining width.
     */
    public final void drawRow(GraphicsContext graphics, ChatMessage message, int left, int top, int row, int rowWidth) {
        if (message != null) {
            graphics.setColor(-2573687);
            graphics.fillRect(left, top, rowWidth, 48);
            graphics.setColor(-5271191);
            graphics.fillRect(left + 2, top + 2, rowWidth - 4, 11);
            HudPanel2.drawTextStyled(graphics, Strings.rowPrefix + " " + Format.formatValue(message.owner.amount) + " " + Strings.unitLabel, left + rowWidth / 2, top + 2, 2, (byte) 5);
            if (GameState2.touchMode) {
                ((MenuItem) this.buttons2.get(row)).render(graphics);
            }

            // rowWidth is reused as the left margin that centers the drawing: width 120 in key
            // mode gives (120 - 93) / 2 = 13, and width 160 with a 40 px button in touch mode
            // gives (160 - 93 - 40 - 5) / 2 = 11.
            if (GameState2.touchMode) {
                rowWidth = (rowWidth - this.textWidth - this.firstButtonWidth - 5) / 2;
            } else {
                rowWidth = (rowWidth - this.textWidth) / 2;
            }

            // Narrow rows would give a negative margin, so it is clamped to 0.
            if (rowWidth < 0) {
                rowWidth = 0;
            }

            // The selected row is highlighted and clipped only while its drawing lies fully inside
            // the list window; partly scrolled out, it is drawn plain.
            if (super.selectedRow == row && top - super.scrollArea.scrollPos + 16 > super.y + super.scrollTop && top - super.scrollArea.scrollPos + 16 + 29 < super.y + super.scrollTop + super.listHeight - super.padding5) {
                graphics.setClipRect(left + rowWidth, top, this.textWidth + 1, super.rowSpacing);
                GraphicsContext.prepareStatics();
                GraphicsContext.releaseStatics();
                message.owner.highlighted = true;
                message.owner.draw(graphics, left + rowWidth, top + 2 + 14);
                GraphicsContext.unloadStatics();
                // drawScrollFrame is applied again after the narrower row clip so later rows are
                // not cut to this row.
                this.drawScrollFrame(graphics);
            } else {
                message.owner.highlighted = false;
                message.owner.draw(graphics, left + rowWidth, top + 2 + 14);
            }

        }
    }

    /**
     * Outlines the selected row's box just outside its edges; top is the first row's top, moved
     * down by selectedRow row spacings.
     */
    public final void drawRowHighlight(GraphicsContext graphics, int left, int top, int rowWidth) {
        graphics.setColor(-4840926);
        graphics.drawRect(left - 1, top + super.selectedRow * super.rowSpacing, rowWidth + 1, 49);
    }

    /**
     * The unit label ends just left of center and the formatted value starts just right of it.
     */
    public final void drawFrame(GraphicsContext graphics) {
        HudPanel2.drawPanelBackground(graphics, super.x, super.y, super.width, super.height, 0);
        graphics.setColor(-805042);
        graphics.fillRoundRect(super.x + 20, super.y + 16, super.width - 40, 16);
        HudPanel2.drawGlowText(graphics, super.heading, super.x + super.width / 2, super.y + 18, 2, 6, 5);
        HudPanel2.drawGlowText(graphics, Strings.unitLabel + " :", super.x + super.width / 2 - 2, super.y + 37, 1, 1, 7);
        Font.mainFont.drawText(graphics, Format.formatValue(this.value), super.x + super.width / 2 + 2, super.y + 38, 0);
    }

    public final void onTick() {
        // Every owner is updated each tick, then the footer follows the scroll area.
        super.onTick();

        for (int i = 0; i < super.items.size(); ++i) {
            ((ChatMessage) super.items.get(i)).owner.update();
        }

        this.footer.setScroll(super.scrollArea.scrollPos, super.scrollArea.scrollRange);
    }

    public final void handleTouch() {
        super.scrollArea.update();
        // In touch mode each soft button either tracks its own position or, if it has none, fires
        // on a tap in its strip at the screen bottom: left corner, right corner or centered, each
        // twice buttonWidth wide.
        if (GameState2.touchMode) {
            if (super.leftButton != null) {
                if (super.leftButton.hasPosition()) {
                    super.leftButton.updateTouch();
                } else if (GameState2.isInTouchArea(0, GameCanvas.screenHeight - GameState2.buttonHeight - 5, GameState2.buttonWidth << 1, GameState2.buttonHeight + 10)) {
                    super.leftButton.activate();
                }
            }

            if (super.rightButton != null) {
                if (super.rightButton.hasPosition()) {
                    super.rightButton.updateTouch();
                } else if (GameState2.isInTouchArea(GameCanvas.screenWidth - (GameState2.buttonWidth << 1), GameCanvas.screenHeight - GameState2.buttonHeight - 5, GameState2.buttonWidth << 1, GameState2.buttonHeight + 10)) {
                    super.rightButton.activate();
                }
            }

            if (super.centerButton != null) {
                if (super.centerButton.hasPosition()) {
                    super.centerButton.updateTouch();
                } else if (GameState2.isInTouchArea(GameCanvas.centerX - GameState2.buttonWidth, GameCanvas.screenHeight - GameState2.buttonHeight - 5, GameState2.buttonWidth << 1, GameState2.buttonHeight + 10)) {
                    super.centerButton.activate();
                }
            }
        }

        if (super.buttons != null) {
            for (int i = 0; i < super.buttons.size(); ++i) {
                ((MenuItem) super.buttons.get(i)).updateTouch();
            }
        }

        int row;
        int buttonY;
        // Row buttons move with the list, so their y is the constructor's layout minus scrollPos.
        for (row = 0; row < this.buttons2.size(); ++row) {
            buttonY = this.y + super.scrollTop + super.rowSpacing * row + 28 - super.scrollArea.scrollPos;
            ((MenuItem) this.buttons2.get(row)).updateTouchAt(this.x + 150, buttonY);
        }

        // The touch is consumed first; a tap on an unselected row only selects it, and a second
        // tap on the selected row confirms it.
        if (GameState2.touchPending && super.items.size() > 0 && GameState2.isTouchIn(this.x, this.y + super.scrollTop, this.width, super.listHeight)) {
            GameState2.touchPending = false;
            // A tap 80 px below the list top with scrollPos 30 and 53 px rows gives (80 + 30) / 53
            // = row 2.
            if ((row = (GameState2.touchY - (this.y + super.scrollTop) + super.scrollArea.scrollPos) / super.rowSpacing) >= 0 && row < super.items.size()) {
                if (super.selectedRow != row) {
                    super.selectedRow = row;
                    return;
                }

                this.onConfirm();
            }
        }

    }

    public final void refreshScrollArea() {
        // Total row height minus the list height plus 2; e.g. 3 rows at 53 px with a 115 px list
        // give 159 - 115 + 2 = 46, and rows that fit give 0 or less.
        int range = super.items.size() * super.rowSpacing - super.listHeight + 2;
        super.scrollArea = new ScrollBar2(this.x + 20, this.y + GameState2.buttonHeight, this.width - 40, super.listHeight, range, true);
        // Starts scrolled so the selected row sits near mid-list.
        super.scrollArea.setScroll((super.selectedRow + 1) * super.rowSpacing - super.listHeight / 2);
    }

    static {
        // Registers this class under id 80; cinitclone has nothing to reset.
        Static.regClass(80);
        cinitclone();
    }

    public static void cinitclone() {
    }

    public static void clears() {
        instance = null;
    }
}
