/*
 * Models a location identified by a short key whose dialog text is split on ">" into pages and
 * shown one page per step through GameState2.optionMenu. Pointer actions drive the flow: action 1
 * builds an enter or leave button, action 3 restarts the dialog at page 0, action 0 shows the next
 * page, and the last page's button sends a network request with the key (action 2 or 4).
 * BattleEffects.resources holds the location whose dialog is running and is cleared when the
 * dialog cannot go on. The page array is split once and then reused.
 */
package game4;

import java.io.DataInputStream;

public final class Location extends Draw {
	public int targetId;
	/**
	 * Starts at -32000 and is only compared by enterLocation when state is 2.
	 */
	public int linkId;
	public short fee;
	public short requiredLevel;
	/**
	 * Values 0, 1 and 2 select different behaviour; 0 offers the enter label and 2 the leave
	 * label.
	 */
	public byte state;
	public ObjectList menu;
	public short key;
	public String title;
	public String description;
	public String dialogText;
	public String hint;
	public String note;
	public byte type;
	private String[] pages;
	/**
	 * Index of the next page to show; showNextPage reads it, then increments it.
	 */
	private int pageIndex;

	public Location(final short key) {
		super();
		this.linkId = -32000;
		this.description = "";
		this.menu = new ObjectList((byte) 0);
		this.pageIndex = 0;
		this.key = key;
	}

	/**
	 * Linear scan of BattleEffects.locations that returns the first match, or null when no entry
	 * has this key.
	 */
	public static Location findByKey(final short key) {
		for (int i = 0; i < BattleEffects.locations.size(); ++i) {
			final Location location;
			if ((location = (Location) BattleEffects.locations.elementAt(i)).key == key) {
				return location;
			}
		}
		return null;
	}

	public final String getTypeLabel() {
		String s = null;
		if (this.type == 0) {
			s = Strings.typeLabelNone;
		} else if (this.type == 2) {
			s = Strings.typeLabelPair;
		} else if (this.type == 3) {
			s = Strings.typeLabelThird;
		} else {
			s = Strings.typeLabelDefault;
		}
		return s;
	}

	/**
	 * Actions come from the Button objects built by onPointerPressed and buildNextButton, each of
	 * which passes this location back in.
	 */
	public final void onPointerPressed(final int action, final int param) {
		switch (action) {
		case 3: {
			// Restarting the dialog closes any open menu and rewinds pageIndex before showing the
			// first page.
			GameState2.closeDialog();
			GameState2.menuPanel.closeMenu();
			this.pageIndex = 0;
			BattleEffects.resources = this;
			this.showNextPage();
			break;
		}
		case 2: {
			// Under-level players at a type 0 location in state 0 get the menu closed without any
			// request being sent.
			if (this.state == 0 && Effects.localPlayer.playerLevel < this.requiredLevel && this.type == 0) {
				GameState2.menuPanel.closeMenu();
				GameState2.closeDialog();
				break;
			}
			GameState2.menuPanel.closeMenu();
			Network.getInstance().send((byte) 1, this.key);
			GameState2.closeDialog();
			GameState2.showMessage(Strings.loadingMessage, true);
			break;
		}
		case 1: {
			// Ignored while a menu action is still running, so a click cannot interrupt it.
			if (GameState2.menuPanel.action != null && !GameState2.menuPanel.action.isFinished()) {
				break;
			}
			// Queued actions are cleared on both the target unit and the local player before the
			// new button runs.
			final Unit unit = Unit.findUnit(this.targetId, (byte) 2);
			if (unit != null) {
				unit.queuedAction = null;
			}
			Effects.localPlayer.queuedAction = null;
			Button enter = null;
			if (this.state == 0) {
				enter = new Button(Strings.enterLabel, 3, this);
			} else if (this.state == 2) {
				enter = new Button(Strings.leaveLabel, 3, this);
			}
			BattleEffects.resources = null;
			GameState2.resetState();
			GameState2.dialogActive = false;
			GameState2.menuPanel.enabled = false;
			enter.activate();
			break;
		}
		case 0: {
			if (GameState2.menuPanel.action != null && !GameState2.menuPanel.action.isFinished()) {
				break;
			}
			this.showNextPage();
			break;
		}
		// Besides sending request 4, stores targetId truncated to a short in
		// BattleEffects.killCount.
		case 4: {
			GameState2.menuPanel.closeMenu();
			Network.getInstance().send((byte) 4, this.key);
			GameState2.closeDialog();
			GameState2.showMessage(Strings.loadingMessage, true);
			BattleEffects.killCount = (short) this.targetId;
			break;
		}
		}
	}

