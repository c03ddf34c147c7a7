/*
 * Notification records keyed by sender name and kind, kept in PlayerHero.passiveList. postMessage
 * either turns an incoming event into a system line in the chat panel, when the matching setting
 * is on, or finds or creates the record for that name and kind. It then fills the record, maps its
 * kind to a display state, and registers a new record with Format before appending it.
 * performAction later shows a dialog whose commands depend on kind. Both methods clear or set
 * dirty and then call WorldScreen.countMarked.
 */
package game6;

public final class ChatMessage {

	/**
	 * Only messageId comes from the caller, and findById matches on it; text starts empty, and
	 * slot, group and expiry start at -1.
	 */
	public ChatMessage(int messageId) {
		this.text = "";
		this.category = 0;
		this.slot = -1;
		this.group = -1;
		this.dirty = false;
		this.visible = false;
		this.scrollOffset = 0;
		this.scrollLimit = 0;
		this.messageId = messageId;
		this.expiry = -1;
	}

	public final void setAnchor(short x, short y, short z) {
		this.anchorX = x;
		this.anchorY = y;
		this.anchorZ = z;
	}

	public final void setLabel(String name, short imageId, byte category, byte iconIndex) {
		this.name = name;
		this.imageId = imageId;
		this.category = category;
		this.iconIndex = (short) iconIndex;
	}

	public final void setRange(int startTick, int endTick, int expiry) {
		this.startTick = startTick;
		this.endTick = endTick;
		this.expiry = expiry;
	}

	/**
	 * Types 0, 1, 4 and 3 are checked against settings 2, 3, 4 and 5. When that setting is on, the
	 * event becomes a system chat line (name, spam text, player name) and no record is stored. All
	 * other types always take the record path.
	 */
	public static void postMessage(int id, byte type, String name, String message, int extra, int flags) {
		boolean spam;
		boolean isSpam = false;

		if (type == 0) {
			if (SpamSettingsScreen.isEnabled(2, "")) {
				GameState.chatPanel.addMessage(
						Strings.systemName,
						"",
						name + Strings.spamTexts[2] + GameState.getPlayerName() + "\n",
						(byte) 1,
						false
				);
				isSpam = true;
			}
		} else if (type == 1) {
			if (SpamSettingsScreen.isEnabled(3, "")) {
				GameState.chatPanel.addMessage(
						Strings.systemName,
						"",
						name + Strings.spamTexts[3] + GameState.getPlayerName() + "\n",
						(byte) 1,
						false
				);
				isSpam = true;
			}
		} else if (type == 4) {
			if (SpamSettingsScreen.isEnabled(4, "")) {
				GameState.chatPanel.addMessage(
						Strings.systemName,
						"",
						name + Strings.spamTexts[4] + GameState.getPlayerName() + "\n",
						(byte) 1,
						false
				);
				isSpam = true;
			}
		} else if (type == 3) {
			if (SpamSettingsScreen.isEnabled(5, "")) {
				GameState.chatPanel.addMessage(
						Strings.systemName,
						"",
						name + Strings.spamTexts[5] + GameState.getPlayerName() + "\n",
						(byte) 1,
						false
				);
				isSpam = true;
			}
		}

		if (!isSpam) {
			// Reusing the record with the same name and kind makes a repeated event overwrite its
			// text and amount rather than add a second entry; spam is true only when a new record
			// had to be made.
			ChatMessage existing = findByName(name, type);
			spam = false;

			if (existing == null) {
				existing = new ChatMessage(id);
				spam = true;
			}

			existing.kind = type;
			existing.name = name;
			existing.dirty = true;
			existing.text = message;
			existing.amount = extra;

			// Kind picks the state: 0→1, 1→2, 2→0, 3→3, 4→4, 5→2, 6→5, 7→6. Any other kind keeps
			// the state it had and is never registered with Format.
			if (existing.kind == 0) {
				existing.state = 1;
				if (spam) {
					Format.register(existing);
				}
			} else if (existing.kind == 1) {
				existing.state = 2;
				if (spam) {
					Format.register(existing);
				}
			} else if (existing.kind == 2) {
				// Kind 2 stays clean and unregistered unless the name differs from
				// Strings.noneText and the message is non-empty; a new record is still appended
				// below either way.
				existing.state = 0;
				existing.dirty = false;

				if (name.compareTo(Strings.noneText) != 0
						&& message.length() > 0) {
					if (spam) {
						Format.register(existing);
					}

					existing.dirty = true;
				}
			} else if (existing.kind == 3) {
				existing.state = 3;
				// Only the low byte of flags is kept; performAction shows the accept text when
				// level is 1 and the decline text otherwise.
				existing.level = ((byte) flags);
				if (spam) {
					Format.register(existing);
				}
			} else if (existing.kind == 4) {
				existing.state = 4;
				if (spam) {
					Format.register(existing);
				}
			} else if (existing.kind == 5) {
				// Kind 5 keeps name plus message in detail for its dialog and shows the name as
				// text, cut to 15 characters when longer than 16: a 20-character name keeps 15, a
				// 16-character name stays whole. The stored name becomes Strings.unknownName, and
				// that is what findByName matches afterwards.
				existing.state = 2;
				existing.detail = (name + message);
				existing.text = name;

				if (existing.text.length() > 16) {
					existing.text = existing.text.substring(0, 15);
				}

				existing.name = Strings.unknownName;
				if (spam) {
					Format.register(existing);
				}
			} else if (existing.kind == 6) {
				existing.state = 5;
				if (spam) {
					Format.register(existing);
				}
			} else if (existing.kind == 7) {
				existing.state = 6;
				existing.level = ((byte) flags);
				if (spam) {
					Format.register(existing);
				}
			}

			// Only new records are appended; updated ones are already in passiveList.
			if (spam) {
				PlayerHero.passiveList.add(existing);
			}

			WorldScreen.countMarked();
		}
	}

