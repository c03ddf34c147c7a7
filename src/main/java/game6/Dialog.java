/*
 * Builds and runs a modal panel in one of two modes: initText lays out wrapped prompt lines above
 * a single text field, while initChoices lays out one labelled text box per entry and adds a
 * scroll bar when the boxes outgrow the screen. One of the two init methods must run before
 * drawing or input. They set the geometry, the widgets and the listMode flag that every other
 * method branches on. Each frame, onEnter drives soft keys, touch and widget updates, and drawHud
 * paints the panel. On command 0, onDrag collects the entered strings, sends them through Network
 * with the stored action code, then reopens the main menu.
 */
package game6;

public final class Dialog extends MenuOption {

    /**
     * Single input box used in text mode; every initText call creates a new one, and outside touch
     * mode its widget becomes the right soft key target.
     */
    public TextBox textField;
    /**
     * Shared close widget; in touch mode it is placed in the panel's top right corner, otherwise
     * it fills the left soft key slot.
     */
    private Widget closeButton;
    /**
     * One input box per choice label; it is null in text mode, and onDrag uses that to choose
     * between sending every box or only the text field.
     */
    public TextBox[] buttons;
    /**
     * True after initChoices and false after initText; it selects the layout used by drawing, key
     * handling and touch handling.
     */
    private boolean listMode;
    private String message;
    /**
     * Wrapped lines of the optional note drawn under the choices, or null when no note was given.
     */
    private String[] messageLines;
    /**
     * Static spacing added to the panel height. cinitclone sets both to zero; the constructor then
     * raises bottomPadding to 15 and, in touch mode only, sets topPadding to the default widget
     * height plus 5.
     */
    private static int topPadding;
    private static int bottomPadding;
    /**
     * Code passed to Network.send in onDrag; only initChoices sets it, so text mode sends whatever
     * value was stored last.
     */
    private short action;
    private Fonts font;
    /**
     * Fallback confirm widget for initChoices when no widget is passed; each new Dialog replaces
     * it, and clears sets it to null.
     */
    private static Widget defaultAnchor;
    /**
     * Non-null only when the choice list is taller than the allowed space; its offset shifts where
     * the boxes are drawn and where touches land.
     */
    private ScrollBar2 scrollBar;

    static {
        // Zeroes the paddings when the class loads; each instance then sets the real values in its
        // constructor.
        Static.regClass(41);
        cinitclone();
    }

    /**
     * The paddings and defaultAnchor are static, so constructing another Dialog resets them for
     * every existing instance too.
     */
    public Dialog() {
        this.listMode = false;
        this.font = Fonts.defaultFont;
        this.closeButton = new Widget(Strings.closeLabel, -1);
        Dialog.defaultAnchor = new Widget(Strings.defaultLabel, 0);
        Dialog.bottomPadding = 15;
        if (GameState.touchMode) {
            Dialog.topPadding = Widget.defaultHeight + 5;
        }
    }

    /**
     * Command 0 submits the dialog and command -1 dismisses it; any other command only reaches the
     * superclass, which is also called after both.
     */
    public final void onDrag(int command, int arg) {
        switch (command) {
            case 0: {
                String[] array;
                // Choice mode sends one string per box in label order, and text mode sends a
                // one-element array; with neither present nothing is sent and the superclass is
                // skipped.
                if (this.buttons != null) {
                    array = new String[this.buttons.length];
                    for (int i = 0; i < this.buttons.length; ++i) {
                        array[i] = this.buttons[i].getText();
                    }
                }
                else {
                    if (this.textField == null) {
                        return;
                    }
                    (array = new String[1])[0] = this.textField.getText();
                }
                Network.getInstance().send(this.action, array);
                GameState.resetInput();
                GameState.openScreen(Strings.mainMenu, true);
                break;
            }
            case -1: {
                // Dismissal clears the active dialog when one is set, otherwise the pending one,
                // never both in one call.
                if (GameState.activeDialog != null) {
                    GameState.activeDialog = null;
                    break;
                }
                GameState.pendingDialog = null;
                break;
            }
        }
        super.onDrag(command, arg);
    }