	/**
	 * Starts the dialog only when unitId is the target and state is 0 or 2; in state 1 it copies
	 * the hint to the target unit, and in state 2 a match on linkId copies the hint to the linked
	 * unit.
	 */
	public final void enterLocation(final short unitId) {
		this.pageIndex = 0;
		if (this.targetId == unitId) {
			if (this.state == 2 || this.state == 0) {
				this.onPointerPressed(0, 0);
				return;
			}
			if (this.state == 1) {
				final Unit unit;
				if ((unit = Unit.findUnit(this.targetId, (byte) 2)) != null) {
					unit.hintText = this.hint;
				}
			}
		} else if (this.state == 2 && this.linkId == unitId) {
			final Unit unit2;
			if ((unit2 = Unit.findUnit(this.linkId, (byte) 2)) != null) {
				unit2.hintText = this.hint;
			}
		}
	}

	private void showNextPage() {
		if (Unit.findUnit(this.targetId, (byte) 2) == null) {
			BattleEffects.resources = null;
			return;
		}
		// When the level check fails, a single page holding pagePrefix plus the required level
		// replaces the dialog text, for example prefix then "5.".
		if (this.pages == null) {
			if (this.state == 0 && Effects.localPlayer.playerLevel < this.requiredLevel && this.type == 0) {
				this.pages = Font.split(new StringBuffer().append(Strings.pagePrefix).append(this.requiredLevel).append(".").toString(), ">");
			} else {
				this.pages = Font.split(this.dialogText, ">");
			}
		}
		if (this.pages == null) {
			BattleEffects.resources = null;
			return;
		}
		// a page starting with "0" is shown for the local player, any other for the target unit
		if (this.pages[this.pageIndex].trim().startsWith("0")) {
			Unit.findUnit(this.targetId, (byte) 2).queuedAction = null;
			final ObjectList list = new ObjectList();
			final Button buildNextButton = this.buildNextButton();
			list.add(buildNextButton);
			GameState2.optionMenu.addOption(list, GameMidlet.formatText(this.pages[this.pageIndex], this.pages[this.pageIndex].length()), Effects.localPlayer.unitId, (byte) 0);
		} else {
			Effects.localPlayer.queuedAction = null;
			final ObjectList list2 = new ObjectList();
			final Button buildNextButton2 = this.buildNextButton();
			list2.add(buildNextButton2);
			GameState2.optionMenu.addOption(list2, GameMidlet.formatText(this.pages[this.pageIndex], this.pages[this.pageIndex].length()), this.targetId, (byte) 2);
		}
		++this.pageIndex;
	}

	/**
	 * Called before pageIndex is incremented. With 3 pages, indices 0 and 1 get action 0 (next
	 * page), and index 2 gets action 4 in state 2 or action 2 otherwise.
	 */
	private Button buildNextButton() {
		Button button = null;
		if (this.pageIndex < this.pages.length - 1) {
			button = new Button(String.valueOf(String.valueOf(new StringBuffer().append(Strings.continueLabel).append(" >>"))), 0, this);
		} else if (this.state == 2) {
			button = new Button(String.valueOf(String.valueOf(new StringBuffer().append(Strings.continueLabel).append(" >>"))), 4, this);
		} else {
			button = new Button(String.valueOf(String.valueOf(new StringBuffer().append(Strings.continueLabel).append(" >>"))), 2, this);
		}
		return button;
	}

	public final Button getDefaultEvent() {
		if (this.state == 0) {
			return Achievements.headerButton;
		}
		return Achievements.headerButton;
	}

	/**
	 * A null stream asks the server for request 7. Otherwise it reads a short count and that many
	 * UTF strings into Resources.keyTable, then an optional short stored in Network.sessionId and
	 * passed to ItemPanel.applyVersion.
	 */
	public static void loadNameTable(final DataInputStream dataInputStream, final boolean withVersion) {
		if (dataInputStream == null) {
			Network.getInstance().request((byte) 7);
		} else {
			try {
				final short count = dataInputStream.readShort();
				Resources.keyTable = new String[count];
				for (int i = 0; i < count; ++i) {
					Resources.keyTable[i] = dataInputStream.readUTF();
				}
				if (withVersion) {
					ItemPanel.applyVersion(Network.sessionId = dataInputStream.readShort(), "VerdataNamePotionquest");
				}
				dataInputStream.close();
			} catch (Exception ex) {
			}
		}
	}
}
