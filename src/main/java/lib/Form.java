package lib;

/** Base of the game's settings form, on the javax Form. */
public class Form extends javax.microedition.lcdui.Form {
    public Form(String title) {
        // The title is passed straight to the javax Form.
        super(title);
    }
}
