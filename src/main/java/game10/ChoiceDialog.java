/*
 * Shows a modal panel that gathers text from the player, either one wrapped message above a single
 * input field (showMessage) or one titled field per label (showOptions), and submits the entries
 * to the server. The show methods lay out the panel and choose the soft keys. onEnter then runs
 * each frame: it routes key and pointer input, updates the fields and any scroll bar, and defers
 * to OptionItem. drawButtons paints the current state. onDrag with action 0 sends the field texts
 * together with menuId, and action -1 closes the panel. Layout reuses the inherited names: posX is
 * the panel's width, posY its height, width its left x and height its top y.
 */
package game10;

public final class ChoiceDialog extends OptionItem
{
    /**
     * Set true by showOptions and false by showMessage; it decides whether drawing, input and
     * updates use the buttons array or singleButton.
     */
    private boolean multiMode;
    private String title;
    private String[] footnoteLines;
    /**
     * topOffset and gapHeight are static, so they are shared by every instance. The static
     * initializer zeroes them, and each constructor call sets gapHeight to 15 and, in touch mode,
     * reserves topOffset for the bottom action button.
     */
    private static int topOffset;
    private static int gapHeight;
    /**
     * One input field per entry of labels, at the same index; onDrag submits their texts in this
     * order.
     */
    public Config[] buttons;
    /**
     * Assigned only by showOptions; showMessage leaves the previous value in place, and onDrag
     * sends whatever value is current.
     */
    private short menuId;
    public Config singleButton;
    private Fonts font;
    /**
     * Fallback confirm button for showOptions. Each constructor call replaces it, and clears sets
     * it to null.
     */
    private static ActionButton defaultTarget;
    private ActionButton closeButton;
    private ScrollBar scrollBar;

    public ChoiceDialog() {
        this.multiMode = false;
        this.font = Fonts.body;
        this.closeButton = new ActionButton(Strings.close, -1);
        ChoiceDialog.defaultTarget = new ActionButton(Strings.ok, 0);
        ChoiceDialog.gapHeight = 15;
        if (GameState2.touchMode) {
            ChoiceDialog.topOffset = ActionButton.defaultBoxHeight + 5;
        }
    }
    
    // -1 closes the dialog, 0 submits the entered text
    public final void onDrag(int action, int width) {
        switch (action) {
            case -1: {
                // Closes the topmost panel: the foreground dialog if there is one, otherwise the
                // background dialog.
                if (GameState2.currentDialog != null) {
                    GameState2.currentDialog = null;
                    break;
                }
                GameState2.backgroundDialog = null;
                break;
            }
            case 0: {
                String[] array;
                // Multi-field mode sends one string per field; single mode sends a one-element
                // array.
                if (this.buttons != null) {
                    array = new String[this.buttons.length];
                    for (int i = 0; i < this.buttons.length; ++i) {
                        array[i] = this.buttons[i].getText();
                    }
                }
                else {
                    if (this.singleButton == null) {
                        // With no fields at all, this returns before super.onDrag is called.
                        return;
                    }
                    (array = new String[1])[0] = this.singleButton.getText();
                }
                Network.getInstance().sendInput(this.menuId, array);
                GameState2.resetInput();
                // After submitting, input is reset and a blocking "please wait" notice replaces
                // the panel until the server replies.
                GameState2.showNotice(Strings.pleaseWait, true);
                break;
            }
        }
        // Runs for -1, 0 and any other action, so OptionItem always gets to handle the action as
        // well.
        super.onDrag(action, width);
    }
    