    /**
     * Resets to text mode and lays out the prompt. A null rightWidget clears the active dialog,
     * but touch mode also places that widget, so touch mode needs a non-null one.
     */
    public final void initText(final String text, final Widget rightWidget, final boolean useInputMode, final String message) {
        this.scrollBar = null;
        this.buttons = null;
        this.listMode = false;
        this.leftWidget = null;
        this.rightWidget = null;
        this.centerWidget = null;
        if (rightWidget == null) {
            GameState.activeDialog = null;
        }
        // this.left holds the panel width: screen width less 30, capped at 200, so a 240-pixel
        // screen gives 200 and a 176-pixel one gives 146.
        this.left = Screen.screenWidth - 30;
        if (this.left > 200) {
            this.left = 200;
        }
        // The prompt is wrapped 20 pixels narrower than the panel, leaving a 10-pixel inset on
        // each side that matches the text field's x of width + 10.
        this.labels = this.font.wrap(text, this.left - 20);
        this.message = message;
        // this.top holds the panel height: 15 pixels per prompt line plus field height and margin.
        // For example, 3 lines, line height 20, margin 10 and paddings 0 and 15 give 45 + 10 + 20
        // + 10 + 15 = 100.
        this.top = 15 * this.labels.length + 10 + TextBox.getLineHeight() + GameState.margin;
        this.top += Dialog.topPadding + Dialog.bottomPadding;
        // this.width and this.height hold the panel's x and y. The panel is centred horizontally
        // and pushed down near the screen bottom; with screen height 320 and the panel above, y =
        // 320 - 20 - 100 + 15 = 215.
        this.width = Screen.screenCenterX - this.left / 2;
        this.height = Screen.screenHeight - (GameState.margin << 1) - this.top + 15;
        // The field sits near the panel bottom, above the top padding reserved for touch buttons,
        // with 8 extra pixels of spacing.
        this.textField = new TextBox(this.width + 10, this.height + this.top - Dialog.topPadding - (TextBox.getLineHeight() + 8), this.left - 20);
        this.textField.setMaxLength(100);
        if (useInputMode) {
            this.textField.setInputMode(1);
        }
        this.textField.setText("");
        // Touch mode centres the passed widget at the panel bottom and puts the close cross in the
        // corner. Key mode maps close to the left soft key, the passed widget to the centre and
        // the field to the right.
        if (GameState.touchMode) {
            rightWidget.placeAt(this.width + this.left / 2, this.height + this.top - Widget.defaultHeight / 2 - 5, null, rightWidget.label);
            this.closeButton.placeAt(this.width + this.left - 13, this.height + 13, BattleInfoPanel.bigFont, "");
            this.rightWidget = this.closeButton;
            this.leftWidget = rightWidget;
            this.textField.hint = text;
            if (GameState.hasSoftKeys()) {
                this.textField.setFocused(true);
            }
            this.leftActionWidget = this.rightWidget;
            this.bottomWidget = this.leftWidget;
        }
        else {
            this.centerWidget = rightWidget;
            this.leftWidget = this.closeButton;
            this.textField.setFocused(true);
            this.rightWidget = this.textField.widget;
        }
    }

