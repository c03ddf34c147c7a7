/*
 * Shows a panel that asks for either one line of text or one text per labelled row, then submits
 * the text through Network.sendInput along with a stored code. showInput and showChoices each
 * rebuild the layout, fields and soft-key commands from the current screen size, and paint, reset
 * and the input handlers read what they set up. Each frame, reset drives handleKeys and
 * handleTouch and then updates the fields; command 0 in onResize gathers their text, sends it and
 * closes the dialog. The inherited left, width, height and top fields hold the panel's width, x, y
 * and height.
 */
package game5;

public final class MenuDialog extends ListItem {

    /**
     * The single text field built by showInput; it stays set after showChoices, but multiChoice
     * decides which fields are read.
     */
    public ChatInputField   inputField;
    private MenuItem        closeButton;
    /**
     * One field per choice row, built by showChoices and indexed like labels.
     */
    public ChatInputField[] itemFields;
    /**
     * Selects between the showChoices layout (true) and the showInput layout (false) in every
     * handler.
     */
    private boolean         multiChoice    = false;
    private String          caption;
    /**
     * Hint text from showChoices, wrapped to the panel width; null when no hint was given.
     */
    private String[]        wrappedLines;
    /**
     * Space kept below the single input field; it is nonzero only on touch screens, where the
     * constructor sets it to the button height plus 5 so the bottom button fits. Being static, it
     * is shared by every instance.
     */
    private static int          topMargin;
    /**
     * Static gap, 15 after construction, added to the panel height and to the y of the first row
     * in both layouts.
     */
    private static int          bottomMargin;
    /**
     * Code passed to Network.sendInput on submit; only showChoices sets it.
     */
    private short           resultCode;
    private Fonts         textFont       = Fonts.labelFont;
    /**
     * Default confirm button with command id 0, used by showChoices when no target is given; each
     * constructor call replaces it.
     */
    private static MenuItem     sharedButton;
    /**
     * Created by showChoices only when the rows do not fit on screen, null otherwise; paint, reset
     * and handleTouch check it before scrolling.
     */
    private Scroller        scrollBar;

    static {
        Static.regClass(41);
        // Zeroes both static margins when the class loads; the constructor then sets them.
        cinitclone();
    }

    public MenuDialog() {
        // Command id -1 matches the close case in onResize.
        this.closeButton    = new MenuItem(Strings.closeLabel, -1);
        sharedButton    = new MenuItem(Strings.okLabel, 0);
        bottomMargin    = 15;
        if (Game.touchScreen) {
            topMargin = MenuItem.buttonHeight + 5;
        }
    }

    // handle the dialog's commands: -1 closes, 0 sends the entered texts
    public final void onResize(int code, int param) {
        String[] texts;
        switch (code) {
            // A close first dismisses an open popup only; the dialog itself goes away on a later
            // close, once no popup remains.
            case -1:
                if (Game.popup != null) {
                    Game.popup = null;
                    break;
                }
                Game.dialog = null;
                break;
            case 0:
                // Rows are read in order, so texts[i] answers labels[i]; with no field at all the
                // method returns before the superclass sees the command.
                if (this.multiChoice && this.itemFields != null) {
                    texts = new String[itemFields.length];
                    for (int index = 0; index < itemFields.length; index++) {
                        texts[index] =  itemFields[index].getText();
                    }
                } else if (this.inputField != null) {
                    texts = new String[1];
                    texts[0] =  this.inputField.getText();
                } else {
                    return;
                }
                // The stored resultCode travels with the texts; showInput leaves it unchanged.
                Network.getInstance().sendInput(resultCode, texts);
                Game.closeDialog();
                Game.showMessage(Strings.submitMessage, true);
                break;
        }
        // Every code reaches the superclass here except 0 when there is no field to read.
        super.onResize(code, param);
    }