    /**
     * Lays out single-field mode. The message s is wrapped to fit the panel, title goes in the
     * header, actionButton submits, and b switches the field's input mode.
     */
    public final void showMessage(final String s, final ActionButton actionButton, final boolean b, final String title) {
        this.scrollBar = null;
        this.multiMode = false;
        final ActionButton leftButton = null;
        this.rightButton = leftButton;
        this.middleButton = leftButton;
        this.leftButton = leftButton;
        // A null actionButton also clears the foreground dialog; the touch-mode branch below calls
        // methods on actionButton.
        if (actionButton == null) {
            GameState2.currentDialog = null;
        }
        // The width is the screen width minus 30, capped at 200; on a 176-pixel screen it is 146.
        if ((this.posX = GameCanvas.screenWidth - 30) > 200) {
            this.posX = 200;
        }
        this.labels = this.font.wrap(s, this.posX - 20);
        this.title = title;
        // The height is 15 pixels per wrapped line, plus 10, one field height, one soft-key height
        // and the two static paddings.
        this.posY = this.labels.length * 15 + 10 + Config.getHeight() + GameState2.softkeyHeight;
        this.posY += ChoiceDialog.topOffset + ChoiceDialog.gapHeight;
        this.width = GameCanvas.centerX - this.posX / 2;
        // The top is set so that the bottom edge always lands at screenHeight − 2·softkeyHeight +
        // 15, which anchors the panel to the bottom of the screen. The field sits just above the
        // topOffset strip at the bottom.
        this.height = GameCanvas.screenHeight - (GameState2.softkeyHeight << 1) - this.posY + 15;
        (this.singleButton = new Config(this.width + 10, this.height + this.posY - ChoiceDialog.topOffset - (Config.getHeight() + 8), this.posX - 20)).setMaxLength(100);
        if (b) {
            this.singleButton.setInputMode(1);
        }
        this.singleButton.setText("");
        // Touch layout: the submit button is centred in the bottom strip, the close button sits in
        // the top-right corner, the message is shown as the field's prompt, and the inherited
        // actionButton and menuButton mirror the right and left buttons.
        if (GameState2.touchMode) {
            actionButton.setPlacement(this.width + this.posX / 2, this.height + this.posY - ActionButton.defaultBoxHeight / 2 - 5, null, actionButton.label);
            this.closeButton.setPlacement(this.width + this.posX - 13, this.height + 13, ItemPanel.fontTitle, "");
            this.leftButton = actionButton;
            this.rightButton = this.closeButton;
            this.singleButton.prompt = s;
            if (GameState2.hasKeypad()) {
                this.singleButton.setFocused(true);
            }
            this.actionButton = this.rightButton;
            this.menuButton = this.leftButton;
        }
        else {
            // Key layout: submit is in the middle, close on the left, and the right soft key
            // belongs to the field itself.
            this.middleButton = actionButton;
            this.leftButton = this.closeButton;
            this.singleButton.setFocused(true);
            this.rightButton = this.singleButton.softkey;
        }
    }
    