    /**
     * Switches to list mode with one empty box per label. A note adds wrapped lines below the
     * boxes, and a null rightWidget is replaced by the shared default anchor.
     */
    public final void initChoices(final String[] labels, final String message, final short action, final Widget rightWidget, final String note) {
        Widget defaultAnchor;
        if (rightWidget != null) {
            defaultAnchor = rightWidget;
        }
        else {
            defaultAnchor = Dialog.defaultAnchor;
        }
        this.scrollBar = null;
        this.messageLines = null;
        this.action = action;
        this.listMode = true;
        this.leftWidget = null;
        this.rightWidget = null;
        this.centerWidget = null;
        this.left = Screen.screenWidth - 30;
        if (this.left > 160) {
            this.left = 160;
        }
        // The label count fixes the number of boxes. At least one label is needed whenever
        // buttons[0] takes focus, which is always the case outside touch mode.
        this.buttons = new TextBox[labels.length];
        this.labels = labels;
        this.message = message;
        // Each row takes the field height plus 18 pixels; for example, 4 labels with line height
        // 20 give 4 * 38 + 6 + margin.
        this.top = (TextBox.getLineHeight() + 18) * this.labels.length + 6 + GameState.margin;
        this.top += Dialog.topPadding + Dialog.bottomPadding;
        // An empty note is treated like null and adds no lines.
        if (note != null && note.length() > 0) {
            this.messageLines = Fonts.wrapFont.wrap(note, this.left - 10);
            this.top += GameState.lineHeight * this.messageLines.length;
        }
        // full content height when it does not fit on screen and needs scrolling
        int contentHeight = 0;
        // A height above the screen limit is clamped while contentHeight keeps the full value;
        // touch mode allows one margin of slack, key mode two.
        if (GameState.touchMode) {
            if (this.top > Screen.screenHeight - GameState.margin) {
                contentHeight = this.top;
                this.top = Screen.screenHeight - GameState.margin;
            }
        }
        else if (this.top > Screen.screenHeight - (GameState.margin << 1)) {
            contentHeight = this.top;
            this.top = Screen.screenHeight - (GameState.margin << 1);
        }
        this.width = Screen.screenCenterX - this.left / 2;
        this.height = Screen.screenHeight - (GameState.margin << 1) - this.top + 15;
        // In touch mode y is recomputed with one margin instead of two, matching the looser clamp.
        // The scroll range is the hidden part, contentHeight - top, so content of 400 clamped to
        // 300 scrolls by 100.
        if (contentHeight > 0) {
            if (GameState.touchMode) {
                this.height = Screen.screenHeight - GameState.margin - this.top + 15;
            }
            else {
                this.height = Screen.screenHeight - (GameState.margin << 1) - this.top + 15;
            }
            this.scrollBar = new ScrollBar2(this.width, this.height, this.left, this.top, contentHeight - this.top, true);
        }
        // Boxes stack every line height + 18 pixels below the padding and margin, in content
        // coordinates that the scroll offset later shifts.
        for (int i = 0; i < this.buttons.length; ++i) {
            this.buttons[i] = new TextBox(this.width + 10, this.height + 8 + (TextBox.getLineHeight() + 18) * i + Dialog.bottomPadding + GameState.margin, this.left - 20);
            this.buttons[i].setText("");
        }
        // In touch mode with soft keys, the first box takes focus, and the corner and anchor
        // widgets are wired as the left action and bottom targets.
        if (GameState.touchMode) {
            this.closeButton.placeAt(this.width + this.left - 13, this.height + 13, BattleInfoPanel.bigFont, "");
            this.rightWidget = this.closeButton;
            defaultAnchor.placeAt(this.width + this.left / 2, this.height + this.top - Widget.defaultHeight / 2 - 3, null, defaultAnchor.label);
            this.leftWidget = defaultAnchor;
            if (GameState.hasSoftKeys()) {
                this.buttons[0].setFocused(true);
                this.leftActionWidget = this.rightWidget;
                this.bottomWidget = this.leftWidget;
            }
        }
        else {
            this.centerWidget = defaultAnchor;
            this.leftWidget = this.closeButton;
        }
        // Key mode always starts on the first box and shows its widget in the right soft key slot.
        if (!GameState.touchMode) {
            this.buttons[0].setFocused(true);
            this.rightWidget = this.buttons[0].widget;
        }
    }

