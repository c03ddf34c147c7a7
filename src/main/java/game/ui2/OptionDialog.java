/*
 * Builds and runs a form drawn over the game screen in one of two modes, chosen by whichever show
 * method ran last: a wrapped prompt above one input box, or one input box per label with optional
 * wrapped footer text and a scroll area when the form is taller than the screen. Both show methods
 * set the shared layout fields (offsetX and offsetY are the card's size, width and height its
 * top-left corner) and reassign the soft-key buttons. drawHud, onTick, handleKeys and handleTouch
 * then branch on multiChoice. Button 0 sends every box's text with actionId to Network and resets
 * game state; button -1 closes the dialog or menu.
 */
package game.ui2;

/*
	Dialog with either a single text field (showMessage) or a list of labelled
	text fields (showChoices). Confirming sends the entered texts together with
	the action id given to showChoices.
*/
public final class OptionDialog extends OptionMenu {
    public Scrollbar textBox;
    private MenuItem closeButton;
    public Scrollbar[] buttons;
    /**
     * True only after showChoices; selects the per-field branch in every draw, tick, key and touch
     * handler.
     */
    private boolean multiChoice = false;
    private String message;
    /**
     * Footer lines in choices mode, or null when no footer text was given.
     */
    private String[] wrappedLines;
    /**
     * Static; the constructor raises it to the button height plus 5 in touch mode, and showMessage
     * subtracts it when placing the text box so the box sits above the confirm button.
     */
    private static int topPadding = 0;
    /**
     * Set to 15 by the constructor; it is the gap from the card's top edge to the first content
     * row (contentY in drawHud) and is also added to the card height.
     */
    private static int bottomPadding = 0;
    private short actionId;
    private Fonts textFont = Fonts.defaultFont;
    /**
     * Default OK button (id 0) that showChoices uses when the caller passes none; static, so each
     * new instance replaces it.
     */
    private static MenuItem cachedButton;
    /**
     * Non-null only when a choices form is taller than the space allowed, in which case content is
     * clipped and scrolled.
     */
    private ScrollBar2 scrollBar;

    static {
        Static.regClass(41);
        // Paddings start at zero until a constructor sets them.
        resetStatics();
    }

    public OptionDialog() {
        closeButton = new MenuItem(Strings.close, -1);
        cachedButton = new MenuItem(Strings.ok, 0);
        bottomPadding = 15;
        if (GameState2.touchMode) {
            topPadding = MenuItem.screenHeight + 5;
        }
    }

    /**
     * Id -1 is the close button, id 0 the confirm button; other ids go straight to the superclass.
     */
    public final void onPressed(int buttonId, int value) {
        switch(buttonId) {
            case -1:
                if (GameState2.activeDialog != null) {
                    GameState2.activeDialog = null;
                } else {
                    GameState2.activeMenu = null;
                }
                break;
            case 0:
                String[] texts;
                // buttons is non-null only in choices mode, because showMessage sets it to null.
                if (buttons != null) {
                    texts = new String[buttons.length];

                    for(int i = 0; i < buttons.length; ++i) {
                        texts[i] = buttons[i].getText();
                    }
                } else {
                    if (textBox == null) {
                        // Returning here also skips the superclass handler.
                        return;
                    }

                    texts = new String[1];
                    texts[0] = textBox.getText();
                }

                // showMessage never sets actionId, so in single-box mode this sends whatever value
                // the field already holds.
                Network.getInstance().sendChoices(actionId, texts);
                GameState2.resetState();
                GameState2.setStatus(Strings.done, true);
        }

        super.onPressed(buttonId, value);
    }

