/*
 * Shows a dialog in one of two layouts: showMessage builds a single text field (okButton) under
 * wrapped message text, while showOptions builds one text field per label, optionally followed by
 * a note and a scroll bar when the content is taller than the screen. The inherited fields left,
 * top, width and height are used as the panel's width, height, x and y, and the sizing, drawing
 * and hit-test arithmetic derives from them. reset applies key and touch input, updates the fields
 * and then the base menu, and renderHudFrame paints the result. Submitting (id 0 in
 * onPointerDragged) gathers the field texts, sends them with the stored commandId and hides the
 * dialog.
 */
package game4;

public final class ChoiceDialog extends OptionMenu {
    /**
     * Single input field of the showMessage layout; its text is the only answer sent when
     * hasOptions is false.
     */
    public Button okButton;
    private UiButton closeIcon;
    /**
     * One input field per option label, built by showOptions and indexed in step with labels.
     */
    public Button[] buttons;
    /**
     * Selects the layout: true after showOptions, false after showMessage; drawing, input routing
     * and answer collection all branch on it.
     */
    private boolean hasOptions = false;
    private String title;
    private String[] messageLines;
    /**
     * Extra height reserved for the touch-mode confirm icon; set to UiButton.compactWidth + 5 only
     * in touch mode, otherwise left at 0.
     */
    private static int titleOffset;
    /**
     * Gap between the title strip and the content: 15 once a dialog is constructed, 0 after either
     * static reset method.
     */
    private static int padding;
    /**
     * Command sent with the answers; only showOptions assigns it.
     */
    private short commandId;
    private Fonts font = Fonts.regular;
    /**
     * Shared fallback confirm icon for showOptions when no icon is passed; each constructor call
     * replaces it.
     */
    private static UiButton defaultIcon;
    /**
     * Non-null only when showOptions had to shrink the panel; its offset shifts drawing and touch
     * hit-testing.
     */
    private ScrollBar scrollBar;

    static {
        Static.regClass(41);
        // Zeroes the shared spacing before any instance sets it.
        cinitclone();
    }
    /**
     * Static spacing and the default icon are written here, so the most recently constructed
     * instance decides the values every instance sees.
     */
    public ChoiceDialog() {
        this.closeIcon = new UiButton(Strings.closeLabel, -1);
        ChoiceDialog.defaultIcon = new UiButton(Strings.okLabel, 0);
        ChoiceDialog.padding = 15;
        if (GameState.touchMode) {
            ChoiceDialog.titleOffset = UiButton.compactWidth + 5;
        }
    }
    
    /**
     * Id -1 closes: it clears the pending action if there is one, otherwise the pending request.
     * Id 0 submits. The base handler runs after either case and for any other id, except when a
     * submit finds no field.
     */
    public final void onPointerDragged(final int buttonId, final int touched) {
        switch (buttonId) {
            default: {
                break;
            }
            case -1: {
                if (GameState.pendingAction != null) {
                    GameState.pendingAction = null;
                    break;
                }
                GameState.pendingRequest = null;
                break;
            }
            case 0: {
                String[] answers;
                if (this.hasOptions && this.buttons != null) {
                    answers = new String[this.buttons.length];
                    for (int i = 0; i < this.buttons.length; ++i) {
                        answers[i] = this.buttons[i].getText();
                    }
                }
                else {
                    // No field has been built, so there is nothing to send and the base handler is
                    // skipped.
                    if (this.okButton == null) {
                        return;
                    }
                    (answers = new String[1])[0] = this.okButton.getText();
                }
                // The array holds one entry per option field in row order, or a single entry for
                // the text field.
                NetworkSender.getInstance().sendAnswers(this.commandId, answers);
                GameState.hideDialog();
                GameState.showNotice(Strings.submittedNotice, true);
                break;
            }
        }
        super.onPointerDragged(buttonId, touched);
    }
    
