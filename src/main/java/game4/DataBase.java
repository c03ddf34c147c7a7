/*
 * Edits one chat text on a form and keeps it as record 1 of the record store "PTK", mirrored in
 * DebugConsole's token. loadData reads record 1 into the token, and startApp copies the token into
 * the text field. The save command writes the field back to the store, reloads it into the token
 * and returns to GameState.mainScreen. The other command returns without saving. The single
 * instance exists only after cinitclone, which the static block runs after registering id 0.
 */
package game4;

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
	private Form setupForm;
	private static DataBase instance;
	private TextField chatField;
	private Command saveCommand;
	private Command exitCommand;
	private Display display;

	static {
		Static.regClass(0);
		cinitclone();
	}
	

	/**
	 * Returns null after clears() until cinitclone runs again.
	 */
	public static DataBase getInstance() {
		return instance;
	}

    public DataBase() {
		this.setupForm = new Form("PTK - C\u00e0i \u0111\u1eb7t");
		this.saveCommand = new Command("L\u01b0u", 4, 0);
		this.exitCommand = new Command("Hu\u1ef7", 3, 1);
		this.display = Display.getDisplay(GameMidlet.midletDisplay);
		this.setupForm.addCommand(this.saveCommand);
		this.setupForm.addCommand(this.exitCommand);
		this.setupForm.append("*Auto chat");
		// Prefilled with the current token; holds up to 200 characters, and constraint 0 places no
		// input restriction.
		this.chatField = new TextField("N\u1ed9i dung chat",
				DebugConsole.getInstance().token, 200, 0);
		this.setupForm.append(this.chatField);
		((Displayable) this.setupForm).setCommandListener(this);
	}

	/**
	 * Opens the store, creating it if absent; with no records the token is left unchanged. Any
	 * failure is printed and otherwise ignored, so the token keeps its previous value.
	 */
	public static void loadData() {
		try {
			RecordStore recordStore;
			if ((recordStore = lib.RecordStore.bpenRecordStore("PTK",
					true)).getNumRecords() != 0) {
				ByteArrayInputStream in;
				DataInputStream dataInputStream = new DataInputStream(
						in = new ByteArrayInputStream(recordStore
								.getRecord(1)));
				DebugConsole.getInstance().token = dataInputStream
						.readUTF();
				dataInputStream.close();
				in.close();
				recordStore.closeRecordStore();
			}
		} catch (Exception ex) {
			System.out.println("loadData error: " + ex.toString());
		}
	}

	public void startApp() {
		this.chatField.setString(DebugConsole.getInstance().token);
	}

	public void pauseApp() {
	}

	public void destroyApp(final boolean unconditional) {
	}

	public void commandAction(final Command command,
			final Displayable writer) {
		if (command == this.saveCommand) {
			DataBase midlet = this;
			try {
				ByteArrayOutputStream out;
				DataOutputStream dataOutputStream = new DataOutputStream(
						out = new ByteArrayOutputStream());
				// writeUTF writes a two-byte length before the text, matching the readUTF in
				// loadData.
				dataOutputStream.writeUTF(midlet.chatField.getString());
				dataOutputStream.flush();
				dataOutputStream.close();
				out.flush();
				RecordStore recordStore = lib.RecordStore.bpenRecordStore(
						"PTK", true);
				byte[] data = out.toByteArray();
				out.close();
				// A new store's first record gets id 1, which is the id loadData reads; later
				// saves overwrite that same record.
				if (recordStore.getNumRecords() == 0) {
					recordStore.addRecord(data, 0, data.length);
				} else {
					recordStore.setRecord(1, data, 0, data.length);
				}
				recordStore.closeRecordStore();
			} catch (Exception ex) {
				System.out.println("saveData error: " + ex.toString());
			}
			// Reloads so the token holds exactly what the store now contains; if the save failed,
			// this is the earlier saved text.
			loadData();
			this.display.setCurrent(GameState.mainScreen);
		} else if (command == this.exitCommand) {
			this.display.setCurrent(GameState.mainScreen);
		}
	}

	public static void cinitclone() {
		DataBase.instance = new DataBase();
	}

	public static void clears() {
		DataBase.instance = null;
	}
}