    public final void showMessage(String text, MenuItem confirmButton, boolean numericOnly, String title) {
        scrollBar = null;
        multiChoice = false;
        buttons = null;
        centerButton = null;
        leftButton = null;
        rightButton = null;
        if (confirmButton == null) {
            GameState2.activeDialog = null;
        }

        // Card width is the screen width less 30, capped at 200; a 240-wide screen gives 200, a
        // 176-wide one gives 146.
        offsetX = GameCanvas.screenWidth - 30;
        if (offsetX > 200) {
            offsetX = 200;
        }

        labels = textFont.wrap(text, offsetX - 20);
        message = title;
        // Prompt lines are 15 px apart, then room for the box and margin; three lines with
        // lineHeight 12 and margin 4 give 45+10+12+4 = 71 before padding.
        offsetY = 15 * labels.length + 10 + Scrollbar.lineHeight() + GameState2.margin;
        offsetY += topPadding + bottomPadding;
        width = GameCanvas.centerX - offsetX / 2;
        // Places the card's bottom edge at screenHeight minus two margins plus 15.
        height = GameCanvas.screenHeight - (GameState2.margin << 1) - offsetY + 15;
        textBox = new Scrollbar(width + 10, height + offsetY - topPadding - (Scrollbar.lineHeight() + 8), offsetX - 20);
        textBox.setMaxLength(100);
        if (numericOnly) {
            textBox.setInputMode(1);
        }

        textBox.setText("");
        if (GameState2.touchMode) {
            // Touch layout puts confirm at the bottom centre and close at the top-right corner of
            // the card.
            if (confirmButton != null) {
                confirmButton.reposition(width + offsetX / 2, height + offsetY - MenuItem.screenHeight / 2 - 5, null, confirmButton.text);
            }
            closeButton.reposition(width + offsetX - 13, height + 13, ItemPanel2.fontTitle, "");
            rightButton = closeButton;
            leftButton = confirmButton;
            textBox.hint = text;
            if (GameState2.isKeypad()) {
                textBox.setActive(true);
            }

            topButton = rightButton;
            menuButton = leftButton;
        } else {
            // Keypad layout: confirm on the centre key, close on the left, and the box's own
            // button on the right; the box takes focus at once.
            centerButton = confirmButton;
            leftButton = closeButton;
            textBox.setActive(true);
            rightButton = textBox.button;
        }

    }

    /**
     * A null confirmButton falls back to cachedButton, so the constructor must have run first.
     */
    public final void showChoices(String[] fieldLabels, String title, short choiceActionId, MenuItem confirmButton, String footerText) {
        if (confirmButton == null) {
            confirmButton = cachedButton;
        }

        scrollBar = null;
        wrappedLines = null;
        actionId = choiceActionId;
        multiChoice = true;
        leftButton = null;
        rightButton = null;
        centerButton = null;
        offsetX = GameCanvas.screenWidth - 30;
        // Width here is capped at 160 rather than 200.
        if (offsetX > 160) {
            offsetX = 160;
        }

        buttons = new Scrollbar[fieldLabels.length];
        labels = fieldLabels;
        message = title;
        // Each field takes a row of lineHeight+18; three fields with lineHeight 12 give
        // 90+6+margin.
        offsetY = (Scrollbar.lineHeight() + 18) * labels.length + 6 + GameState2.margin;
        offsetY += topPadding + bottomPadding;
        if (footerText != null && footerText.length() > 0) {
            wrappedLines = Fonts.wrapFont.wrap(footerText, offsetX - 10);
            offsetY += GameState2.lineHeight * wrappedLines.length;
        }

        // Holds the unclipped height when the form had to be shortened; 0 means everything fits.
        int fullHeight = 0;
        if (GameState2.touchMode) {
            // Touch mode allows the screen height less one margin, keypad mode less two.
            if (offsetY > GameCanvas.screenHeight - GameState2.margin) {
                fullHeight = offsetY;
                offsetY = GameCanvas.screenHeight - GameState2.margin;
            }
        } else if (offsetY > GameCanvas.screenHeight - (GameState2.margin << 1)) {
            fullHeight = offsetY;
            offsetY = GameCanvas.screenHeight - (GameState2.margin << 1);
        }

        width = GameCanvas.centerX - offsetX / 2;
        height = GameCanvas.screenHeight - (GameState2.margin << 1) - offsetY + 15;
        if (fullHeight > 0) {
            if (GameState2.touchMode) {
                height = GameCanvas.screenHeight - GameState2.margin - offsetY + 15;
            } else {
                height = GameCanvas.screenHeight - (GameState2.margin << 1) - offsetY + 15;
            }

            // The scroll range is the hidden part, fullHeight minus the visible offsetY.
            scrollBar = new ScrollBar2(width, height, offsetX, offsetY, fullHeight - offsetY, true);
        }

        for(int i = 0; i < buttons.length; ++i) {
            // Field i's y follows the same row step as its label in drawHud, so each label sits
            // just above its box.
            buttons[i] = new Scrollbar(width + 10, height + 8 + i * (Scrollbar.lineHeight() + 18) + bottomPadding + GameState2.margin, offsetX - 20);
            buttons[i].setText("");
        }

        if (GameState2.touchMode) {
            closeButton.reposition(width + offsetX - 13, height + 13, ItemPanel2.fontTitle, "");
            rightButton = closeButton;
            confirmButton.reposition(width + offsetX / 2, height + offsetY - MenuItem.screenHeight / 2 - 3, null, confirmButton.text);
            leftButton = confirmButton;
            if (GameState2.isKeypad()) {
                buttons[0].setActive(true);
                topButton = rightButton;
                menuButton = leftButton;
            }
        } else {
            centerButton = confirmButton;
            leftButton = closeButton;
        }

        // Without touch, the first field is focused and its button becomes the right soft key.
        if (!GameState2.touchMode) {
            buttons[0].setActive(true);
            rightButton = buttons[0].button;
        }

    }