    /**
     * Lays out multi-field mode with one field per label, under a title. The optional text s is
     * wrapped into footnote lines below the fields, and n becomes the menuId sent on submit. A
     * null defaultTarget falls back to the shared OK button.
     */
    public final void showOptions(final String[] labels, final String title, final short n, ActionButton defaultTarget, final String s) {
        if (defaultTarget == null) {
            defaultTarget = ChoiceDialog.defaultTarget;
        }
        this.scrollBar = null;
        this.footnoteLines = null;
        this.menuId = n;
        this.multiMode = true;
        final ActionButton leftButton = null;
        this.rightButton = leftButton;
        this.middleButton = leftButton;
        this.leftButton = leftButton;
        if ((this.posX = GameCanvas.screenWidth - 30) > 160) {
            this.posX = 160;
        }
        this.buttons = new Config[labels.length];
        this.labels = labels;
        this.title = title;
        // Each row is 18 pixels plus one field height.
        this.posY = (18 + Config.getHeight()) * this.labels.length + 6 + GameState2.softkeyHeight;
        this.posY += ChoiceDialog.topOffset + ChoiceDialog.gapHeight;
        // Footnote lines add their height to the panel; a null or empty s adds nothing.
        if (s != null && s.length() > 0) {
            this.footnoteLines = Fonts.small.wrap(s, this.posX - 10);
            this.posY += GameState2.lineHeight * this.footnoteLines.length;
        }
        // full content height when it does not fit on screen, else 0
        int n2 = 0;
        if (GameState2.touchMode) {
            if (this.posY > GameCanvas.screenHeight - GameState2.softkeyHeight) {
                n2 = this.posY;
                this.posY = GameCanvas.screenHeight - GameState2.softkeyHeight;
            }
        }
        else if (this.posY > GameCanvas.screenHeight - (GameState2.softkeyHeight << 1)) {
            n2 = this.posY;
            this.posY = GameCanvas.screenHeight - (GameState2.softkeyHeight << 1);
        }
        this.width = GameCanvas.centerX - this.posX / 2;
        this.height = GameCanvas.screenHeight - (GameState2.softkeyHeight << 1) - this.posY + 15;
        // When the panel is clamped, its height equals the limit subtracted here, so the top is
        // always y = 15 in both modes.
        if (n2 > 0) {
            if (GameState2.touchMode) {
                this.height = GameCanvas.screenHeight - GameState2.softkeyHeight - this.posY + 15;
            }
            else {
                this.height = GameCanvas.screenHeight - (GameState2.softkeyHeight << 1) - this.posY + 15;
            }
            // The scroll range is the hidden overflow. For example, a content height of 300
            // clamped to 280 gives 20 pixels of scroll.
            this.scrollBar = new ScrollBar(this.width, this.height, this.posX, this.posY, n2 - this.posY, true);
        }
        // Field i is placed one row height below field i−1, starting 8 pixels plus the gap and one
        // soft-key height below the top.
        for (int i = 0; i < this.buttons.length; ++i) {
            (this.buttons[i] = new Config(this.width + 10, this.height + 8 + (18 + Config.getHeight()) * i + ChoiceDialog.gapHeight + GameState2.softkeyHeight, this.posX - 20)).setText("");
        }
        if (GameState2.touchMode) {
            this.closeButton.setPlacement(this.width + this.posX - 13, this.height + 13, ItemPanel.fontTitle, "");
            this.rightButton = this.closeButton;
            defaultTarget.setPlacement(this.width + this.posX / 2, this.height + this.posY - ActionButton.defaultBoxHeight / 2 - 3, null, defaultTarget.label);
            this.leftButton = defaultTarget;
            // In touch mode the first field gets focus only when the device has a keypad;
            // otherwise no field starts focused.
            if (GameState2.hasKeypad()) {
                this.buttons[0].setFocused(true);
                this.actionButton = this.rightButton;
                this.menuButton = this.leftButton;
            }
        }
        else {
            this.middleButton = defaultTarget;
            this.leftButton = this.closeButton;
        }
        // Without touch, buttons[0] is always focused here, so labels must hold at least one
        // entry.
        if (!GameState2.touchMode) {
            this.buttons[0].setFocused(true);
            this.rightButton = this.buttons[0].softkey;
        }
    }
    
