/*
 * Provides a settings form for the auto-chat text and keeps that text as one UTF string in record
 * 1 of a record store. At class load, cinitclone builds the single instance, whose form holds a
 * text field seeded from DebugConsole's defaultToken. Save writes the field to the store, then
 * loadData reads it back into defaultToken, and both commands return the display to the game
 * canvas. loadData can also be called on its own to restore the stored value.
 */
package game6;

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

public class DataBase extends MIDlet implements CommandListener{
   /**
    * Set only by cinitclone during class initialisation and reset to null by clears.
    */
   private static DataBase instance;
   
   private Form settingsForm;
   private Display display;
   
   private Command saveCommand;
   private Command cancelCommand;
   
   private TextField chatField;

   static {
      Static.regClass(0);
      cinitclone();
   }
   
   public static DataBase getInstance() {
      return instance;
   }
   
   public DataBase() {
      this.settingsForm = new Form("PTK - C\u00e0i \u0111\u1eb7t");
      // Save uses command type 4 (OK) and cancel uses type 3 (CANCEL), with priorities 0 and 1.
      this.saveCommand = new Command("L\u01b0u", 4, 0);
      this.cancelCommand = new Command("Hu\u1ef7", 3, 1);
      this.display = Display.getDisplay(GameMidlet.instance);
      this.settingsForm.addCommand(this.saveCommand);
      this.settingsForm.addCommand(this.cancelCommand);
      this.settingsForm.append("*Auto chat");
      // Holds up to 200 characters with no input constraint (0), starting from the current
      // defaultToken.
      this.chatField = new TextField("N\u1ed9i dung chat", DebugConsole.getInstance().defaultToken, 200, 0);
      this.settingsForm.append(this.chatField);
      this.settingsForm.setCommandListener(this);
   }
   
   public static void loadData() {
      ByteArrayInputStream input = null;
      DataInputStream dataInput = null;
      try {
         RecordStore rms = lib.RecordStore.fpenRecordStore("PTK", true);
         // An empty store leaves defaultToken as it is; otherwise only record 1 is read.
         if (rms.getNumRecords() != 0) {
            input = new ByteArrayInputStream(rms.getRecord(1));
            dataInput = new DataInputStream(input);
            DebugConsole.getInstance().defaultToken = dataInput.readUTF();
            dataInput.close();
            input.close();
            rms.closeRecordStore();
         }
      } catch (Exception ex) {
         // Any failure is printed and ignored, so defaultToken keeps its earlier value.
         System.out.println("loadData error: " + ex.toString());
      }
   }

   public void startApp() {
      // Refreshes the field from defaultToken so it shows the last loaded value.
      this.chatField.setString(DebugConsole.getInstance().defaultToken);
   }

   public void pauseApp() {
   }
   
   public void destroyApp(boolean unconditional) {
   }
   
   public void commandAction(Command c, Displayable d) {
      if (c == this.saveCommand) {
	 DataBase db = this;
         {
	   try {
	     ByteArrayOutputStream os = new ByteArrayOutputStream();
	     DataOutputStream dos = new DataOutputStream(os);
	     dos.writeUTF(db.chatField.getString());
	     dos.flush();
	     dos.close();
	     os.flush();
	     RecordStore rms = lib.RecordStore.fpenRecordStore("PTK", true);
	     byte[] data = os.toByteArray();
	     os.close();
	     // The first save adds the record, which becomes id 1 in a new store; later saves
	     // overwrite record 1 in place.
	     if (rms.getNumRecords() == 0) {
	       rms.addRecord(data, 0, data.length);
	     } 
	     else {
	       rms.setRecord(1, data, 0, data.length);
	     } 
	     rms.closeRecordStore();
	   } 
	   catch (Exception ioe) {
	     System.out.println("saveData error: " + ioe.toString());
	   } 
         }
	 // Reading back right after the write puts the saved text into defaultToken; if the write
	 // failed, the earlier stored value is reloaded instead.
	 loadData();
	 this.display.setCurrent(GameState.canvas);
      } else if (c == this.cancelCommand) {
	 this.display.setCurrent(GameState.canvas);
      }  
   }

   public static void cinitclone() {
      DataBase.instance = new DataBase();
   }      
   
   public static void clears() {
      DataBase.instance = null;
   }
}