    /**
     * Draws overlay, card, header strip and title, then the mode's content, then the soft-key
     * buttons.
     */
    public final void drawHud(GraphicsContext g) {
        GameState2.drawOverlay(g);
        Draw.drawCard(g, width, height, offsetX, offsetY, (byte)2, 4);
        g.setColor(-805042);
        g.fillRoundRect(width + 15, height + 5, offsetX - 25, 16);
        Fonts.titleFont.drawText(g, message, width + offsetX / 2, height + 7, 2);
        int contentY = height + bottomPadding + GameState2.margin;
        // When scrolling, content is clipped to the card's body and shifted up by the scroll
        // offset.
        if (scrollBar != null) {
            if (GameState2.touchMode) {
                g.setClipRect(width, contentY - GameState2.margin / 2, offsetX, offsetY - (GameState2.margin << 1) - GameState2.margin / 2);
            } else {
                g.setClipRect(width, contentY - GameState2.margin / 2, offsetX, offsetY - GameState2.margin - GameState2.margin / 2);
            }

            GraphicsContext.prepareStatics();
            int unusedMargin = GameState2.margin;
            unusedMargin = GameState2.margin;
            unusedMargin = GameState2.margin;
            GraphicsContext.releaseStatics();
            g.translate(0, -scrollBar.offset);
        }

        if (multiChoice) {
            for(int i = 0; i < buttons.length; ++i) {
                // Label rows use the same lineHeight+18 step as the field positions set in
                // showChoices.
                textFont.drawText(g, labels[i], GameCanvas.screenWidth / 2, contentY - 5 + i * (Scrollbar.lineHeight() + 18), 2);
                buttons[i].render(g);
            }

            if (wrappedLines != null) {
                // The footer starts on the row after the last field.
                int footerY = contentY - 5 + buttons.length * (Scrollbar.lineHeight() + 18);

                for(int i = 0; i < wrappedLines.length; ++i) {
                    Fonts.bodyFont.drawText(g, wrappedLines[i], width + 5, footerY + i * GameState2.lineHeight, 0);
                }
            }
        } else {
            for(int i = 0; i < labels.length; ++i) {
                // Same 15 px line step that showMessage used to size the card.
                textFont.drawText(g, labels[i], GameCanvas.screenWidth / 2, contentY + i * 15 - 5, 2);
            }

            textBox.draw(g);
        }

        if (scrollBar != null) {
            GraphicsContext.loadStatics();
            GraphicsContext.unloadStatics();
            GameState2.drawOverlay(g);
        }

        super.drawButtons(g);
    }

    /**
     * Passes the key to the single box, or to the first focused field only.
     */
    public final void onSelect(int keyCode) {
        if (!multiChoice) {
            textBox.handleKey(keyCode);
        } else {
            for(int i = 0; i < buttons.length; ++i) {
                if (buttons[i].isFocused()) {
                    buttons[i].handleKey(keyCode);
                    break;
                }
            }
        }

    }