    /**
     * Paints the framed panel, its title bar and title, then the labels and fields for the current
     * mode, and finally the inherited soft keys.
     */
    public final void drawButtons(final ScreenGraphics screenGraphics) {
        GameState2.resetClip(screenGraphics);
        HudPanel.drawSlotCard(screenGraphics, this.width, this.height, this.posX, this.posY, (byte)2, 4);
        screenGraphics.setColor(-805042);
        screenGraphics.fillRoundRect(this.width + 15, this.height + 5, this.posX - 25, 16);
        Fonts.heading.drawString(screenGraphics, this.title, this.width + this.posX / 2, this.height + 7, 2);
        // y of the content area: the gap plus one soft-key height below the panel top. Both the
        // label rows and the pointer hit area use this origin.
        final int n = this.height + ChoiceDialog.gapHeight + GameState2.softkeyHeight;
        // When scrolling, drawing is clipped to the content area and shifted up by the scroll
        // offset, so rows outside the area are cut off.
        if (this.scrollBar != null) {
            if (GameState2.touchMode) {
                screenGraphics.setClip(this.width, n - GameState2.softkeyHeight / 2, this.posX, this.posY - (GameState2.softkeyHeight << 1) - GameState2.softkeyHeight / 2);
            }
            else {
                screenGraphics.setClip(this.width, n - GameState2.softkeyHeight / 2, this.posX, this.posY - GameState2.softkeyHeight - GameState2.softkeyHeight / 2);
            }
            ScreenGraphics.noOpC();
            ScreenGraphics.noOpD();
            screenGraphics.translate(0, -this.scrollBar.offset);
        }
        if (this.multiMode) {
            for (int i = 0; i < this.buttons.length; ++i) {
                // Labels are centred on the screen, and each is drawn 5 pixels above its row
                // origin.
                this.font.drawString(screenGraphics, this.labels[i], GameCanvas.screenWidth / 2, n - 5 + i * (18 + Config.getHeight()), 2);
                this.buttons[i].drawCompact(screenGraphics);
            }
            if (this.footnoteLines != null) {
                // The footnote starts one row below the last field.
                int n2 = n - 5 + this.buttons.length * (18 + Config.getHeight());
                for (int j = 0; j < this.footnoteLines.length; ++j) {
                    Fonts.note.drawString(screenGraphics, this.footnoteLines[j], this.width + 5, n2 + j * GameState2.lineHeight, 0);
                }
            }
        }
        else {
            for (int k = 0; k < this.labels.length; ++k) {
                this.font.drawString(screenGraphics, this.labels[k], GameCanvas.screenWidth / 2, n + k * 15 - 5, 2);
            }
            this.singleButton.draw(screenGraphics);
        }
        // Restores the full clip once the scrolled content has been drawn.
        if (this.scrollBar != null) {
            ScreenGraphics.noOpE();
            ScreenGraphics.noOpF();
            GameState2.resetClip(screenGraphics);
        }
        super.drawBase(screenGraphics);
    }
    
    /**
     * Passes the action to singleButton, or to the first focused field; if no field is focused,
     * the action is dropped.
     */
    public final void onAction(final int action) {
        if (!this.multiMode) {
            this.singleButton.handleAction(action);
        }
        else {
            for (int i = 0; i < this.buttons.length; ++i) {
                if (this.buttons[i].isFocused()) {
                    this.buttons[i].handleAction(action);
                    break;
                }
            }
        }
    }
    
    /**
     * Per-frame step: keys and pointer first, then scroll and field updates, then OptionItem's own
     * handling.
     */
    public final void onEnter() {
        this.handleKeyInput();
        this.handlePointerInput();
        if (this.multiMode) {
            if (this.scrollBar != null) {
                this.scrollBar.update();
            }
            for (int i = 0; i < this.buttons.length; ++i) {
                this.buttons[i].update();
            }
        }
        else if (this.singleButton != null) {
            this.singleButton.update();
            // Without touch, rightButton is re-pointed at the field's current softkey object every
            // frame.
            if (!GameState2.touchMode && this.rightButton != this.singleButton.softkey) {
                this.rightButton = this.singleButton.softkey;
            }
        }
        super.onEnter();
    }
    