    public final void showInput(String text, MenuItem target, boolean secure, String hint) {
        this.scrollBar        =  null;
        this.multiChoice    = false;
        this.rightCommand        =  null;
        this.centerCommand          =  null;
        this.leftCommand     =  null;
        if (target == null) {
            Game.popup =  null;
        }
        // Panel width is the screen width minus 30, capped at 200: a 240-pixel screen gives 200
        // and a 176-pixel screen gives 146.
        this.left        =  GameCanvas.screenWidth - 30;
        if (this.left > 200) {
            this.left = 200;
        }
        // Wrapping to width minus 20 leaves 10 pixels of padding on each side.
        this.labels        =  textFont.wrap(text, this.left - 20);
        this.caption    =  hint;
        // Panel height is 10, plus 15 per label line (the step paint uses), one field, one
        // soft-key bar and both margins; e.g. 3 lines, field 20, soft-key 20 and margins 0 and 15
        // give 10+45+20+20+15 = 110.
        this.top        =  10 + (15 * this.labels.length)
                + ChatInputField.fieldHeight() + Game.softkeyHeight;
        this.top        +=  topMargin + bottomMargin;
        // The x centres the panel; the y puts its bottom edge 15 pixels below the point two
        // soft-key heights above the screen bottom.
        this.width         =  GameCanvas.centerX - this.left / 2;
        this.height          =  GameCanvas.screenHeight - (Game.softkeyHeight << 1) - this.top + 15;
        // The field sits at the panel bottom, raised by topMargin and by its own height plus 8,
        // with 10-pixel side padding.
        this.inputField     = new ChatInputField(this.width + 10,
                this.height + this.top - topMargin - (ChatInputField.fieldHeight() + 8),
                this.left - 20);
        this.inputField.setMaxLength(100);
        // A secure request switches the field to input mode 1 before it is cleared.
        if (secure) {
            this.inputField.setInputMode(1);
        }
        this.inputField.setText("");
        // After all the preparation, let's make decision
        if (Game.touchScreen) {
            // Touch layout: the confirm button is centred at the bottom, the close icon sits near
            // the top-right corner, and the prompt text also becomes the field's label.
            target.setPosition(this.width + this.left / 2,
                    this.height + this.top - MenuItem.buttonHeight / 2 - 5, null, target.label);
            this.closeButton.setPosition(this.width + this.left - 13, this.height + 13,
                    GamePanel.closeIcon, "");
            centerCommand =  this.closeButton;
            rightCommand =  target;
            this.inputField.label = text;
            if (Game.hasKeyboard()) {
                this.inputField.setFocused(true);
            }
            touchCenterCommand = centerCommand;
            touchRightCommand = rightCommand;
        } else {
            // Key layout: confirm on the left soft key, close on the right, and the field's own
            // command in the centre while it has focus.
            leftCommand =  target;
            rightCommand         =  this.closeButton;
            this.inputField.setFocused(true);
            centerCommand =  this.inputField.command;
        }
    }