    public final void onTick() {
        // Input is handled before the widgets tick.
        handleKeys();
        handleTouch();
        if (multiChoice) {
            if (scrollBar != null) {
                scrollBar.update();
            }

            for(int i = 0; i < buttons.length; ++i) {
                buttons[i].onTick();
            }
        } else if (textBox != null) {
            textBox.onTick();
            // Keeps the right soft key pointing at the box's current button in keypad mode.
            if (!GameState2.touchMode && rightButton != textBox.button) {
                rightButton = textBox.button;
            }
        }

        super.onTick();
    }

    public final void handleKeys() {
        int i;
        if (multiChoice) {
            // Key 8 moves focus to the next field, wrapping to the first; key 2 below moves back,
            // wrapping to the last.
            if (GameState2.keys[8]) {
                for(i = 0; i < buttons.length; ++i) {
                    if (buttons[i].isFocused()) {
                        buttons[i].setActive(false);
                        if (i < buttons.length - 1) {
                            buttons[i + 1].setActive(true);
                            if (!GameState2.touchMode) {
                                rightButton = buttons[i + 1].button;
                            }

                            if (scrollBar != null) {
                                // Scrolls so the new field sits about a quarter of the card height
                                // below the top; with lineHeight 12 and offsetY 200, moving to
                                // field 3 gives 90-50 = 40.
                                scrollBar.setOffset((i + 1) * (Scrollbar.lineHeight() + 18) - offsetY / 4);
                            }
                        } else {
                            buttons[0].setActive(true);
                            if (!GameState2.touchMode) {
                                rightButton = buttons[0].button;
                            }

                            if (scrollBar != null) {
                                scrollBar.setOffset(0);
                            }
                        }
                        break;
                    }
                }

                // Consumed after the loop whether or not a focused field was found.
                GameState2.consumeKey(8);
            } else if (GameState2.keys[2]) {
                for(i = 0; i < buttons.length; ++i) {
                    if (buttons[i].isFocused()) {
                        buttons[i].setActive(false);
                        if (i > 0) {
                            buttons[i - 1].setActive(true);
                            if (!GameState2.touchMode) {
                                rightButton = buttons[i - 1].button;
                            }
                            if (scrollBar != null) {
                                scrollBar.setOffset((i - 1) * (Scrollbar.lineHeight() + 18) - offsetY / 4);
                            }
                        } else {
                            buttons[buttons.length - 1].setActive(true);
                            if (!GameState2.touchMode) {
                                rightButton = buttons[buttons.length - 1].button;
                            }
                            if (scrollBar != null) {
                                scrollBar.setOffset(scrollBar.maxOffset);
                            }
                        }
                        break;
                    }
                }

                GameState2.consumeKey(2);
            }
        }

        // The superclass handlers run after focus moves, in both modes.
        super.handleKeys();
        this.handleActionKeys();
    }

    public final void handleTouch() {
        if (multiChoice) {
            if (scrollBar != null) {
                // While scrolling, fields only receive the scroll offset, and only when the touch
                // lies in the content area; they do not get their own touch handling.
                scrollBar.handleTouch();
                int areaY = height + bottomPadding + GameState2.margin / 2;
                if (GameState2.inArea(width, areaY, offsetX, offsetY - (GameState2.margin << 1))) {
                    for(int i = 0; i < buttons.length; ++i) {
                        buttons[i].setYOffset(scrollBar.offset);
                    }
                }
            } else {
                for(int i = 0; i < buttons.length; ++i) {
                    buttons[i].handleTouch();
                }
            }
        } else if (textBox != null) {
            textBox.handleTouch();
        }

        super.handleTouch();
    }

    public static void resetStatics() {
        topPadding = 0;
        bottomPadding = 0;
    }

    /**
     * Unlike resetStatics, this also drops the default OK button, so showChoices needs a new
     * instance or an explicit button afterwards.
     */
    public static void clears() {
        topPadding = 0;
        bottomPadding = 0;
        cachedButton = null;
    }
}