	/**
	 * Linear scan returning the first entry with this messageId, or null; every element of the
	 * list is cast to ChatMessage.
	 */
	public static ChatMessage findById(int messageId, ObjectList list) {
		for (int i = 0; i < list.size(); ++i) {
			ChatMessage msg;
			if ((msg = (ChatMessage) list.get(i)).messageId != messageId) {
				continue;
			}

			return msg;
		}

		return null;
	}

	public final void performAction() {
		if (dirty) {
			dirty = false;
		}

		WorldScreen.countMarked();

		ObjectList commands = new ObjectList();
		switch (this.kind) {
		case 0:
			commands.add(GameState.commands.cmdInvite);
			commands.add(GameState.commands.cmdClose);
			GameState.showDialog(new StringBuffer().append(this.name).append(" ").append(Strings.inviteText).toString(), commands, true);

			return;
		case 1:
			commands.add(GameState.commands.cmdKick);
			commands.add(GameState.commands.cmdClose);
			GameState.showDialog(this.name + Strings.kickText, commands, true);
			return;
		case 2:
			// Kind 2 does nothing while the chat panel is already current. Otherwise a non-guest
			// sender with a real name gets a request dialog; guests or the none name open a chat
			// line instead, and setOwner hands the current screen to the panel.
			if (GameState.currentScreen != GameState.chatPanel) {
				if ((!GameState.isGuest) && (this.name.compareTo(Strings.noneText) != 0)) {
					commands.add(GameState.commands.cmdRequest);
					commands.add(GameState.commands.cmdClose);
					GameState.showDialog(Strings.promptText + " " + this.name, commands, true);
					return;
				}
				GameState.chatPanel.addMessage(this.name, "", "", (byte) 0, true);
				GameState.chatPanel.setOwner(GameState.currentScreen);
			}
			return;
		case 3:
			commands.add(ItemListScreen2.commitButton);
			commands.add(GameState.commands.cmdRefuse);
			commands.add(GameState.commands.cmdClose);
			String promptText;
			if (this.level == 1) {
				// amount is turned into decimal text and filled, with the name, into the chosen
				// template.
				promptText = GameMidlet.format(Strings.acceptText, new String[]{this.name, new StringBuffer().append("").append(this.amount).toString()});
			} else {
				promptText = GameMidlet.format(Strings.declineText, new String[]{this.name, new StringBuffer().append("").append(this.amount).toString()});
			}
			GameState.showDialog(promptText, commands, true);
			return;
		case 4:
			commands.add(GameState.commands.cmdBlock);
			commands.add(GameState.commands.cmdClose);
			GameState.showDialog(new StringBuffer().append(this.name).append(" ").append(Strings.blockText).toString(), commands, true);
			return;
		case 5:
			commands.add(GameState.commands.cmdIgnore);
			commands.add(GameState.commands.cmdClose);
			GameState.showDialog(this.detail, commands, true);
			return;
		case 6:
			commands.add(GameState.commands.cmdProfile);
			commands.add(GameState.commands.cmdClose);
			GameState.showDialog(this.name + Strings.ignoreText, commands, true);
			return;
		case 7:
			commands.add(GameState.commands.cmdReport);
			commands.add(GameState.commands.cmdUnreport);
			GameState.showDialog(this.name + Strings.reportText, commands, true);
			return;
		case 8:
			commands.add(GameState.commands.cmdRemove);
			commands.add(GameState.commands.cmdClose);
			GameState.showDialog(new StringBuffer().append(this.name).append(Strings.removeText).toString(), commands, false);
		}
	}

	/**
	 * Returns the first record in passiveList whose name compares equal and whose kind equals
	 * type, or null when none match.
	 */
	public static ChatMessage findByName(String name, byte type) {
		for (int i = 0; i < PlayerHero.passiveList.size(); ++i) {
			ChatMessage msg;
			if (((msg = (ChatMessage) PlayerHero.passiveList.get(i)).name.compareTo(name) != 0)
					|| (msg.kind != type)) {
				continue;
			}

			return msg;
		}

		return null;
	}

	/**
	 * Any value other than 0, 1 or 2, negatives included, maps to Strings.typeSystem.
	 */
	public static String typeName(byte type) {
		if (type == 0) {
			return Strings.typeNormal;
		}
		if (type == 1) {
			return Strings.typeParty;
		}
		if (type == 2) {
			return Strings.typeGuild;
		}

		return Strings.typeSystem;
	}

	public short imageId;
	public short iconIndex;
	public String name;
	public String text;
	public String title;
	public String sender;
	public int messageId;
	public int target;
	public int startTick;
	public int endTick;
	public int expiry;
	private int amount;
	public int extraA;
	public int extraB;
	public int extraC;
	public byte category;
	public byte slot;
	public byte kind;
	public byte state;
	public byte flags;
	public byte level;
	public byte group;
	public short anchorX;
	public short anchorY;
	public short anchorZ;
	public boolean dirty;
	public boolean visible;
	public int scrollOffset;
	public int scrollLimit;
	public byte priority;
	public byte rank;
	public byte weight;
	public Ticker ticker;
	public Actor icon;
	private String detail;
	public String label;
	public ItemEntry animation;
}