    /**
     * Paints the overlay, the panel and its message banner, then the content for the current mode.
     * drawBase runs last, so the base widgets are painted after the content and outside the scroll
     * shift.
     */
    public final void drawHud(final CanvasPainter canvasPainter) {
        GameState.drawOverlay(canvasPainter);
        Draw.drawTab(canvasPainter, this.width, this.height, this.left, this.top, (byte)2, 4);
        canvasPainter.setColor(-805042);
        canvasPainter.fillRoundRect(this.width + 15, this.height + 5, this.left - 25, 16);
        Fonts.messageFont.drawText(canvasPainter, this.message, this.width + this.left / 2, this.height + 7, 2);
        int height = this.height + Dialog.bottomPadding + GameState.margin;
        if (this.scrollBar != null) {
            // clip to the scrollable area and shift content by the scroll offset
            if (GameState.touchMode) {
                canvasPainter.setClip(this.width, height - GameState.margin / 2, this.left, this.top - (GameState.margin << 1) - GameState.margin / 2);
            }
            else {
                canvasPainter.setClip(this.width, height - GameState.margin / 2, this.left, this.top - GameState.margin - GameState.margin / 2);
            }
            CanvasPainter.saveTransform();
            CanvasPainter.saveClip();
            canvasPainter.translate(0, -this.scrollBar.offset);
        }
        // Each label is drawn centred 5 pixels above its box's row, and the note starts directly
        // after the last row.
        if (this.listMode) {
            for (int i = 0; i < this.buttons.length; ++i) {
                this.font.drawText(canvasPainter, this.labels[i], Screen.screenWidth / 2, height - 5 + i * (TextBox.getLineHeight() + 18), 2);
                this.buttons[i].drawButton(canvasPainter);
            }
            if (this.messageLines != null) {
                final int linesTop = height - 5 + this.buttons.length * (TextBox.getLineHeight() + 18);
                for (int j = 0; j < this.messageLines.length; ++j) {
                    Fonts.listFont.drawText(canvasPainter, this.messageLines[j], this.width + 5, linesTop + j * GameState.lineHeight, 0);
                }
            }
        }
        else {
            // Prompt lines use the same 15-pixel step that initText counted into the panel height.
            for (int k = 0; k < this.labels.length; ++k) {
                this.font.drawText(canvasPainter, this.labels[k], Screen.screenWidth / 2, height + k * 15 - 5, 2);
            }
            this.textField.draw(canvasPainter);
        }
        // Transform and clip are restored only when they were saved, keeping the save and restore
        // calls paired.
        if (this.scrollBar != null) {
            CanvasPainter.restoreTransform();
            CanvasPainter.restoreClip();
            GameState.drawOverlay(canvasPainter);
        }
        super.drawBase(canvasPainter);
    }

    /**
     * The key goes to the text field, or in list mode to the first focused box; if no box is
     * focused, the key is dropped.
     */
    public final void select(final int key) {
        if (!this.listMode) {
            this.textField.handleKey(key);
        }
        else {
            for (int i = 0; i < this.buttons.length; ++i) {
                if (this.buttons[i].isFocused()) {
                    this.buttons[i].handleKey(key);
                    break;
                }
            }
        }
    }

    /**
     * Runs key navigation and touch first and widget updates after, so the updates see this
     * frame's focus and scroll changes.
     */
    public final void onEnter() {
        this.triggerSoftKeys();
        this.handleTouch();
        if (this.listMode) {
            if (this.scrollBar != null) {
                this.scrollBar.update();
            }
            for (int i = 0; i < this.buttons.length; ++i) {
                this.buttons[i].update();
            }
        }
        else if (this.textField != null) {
            this.textField.update();
            // Outside touch mode, the right soft key is pointed back at the text field whenever
            // something else has replaced it.
            if (!GameState.touchMode && this.rightWidget != this.textField.widget) {
                this.rightWidget = this.textField.widget;
            }
        }
        super.onEnter();
    }

