/*
 * Runs a dialog box in one of two layouts: one wrapped message above a single text field
 * (showInput), or a column of labelled fields with optional hint text and a scroll bar when they
 * overflow the screen (showChoices). Either show method must run before paint, onUpdate or onKey,
 * because those read the fields, button assignments and geometry it builds, and listMode picks
 * which branch each later method takes. Each frame, onUpdate runs handleKeys, then handlePointer,
 * then updates the fields. Submitting sends the field texts with actionId over the network, closes
 * the dialog and shows a wait message.
 */
package game9;

public final class Dialog extends OptionMenu
{
    /**
     * Text field. Shown when listMode is false.
     */
    public Config            textField;

    /**
     * Close button.
     */
    private MapActor         closeButton;

    /**
     * Choice buttons. Shown when listMode is true.
     */
    public Config[]          choiceButtons;

    /**
     * If true, show button list instead of text field.
     */
    private boolean          listMode     = false;

    /**
     * Title text drawn at the top of the dialog.
     */
    private String           title;

    /**
     * Hint text wrapped to the dialog width and drawn under the last choice row; null when
     * showChoices gets no hint.
     */
    private String[]         noteLines;
    /**
     * Static, so shared by every Dialog; only the constructor raises it, and only in touch mode,
     * otherwise it stays 0.
     */
    private static int       headerHeight;
    /**
     * Gap between the dialog top and the first content row; static, so each new Dialog resets it
     * for all of them.
     */
    private static int       spacing;

    private Fonts            textRenderer = Fonts.defaultFont;
    /**
     * Set only by showChoices and sent with the field texts on submit.
     */
    private short            actionId;
    /**
     * Submit button used by showChoices when no target is given; static, so the most recently
     * constructed Dialog is its painter.
     */
    private static MapActor  defaultTarget;
    /**
     * Non-null only when the choice rows overflow the screen; it switches paint, handlePointer and
     * handleKeys into their scrolled paths.
     */
    private ScrollBar2       scrollBar;

    /**
     * Registers the class and zeroes the layout statics before any instance exists.
     */
    static
    {
        Static.regClass(41);
        cinitclone();
    }

    public Dialog()
    {
        // The -1 and 0 given here match the close and submit cases handled in onPointerPress; the
        // dialog is their painter, so they reach it rather than the screen behind it.
        this.closeButton = new MapActor(Strings.closeLabel, -1, this);
        defaultTarget = new MapActor(Strings.submitLabel, 0, this);
        // Because these are static, constructing a second Dialog rewrites the layout values used
        // by any existing one.
        spacing = 15;
        if (GameState.touchMode)
            headerHeight = MapActor.defaultBoxHeight + 5;
    }

    /**
     * Handles the dialog's own button ids, then passes every press on to OptionMenu; the one
     * exception is submit with no fields, which returns early and skips the superclass.
     */
    public final void onPointerPress(int action, int value)
    {
        switch (action)
        {
        case -1:
            // Close clears the active dialog when one is set, otherwise the active list.
            if (GameState.activeDialog != null)
                GameState.activeDialog = null;
            else
                GameState.activeList = null;
            break;
        case 0:
            String[] texts;
            // One text per choice button in list mode, else the single field text.
            if (listMode && choiceButtons != null)
            {
                texts = new String[choiceButtons.length];
                for (int i = 0; i < choiceButtons.length; i++)
                    texts[i] = this.choiceButtons[i].getText();
            }
            else if (textField != null)
            {
                texts = new String[1];
                texts[0] = this.textField.getText();
            }
            else
                return;
            // The texts are sent first, then the dialog is closed, then the wait message replaces
            // it.
            Network.getInstance().sendInput(this.actionId, texts);
            GameState.closeDialog();
            GameState.showMessage(Strings.waitMessage, true);
            break;
        }
        super.onPointerPress(action, value);
    }

