package game9;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import lib.Display;

/**
 * One-line text input field drawn on the game canvas. Typed keys go into the focused field; its
 * soft-key command opens a MIDP TextBox for editing, whose OK and Cancel are handled by
 * DialogCommandListener. label is the hint shown while the field is empty; mode 1 masks the text.
 */
public final class Config extends HudPanel {

    /** True while a TextBox editor is shown instead of the game canvas. */
    public static boolean editing;

    public int left;
    public int top;
    public int width;
    public int height;
    /** Hint drawn in the empty field, also the title of the TextBox. */
    public String label;
    /** When false, a tap opens the editor without moving the focus to this field. */
    public boolean focusable = true;
    /** The field's soft-key command: edit while empty, delete while it holds text. */
    public MapActor command;
    /** The editor opened by the command; its text is read back by DialogCommandListener. */
    public TextBox inputBox;

    private String text = "";
    private int maxLength = 500;
    private int mode;
    private boolean focused;
    private int caretTicks;
    private MapActor editCommand;
    private MapActor deleteCommand;

    static {
        Static.regClass(32);
        cinitclone();
    }

    public Config() {
        this(0, 0, 100);
    }

    public Config(int left, int top, int width) {
        this.left = left;
        this.top = top;
        this.width = width;
        // The height is fixed from the font current at construction.
        this.height = defaultHeight();
        this.editCommand = new MapActor(Strings.editLabel, 0, this);
        this.deleteCommand = new MapActor(Strings.removeLabel, 1, this);
        // A field starts with the edit command; onUpdate swaps it as the text changes.
        this.command = this.editCommand;
    }

    /** Height of a field: one line of the default font plus a 3 px margin above and below. */
    public static int defaultHeight() {
        // With a 14 px line height, a field is 20 px high.
        return Fonts.defaultFont.lineHeight() + 6;
    }

    public final String getText() {
        return this.text;
    }

    /** A null text empties the field; a longer text is cut to the maximum length. */
    public final void setText(String value) {
        if (value == null) {
            value = "";
        }
        // Only the first maxLength characters are kept.
        if (value.length() > this.maxLength) {
            value = value.substring(0, this.maxLength);
        }
        this.text = value;
    }

    public final void setHint(String hint) {
        this.label = hint;
    }

    public final void setMaxLength(int length) {
        this.maxLength = length;
        // Applying setText again trims the current text to a lower limit; raising the limit leaves
        // the text unchanged.
        setText(this.text);
    }

    /** Mode 1 shows the text as asterisks and opens the editor as a password box. */
    public final void setMode(int value) {
        this.mode = value;
    }

    public final void setFocused(boolean value) {
        this.focused = value;
        // The caret restarts in its visible phase.
        this.caretTicks = 0;
    }

    public final boolean isFocused() {
        return this.focused;
    }

    /** Focuses the field; on a touch screen the editor opens at once. */
    public final void focus() {
        setFocused(true);
        if (GameState.touchMode) {
            openEditor();
        }
    }

    /**
     * A key typed into the focused field: printable characters are appended, backspace (8) and
     * the clear key (-8) delete the last character.
     */
    public final void onKey(int keyCode) {
        if (!this.focused) {
            return;
        }
        // Both delete codes are harmless on an empty field.
        if (keyCode == 8 || keyCode == -8) {
            deleteLast();
        } else if (keyCode >= 32 && this.text.length() < this.maxLength) {
            this.text = this.text + (char) keyCode;
        }
        // Any key, even an ignored one, restarts the caret blink.
        this.caretTicks = 0;
    }

    /** Blinks the caret and keeps command in step with the text. */
    public final void onUpdate() {
        this.caretTicks++;
        // On touch screens the command stays edit, because text is changed only through the
        // TextBox.
        if (this.focused && this.text.length() > 0 && !GameState.touchMode) {
            this.command = this.deleteCommand;
        } else {
            this.command = this.editCommand;
        }
    }

