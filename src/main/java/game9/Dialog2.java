package game9;

/**
 * A message from a speaker (an NPC or an object) shown as a MsgDialog. When it offers a choice
 * (target 0 or more) it gets an accept button whose command 11 makes MsgDialog send target to the
 * server; current is the dialog opened last, which that command reads.
 */
public final class Dialog2 extends MsgDialog {
    /** The dialog opened last, or null. */
    public static Dialog2 current;
    /** 0 while the dialog waits for an answer, 1 once a button was pressed. */
    public int state;
    /** The message text. */
    public String text;
    /** Choice sent to the server on accept; -1 offers no choice. */
    public short target;

    static {
        Static.regClass(78);
        cinitclone();
    }

    /**
     * Lays the dialog out: kind is the MsgDialog type, the speaker's name leads the text and
     * title heads the panel. A close button is always added.
     */
    public final void init(byte kind, String speaker, String title, String text, short target) {
        // current is set before the buttons exist, so command 11 reads this dialog's target.
        current = this;
        this.state = 0;
        this.text = text;
        this.target = target;
        this.title = title;
        ObjectList buttons = new ObjectList();
        // A negative target gives only the close button.
        if (target >= 0) {
            buttons.add(new MapActor(Strings.acceptLabel, 11, this));
        }
        // A null or empty speaker shows the text alone, with no ": " prefix.
        String shown = speaker != null && speaker.length() > 0 ? new StringBuffer(speaker).append(": ").append(text).toString() : text;
        this.showMenu(shown, buttons, true, kind);
    }

    /**
     * Marks the dialog answered, then lets MsgDialog run the command.
     */
    public final void onPointerPress(int command, int value) {
        // state is set before MsgDialog runs the command, so the command already sees the dialog
        // as answered.
        this.state = 1;
        super.onPointerPress(command, value);
    }

    public static void cinitclone() {
        current = null;
    }

    public static void clears() {
        current = null;
    }
}
