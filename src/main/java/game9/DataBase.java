/*
 * A MIDlet settings form with a single text field whose content is stored in the "PTK" record
 * store and copied into DebugConsole's label. The static initializer creates the only instance
 * through cinitclone, startApp refreshes the field from the label, the save command writes the
 * field to the store and reloads it into the label, and both commands return the display to
 * GameState.canvas.
 */
package game9;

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
    implements CommandListener

{
    private static DataBase instance;

    static
    {
        Static.regClass(0);
        cinitclone();
    }

    public static DataBase getInstance()
    {
        return instance;
    }

    private Form form;
    private TextField chatField;
    private Command saveCommand;
    private Command exitCommand;
    private Display display;

    public DataBase()
    {
        form = new Form("PTK - Cài đặt");
        saveCommand = new Command("Lưu", 4, 0);
        exitCommand = new Command("Huỷ", 3, 1);
        // The display is taken for GameMidlet.midlet, not for this instance, so setCurrent
        // switches that MIDlet's screen.
        display = Display.getDisplay(GameMidlet.midlet);
        form.addCommand(saveCommand);
        form.addCommand(exitCommand);
        form.append("*Auto chat");
        // The field starts with the current label and accepts up to 200 characters with constraint
        // 0 (any text).
        chatField = new TextField("Nội dung chat", DebugConsole.getInstance().label, 200, 0);
        form.append(chatField);
        form.setCommandListener(this);
    }

    public void startApp()
    {
        chatField.setString(DebugConsole.getInstance().label);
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
            saveData();
            // Reloading right after saving copies the stored text into DebugConsole's label; if
            // saving failed, the label gets whatever record was stored before, or keeps its value
            // when the store is empty.
            loadData();
            display.setCurrent(GameState.canvas);
        }
        else if (c == exitCommand)
        {
            display.setCurrent(GameState.canvas);
        }
    }

    private void saveData()
    {
        try
        {
            ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
            DataOutputStream recordOutput = new DataOutputStream(byteOutput);
            recordOutput.writeUTF(chatField.getString());
            recordOutput.flush();
            recordOutput.close();
            byteOutput.flush();
            RecordStore data = RecordStore.openRecordStore("PTK", true);
            byte record[] = byteOutput.toByteArray();
            byteOutput.close();
            // The store holds one record, id 1, containing a single writeUTF string; the first
            // save adds it and later saves overwrite it.
            if (data.getNumRecords() == 0)
            {
                data.addRecord(record, 0, record.length);
            }
            else
            {
                data.setRecord(1, record, 0, record.length);
            }
            data.closeRecordStore();

        }
        catch (Exception e)
        {
            // Failures are only printed; the form still returns to the game canvas afterwards.
            System.out.println((new StringBuffer()).append("saveData error: ").append(e.toString()).toString());
        }
    }

    public static void loadData()
    {
        try
        {
            RecordStore data = RecordStore.openRecordStore("PTK", true);
            // With an empty store the label keeps its current value.
            if (data.getNumRecords() != 0)
            {
                ByteArrayInputStream byteInput = new ByteArrayInputStream(data.getRecord(1));
                DataInputStream recordInput = new DataInputStream(byteInput);
                DebugConsole.getInstance().label = recordInput.readUTF();

                recordInput.close();
                byteInput.close();
                data.closeRecordStore();
            }
        }
        catch (Exception e)
        {
            System.out.println((new StringBuffer()).append("loadData error: ").append(e.toString()).toString());
        }
    }


    public static void clears()
    {
        // After this, getInstance returns null until cinitclone runs again.
        instance = null;
    }

    public static void cinitclone()
    {
        instance = new DataBase();
    }
}
