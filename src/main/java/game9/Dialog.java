package game9;

/**
 * Modal dialog that shows either a wrapped prompt with one text field, or a list of choice
 * buttons; submitting sends the entered texts with actionId.
 */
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
    private String           message;

    private String[]         noteLines;
    private static int       headerHeight;
    private static int       spacing;

    private Fonts            textRenderer = Fonts.body;
    private short            actionId;
    private static MapActor  defaultTarget;
    private ScrollBar        scrollBar;

    static
    {
        Static.regClass(41);
        cinitclone();
    }

    public Dialog()
    {
        // The -1 and 0 given here match the close and submit cases handled in onPointerMove.
        this.closeButton = new MapActor(Texts.closeLabel, -1);
        // Static, so each new Dialog replaces the shared fallback target used by showChoices.
        defaultTarget = new MapActor(Texts.submitLabel, 0);
        spacing = 15;
        // Outside touch mode headerHeight keeps its static value, which is 0 after cinitclone or
        // clears.
        if (ScreenManager.touchMode)
            headerHeight = MapActor.defaultBoxHeight + 5;
    }

    public final void onPointerMove(int action, int value)
    {
        switch (action)
        {
        case -1:
            // Closing dismisses an open popup first; the menu is cleared only when no popup is
            // showing.
            if (ScreenManager.popup != null)
                ScreenManager.popup = null;
            else
                ScreenManager.menu = null;
            break;
        case 0:
            String[] texts;
            // One text per choice button, else the single field text; choiceButtons is checked
            // first.
            if (choiceButtons != null)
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
            Network.getInstance().sendInput(this.actionId, texts);
            ScreenManager.resetState();
            ScreenManager.showMessage(Texts.waitMessage, true);
            break;
        }
        super.onPointerMove(action, value);
    }

    /**
     * In touch mode target is dereferenced below, so it must be non-null there.
     */
    public final void showInput(String text, MapActor target, boolean password, String input)
    {
        scrollBar = null;
        listMode = false;
        leftCommand = null;
        rightCommand = null;
        centerCommand = null;
        if (target == null)
            ScreenManager.popup = null;
        // Width is the screen minus 30, capped at 200: a 176-wide screen gives 146, a 320-wide one
        // gives 200.
        column = GameCanvas.screenWidth - 30;
        if (column > 200)
            column = 200;
        // 20 less than the width leaves 10 px of padding on each side.
        labels = textRenderer.wrap(text, this.column - 20);
        message = input;
        // 15 px per wrapped line; e.g. 3 lines, field height 20, bar 20, header 0, spacing 15
        // gives 45+10+20+20+15 = 110.
        row = 15 * labels.length + 10 + Config.height() + ScreenManager.barHeight;
        row += headerHeight + spacing;
        columns = GameCanvas.centerX - (column / 2);
        // Bottom-aligns the box above two bars: height 320, bar 20, row 110 gives 320-40-110+15 =
        // 185.
        rows = GameCanvas.screenHeight - (ScreenManager.barHeight << 1) - this.row + 15;
        // The field sits at the bottom of the box, under the wrapped prompt.
        textField = new Config(columns + 10, rows + this.row - headerHeight - (Config.height() + 8), column - 20);
        textField.setMaxLength(100);
        if (password)
            textField.setMode(1);
        textField.setText("");
        if (ScreenManager.touchMode)
        {
            target.setPosition(this.columns + (column / 2), this.rows + row - (MapActor.defaultBoxHeight / 2) - 5,
                    (AnimatedSprite) null, target.text);
            closeButton.setPosition(columns + column - 13, rows + 13, ItemMenu2.headerStyle, "");
            rightCommand = closeButton;
            leftCommand = target;
            textField.label = text;
            if (ScreenManager.shouldAutoFocus())
                textField.setFocused(true);
            touchRightCommand = rightCommand;
            touchLeftCommand = leftCommand;
        }
        else
        {
            centerCommand = target;
            leftCommand = closeButton;
            textField.setFocused(true);
            // The right soft key is the field's own command; onUpdate keeps it in sync.
            rightCommand = textField.command;
        }
    }

    public final void showChoices(String[] choices, String message, short actionId, MapActor target, String hint)
    {
        int neededHeight = 0;
        // A null target falls back to the shared submit actor from the constructor.
        if (target == null)
            target = defaultTarget;
        scrollBar = null;
        noteLines = null;
        this.actionId = actionId;
        listMode = true;
        leftCommand = null;
        rightCommand = null;
        centerCommand = null;
        column = GameCanvas.screenWidth - 30;
        if (column > 160)
            column = 160;
        choiceButtons = new Config[choices.length];
        labels = choices;
        this.message = message;
        // Each choice takes field height plus 18 px; the same pitch places buttons, labels and
        // scroll targets.
        row = 6 + ((Config.height() + 18) * labels.length) + ScreenManager.barHeight;
        row += headerHeight + spacing;
        if (hint != null && hint.length() > 0)
        {
            // Hint lines are wrapped 10 px narrower than the box.
            noteLines = Fonts.hintMeasure.wrap(hint, column - 10);
            row += ScreenManager.lineHeight * noteLines.length;
        }

        // Cap the dialog height to the screen; the overflow becomes the scroll range.
        if (ScreenManager.touchMode)
        {
            // Touch mode reserves one bar at the bottom, key mode two.
            if (row > GameCanvas.screenHeight - ScreenManager.barHeight)
            {
                // neededHeight keeps the full height; neededHeight - row becomes the scroll range,
                // e.g. 400 - 280 = 120.
                neededHeight = row;
                row = GameCanvas.screenHeight - ScreenManager.barHeight;
            }
        }
        else
        {
            if (row > GameCanvas.screenHeight - (ScreenManager.barHeight << 1))
            {
                neededHeight = row;
                row = GameCanvas.screenHeight - (ScreenManager.barHeight << 1);
            }
        }
        columns = GameCanvas.centerX - (column / 2);
        rows = GameCanvas.screenHeight - (ScreenManager.barHeight << 1) - this.row + 15;
        if (neededHeight > 0)
        {
            // Re-anchors the capped box using the same bar reservation as the cap above.
            if (ScreenManager.touchMode)
                this.rows = GameCanvas.screenHeight - ScreenManager.barHeight - row + 15;
            else
                this.rows = GameCanvas.screenHeight - (ScreenManager.barHeight << 1) - row + 15;
            scrollBar = new ScrollBar(columns, rows, column, row, neededHeight - row, true);
        }
        for (int i = 0; i < choiceButtons.length; i++)
        {
            choiceButtons[i] = new Config(columns + 10, rows + 8 + ((Config.height() + 18) * i) + spacing + ScreenManager.barHeight, this.column - 20);
            this.choiceButtons[i].setText("");
        }
        if (ScreenManager.touchMode)
        {
            closeButton.setPosition(columns + column - 13, rows + 13, ItemMenu2.headerStyle, "");
            rightCommand = closeButton;
            target.setPosition(columns + (column / 2), rows + row - (MapActor.defaultBoxHeight / 2) - 3, (AnimatedSprite) null, target.text);
            leftCommand = target;
            if (ScreenManager.shouldAutoFocus())
            {
                // choices must not be empty: the first button is always focused in key mode and in
                // touch mode with auto-focus.
                choiceButtons[0].setFocused(true);
                touchRightCommand = rightCommand;
                touchLeftCommand = leftCommand;
            }
        }
        else
        {
            centerCommand = target;
            leftCommand = closeButton;
        }
        if (!ScreenManager.touchMode)
        {
            choiceButtons[0].setFocused(true);
            rightCommand = choiceButtons[0].command;
        }
    }

    public final void paint(ScreenGraphics g)
    {
        int y, i;
        ScreenManager.resetClip(g);
        HudPanel.drawTab(g, columns, rows, column, row, (byte) 2, 4);
        g.setColor(-805042);
        g.fillRoundRect(columns + 15, rows + 5, column - 25, 16);

        Fonts.title.drawString(g, message, columns + (column / 2), rows + 7, 2);
        y = rows + spacing + ScreenManager.barHeight;
        // Clips to the content area so scrolled rows never draw over the title or the command bar.
        if (scrollBar != null)
        {
            if (ScreenManager.touchMode)
                g.setClip(columns, y - ScreenManager.barHeight / 2, column, row - (ScreenManager.barHeight << 1) - ScreenManager.barHeight / 2);
            else
                g.setClip(columns, y - ScreenManager.barHeight / 2, column, row - ScreenManager.barHeight - ScreenManager.barHeight / 2);
            g.flushBuffer();
        }
        if (scrollBar != null)
        {
            g.beginFrame();
            // Shifting up by the scroll offset brings later rows into the clipped area.
            g.translate(0, -scrollBar.offset);
        }
        if (listMode)
        {
            for (i = 0; i < choiceButtons.length; i++)
            {
                textRenderer.drawString(g, labels[i], GameCanvas.screenWidth / 2, (y - 5) + (i * (Config.height() + 18)), 2);
                choiceButtons[i].paintCompact(g);
            }
            if (noteLines != null)
            {
                int base = y - 5 + (choiceButtons.length * (Config.height() + 18));
                for (int i2 = 0; i2 < noteLines.length; i2++)
                {
                    Fonts.hint.drawString(g, noteLines[i2], columns + 5, base + (ScreenManager.lineHeight * i2), 0);
                }
            }
        }
        else
        {
            for (i = 0; i < labels.length; i++)
                textRenderer.drawString(g, labels[i], GameCanvas.screenWidth / 2, y + (i * 15) - 5, 2);
            textField.paint(g);
        }
        if (scrollBar != null)
        {
            // The frame, translation and clip are restored before paintCommands so commands draw
            // unscrolled.
            g.endFrame();
            g.resetFrame();
            ScreenManager.resetClip(g);
        }
        super.paintCommands(g);
    }

    /**
     * In list mode only the focused button gets the selection; with none focused it is dropped.
     */
    public final void setSelection(int selection)
    {
        if (!listMode)
            textField.setSelection(selection);
        else
        {
            for (int i = 0; i < choiceButtons.length; i++)
                if (choiceButtons[i].isFocused())
                {
                    choiceButtons[i].setSelection(selection);
                    return;
                }
        }
    }

    public final void onUpdate()
    {
        handleKeys();
        handlePointer();
        if (listMode)
        {
            if (scrollBar != null)
                scrollBar.update();
            for (int i = 0; i < choiceButtons.length; i++)
                choiceButtons[i].update();
        }
        else
        {
            if (textField != null)
            {
                textField.update();
                if (!ScreenManager.touchMode)
                    if (rightCommand != textField.command)
                        rightCommand = textField.command;
            }
        }
        super.onUpdate();
    }

    public final void handleKeys()
    {
        if (listMode)
        {
            // Down moves focus to the next choice and wraps from the last to the first.
            if (ScreenManager.keys[8])
            {
                for (int i = 0; i < choiceButtons.length; i++)
                {
                    if (choiceButtons[i].isFocused())
                    {
                        this.choiceButtons[i].setFocused(false);
                        if (i < this.choiceButtons.length - 1)
                        {
                            choiceButtons[i + 1].setFocused(true);
                            if (!ScreenManager.touchMode)
                                rightCommand = choiceButtons[i + 1].command;
                            if (scrollBar != null)
                                scrollBar.scrollTo(((Config.height() + 18) * (i + 1)) - (row / 4));
                        }
                        else
                        {
                            choiceButtons[0].setFocused(true);
                            if (!ScreenManager.touchMode)
                                rightCommand = choiceButtons[0].command;
                            if (scrollBar != null)
                                scrollBar.scrollTo(0);
                        }
                        break;
                    }
                }
                // Releasing the key makes one press move focus one step, not one step per frame.
                ScreenManager.releaseKey(8);
            }
            else if (ScreenManager.keys[2])
            {
                for (int i = 0; i < choiceButtons.length; i++)
                {
                    if (choiceButtons[i].isFocused())
                    {
                        choiceButtons[i].setFocused(false);
                        if (i > 0)
                        {
                            choiceButtons[i - 1].setFocused(true);
                            if (scrollBar != null)
                                scrollBar.scrollTo(((Config.height() + 18) * (i - 1)) - (row / 4));
                        }
                        else
                        {
                            choiceButtons[this.choiceButtons.length - 1].setFocused(true);
                            if (scrollBar != null)
                                scrollBar.scrollTo(scrollBar.maxOffset);
                        }
                        break;
                    }
                }
                ScreenManager.releaseKey(2);
            }
        }
        super.handleKeys();
        refreshCommands();
    }

    public final void handlePointer()
    {
        if (listMode)
        {
            if (scrollBar != null)
            {
                scrollBar.handlePointer();
                int y = rows + spacing + (ScreenManager.barHeight / 2);
                // Buttons get the pointer only inside the visible content area, with the scroll
                // offset applied to their hit test.
                if (ScreenManager.isPointerIn(columns, y, column, row - (ScreenManager.barHeight << 1)))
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