    /**
     * Clears scroll state and all soft keys, then lays out wrapped text above one input field;
     * actionId is left as the last showChoices set it.
     */
    public final void showInput(String text, MapActor target, boolean password, String title)
    {
        scrollBar = null;
        listMode = false;
        leftButton = null;
        rightButton = null;
        centerButton = null;
        if (target == null)
            GameState.activeDialog = null;
        // Screen width minus 30, capped at 200: a 176-wide screen gives 146, a 240-wide one gives
        // 200.
        dialogWidth = GameCanvas.screenWidth - 30;
        if (dialogWidth > 200)
            dialogWidth = 200;
        labels = textRenderer.wrap(text, this.dialogWidth - 20);
        this.title = title;
        // Fifteen pixels per wrapped line plus padding, field and bar: 3 lines, field 20, bar 20,
        // header 0, spacing 15 gives 45 + 10 + 20 + 20 + 0 + 15 = 110.
        dialogHeight = 15 * labels.length + 10 + Config.defaultHeight() + GameState.barHeight;
        dialogHeight += headerHeight + spacing;
        dialogX = GameCanvas.centerX - (dialogWidth / 2);
        // Bottom-aligns the box above two bars: height 320, bar 20, dialogHeight 110 gives 320-40-110+15 =
        // 185.
        dialogY = GameCanvas.screenHeight - (GameState.barHeight << 1) - this.dialogHeight + 15;
        // The field sits just above the bottom band: field height plus 8, plus the header height,
        // up from the dialog's bottom edge.
        textField = new Config(dialogX + 10, dialogY + this.dialogHeight - headerHeight - (Config.defaultHeight() + 8), dialogWidth - 20);
        textField.setMaxLength(100);
        if (password)
            textField.setMode(1);
        textField.setText("");
        // In touch mode the target is centred along the bottom edge and the close button sits in
        // the top-right corner; the field's label is set to the message text.
        if (GameState.touchMode)
        {
            target.setPosition(this.dialogX + (dialogWidth / 2), this.dialogY + dialogHeight - (MapActor.defaultBoxHeight / 2) - 5,
                    (AnimatedSprite) null, target.text);
            closeButton.setPosition(dialogX + dialogWidth - 13, dialogY + 13, ItemMenu2.headerStyle, "");
            rightButton = closeButton;
            leftButton = target;
            textField.label = text;
            if (GameState.isKeypadMode())
                textField.setFocused(true);
            optionButton = rightButton;
            menuButton = leftButton;
        }
        else
        {
            // Without touch the soft keys are close on the left, target in the centre and the
            // field's own command on the right.
            centerButton = target;
            leftButton = closeButton;
            textField.setFocused(true);
            rightButton = textField.command;
        }
    }

    /**
     * Builds one empty field per choice, with each choice string drawn as the label above its
     * field; choices must hold at least one entry, since the first field is focused by index.
     */
    public final void showChoices(String[] choices, String title, short actionId, MapActor target, String hint)
    {
        int neededHeight = 0;
        if (target == null)
            target = defaultTarget;
        scrollBar = null;
        noteLines = null;
        this.actionId = actionId;
        listMode = true;
        leftButton = null;
        rightButton = null;
        centerButton = null;
        dialogWidth = GameCanvas.screenWidth - 30;
        // Width is capped lower than in showInput: a 240-wide screen gives 160.
        if (dialogWidth > 160)
            dialogWidth = 160;
        choiceButtons = new Config[choices.length];
        labels = choices;
        this.title = title;
        // Each row takes the field height plus 18: 3 choices, field 20, bar 20 give 6 + 114 + 20 =
        // 140, then header 0 and spacing 15 make 155.
        dialogHeight = 6 + ((Config.defaultHeight() + 18) * labels.length) + GameState.barHeight;
        dialogHeight += headerHeight + spacing;
        if (hint != null && hint.length() > 0)
        {
            noteLines = Fonts.defaultFont.wrap(hint, dialogWidth - 10);
            // Each hint line adds one line height, so the hint counts toward the overflow check
            // below.
            dialogHeight += GameState.lineHeight * noteLines.length;
        }

        // Cap the dialog height to the screen; the overflow becomes the scroll range.
        if (GameState.touchMode)
        {
            if (dialogHeight > GameCanvas.screenHeight - GameState.barHeight)
            {
                // neededHeight keeps the full height; neededHeight - dialogHeight becomes the scroll range,
                // e.g. 400 - 280 = 120.
                neededHeight = dialogHeight;
                dialogHeight = GameCanvas.screenHeight - GameState.barHeight;
            }
        }
        else
        {
            if (dialogHeight > GameCanvas.screenHeight - (GameState.barHeight << 1))
            {
                neededHeight = dialogHeight;
                dialogHeight = GameCanvas.screenHeight - (GameState.barHeight << 1);
            }
        }
        dialogX = GameCanvas.centerX - (dialogWidth / 2);
        dialogY = GameCanvas.screenHeight - (GameState.barHeight << 1) - this.dialogHeight + 15;
        // When capped, touch mode bottom-aligns above one bar rather than two, matching the touch
        // cap above.
        if (neededHeight > 0)
        {
            if (GameState.touchMode)
                this.dialogY = GameCanvas.screenHeight - GameState.barHeight - dialogHeight + 15;
            else
                this.dialogY = GameCanvas.screenHeight - (GameState.barHeight << 1) - dialogHeight + 15;
            // The scroll range is the full height minus the capped height.
            scrollBar = new ScrollBar2(dialogX, dialogY, dialogWidth, dialogHeight, neededHeight - dialogHeight, true);
        }
        for (int i = 0; i < choiceButtons.length; i++)
        {
            // Row i sits at dialogY + 8 + spacing + bar + i * (field height + 18), the same stride
            // that paint and handleKeys use.
            choiceButtons[i] = new Config(dialogX + 10, dialogY + 8 + ((Config.defaultHeight() + 18) * i) + spacing + GameState.barHeight, this.dialogWidth - 20);
            this.choiceButtons[i].setText("");
        }
        if (GameState.touchMode)
        {
            closeButton.setPosition(dialogX + dialogWidth - 13, dialogY + 13, ItemMenu2.headerStyle, "");
            rightButton = closeButton;
            target.setPosition(dialogX + (dialogWidth / 2), dialogY + dialogHeight - (MapActor.defaultBoxHeight / 2) - 3, (AnimatedSprite) null, target.text);
            leftButton = target;
            // Keypad mode also focuses the first field and maps the option and menu keys to the
            // close and submit buttons.
            if (GameState.isKeypadMode())
            {
                choiceButtons[0].setFocused(true);
                optionButton = rightButton;
                menuButton = leftButton;
            }
        }
        else
        {
            centerButton = target;
            leftButton = closeButton;
        }
        // Without touch, the first field always starts focused and its command takes the right
        // soft key; handleKeys keeps that key following the focus.
        if (!GameState.touchMode)
        {
            choiceButtons[0].setFocused(true);
            rightButton = choiceButtons[0].command;
        }
    }