    public final void showChoices(String[] choices, String title, short code, MenuItem target, String hint) {
        if (target == null) {
            target = sharedButton;
        }
        this.scrollBar        =  null;
        this.wrappedLines    =  null;
        // The code is kept for onResize, which sends it with the row texts.
        this.resultCode        =  code;
        this.multiChoice    = true;
        this.rightCommand        =  null;
        this.centerCommand          =  null;
        this.leftCommand     =  null;
        // Same width rule as showInput, but capped at 160.
        this.left        =  GameCanvas.screenWidth - 30;
        if (this.left > 160) {
            this.left = 160;
        }
        this.itemFields    = new ChatInputField[choices.length];
        this.labels        =  choices;
        this.caption    =  title;
        // Each row takes 18 pixels for its label plus one field height; e.g. 4 rows with field
        // height 20 and soft-key 20 give 6+152+20 = 178 before margins.
        this.top        =  6 + ((18 + ChatInputField.fieldHeight()) * this.labels.length)
                + Game.softkeyHeight;
        this.top        +=  topMargin + bottomMargin;
        // Wrap the hint text if there is one
        if ((hint != null)&&(hint.length() > 0)) {
            // Each hint line adds Game.lineHeight to the height.
            this.wrappedLines    =  Fonts.hintFont.wrap(hint, this.left - 10);
            this.top += Game.lineHeight * this.wrappedLines.length;
        }

        // overflow keeps the full content height when it exceeds the limit: screen height minus
        // one soft-key bar on touch screens, minus two otherwise. E.g. screen 320, soft-key 20, no
        // touch: content 350 becomes top 280 with overflow 350.
        int overflow    =  0;
        if (Game.touchScreen) {
            if (this.top > GameCanvas.screenHeight - Game.softkeyHeight) {
                overflow =  this.top;
                this.top =  (GameCanvas.screenHeight - Game.softkeyHeight);
            }
        } else {
            if (this.top > GameCanvas.screenHeight - (Game.softkeyHeight << 1)) {
                overflow =  this.top;
                this.top =  (GameCanvas.screenHeight - (Game.softkeyHeight << 1));
            }
        }
        this.width         =  GameCanvas.centerX - this.left /2;
        this.height          =  GameCanvas.screenHeight - (Game.softkeyHeight << 1) - this.top + 15;
        // When clipped on a touch screen, the y is recomputed against one soft-key bar, so the
        // bottom edge sits one soft-key height lower than in the key layout.
        if (overflow > 0) {
            if (Game.touchScreen) {
                this.height = GameCanvas.screenHeight - Game.softkeyHeight - this.top + 15;
            } else {
                this.height = GameCanvas.screenHeight - (Game.softkeyHeight << 1) - this.top + 15;
            }
            // The scroller gets the panel rectangle and the hidden extent overflow - top, 70 in
            // the example above.
            this.scrollBar    = new Scroller(this.width,
                    this.height, this.left, this.top, overflow - this.top, true);
        }
        for (int index = 0; index < itemFields.length ; index++ ) {
            // Rows start at the panel y plus bottomMargin and one soft-key height and step by 18
            // plus the field height, putting each field 13 pixels below its label as paint draws
            // it.
            this.itemFields[index] = new ChatInputField(this.width + 10, this.height + 8 + (18 + ChatInputField.fieldHeight()) * index + bottomMargin
                    + Game.softkeyHeight, this.left - 20);
            this.itemFields[index].setText("");
        }
        // After all the preparation, let's make decision
        if (Game.touchScreen) {
            this.closeButton.setPosition(this.width + this.left - 13, this.height + 13, GamePanel.closeIcon, "");
            centerCommand = this.closeButton;
            target.setPosition(this.width + this.left / 2, this.height + this.top - MenuItem.buttonHeight / 2 - 3, null, target.label);
            // With a hardware keyboard on a touch screen, the first row gets focus and the touch
            // command copies are set; without one they keep their earlier values.
            rightCommand = target;if (Game.hasKeyboard()) {
                this.itemFields[0].setFocused(true);
                touchCenterCommand = centerCommand;
                touchRightCommand = rightCommand;
            }
        } else {
            leftCommand =  target;
            rightCommand         =  this.closeButton;
        }
        // Key layouts always start on the first row, so choices needs at least one entry; an empty
        // array fails at itemFields[0].
        if (!Game.touchScreen) {
            // assign the first textbox as current one
            this.itemFields[0].setFocused(true);
            centerCommand = this.itemFields[0].command;
        }
    }

