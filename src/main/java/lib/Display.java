package lib;

import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;

/** The game's display: shows screens on the javax Display of the MIDlet that MicroEmulator runs. */
public final class Display {
    private static final Display display = new Display();

    private Display() {
    }

    /** Every game MIDlet shares the one screen of the running host MIDlet. */
    public static Display getDisplay(MIDlet midlet) {
        return display;
    }

    public void setCurrent(Displayable next) {
        javax.microedition.lcdui.Display.getDisplay(MIDletBridge.getCurrentMIDlet()).setCurrent(next);
    }
}
