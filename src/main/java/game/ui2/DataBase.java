/*
 * Provides a settings form for one auto-chat text, stored as a single UTF string in record 1 of
 * the record store named PTK and mirrored in DebugConsole's tag. loadData copies the stored text
 * into the tag. The form shows the tag, and saving writes the field's text back, reloads it and
 * returns to the game screen. The one instance is created in the static initializer.
 */
package game.ui2;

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

	public static DataBase getInstance() {
		return instance;
	}

	private Display display;

	private Form settingsForm = new Form("PTK - Cài đặt");

	private TextField chatField;

	private Command saveCommand = new Command("Lưu", Command.OK, 0);

	private Command backCommand = new Command("Huỷ", Command.CANCEL, 1);

	public static void loadData() {

		try {
			RecordStore recordStore = lib.RecordStore.dpenRecordStore(
					"PTK", true);
			if (recordStore.getNumRecords() != 0) {
				ByteArrayInputStream bais = new ByteArrayInputStream(
						recordStore.getRecord(1));
				DataInputStream dis = new DataInputStream(bais);
				// Only the first UTF string of record 1 is read; an error is printed and leaves
				// the tag unchanged.
				DebugConsole.getInstance().tag = dis.readUTF();
				dis.close();
				bais.close();
				recordStore.closeRecordStore();
			}
		} catch (Exception e) {
			System.out.println("loadData error: " + e.toString());
		}
	}

	public DataBase() {
		display = Display.getDisplay(GameMidlet.midlet);
		this.settingsForm.addCommand(this.saveCommand);
		this.settingsForm.addCommand(this.backCommand);
		this.settingsForm.append("*Auto chat");
		// The field holds at most 200 characters, and constraint 0 allows any input.
		this.chatField = new TextField("Nội dung chat", DebugConsole
				.getInstance().tag, 200, 0);
		this.settingsForm.append(this.chatField);
		this.settingsForm.setCommandListener(this);
	}

	public void startApp() {
		// Refreshes the field from the tag, so text loaded since construction is shown.
		this.chatField.setString(DebugConsole.getInstance().tag);
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
	}

	public void commandAction(Command c, Displayable s) {
		if (c == this.saveCommand) {
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(baos);
				dos.writeUTF(this.chatField.getString());
				dos.flush();
				dos.close();
				baos.flush();
				RecordStore recordStore = lib.RecordStore.dpenRecordStore(
						"PTK", true);
				byte[] data = baos.toByteArray();
				baos.close();
				// An empty store gets its first record added, which MIDP numbers 1; otherwise
				// record 1 is overwritten.
				if (recordStore.getNumRecords() == 0) {
					recordStore.addRecord(data, 0, data.length);
				} else {
					recordStore.setRecord(1, data, 0, data.length);
				}

				recordStore.closeRecordStore();
			} catch (Exception e) {
				System.out.println("saveData error: " + e.toString());
			}
			// Reloading copies the saved text into DebugConsole's tag before the game screen
			// returns.
			DataBase.loadData();
			this.display.setCurrent(GameState2.gameScreen);
		}

		else if (c == this.backCommand) {
			// Cancel returns to the game without storing the field's edits.
			this.display.setCurrent(GameState2.gameScreen);
		}

	}

	public static void cinitclone() {
		instance = new DataBase();
	}

	public static void clears() {
		instance = null;
	}

	static {
		Static.regClass(0);
		cinitclone();
	}
}