    /**
     * Key index 8 moves focus to the next box and key index 2 to the previous one, wrapping at
     * both ends; each key is consumed so it acts once.
     */
    public final void triggerSoftKeys() {
        if (this.listMode) {
            if (GameState.keys[8]) {
                for (int i = 0; i < this.buttons.length; ++i) {
                    if (this.buttons[i].isFocused()) {
                        this.buttons[i].setFocused(false);
                        if (i < this.buttons.length - 1) {
                            this.buttons[i + 1].setFocused(true);
                            if (!GameState.touchMode) {
                                this.rightWidget = this.buttons[i + 1].widget;
                            }
                            if (this.scrollBar != null) {
                                // Scrolls so the newly focused row sits a quarter of the panel
                                // height below the view top. Row 3 with line height 20 and panel
                                // height 200 gives 3 * 38 - 50 = 64.
                                this.scrollBar.setPosition((i + 1) * (TextBox.getLineHeight() + 18) - this.top / 4);
                            }
                        }
                        else {
                            this.buttons[0].setFocused(true);
                            if (!GameState.touchMode) {
                                this.rightWidget = this.buttons[0].widget;
                            }
                            if (this.scrollBar != null) {
                                this.scrollBar.setPosition(0);
                            }
                        }
                        break;
                    }
                }
                GameState.consumeKey(8);
            }
            else if (GameState.keys[2]) {
                for (int j = 0; j < this.buttons.length; ++j) {
                    if (this.buttons[j].isFocused()) {
                        this.buttons[j].setFocused(false);
                        if (j > 0) {
                            this.buttons[j - 1].setFocused(true);
                            if (!GameState.touchMode) {
                                this.rightWidget = this.buttons[j - 1].widget;
                            }
                            if (this.scrollBar != null) {
                                this.scrollBar.setPosition((j - 1) * (TextBox.getLineHeight() + 18) - this.top / 4);
                            }
                        }
                        else {
                            this.buttons[this.buttons.length - 1].setFocused(true);
                            if (!GameState.touchMode) {
                                this.rightWidget = this.buttons[this.buttons.length - 1].widget;
                            }
                            if (this.scrollBar != null) {
                                // Wrapping from the first box to the last scrolls fully down to
                                // maxOffset, mirroring the jump to 0 when wrapping forward.
                                this.scrollBar.setPosition(this.scrollBar.maxOffset);
                            }
                        }
                        break;
                    }
                }
                GameState.consumeKey(2);
            }
        }
        super.triggerSoftKeys();
        this.handleKeyPress();
    }

    /**
     * With a scroll bar, touches drive scrolling, and the boxes receive the current offset only
     * while isInside matches the visible list area. Without a scroll bar, each box handles touches
     * itself.
     */
    public final void handleTouch() {
        if (this.listMode) {
            if (this.scrollBar != null) {
                this.scrollBar.handleTouch();
                final int height = this.height + Dialog.bottomPadding + GameState.margin / 2;
                if (GameState.isInside(this.width, height, this.left, this.top - (GameState.margin << 1))) {
                    for (int i = 0; i < this.buttons.length; ++i) {
                        this.buttons[i].setOffset(this.scrollBar.offset);
                    }
                }
            }
            else {
                for (int j = 0; j < this.buttons.length; ++j) {
                    this.buttons[j].handleTouch();
                }
            }
        }
        else if (this.textField != null) {
            this.textField.handleTouch();
        }
        super.handleTouch();
    }

    /**
     * Resets both paddings to zero; it runs from the static initializer.
     */
    public static void cinitclone() {
        Dialog.topPadding = 0;
        Dialog.bottomPadding = 0;
    }

    /**
     * Clears the shared statics, including the default anchor, so initChoices without a widget
     * needs a new Dialog to be built first.
     */
    public static void clears() {
        Dialog.topPadding = 0;
        Dialog.bottomPadding = 0;
        Dialog.defaultAnchor = null;
    }
}