    public final void paint(ScreenGraphics g)
    {
        int y, i;
        GameState.resetClip(g);
        HudPanel.drawTab(g, dialogX, dialogY, dialogWidth, dialogHeight, (byte) 2, 4);
        g.setColor(-805042);
        // Filled strip behind the title, inset from the tab's left and right edges.
        g.fillRoundRect(dialogX + 15, dialogY + 5, dialogWidth - 25, 16);

        Fonts.titleFont.drawString(g, title, dialogX + (dialogWidth / 2), dialogY + 7, 2);
        // Content baseline: every label and hint position below is measured from this y.
        y = dialogY + spacing + GameState.barHeight;
        if (scrollBar != null)
        {
            // The clip leaves out the bottom band, 2.5 bars tall in touch mode and 1.5 bars
            // otherwise, so scrolled rows never cover the buttons.
            if (GameState.touchMode)
                g.setClip(dialogX, y - GameState.barHeight / 2, dialogWidth, dialogHeight - (GameState.barHeight << 1) - GameState.barHeight / 2);
            else
                g.setClip(dialogX, y - GameState.barHeight / 2, dialogWidth, dialogHeight - GameState.barHeight - GameState.barHeight / 2);
            g.flushBuffer();
        }
        if (scrollBar != null)
        {
            g.beginFrame();
            // Shifting the content up by the scroll offset keeps the rows at their unscrolled
            // coordinates while drawing.
            g.translate(0, -scrollBar.offset);
        }
        if (listMode)
        {
            for (i = 0; i < choiceButtons.length; i++)
            {
                // Labels are centred on the screen, not the dialog, 5 pixels above their row.
                textRenderer.drawString(g, labels[i], GameCanvas.screenWidth / 2, (y - 5) + (i * (Config.defaultHeight() + 18)), 2);
                choiceButtons[i].paintCompact(g);
            }
            if (noteLines != null)
            {
                // The hint starts one row stride past the last choice row.
                int base = y - 5 + (choiceButtons.length * (Config.defaultHeight() + 18));
                for (int j = 0; j < noteLines.length; j++)
                {
                    Fonts.defaultFont.drawString(g, noteLines[j], dialogX + 5, base + (GameState.lineHeight * j), 0);
                }
            }
        }
        else
        {
            // Message lines use the 15-pixel step that showInput used to size the box.
            for (i = 0; i < labels.length; i++)
                textRenderer.drawString(g, labels[i], GameCanvas.screenWidth / 2, y + (i * 15) - 5, 2);
            textField.paint(g);
        }
        if (scrollBar != null)
        {
            // The frame, translation and clip are restored before paintButtons so commands draw
            // unscrolled.
            g.endFrame();
            g.resetFrame();
            GameState.resetClip(g);
        }
        super.paintButtons(g);
    }

