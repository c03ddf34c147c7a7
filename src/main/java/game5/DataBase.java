/*
 * Keeps one auto-chat text in the record store named "PTK" and lets the user edit it on a settings
 * form. loadData reads record 1 into DebugConsole's label, and the constructor and startApp copy
 * that label into the form's text field. The save command writes the field back as one UTF string
 * and then reloads it, so the label is refreshed from what was stored. Both commands return the
 * display to GameState.mainScreen. The single instance is built when the class loads.
 */
package game5;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import lib.Display;
import lib.Form;
import lib.MIDlet;

public class DataBase extends MIDlet implements CommandListener {

    private static DataBase instance;
    private Command closeCommand;
    private Command saveCommand;
    private Form settingsForm;
    private Display display;
    private TextField chatField;

    static {
        Static.regClass(0);
        cinitclone();
    }

    /**
     * Returns instance.
     **/
    public static DataBase getInstance() {
        return instance;
    }

    /**
     * Load Data.
     **/
    public static void loadData() {
        try {
            RecordStore rm;
            // The store is created if it is missing; an empty store leaves the label untouched,
            // and only record 1 is read.
            if ((rm = lib.RecordStore.epenRecordStore("PTK", true)).getNumRecords() != 0) {
                ByteArrayInputStream byteStream = new ByteArrayInputStream(rm.getRecord(1));
                DataInputStream inputStream = new DataInputStream(byteStream);
                DebugConsole.getInstance().label = inputStream.readUTF();
                inputStream.close();
                byteStream.close();
                rm.closeRecordStore();
            }
        } catch (Exception ex) {
            System.out.println("loadData error: "
                    + ex.toString());
        }
    }

    public void startApp() {
        // Refreshes the field from the label each time the app starts, since loadData can change
        // the label after construction.
        chatField.setString(DebugConsole.getInstance().label);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean b) {
    }

    public DataBase() {
        settingsForm = new Form("PTK - Cài đặt");
        // Command types 4 and 3 are the MIDP OK and CANCEL types; commandAction tells the two
        // apart by reference, not by type.
        saveCommand = new Command("Lưu", 4, 0);
        closeCommand = new Command("Huỷ", 3, 1);
        display = Display.getDisplay(GameMidlet.midlet);
        ((Displayable) settingsForm).addCommand(saveCommand);
        ((Displayable) settingsForm).addCommand(closeCommand);
        settingsForm.append("*Auto chat");
        // Starts from the current label, holds at most 200 characters, and has no input
        // constraint.
        chatField = new TextField("Nội dung chat", DebugConsole.getInstance().label, 200, 0);
        settingsForm.append(chatField);
        ((Displayable) settingsForm).setCommandListener(this);
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command == saveCommand) {
            DataBase dataBase = this;
            try {
                ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                DataOutputStream outputStream = new DataOutputStream(byteStream);
                outputStream.writeUTF(dataBase.chatField.getString());
                outputStream.flush();
                outputStream.close();
                byteStream.flush();
                RecordStore rm = lib.RecordStore.epenRecordStore("PTK", true);
                byte[] data = byteStream.toByteArray();
                byteStream.close();
                // The first save adds the record, which takes id 1 in a fresh store; later saves
                // overwrite record 1, the one loadData reads.
                if (rm.getNumRecords() == 0) {
                    rm.addRecord(data, 0, data.length);
                } else {
                    rm.setRecord(1, data, 0, data.length);
                }
                rm.closeRecordStore();
            } catch (Exception ex) {
                System.out.println("saveData error: "
                        + ex.toString());
            }
            // Runs even when saving failed, in which case the previously stored text is reloaded.
            loadData();
            display.setCurrent(GameState.mainScreen);
        } else if (command == closeCommand) {
            // Discards the edit; the field is reset from the label on the next startApp.
            display.setCurrent(GameState.mainScreen);
        }
    }

    public static void cinitclone() {
        instance = new DataBase();
    }

    public static void clears() {
        instance = null;
    }

}
