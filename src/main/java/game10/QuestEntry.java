/*
 * A quest record that runs a line-by-line dialog between the player and the quest unit found by
 * questId, and handles the buttons that dialog creates. showNextLine builds and caches the dialog
 * lines, shows the current line through GameState2.sender and advances lineIndex. createNextButton
 * picks the button id, and onClick routes ids 0 to 4 to the next line, a buy or sell button, the
 * accept or finish command, or a restart. updateTarget starts the dialog or sets unit hint text
 * when a unit id arrives. loadData fills NameTable.labels from a stream.
 */
package game10;

import java.io.DataInputStream;

public final class QuestEntry extends HudPanel {

	public short id;
	public short rewardId;
	public short requiredLevel;
	public byte state;
	public byte type;
	public String title;
	public String dialog;
	public String text;
	public String hint;
	private String[] lines;
	private int lineIndex;
	public int questId;
	public int targetId;
	public String label;
	public ObjectList choice;

	public QuestEntry(short key) {
		this.targetId = -32000;
		this.hint = "";
		this.choice = new ObjectList((byte) 0);
		this.lineIndex = 0;
		this.id = key;
	}

	/**
	 * Linear scan of Hero.buffList that returns the first entry with this id, or null. Every
	 * element is cast to QuestEntry.
	 */
	public static QuestEntry findById(short key) {
		for (int i = 0; i < Hero.buffList.size(); i++) {
			QuestEntry q;
			if ((q = (QuestEntry) Hero.buffList.get(i)).id == key) {
				return q;
			}
		}
		return null;
	}

	/**
	 * Type 1, and any value other than 0, 2 or 3, gives Strings.typeOther.
	 */
	public final String getTypeName() {
		if (type == 0) {
			return Strings.typeQuest;
		}
		if (type == 2) {
			return Strings.typeEvent;
		}
		return type == 3 ? Strings.typeItem : Strings.typeOther;
	}

	public final void onClick(int button, int index) {
		switch (button) {
		// Ids 0 and 1 do nothing while the session holds a pending action that is not done.
		case 0:
			if (GameState2.session.pending != null
					&& !GameState2.session.pending.isDone()) {
				break;
			}
			showNextLine();
			break;
		case 1:
			if (GameState2.session.pending != null
					&& !GameState2.session.pending.isDone()) {
				break;
			}
			Actor a;
			if ((a = Actor.findUnit(this.questId, (byte) 2)) != null) {
				a.pendingTarget = null;
			}
			WorldScreen.mainScreen.pendingTarget = null;
			// State 0 gets a buy button, state 2 a sell button, and other states none. The button
			// is activated only after the dialog flags and homeUnit have been cleared.
			Button buy = null;
			if (state == 0)
				buy = new Button(Strings.buyLabel, 3, this);
			else if (state == 2)
				buy = new Button(Strings.sellLabel, 3, this);
			Hero.homeUnit = null;
			GameState2.refresh();
			GameState2.inDialog = false;
			GameState2.session.busy = false;
			if (buy != null) {
				buy.activate();
			}
			break;
		case 2:
			// This is the same level gate as in showNextLine. A type-0 quest in state 0 above the
			// player's level closes the dialog without sending command 1.
			if (state == 0 && WorldScreen.mainScreen.level < requiredLevel
					&& this.type == 0) {
				GameState2.session.reset();
				GameState2.closeDialog();
				break;
			}
			GameState2.session.reset();
			Network.getInstance().sendCommand((byte) 1, this.id);
			GameState2.closeDialog();
			GameState2.showNotice(Strings.notice, true);
			break;
		case 3:
			GameState2.closeDialog();
			GameState2.session.reset();
			// Restart keeps the cached lines and only rewinds lineIndex, so the same text is shown
			// again.
			lineIndex = 0;
			Hero.homeUnit = this;
			showNextLine();
			break;
		case 4:
			GameState2.session.reset();
			Network.getInstance().sendCommand((byte) 4, this.id);
			GameState2.closeDialog();
			GameState2.showNotice(Strings.notice, true);
			Hero.lastX = (short) this.questId;
			break;
		}
	}

