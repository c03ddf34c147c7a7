/*
 * Lets the player edit and keep an auto-chat text, stored as one UTF string in the first record of
 * the "PTK" record store. loadData copies that record into DebugCommands' prefix, and startApp
 * copies the prefix into the form's text field. Saving writes the field back to the store, calls
 * loadData again so the prefix matches what was stored, and then shows the main menu. The static
 * initializer creates the single instance when the class loads, and clears drops it.
 */
package game.ui;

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

public class DataBase
extends MIDlet
implements CommandListener {
    /**
     * Set by cinitclone during class loading and set to null by clears, so getInstance returns
     * null after clears.
     */
    private static DataBase instance;
    private Form form = new Form("PTK - C\u00e0i \u0111\u1eb7t");
    private Display display;
    private Command saveCommand = new Command("L\u01b0u", 4, 0);
    private Command cancelCommand = new Command("Hu\u1ef7", 3, 1);
    private TextField chatField;

    public static DataBase getInstance() {
        return instance;
    }

    public DataBase() {
        this.display = Display.getDisplay(GameMidlet.midlet);
        this.form.addCommand(this.saveCommand);
        this.form.addCommand(this.cancelCommand);
        this.form.append("*Auto chat");
        // Starts with the current prefix, takes at most 200 characters, and uses constraint 0,
        // which is TextField.ANY.
        this.chatField = new TextField("N\u1ed9i dung chat", DebugCommands.getInstance().prefix, 200, 0);
        this.form.append(this.chatField);
        this.form.setCommandListener(this);
    }

    public static void loadData() {
        try {
            // The true flag creates the store if it does not exist yet, so a first run sees zero
            // records.
            RecordStore rs = lib.RecordStore.cpenRecordStore("PTK", true);
            // An empty store leaves the prefix unchanged, so whatever default DebugCommands holds
            // stays in effect.
            if (rs.getNumRecords() != 0) {
                // MIDP record IDs start at 1, so the first record ever added to a new store has ID
                // 1.
                int firstRecordId = 1;
                ByteArrayInputStream bais = new ByteArrayInputStream(rs.getRecord(firstRecordId));
                DataInputStream dis = new DataInputStream(bais);
                DebugCommands.getInstance().prefix = dis.readUTF();
                dis.close();
                bais.close();
                rs.closeRecordStore();
            }
        }
        catch (Exception e) {
            // Any failure, such as a missing record or malformed UTF data, is only logged, and the
            // prefix keeps its earlier value.
            System.out.println(new StringBuffer().append("loadData error: ").append(e.toString()).toString());
        }
    }

    public void startApp() {
        // Runs each time the app starts, so the field shows the stored prefix rather than text
        // edited and then cancelled.
        this.chatField.setString(DebugCommands.getInstance().prefix);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean b) {
    }

    public void commandAction(Command c, Displayable d) {
        if (c == this.saveCommand) {
            DataBase dataBase = this;
            try {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(byteArrayOutputStream);
                // writeUTF adds a 2-byte length before modified UTF-8 bytes, the format readUTF in
                // loadData expects; "hi" becomes 4 bytes.
                dos.writeUTF(dataBase.chatField.getString());
                dos.flush();
                dos.close();
                byteArrayOutputStream.flush();
                RecordStore rs = lib.RecordStore.cpenRecordStore("PTK", true);
                byte[] bs = byteArrayOutputStream.toByteArray();
                byteArrayOutputStream.close();
                // The first save adds the record, which takes ID 1 in a new store, and later saves
                // overwrite record 1 in place.
                if (rs.getNumRecords() == 0) {
                    rs.addRecord(bs, 0, bs.length);
                } else {
                    rs.setRecord(1, bs, 0, bs.length);
                }
                rs.closeRecordStore();
            }
            catch (Exception e) {
                System.out.println(new StringBuffer().append("saveData error: ").append(e.toString()).toString());
            }
            // The reload runs even when the save failed, so the prefix always reflects what the
            // store actually holds.
            DataBase.loadData();
            this.display.setCurrent(GameState.mainMenu);
        } else if (c == this.cancelCommand) {
            this.display.setCurrent(GameState.mainMenu);
        }
    }

    public static void cinitclone() {
        instance = new DataBase();
    }

    public static void clears() {
        instance = null;
    }

    static {
        // Registers this class under index 0 and builds the instance as soon as the class is
        // loaded.
        Static.regClass(0);
        DataBase.cinitclone();
    }
}