    // paint menu
    public final void paint( final Painter g ) {        
        Game.resetClip(g);
        // draw the background
        UiPainter.drawTabbedPanel( g, this.width, this.height, this.left, this.top, (byte) 2, 4);
        // draw the caption background
        g.setColor( -805042 );
        // The caption strip is 16 pixels tall, inset 15 pixels from the panel's left edge and 10
        // from its right.
        g.fillRect(this.width + 15 ,this.height + 5 , this.left - 25, 16);

        Fonts.captionFont.drawString(g, this.caption, this.width + this.left / 2, this.height + 7, 2);
        // Draw items
        int yWork    = 0;
        int xWork    = 0;
        // Content starts one soft-key height plus bottomMargin below the panel y, the same origin
        // showChoices uses for its fields.
        yWork        =  this.height + bottomMargin + Game.softkeyHeight;

        // With a scroller, drawing is clipped to a band that starts half a soft-key above the
        // first row and is the panel height minus 2.5 soft-key heights on touch screens, 1.5
        // otherwise; everything is then shifted up by the scroll offset.
        if (this.scrollBar != null) {
            if (Game.touchScreen) {
                g.setClip( this.width, yWork - Game.softkeyHeight / 2, this.left,  this.top - (Game.softkeyHeight << 1) - Game.softkeyHeight / 2);
            } else {
                g.setClip( this.width, yWork - Game.softkeyHeight / 2, this.left,  this.top - Game.softkeyHeight - Game.softkeyHeight / 2);
            }
            // Clip and translation are saved so they can be restored after the rows are drawn.
            Painter.saveClip();
            xWork = Game.softkeyHeight;xWork = Game.softkeyHeight;xWork = Game.softkeyHeight;Painter.saveTranslate();
            g.translate( 0, -scrollBar.offset );
        }
        if (this.multiChoice) {
            for (xWork = 0; xWork < this.itemFields.length; xWork++) {
                this.textFont.drawString(g, this.labels[xWork], GameCanvas.screenWidth / 2,
                        yWork - 5 + (xWork * (18 + ChatInputField.fieldHeight())), 2);
                this.itemFields[xWork].drawInList(g);
            }
            if (this.wrappedLines != null) {
                // Hint lines start where one more row's label would go.
                yWork = yWork - 5 + this.itemFields.length * (18 + ChatInputField.fieldHeight());
                for (xWork = 0; xWork < this.wrappedLines.length; xWork++) {
                    Fonts.hintTextFont.drawString(g, this.wrappedLines[xWork], this.width + 5, yWork + xWork * Game.lineHeight, 0);
                }
            }
        } else {
            // Label lines step by 15 pixels, the step showInput reserved in its height.
            for (xWork = 0; xWork < this.labels.length; xWork++) {
                this.textFont.drawString(g, this.labels[xWork], GameCanvas.screenWidth / 2,
                        yWork + (xWork * 15) - 5, 2);
            }
            this.inputField.draw(g);
        }
        if (this.scrollBar != null) {Painter.restoreClip();Painter.restoreTranslate();
            Game.resetClip(g);
        }
        // Soft-key commands are drawn last, after the clip and translation are undone, so they
        // never scroll.
        super.paintCommands(g);
    }

    public final void select(int key) {
        // Keys go to the single field, or to the first focused row; if no row has focus the key is
        // dropped.
        if (!this.multiChoice) {
            this.inputField.keyPressed(key);
        } else {
            for (int index = 0; index < itemFields.length ; index++ ) {
                if (this.itemFields[index].isFocused()) {
                    this.itemFields[index].keyPressed(key);
                    return;
                }
            }
        }
    }

    public final void reset() {
        // Input runs first, so the field updates see this frame's focus and scroll changes.
        this.handleKeys();
        this.handleTouch();
        if (this.multiChoice) {
            if ( this.scrollBar != null ) {
                this.scrollBar.updateScroll();
            }
            for (int index = 0; index < itemFields.length ; index++ ) {
                itemFields[index].update();
            }
        } else if (this.inputField != null) {
            this.inputField.update();
            // The field's command can change during update, so on key layouts the centre soft key
            // is re-synced every frame.
            if (!Game.touchScreen && (this.centerCommand != this.inputField.command)) {
                this.centerCommand = this.inputField.command;
            }
        }
        super.reset();
    }