	public final void updateTarget(short newId) {
		lineIndex = 0;
		if (this.questId == newId) {
			// For the matching unit, states 0 and 2 start the dialog from its first line through
			// button 0, and state 1 only sets that unit's hint. For any other unit, only state 2
			// with a matching targetId sets a hint.
			if (state == 2 || state == 0) {
				onClick(0, 0);
				return;
			}
			Actor a;
			if (state == 1
					&& (a = Actor.findUnit(this.questId, (byte) 2)) != null) {
				a.hintText = this.text;
			}
		} else {
			Actor a;
			if (state == 2
					&& this.targetId == newId
					&& (a = Actor.findUnit(this.targetId, (byte) 2)) != null) {
				a.hintText = this.text;
			}
		}
	}

	private void showNextLine() {
		if (Actor.findUnit(this.questId, (byte) 2) == null) {
			Hero.homeUnit = null;
			return;
		}
		// The lines are built once and kept for the life of this object. Text chosen by the level
		// gate therefore stays after the player levels up.
		if (lines == null) {
			if (state == 0 && WorldScreen.mainScreen.level < requiredLevel
					&& this.type == 0) {
				lines = Fonts.wrap(Strings.prefix + requiredLevel + ".", ">");
			} else {
				lines = Fonts.wrap(dialog, ">");
			}
		}
		if (lines == null) {
			Hero.homeUnit = null;
			return;
		}
		// lines starting with "0" are spoken by the player, the rest by the quest unit
		if (lines[lineIndex].trim().startsWith("0")) {
			Actor.findUnit(this.questId, (byte) 2).pendingTarget = null;
			ObjectList panel = new ObjectList();
			Button next = createNextButton();
			panel.add(next);
			GameState2.sender.sendTo(panel, GameMidlet.toCode(lines[lineIndex],
					lines[lineIndex].length()), WorldScreen.mainScreen.playerId,
					(byte) 0);
		} else {
			WorldScreen.mainScreen.pendingTarget = null;
			ObjectList panel = new ObjectList();
			Button next = createNextButton();
			panel.add(next);
			GameState2.sender.sendTo(panel, GameMidlet.toCode(lines[lineIndex],
					lines[lineIndex].length()), this.questId, (byte) 2);
		}
		lineIndex++;
	}

	private Button createNextButton() {
		Button next;
		// This is called before lineIndex++, so lineIndex is the line being shown. With 3 lines,
		// indices 0 and 1 get id 0, and index 2 gets id 4 in state 2 or id 2 otherwise.
		if (lineIndex < lines.length - 1) {
			next = new Button(Strings.next + " >>", 0, this);
		} else if (state == 2) {
			next = new Button(Strings.next + " >>", 4, this);
		} else {
			next = new Button(Strings.next + " >>", 2, this);
		}
		return next;
	}

	public final Button getCloseEvent() {
		// Both branches give ItemListScreen2.closeButton, so state has no effect on the result.
		return state == 0 ? ItemListScreen2.closeButton : ItemListScreen2.closeButton;
	}

	public static void loadData(DataInputStream in, boolean loadVersion) {
		if (in == null) {
			Network.getInstance().reportError((byte) 7);
			return;
		}
		try {
			int count = in.readShort();
			// labels is replaced before the loop, so a read failure leaves a partly filled array.
			// Any exception is swallowed.
			NameTable.labels = new String[count];
			for (int i = 0; i < count; i++) {
				NameTable.labels[i] = in.readUTF();
			}
			if (loadVersion) {
				Logger.log(Network.serverVersion = in.readShort(),
						"VerdataNamePotionquest");
			}
			in.close();
		} catch (Exception e) {
		}
	}
}