    // keys 8 and 2 move the focus down and up through the fields, wrapping around
    public final void handleKeyInput() {
        // Focus movement applies only in multi-field mode; the inherited key handling below runs
        // in both modes.
        if (this.multiMode) {
            if (GameState2.keyStates[8]) {
                for (int i = 0; i < this.buttons.length; ++i) {
                    if (this.buttons[i].isFocused()) {
                        this.buttons[i].setFocused(false);
                        if (i < this.buttons.length - 1) {
                            this.buttons[i + 1].setFocused(true);
                            if (!GameState2.touchMode) {
                                this.rightButton = this.buttons[i + 1].softkey;
                            }
                            if (this.scrollBar != null) {
                                // Scrolls so the newly focused row sits about a quarter of the
                                // panel height from the top. With 40-pixel rows and a height of
                                // 200, row 3 gives 3·40 − 50 = 70, and ScrollBar deals with the
                                // range.
                                this.scrollBar.scrollTo((i + 1) * (18 + Config.getHeight()) - this.posY / 4);
                            }
                            break;
                        }
                        // Moving down from the last field wraps to the first and scrolls back to
                        // 0.
                        this.buttons[0].setFocused(true);
                        if (!GameState2.touchMode) {
                            this.rightButton = this.buttons[0].softkey;
                        }
                        if (this.scrollBar != null) {
                            this.scrollBar.scrollTo(0);
                            break;
                        }
                        break;
                    }
                }
                // The key is cleared after it is handled, so one press moves focus by exactly one
                // field, even when no field had focus.
                GameState2.clearKey(8);
            }
            else if (GameState2.keyStates[2]) {
                for (int j = 0; j < this.buttons.length; ++j) {
                    if (this.buttons[j].isFocused()) {
                        this.buttons[j].setFocused(false);
                        if (j > 0) {
                            this.buttons[j - 1].setFocused(true);
                            if (!GameState2.touchMode) {
                                this.rightButton = this.buttons[j - 1].softkey;
                            }
                            if (this.scrollBar != null) {
                                this.scrollBar.scrollTo((j - 1) * (18 + Config.getHeight()) - this.posY / 4);
                                break;
                            }
                            break;
                        }
                        else {
                            // Moving up from the first field wraps to the last and scrolls to the
                            // end.
                            this.buttons[this.buttons.length - 1].setFocused(true);
                            if (!GameState2.touchMode) {
                                this.rightButton = this.buttons[this.buttons.length - 1].softkey;
                            }
                            if (this.scrollBar != null) {
                                this.scrollBar.scrollTo(this.scrollBar.maxOffset);
                                break;
                            }
                            break;
                        }
                    }
                }
                GameState2.clearKey(2);
            }
        }
        super.handleKeyInput();
        // Soft keys are checked after OptionItem's key handling.
        this.handleKeyButtons();
    }
    
    /**
     * Routes pointer input to the scroll bar and to the fields of the active mode, then to
     * OptionItem.
     */
    public final void handlePointerInput() {
        if (this.multiMode) {
            if (this.scrollBar != null) {
                this.scrollBar.handlePointer();
                final int n = this.height + ChoiceDialog.gapHeight + GameState2.softkeyHeight / 2;
                // With scrolling, fields react only to pointers inside the visible content area,
                // so a tap on hidden rows is ignored.
                if (GameState2.isPointerInRect(this.width, n, this.posX, this.posY - (GameState2.softkeyHeight << 1))) {
                    for (int n2 = 0; n2 < this.buttons.length; ++n2) {
                        // Each field gets the scroll offset so its hit test matches where it is
                        // drawn after the translate.
                        this.buttons[n2].handlePointerInput(this.scrollBar.offset);
                    }
                }
            }
            else {
                for (int i = 0; i < this.buttons.length; ++i) {
                    this.buttons[i].handlePointerInput();
                }
            }
        }
        else if (this.singleButton != null) {
            this.singleButton.handlePointerInput();
        }
        super.handlePointerInput();
    }
    
    /**
     * Zeroes the shared paddings; the static initializer calls it, so layout done before any
     * constructor call has no padding.
     */
    public static void cinitclone() {
        ChoiceDialog.topOffset = 0;
        ChoiceDialog.gapHeight = 0;
    }
    
    /**
     * Also drops the shared OK button until the next constructor call creates a new one.
     */
    public static void clears() {
        ChoiceDialog.topOffset = 0;
        ChoiceDialog.gapHeight = 0;
        ChoiceDialog.defaultTarget = null;
    }
    
    static {
        // Registers the class under id 41 before the static fields are zeroed.
        Static.regClass(41);
        cinitclone();
    }
}