    /** Command 0 opens the editor, command 1 deletes the last character. */
    public final void onPointerPress(int kind, int frame) {
        if (kind == 0) {
            openEditor();
        } else if (kind == 1) {
            deleteLast();
        }
    }

    public final void handlePointer() {
        handlePointer(0);
    }

    /** A tap on the field, drawn scrollOffset px higher, focuses it and opens the editor. */
    public final void handlePointer(int scrollOffset) {
        if (GameState.pointerPressed && GameState.isPointerIn(this.left, this.top - scrollOffset, this.width, this.height)) {
            // The press is consumed so other handlers in the same frame do not act on it.
            GameState.pointerPressed = false;
            if (this.focusable) {
                setFocused(true);
            }
            // The editor opens even when the field may not take the focus.
            openEditor();
        }
    }

    /** Draws the box with the text, the hint while empty, and the caret while focused. */
    public final void paint(ScreenGraphics g) {
        paintBox(g, this.label);
    }

    /** Draws the box and text only, for fields stacked in a list. */
    public final void paintCompact(ScreenGraphics g) {
        paintBox(g, null);
    }

    private void paintBox(ScreenGraphics g, String hint) {
        g.fillRectColored(this.left, this.top, this.width, this.height, 0xfffef7df);
        g.setColor(this.focused ? 0xff481810 : 0xff9c8c77);
        g.drawRectOutline(this.left, this.top, this.width - 1, this.height - 1);
        // The text is centred vertically: with height 20 and line height 14, textY is top + 3.
        int textY = this.top + (this.height - Fonts.defaultFont.lineHeight()) / 2;
        if (this.text.length() == 0 && !this.focused) {
            if (hint != null) {
                Fonts.faded.drawString(g, hint, this.left + 3, textY, 0);
            }
            return;
        }
        String shown = this.text;
        if (this.mode == 1) {
            StringBuffer stars = new StringBuffer();
            for (int i = 0; i < shown.length(); i++) {
                stars.append('*');
            }
            shown = stars.toString();
        }
        // The tail of a long text stays visible: leading characters are dropped until it fits.
        while (shown.length() > 0 && Fonts.defaultFont.stringWidth(shown) > this.width - 8) {
            shown = shown.substring(1);
        }
        Fonts.defaultFont.drawString(g, shown, this.left + 3, textY, 0);
        // The caret shows for 5 updates and hides for 5: ticks 0 to 4 shown, 5 to 9 hidden.
        if (this.focused && this.caretTicks / 5 % 2 == 0) {
            // The caret sits 1 px past the end of the visible text.
            int caretX = this.left + 4 + Fonts.defaultFont.stringWidth(shown);
            g.setColor(0xff000000);
            g.fillRect(caretX, textY, 1, Fonts.defaultFont.lineHeight());
        }
    }

    private void deleteLast() {
        if (this.text.length() > 0) {
            this.text = this.text.substring(0, this.text.length() - 1);
        }
    }

    /** Shows a TextBox holding the text; DialogCommandListener applies or drops the result. */
    private void openEditor() {
        editing = true;
        // A TextBox needs a maximum size above 0 and text no longer than it; setText and
        // setMaxLength keep the text within maxLength.
        this.inputBox = new TextBox(this.label == null ? "" : this.label, this.text, this.maxLength,
                this.mode == 1 ? TextField.PASSWORD : TextField.ANY);
        this.inputBox.addCommand(new Command("OK", Command.OK, 1));
        this.inputBox.addCommand(new Command("Cancel", Command.CANCEL, 1));
        this.inputBox.setCommandListener(new DialogCommandListener(this));
        Display.getDisplay(GameMidlet.midlet).setCurrent(this.inputBox);
    }

    /** Called when the editor closes: the field keeps the focus and stale input is dropped. */
    public static void restore(Config owner) {
        owner.setFocused(true);
        // Keys pressed while the TextBox was shown are not replayed into the game.
        GameState.clearKeys();
    }

    public static void cinitclone() {
        editing = false;
    }

    public static void clears() {
        editing = false;
    }
}