    /**
     * The width (left) is the screen width minus 30, capped at 200, and the message wraps 20
     * pixels narrower. The height (top) sums 15 per wrapped line, 10, the button height, the bar
     * height, titleOffset and padding. E.g. screen 240, 3 lines, button 20, bar 20, no title
     * offset, padding 15: left 200, top 45+10+20+20+15 = 110.
     */
    public final void showMessage(final String message, final UiButton uiButton, final boolean restricted, final String title) {
        this.scrollBar = null;
        this.hasOptions = false;
        this.leftButton = null;
        this.rightButton = null;
        this.centerButton = null;
        // A null icon also cancels any pending action; touch mode dereferences the icon below, so
        // callers must pass one there.
        if (uiButton == null) {
            GameState.pendingAction = null;
        }
        this.left = GameCanvas.screenWidth - 30;
        if (this.left > 200) {
            this.left = 200;
        }
        this.labels = this.font.wrap(message, this.left - 20);
        this.title = title;
        this.top = this.labels.length * 15 + 10 + Button.getHeight() + GameState.barHeight;
        this.top += ChoiceDialog.titleOffset + ChoiceDialog.padding;
        // The panel is centred horizontally, and its bottom edge (height + top) lands at the
        // screen height minus two bar heights plus 15.
        this.width = GameCanvas.centerX - this.left / 2;
        this.height = GameCanvas.screenHeight - (GameState.barHeight << 1) - this.top + 15;
        (this.okButton = new Button(this.width + 10, this.height + this.top - ChoiceDialog.titleOffset - (Button.getHeight() + 8), this.left - 20)).setMaxLength(100);
        if (restricted) {
            this.okButton.setInputMode(1);
        }
        this.okButton.setText("");
        // Touch mode puts the confirm icon at bottom centre and the close icon in the top-right
        // corner, and reuses the message as the field's prompt. Key mode puts close on the left
        // soft key and the field's own soft key on the right.
        if (GameState.touchMode) {
            uiButton.setPlacement(this.width + this.left / 2, this.height + this.top - UiButton.compactWidth / 2 - 5, null, uiButton.label);
            this.closeIcon.setPlacement(this.width + this.left - 13, this.height + 13, MenuPanel.buttonPrimary, "");
            this.rightButton = this.closeIcon;
            this.leftButton = uiButton;
            this.okButton.promptText = message;
            if (GameState.hasKeyboard()) {
                this.okButton.setFocused(true);
            }
            this.confirmButton = this.rightButton;
            this.altButton = this.leftButton;
        }
        else {
            this.centerButton = uiButton;
            this.leftButton = this.closeIcon;
            this.okButton.setFocused(true);
            this.rightButton = this.okButton.softKey;
        }
    }
    
    /**
     * Rows take button height + 18 each. With button 20, bar 20, padding 15 and no title offset,
     * four labels give top 4*38+6+20+15 = 193, plus one small line height per wrapped message
     * line. Key mode, or touch with a keyboard, focuses buttons[0], so labels must then be
     * non-empty.
     */
    public final void showOptions(final String[] labels, final String title, final short commandId, final UiButton leftButton, final String message) {
        UiButton confirmIcon;
        if (leftButton == null) {
            confirmIcon = ChoiceDialog.defaultIcon;
        }
        else {
            confirmIcon = leftButton;
        }
        this.scrollBar = null;
        this.messageLines = null;
        this.commandId = commandId;
        this.hasOptions = true;
        this.leftButton = null;
        this.rightButton = null;
        this.centerButton = null;
        this.left = GameCanvas.screenWidth - 30;
        if (this.left > 160) {
            this.left = 160;
        }
        this.buttons = new Button[labels.length];
        this.labels = labels;
        this.title = title;
        this.top = labels.length * (Button.getHeight() + 18) + 6 + GameState.barHeight;
        this.top += ChoiceDialog.titleOffset + ChoiceDialog.padding;
        if (message != null && message.length() > 0) {
            this.messageLines = Fonts.narrow.wrap(message, this.left - 10);
            this.top += GameState.smallLineHeight * this.messageLines.length;
        }
        // Taller than the screen: clamp the height and scroll the rest.
        int originalTop = 0;
        // Touch mode allows the screen height minus one bar, key mode minus two. A positive
        // originalTop records the unclamped height. E.g. screen 320, bar 20, key mode, top 400:
        // top becomes 280 and the scroll range is 120.
        if (GameState.touchMode) {
            if (this.top > GameCanvas.screenHeight - GameState.barHeight) {
                originalTop = this.top;
                this.top = GameCanvas.screenHeight - GameState.barHeight;
            }
        }
        else if (this.top > GameCanvas.screenHeight - (GameState.barHeight << 1)) {
            originalTop = this.top;
            this.top = GameCanvas.screenHeight - (GameState.barHeight << 1);
        }
        this.width = GameCanvas.centerX - this.left / 2;
        this.height = GameCanvas.screenHeight - (GameState.barHeight << 1) - this.top + 15;
        // When clamped, both branches place the panel at y 15, so it fills exactly the allowed
        // height.
        if (originalTop > 0) {
            if (GameState.touchMode) {
                this.height = GameCanvas.screenHeight - GameState.barHeight - this.top + 15;
            }
            else {
                this.height = GameCanvas.screenHeight - (GameState.barHeight << 1) - this.top + 15;
            }
            this.scrollBar = new ScrollBar(this.width, this.height, this.left, this.top, originalTop - this.top, true);
        }
        for (int i = 0; i < this.buttons.length; ++i) {
            // Rows start at height + 8 + padding + bar height, one button height + 18 apart.
            // renderHudFrame draws each label 13 pixels above its field.
            this.buttons[i] = new Button(this.width + 10, this.height + 8 + (Button.getHeight() + 18) * i + ChoiceDialog.padding + GameState.barHeight, this.left - 20);
            this.buttons[i].setText("");
        }
        if (GameState.touchMode) {
            this.closeIcon.setPlacement(this.width + this.left - 13, this.height + 13, MenuPanel.buttonPrimary, "");
            this.rightButton = this.closeIcon;
            confirmIcon.setPlacement(this.width + this.left / 2, this.height + this.top - UiButton.compactWidth / 2 - 3, null, confirmIcon.label);
            this.leftButton = confirmIcon;
            // Keyboard focus and the confirm/alt mapping are set only when a keyboard is present.
            if (GameState.hasKeyboard()) {
                this.buttons[0].setFocused(true);
                this.confirmButton = this.rightButton;
                this.altButton = this.leftButton;
            }
        }
        else {
            this.centerButton = confirmIcon;
            this.leftButton = this.closeIcon;
        }
        // Key mode starts on the first field, with its soft key on the right.
        if (!GameState.touchMode) {
            this.buttons[0].setFocused(true);
            this.rightButton = this.buttons[0].softKey;
        }
    }
    
