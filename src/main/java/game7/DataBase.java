/*
 * Shows a settings form with one text field for auto chat, and stores that text as the single
 * record of the record store "PTK". loadData reads record 1 into DebugConsole's name, and startApp
 * copies that name into the field. The save command writes the field, reloads it and returns to
 * the home screen. The only instance is created in the static block, so the constructor runs when
 * the class loads and needs GameMidlet.instance and DebugConsole to be available then.
 */
package game7;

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

public class DataBase extends MIDlet implements CommandListener
{
	private static DataBase instance;
	private Form form = new Form("PTK - Cài đặt"); 
	private Display display;
	private Command saveCommand;
	private Command cancelCommand;
	private TextField chatField;

	static
	{
		Static.regClass(0);
		cinitclone();
	}

	public static DataBase getInstance() {
		return instance;
	}

	public DataBase() 
	{
		// In MIDP, Command type 4 is OK and type 3 is CANCEL; save gets the higher priority, 0.
		saveCommand = new Command("Lưu", 4, 0); 
		cancelCommand = new Command("Huỷ", 3, 1); 

		display = Display.getDisplay(GameMidlet.instance);
		form.addCommand(saveCommand); 
		form.addCommand(cancelCommand); 
		form.append("*Auto chat");
		// Starts with the stored name and holds up to 200 characters; constraint 0 allows any
		// input.
		chatField = new TextField("Nội dung chat", DebugConsole.getInstance().name, 200, 0);  
		form.append(chatField);
		form.setCommandListener(this); 
	}

	public static void loadData() 
    {
		try
		{	
			RecordStore recordStore = lib.RecordStore.gpenRecordStore("PTK", true);
			// An empty store leaves the name unchanged, and any exception is printed and also
			// leaves it unchanged.
			if (recordStore.getNumRecords() != 0)
			{
				ByteArrayInputStream bais = new ByteArrayInputStream(recordStore.getRecord(1));
				DataInputStream inputStream = new DataInputStream(bais);
				DebugConsole.getInstance().name = inputStream.readUTF();
				inputStream.close();
				bais.close();
				recordStore.closeRecordStore();
			}
        }
		catch (Exception e)
        {
           System.out.println("loadData error: "+e.toString());
        }	
	}


	public void startApp() 
	{
		chatField.setString(DebugConsole.getInstance().name);
	}

	public void pauseApp() 
	{
	}

	public void destroyApp(boolean unconditional) 
	{
	}

	public void commandAction(Command command, Displayable displayable) 
	{
		if (command == saveCommand) 
		{
			saveData();
			// Reloading right after saving makes DebugConsole's name match exactly what was
			// stored.
			loadData();
			display.setCurrent(GameState.homeScreen);
		} 
		else if (command == cancelCommand) 
		{
			display.setCurrent(GameState.homeScreen);
		}	
	}
	 private void saveData() 
		{
			try 
			{
		        ByteArrayOutputStream outputByte = new ByteArrayOutputStream();
		        DataOutputStream outputStream = new DataOutputStream(outputByte);
		        outputStream.writeUTF(chatField.getString());
		        outputStream.flush();
		        outputStream.close();
		        outputByte.flush();
		        RecordStore recordStore = lib.RecordStore.gpenRecordStore("PTK", true);
		        byte[] recordData = outputByte.toByteArray();
		        outputByte.close();    
		        // The first record added to a new store gets id 1, so later saves overwrite that
		        // same record, which is the one loadData reads.
		        if (recordStore.getNumRecords() == 0) 
		        {
		          recordStore.addRecord(recordData, 0, recordData.length);
		        } 
		        else 
		        {
		          recordStore.setRecord(1, recordData, 0, recordData.length);
		        }       
		        recordStore.closeRecordStore();	        
		      } 
			  catch (Exception ex) 
			  {
		        System.out.println("saveData error: "+ex.toString());
		      }
		} 

	public static void cinitclone()
	{
		instance = new DataBase();
	}

	public static void clears()
	{
		instance = null;
	}
}