    /**
     * In list mode only the focused button gets the key; with none focused it is dropped.
     */
    public final void onKey(int key)
    {
        if (!listMode)
            textField.onKey(key);
        else
        {
            for (int i = 0; i < choiceButtons.length; i++)
                if (choiceButtons[i].isFocused())
                {
                    choiceButtons[i].onKey(key);
                    return;
                }
        }
    }

    public final void onUpdate()
    {
        // Keys and pointer are handled before the fields update, so focus changes apply in the
        // same frame.
        handleKeys();
        handlePointer();
        if (listMode)
        {
            if (scrollBar != null)
                scrollBar.update();
            for (int i = 0; i < choiceButtons.length; i++)
                choiceButtons[i].onUpdate();
        }
        else
        {
            if (textField != null)
            {
                textField.onUpdate();
                // Without touch, the right soft key is reset to the field's current command every
                // frame.
                if (!GameState.touchMode)
                    if (rightButton != textField.command)
                        rightButton = textField.command;
            }
        }
        super.onUpdate();
    }

    public final void handleKeys()
    {
        if (listMode)
        {
            // Key 8 moves focus to the next field and wraps from the last to the first; if no
            // field is focused, nothing changes.
            if (GameState.keyPressed[8])
            {
                for (int i = 0; i < choiceButtons.length; i++)
                {
                    if (choiceButtons[i].isFocused())
                    {
                        this.choiceButtons[i].setFocused(false);
                        if (i < this.choiceButtons.length - 1)
                        {
                            choiceButtons[i + 1].setFocused(true);
                            if (!GameState.touchMode)
                                rightButton = choiceButtons[i + 1].command;
                            if (scrollBar != null)
                                scrollBar.scrollTo(((Config.defaultHeight() + 18) * (i + 1)) - (dialogHeight / 4));
                        }
                        else
                        {
                            choiceButtons[0].setFocused(true);
                            if (!GameState.touchMode)
                                rightButton = choiceButtons[0].command;
                            if (scrollBar != null)
                                scrollBar.scrollTo(0);
                        }
                        break;
                    }
                }
                // The key is released after the search whether or not a field moved.
                GameState.releaseKey(8);
            }
            else if (GameState.keyPressed[2])
            {
                for (int i = 0; i < choiceButtons.length; i++)
                {
                    if (choiceButtons[i].isFocused())
                    {
                        choiceButtons[i].setFocused(false);
                        if (i > 0)
                        {
                            choiceButtons[i - 1].setFocused(true);
                            if (!GameState.touchMode)
                                rightButton = choiceButtons[i - 1].command;
                            if (scrollBar != null)
                                scrollBar.scrollTo(((Config.defaultHeight() + 18) * (i - 1)) - (dialogHeight / 4));
                        }
                        else
                        {
                            choiceButtons[this.choiceButtons.length - 1].setFocused(true);
                            if (!GameState.touchMode)
                                rightButton = choiceButtons[this.choiceButtons.length - 1].command;
                            if (scrollBar != null)
                                scrollBar.scrollTo(scrollBar.maxOffset);
                        }
                        break;
                    }
                }
                GameState.releaseKey(2);
            }
        }
        super.handleKeys();
        // The soft keys are handled after the superclass's keys.
        handleSoftKeys();
    }

    public final void handlePointer()
    {
        if (listMode)
        {
            if (scrollBar != null)
            {
                scrollBar.handlePointer();
                // With a scroll bar, presses reach the fields only inside the content band, and
                // each field gets the offset to map the pointer into scrolled coordinates.
                int y = dialogY + spacing + (GameState.barHeight / 2);
                if (GameState.isPointerIn(dialogX, y, dialogWidth, dialogHeight - (GameState.barHeight << 1)))
                {
                    for (int i = 0; i < choiceButtons.length; i++)
                        choiceButtons[i].handlePointer(scrollBar.offset);
                }
            }
            else
            {
                for (int i = 0; i < choiceButtons.length; i++)
                    choiceButtons[i].handlePointer();
            }
        }
        else
        {
            if (textField != null)
                textField.handlePointer();
        }
        super.handlePointer();
    }

    /**
     * Resets the layout statics to their initial values.
     */
    public static void cinitclone()
    {
        headerHeight = 0;
        spacing = 0;
    }

    /**
     * Resets the layout statics and drops the shared default target.
     */
    public static void clears()
    {
        headerHeight = 0;
        spacing = 0;
        defaultTarget = null;
    }
}