    /**
     * Paints the card, then a title strip 16 pixels tall inset 15 from the left, then the active
     * layout and the soft keys. When scrolling, drawing is clipped to the content area and shifted
     * up by the scroll offset. Graphics are then reset, so the soft keys draw unshifted.
     */
    public final void renderHudFrame(final ScreenGraphics g) {
        GameState.resetGraphics(g);
        HudRenderer.drawSelectableCard(g, this.width, this.height, this.left, this.top, (byte)2, 4);
        g.setColor(-805042);
        g.fillRoundRect(this.width + 15, this.height + 5, this.left - 25, 16);
        Fonts.heading.draw(g, this.title, this.width + this.left / 2, this.height + 7, 2);
        // Same origin that showOptions used for rows, minus the 8-pixel field gap.
        final int contentTop = this.height + ChoiceDialog.padding + GameState.barHeight;
        if (this.scrollBar != null) {
            if (GameState.touchMode) {
                g.setClip(this.width, contentTop - GameState.barHeight / 2, this.left, this.top - (GameState.barHeight << 1) - GameState.barHeight / 2);
            }
            else {
                g.setClip(this.width, contentTop - GameState.barHeight / 2, this.left, this.top - GameState.barHeight - GameState.barHeight / 2);
            }
            ScreenGraphics.initRender();
            ScreenGraphics.releaseRender();
            g.translate(0, -this.scrollBar.offset);
        }
        if (this.hasOptions) {
            for (int i = 0; i < this.buttons.length; ++i) {
                this.font.draw(g, this.labels[i], GameCanvas.screenWidth / 2, contentTop - 5 + i * (Button.getHeight() + 18), 2);
                this.buttons[i].paintRow(g);
            }
            if (this.messageLines != null) {
                // The note starts one row pitch below the last field row, matching the extra
                // height added in showOptions.
                final int messageTop = contentTop - 5 + this.buttons.length * (Button.getHeight() + 18);
                for (int line = 0; line < this.messageLines.length; ++line) {
                    Fonts.small.draw(g, this.messageLines[line], this.width + 5, messageTop + line * GameState.smallLineHeight, 0);
                }
            }
        }
        else {
            for (int j = 0; j < this.labels.length; ++j) {
                // 15 pixels per line, matching the height formula in showMessage.
                this.font.draw(g, this.labels[j], GameCanvas.screenWidth / 2, contentTop + j * 15 - 5, 2);
            }
            this.okButton.paint(g);
        }
        if (this.scrollBar != null) {
            ScreenGraphics.flushRender();
            ScreenGraphics.disposeRender();
            GameState.resetGraphics(g);
        }
        super.drawSoftKeys(g);
    }
    
    /**
     * Routes the key to the text field, or to the first focused option field; the key is dropped
     * if none has focus.
     */
    public final void onSelect(final int keyCode) {
        if (!this.hasOptions) {
            this.okButton.handleKey(keyCode);
        }
        else {
            for (int i = 0; i < this.buttons.length; ++i) {
                if (this.buttons[i].isFocused()) {
                    this.buttons[i].handleKey(keyCode);
                    break;
                }
            }
        }
    }
    
