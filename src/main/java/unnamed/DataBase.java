package unnamed;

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

/**
 * Settings form for the auto chat text. The text is stored as one UTF string in record 1 of the
 * "PTK" record store.
 */
public class DataBase extends MIDlet implements CommandListener
{

    private static DataBase instance;
    private Form form = new Form("PTK - Cài đặt");
    private Display display;
    private Command saveCommand = new Command("Lưu", 4, 0);
    private Command cancelCommand = new Command("Huỷ", 3, 1);
    private TextField chatField;

    public static DataBase getInstance()
    {
        return instance;
    }

    public DataBase()
    {
        display = Display.getDisplay(GameMidlet.instance);
        form.addCommand(saveCommand);
        form.addCommand(cancelCommand);

        form.append("*Auto chat");
        // The field starts with the current DebugConsole tag and holds at most 200 characters.
        chatField = new TextField("Nội dung chat", DebugConsole.getInstance().tag, 200, TextField.ANY);
        form.append(chatField);

        form.setCommandListener(this);

    }

    /**
     * Copies record 1 into the DebugConsole tag. With an empty store the tag is left as it was.
     * Errors are printed, not thrown.
     */
    public static void loadData()
    {
        try
        {
            RecordStore database = lib.RecordStore.apenRecordStore("PTK", true);
            if (database.getNumRecords() != 0)
            {
                ByteArrayInputStream byteIn = new ByteArrayInputStream(database.getRecord(1));
                DataInputStream dataIn = new DataInputStream(byteIn);

                DebugConsole.getInstance().tag = dataIn.readUTF();

                dataIn.close();
                byteIn.close();
                database.closeRecordStore();
            }
        }
        catch (Exception e)
        {
            System.out.println("loadData error: " + e.toString());
        }
    }

    public void startApp()
    {
        // Refreshes the field from the tag on each start, so it shows the last loaded value.
        chatField.setString(DebugConsole.getInstance().tag);
    }

    public void pauseApp()
    {
    }

    public void destroyApp(boolean unconditional)
    {
    }

    public void commandAction(Command c, Displayable d)
    {
        if (c == saveCommand)
        {
            DataBase self = this;
            try
            {
                ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
                DataOutputStream dataOut = new DataOutputStream(bytesOut);

                dataOut.writeUTF(self.chatField.getString());

                dataOut.flush();
                dataOut.close();
                bytesOut.flush();
                RecordStore database = lib.RecordStore.apenRecordStore("PTK", true);
                byte[] data = bytesOut.toByteArray();
                bytesOut.close();
                // The first save adds the record (record ids start at 1). Later saves overwrite
                // record 1, so the store keeps a single record.
                if (database.getNumRecords() == 0)
                {
                    database.addRecord(data, 0, data.length);
                }
                else
                {
                    database.setRecord(1, data, 0, data.length);
                }
                database.closeRecordStore();
            }
            catch (Exception e)
            {
                System.out.println("saveData error: " + e.toString());
            }
            // Reloads so the tag matches what was stored. If the write failed, the old tag stays.
            loadData();
            display.setCurrent(GameState2.mainDisplayable);
        }
        else if (c == cancelCommand)
        {
            // Cancel returns to the game without writing anything.
            display.setCurrent(GameState2.mainDisplayable);
        }
    }

    public static void cinitclone()
    {
        // The instance exists only after this runs, so getInstance returns null between clears()
        // and the next cinitclone.
        instance = new DataBase();
    }

    public static void clears()
    {
        instance = null;
    }

    static
    {
        Static.regClass(0);
        cinitclone();
    }
}
