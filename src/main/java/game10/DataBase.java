/*
 * Builds an auto-chat settings form with one text field and keeps that text in the record store
 * "PTK" as a single UTF string in record 1. On save, commandAction writes the field, calls
 * loadData to copy the stored string into DebugConsole's tag, and switches back to
 * GameState2.mainScreen. Cancel only switches screens. The static initializer registers the class
 * with Static and then creates the shared instance, so the constructor runs at class load and
 * needs GameMidlet.midlet and DebugConsole's instance to exist then.
 */
package game10;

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
    private Form form;
    private Command saveCommand;
    private Command cancelCommand;
    private TextField chatField;
    private Display display;
    /**
     * Set by cinitclone during class initialization and set to null by clears, after which
     * getInstance returns null.
     */
    private static DataBase instance;

    static {
        Static.regClass(0);
        cinitclone();
    }

    public static DataBase getInstance() {
        return instance;
    }

    public DataBase() {
        form = new Form("PTK - Cài đặt");
        saveCommand = new Command("Lưu", 4, 0);
        cancelCommand = new Command("Huỷ", 3, 1);
        display = Display.getDisplay(GameMidlet.midlet);
        form.addCommand(saveCommand);
        form.addCommand(cancelCommand);
        form.append("*Auto chat");
        // The field starts with the current tag, holds at most 200 characters and uses constraint
        // 0, which is TextField.ANY in MIDP.
        chatField = new TextField("Nội dung chat", DebugConsole.getInstance().tag, 200, 0);
        form.append(chatField);
        form.setCommandListener(this);
    }

    public void startApp() {
        // Refreshes the field from the tag, so text that was typed and then cancelled is replaced
        // the next time startApp runs.
        chatField.setString(DebugConsole.getInstance().tag);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean flag) {
    }

    public void commandAction(Command cmd, Displayable displayable) {
        if (cmd == saveCommand) {
            DataBase self = this;
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(bos);
                // writeUTF writes a two-byte length and then modified UTF-8, which is the format
                // that readUTF in loadData expects.
                dos.writeUTF(self.chatField.getString());
                dos.flush();
                dos.close();
                bos.flush();
                RecordStore rms = lib.RecordStore.jpenRecordStore("PTK", true);
                byte[] recordData = bos.toByteArray();
                bos.close();
                // An empty store gets its first record through addRecord. Otherwise record 1 is
                // overwritten, and record 1 is the only one loadData reads.
                if (rms.getNumRecords() == 0) {
                    rms.addRecord(recordData, 0, recordData.length);
                } else {
                    rms.setRecord(1, recordData, 0, recordData.length);
                }
                rms.closeRecordStore();
            } catch (Exception ex) {
                // A failed save is only printed. Control still reaches loadData and the screen
                // switch, so the tag keeps whatever record 1 already held.
                System.out.println(new StringBuffer().append("saveData error: ").append(ex.toString()).toString());
            }
            loadData();
            display.setCurrent(GameState2.mainScreen);
        } else if (cmd == cancelCommand) {
            display.setCurrent(GameState2.mainScreen);
        }
    }

    /**
     * Opens or creates "PTK" and reads record 1 into DebugConsole's tag. An empty store leaves the
     * tag unchanged, and any exception is printed and swallowed.
     */
    public static void loadData() {
        try {
            RecordStore rms = lib.RecordStore.jpenRecordStore("PTK", true);
            if (rms.getNumRecords() != 0) {
                byte[] record = rms.getRecord(1);
                ByteArrayInputStream bis = new ByteArrayInputStream(record);
                DataInputStream dis = new DataInputStream(bis);
                DebugConsole.getInstance().tag = dis.readUTF();
                dis.close();
                bis.close();
                rms.closeRecordStore();
            }
        } catch (Exception ex) {
            System.out.println(new StringBuffer().append("loadData error: ").append(ex.toString()).toString());
        }
    }

    public static void cinitclone() {
        instance = new DataBase();
    }

    public static void clears() {
        instance = null;
    }
}