    /**
     * Keys and touches are applied before the fields update. In key mode the right soft key is
     * re-pointed whenever it differs from the field's soft key.
     */
    @Override
    public final void reset() {
        this.handleSoftKeys();
        this.handleTouchButtons();
        if (!this.hasOptions) {
            if (this.okButton != null) {
                this.okButton.update();
                if (!GameState.touchMode && this.rightButton != this.okButton.softKey) {
                    this.rightButton = this.okButton.softKey;
                }
            }
        }
        else {
            if (this.scrollBar != null) {
                this.scrollBar.update();
            }
            for (int i = 0; i < this.buttons.length; ++i) {
                this.buttons[i].update();
            }
        }
        super.reset();
    }
    
    /**
     * Key 8 moves focus to the next field and key 2 to the previous one, wrapping at each end.
     * Each key is released after handling, so one press moves one row. When scrolling, the focused
     * row is brought to a quarter of the panel height below the top: button 20 and top 280 put row
     * 3 at 3*38-70 = 44.
     */
    public final void handleSoftKeys() {
        if (this.hasOptions) {
            if (GameState.keyPressed[8]) {
                for (int i = 0; i < this.buttons.length; ++i) {
                    if (this.buttons[i].isFocused()) {
                        this.buttons[i].setFocused(false);
                        if (i < this.buttons.length - 1) {
                            this.buttons[i + 1].setFocused(true);
                            if (!GameState.touchMode) {
                                this.rightButton = this.buttons[i + 1].softKey;
                            }
                            if (this.scrollBar != null) {
                                this.scrollBar.scrollTo((i + 1) * (Button.getHeight() + 18) - this.top / 4);
                            }
                            break;
                        }
                        this.buttons[0].setFocused(true);
                        if (!GameState.touchMode) {
                            this.rightButton = this.buttons[0].softKey;
                        }
                        if (this.scrollBar != null) {
                            this.scrollBar.scrollTo(0);
                            break;
                        }
                        break;
                    }
                }
                GameState.releaseKey(8);
            }
            else if (GameState.keyPressed[2]) {
                for (int j = 0; j < this.buttons.length; ++j) {
                    if (this.buttons[j].isFocused()) {
                        this.buttons[j].setFocused(false);
                        if (j > 0) {
                            this.buttons[j - 1].setFocused(true);
                            if (!GameState.touchMode) {
                                this.rightButton = this.buttons[j - 1].softKey;
                            }
                            if (this.scrollBar != null) {
                                this.scrollBar.scrollTo((j - 1) * (Button.getHeight() + 18) - this.top / 4);
                            }
                            break;
                        }
                        this.buttons[this.buttons.length - 1].setFocused(true);
                        if (!GameState.touchMode) {
                            this.rightButton = this.buttons[this.buttons.length - 1].softKey;
                        }
                        if (this.scrollBar != null) {
                            // Wrapping to the last row scrolls fully down.
                            this.scrollBar.scrollTo(this.scrollBar.maxOffset);
                            break;
                        }
                        break;
                    }
                }
                GameState.releaseKey(2);
            }
        }
        // Base soft keys and action keys run in both layouts.
        super.handleSoftKeys();
        this.handleActionKeys();
    }
    
    public final void handleTouchButtons() {
        if (this.hasOptions) {
            if (this.scrollBar != null) {
                this.scrollBar.handleTouch();
                // The touch area starts half a bar above the content top; touches outside it don't
                // reach the fields. Each field gets the offset to correct its hit test.
                final int areaTop = this.height + ChoiceDialog.padding + GameState.barHeight / 2;
                if (GameState.isPointerInside(this.width, areaTop, this.left, this.top - (GameState.barHeight << 1))) {
                    for (int index = 0; index < this.buttons.length; ++index) {
                        this.buttons[index].handleScrolledTouch(this.scrollBar.offset);
                    }
                }
            }
            else {
                for (int i = 0; i < this.buttons.length; ++i) {
                    this.buttons[i].handleTouch();
                }
            }
        }
        else if (this.okButton != null) {
            this.okButton.handleTouch();
        }
        super.handleTouchButtons();
    }

    /**
     * Zeroes only the spacing; the default icon is kept.
     */
    public static void cinitclone() {
        ChoiceDialog.titleOffset = 0;
        ChoiceDialog.padding = 0;
    }

    /**
     * Also drops the default icon; a dialog must be constructed again before showOptions can fall
     * back to it.
     */
    public static void clears() {
        ChoiceDialog.titleOffset = 0;
        ChoiceDialog.padding = 0;
        ChoiceDialog.defaultIcon = null;
    }
}
