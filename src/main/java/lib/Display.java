package lib;

import javax.microedition.lcdui.Displayable;

/** The game's display: shows screens on the javax Display of the MIDlet that MicroEmulator runs. */
public final class Display {
    private static final Display display = new Display();
    /** The javax MIDlet that MicroEmulator runs (the program's start); Start sets it. */
    static javax.microedition.midlet.MIDlet host;

    private Display() {
    }

    /** Every game MIDlet shares the one screen of the running host MIDlet. */
    public static Display getDisplay(MIDlet midlet) {
        // The midlet argument is ignored, and every caller gets the one instance.
        return display;
    }

    public void setCurrent(Displayable next) {
        // host must already be set, as Start.startApp sets it, before any screen is shown.
        javax.microedition.lcdui.Display.getDisplay(host).setCurrent(next);
    }
}