    public final void handleKeys() {
        if (this.multiChoice) {
            // Key 8 moves focus to the next row, wrapping from the last to the first and scrolling
            // back to 0; key 2 moves to the previous row, wrapping to the last and scrolling to
            // maxOffset. Only the first focused row moves.
            if (Game.keys[8]) {
                for (int index = 0; index < itemFields.length; index++) {
                    if (this.itemFields[index].isFocused()) {
                        this.itemFields[index].setFocused(false);
                        if (index < itemFields.length - 1) {
                            this.itemFields[index + 1].setFocused(true);
                            if (!Game.touchScreen) {
                                this.centerCommand = this.itemFields[index + 1].command;
                            }
                            if (this.scrollBar != null) {
                                // The target puts the new row a quarter of the panel height below
                                // the top: row 3, row height 38 and panel height 280 give 114 - 70
                                // = 44.
                                this.scrollBar.scrollTo(((index + 1) * (18 + ChatInputField.fieldHeight())) - top / 4);
                            }
                        } else {
                            this.itemFields[0].setFocused(true);
                            if (!Game.touchScreen) {
                                this.centerCommand = this.itemFields[0].command;
                            }
                            if ( this.scrollBar != null ) {
                                this.scrollBar.scrollTo(0);
                            }
                        }
                        break;
                    }
                }
                // Releasing the key makes one press move focus one row, even when no row had
                // focus.
                Game.releaseKey(8);
            } else if (Game.keys[2]) {
                for (int index = 0; index < itemFields.length; index++) {
                    if (this.itemFields[index].isFocused()) {
                        this.itemFields[index].setFocused(false);
                        if (index > 0) {
                            this.itemFields[index - 1].setFocused(true);
                            if (!Game.touchScreen) {
                                this.centerCommand = this.itemFields[index - 1].command;
                            }
                            if (this.scrollBar != null) {
                                this.scrollBar.scrollTo(((index - 1) * (18 + ChatInputField.fieldHeight())) - top / 4);
                            }
                        } else {
                            this.itemFields[itemFields.length - 1].setFocused(true);
                            if (!Game.touchScreen) {
                                this.centerCommand = this.itemFields[itemFields.length - 1].command;
                            }
                            if (this.scrollBar != null) {
                                this.scrollBar.scrollTo( this.scrollBar.maxOffset );
                            }
                        }
                        break;
                    }
                }
                Game.releaseKey(2);
            }
        }
        super.handleKeys();
        // Commands are refreshed after the superclass has handled the keys.
        this.updateCommands();
    }

    public final void handleTouch() {
        if (this.multiChoice) {
            if (this.scrollBar != null) {
                this.scrollBar.handleDrag();
                // Pointer hits count only inside the content band; the fields then get the offset
                // so their hit tests match the shifted drawing.
                int yWork    =  this.height + bottomMargin + Game.softkeyHeight / 2;
                if ( Game.isPointerInside( this.width , yWork , this.left,
                        this.top - (Game.softkeyHeight << 1) ) ) {
                    for (yWork = 0; yWork < itemFields.length ; yWork++ ) {
                        itemFields[yWork].handleScrolledPointer(scrollBar.offset);
                    }
                }
            } else {
                for (int index = 0; index < itemFields.length ; index++ ) {
                    itemFields[index].handlePointer();
                }
            }
        } else {// In case of dialog, there is only one message field
            if (this.inputField != null) {
                this.inputField.handlePointer();
            }
        }
        super.handleTouch();
    }

    /**
     * Called from the static initializer; clears also drops the shared button, so the next
     * constructor call makes a new one.
     */
    public static void cinitclone() {topMargin = 0;bottomMargin = 0;}
    public static void clears() {topMargin = 0;bottomMargin = 0;sharedButton=null;}
}
