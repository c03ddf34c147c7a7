/*
 * Shows a settings form with one text field that holds the auto chat message, and keeps that
 * message in a record store. loadData reads record 1 as a UTF string into
 * DebugCommands.getInstance().name. The save command writes the field's text back to that record,
 * reloads it and returns to GameState.returnScreen. The single instance is created by cinitclone
 * from the static initializer.
 */
package game8;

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
   private Form form;
   /**
    * Comes from GameMidlet.instance, so setCurrent acts on that MIDlet's display.
    */
   private Display display;
   private Command saveCommand;
   private Command closeCommand;
   private TextField messageField;

   static {
      Static.regClass(0);
      cinitclone();
   }

   public static DataBase getInstance() {
      return instance;
   }

   public DataBase() {
      this.form = new Form("PTK - C\u00e0i \u0111\u1eb7t");
      // In MIDP, command type 4 is OK and type 3 is CANCEL; the priorities 0 and 1 set their
      // order.
      this.saveCommand = new Command("Lưu", 4, 0);
      this.closeCommand = new Command("Huỷ", 3, 1);
      this.display = Display.getDisplay(GameMidlet.instance);
      this.form.addCommand(this.saveCommand);
      this.form.addCommand(this.closeCommand);
      this.form.append("*Auto chat");
      // Starts with the currently loaded message, up to 200 characters; constraint 0 allows any
      // text.
      this.messageField = new TextField("Nội dung chat", DebugCommands.getInstance().name, 200, 0);
      this.form.append(this.messageField);
      this.form.setCommandListener(this);
   }

   public static void loadData() {
      try {
         RecordStore store;
         // Opening with create set to true makes an empty store when none exists; with no records
         // the name is left unchanged.
         if ((store = lib.RecordStore.hpenRecordStore("PTK", true)).getNumRecords() != 0) {
            ByteArrayInputStream byteInput = new ByteArrayInputStream(store.getRecord(1));
            DataInputStream dataInput = new DataInputStream(byteInput);
            // Reads only the first UTF string of record 1, which is what the save command writes.
            DebugCommands.getInstance().name = dataInput.readUTF();
            dataInput.close();
            byteInput.close();
            store.closeRecordStore();
         }
      } catch (Exception e) {
         System.out.println("loadData error: " + e.toString());
      }
   }


   public void startApp() {
      // Refreshes the field from the name each time the MIDlet starts.
      this.messageField.setString(DebugCommands.getInstance().name);
   }

   public void pauseApp() {
   }

   public void destroyApp(boolean unconditional) {
   }

   public void commandAction(Command command, Displayable displayable) {
      if (command == this.saveCommand) {
         DataBase screen = this;

         try {
            ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
            DataOutputStream dataOutput;
            (dataOutput = new DataOutputStream(byteOutput)).writeUTF(screen.messageField.getString());
            dataOutput.flush();
            dataOutput.close();
            byteOutput.flush();
            RecordStore store = lib.RecordStore.hpenRecordStore("PTK", true);
            byte[] data = byteOutput.toByteArray();
            byteOutput.close();
            // The first record added to an RMS store gets id 1, so later saves overwrite that same
            // record.
            if (store.getNumRecords() == 0) {
               store.addRecord(data, 0, data.length);
            } else {
               store.setRecord(1, data, 0, data.length);
            }

            store.closeRecordStore();
         } catch (Exception e) {
            System.out.println("saveData error: " + e.toString());
         }

         // Reloading makes the stored text the live name; if the save failed, the previously
         // stored value stays in effect.
         loadData();
         this.display.setCurrent(GameState.returnScreen);
      } else if (command == this.closeCommand) {
         // Cancel returns without writing; the edited text stays in the field but does not reach
         // the name.
         this.display.setCurrent(GameState.returnScreen);
      }
   }

   public static void cinitclone() {
      instance = new DataBase();
   }

   public static void clears() {
      instance = null;
   }
}
