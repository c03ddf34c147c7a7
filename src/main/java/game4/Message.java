/*
 * Keeps notification records keyed by name and type in Player.mapMarks and reacts to them. push
 * posts a system chat line for types 0, 1, 3 and 4 when the spam filter allows it. In every other
 * case it creates or updates a Message, adds new ones to Hud and mapMarks, and refreshes the
 * scene. act marks a record read and offers a per-type choice list through GameState.showChoices.
 * Lookups are linear scans that return the first match.
 */
package game4;

public final class Message {

	public int id;
	public String name;
	public String detail = "";
	public String subtitle;

	public byte type;
	public byte status;
	public byte flags;
	public boolean unread;

	/**
	 * state, position and endX start at -1 and the counters start at 0. The id is the only value
	 * taken from the caller.
	 */
	public Message(int id) {
		unread = false;
		pinned = false;
		rank = 0;
		score = 0;
		detail = "";
		kind = 0;
		state = -1;
		position = -1;
		this.id = id;
		endX = -1;
	}

	/**
	 * Stores the three values as given, with no checks.
	 */
	public void setPosition(short width, short height, short depth) {
		this.width = width;
		this.height = height;
		this.depth = depth;
	}

	public void setInfo(String name, short iconId, byte kind, byte portrait) {
		this.name = name;
		this.iconId = iconId;
		this.kind = kind;
		// The byte is widened to short, so a negative portrait stays negative.
		portraitId = (short)portrait;
	}

	public void setRange(int startX, int startY, int endX) {
		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
	}
	
	public byte group;
	public Actor image;
	public String iconName;
	private String text;

	public byte kind = 0;
	public int score = 0;
	public int rank = 0;
	public boolean pinned = false;
	public String shortName;
	public int endX;
	public int startX;
	public int startY;
	public byte state = -1;
	public byte position = -1;

	private int amount;
	public int count;

	public short iconId;

	public short portraitId;

	public short width;
	public short height;
	public short depth;

	public byte subType;

	public byte mode;
	public byte tier;

	public Owner owner;
	public ItemRow target;
	public int price;

	public int level;

	public int slot;

	/**
	 * Each filtered type maps to its own filter and suffix slot: type 0 to 2, type 1 to 3, type 4
	 * to 4, and type 3 to 5. When the filter allows it, only a chat line is posted and no Message
	 * is stored.
	 */
	public static void push(int id, byte type, String name, String detail, int amount, int subType) {

		boolean handled = false;

		if (type == 0) {
			if (SpamFilterPanel.isItemAllowed(2, "")) {
				GameState.chatPanel.addMessage(Strings.systemTitle, "", name + Strings.suffixes[2] + GameState.getPlayerName() + "\n", (byte) 1, false);
				handled = true;
			}
		} else if (type == 1) {
			if (SpamFilterPanel.isItemAllowed(3, "")) {
				GameState.chatPanel.addMessage(Strings.systemTitle, "", name + Strings.suffixes[3] + GameState.getPlayerName() + "\n", (byte) 1, false);
				handled = true;
			}
		} else if (type == 4) {
			if (SpamFilterPanel.isItemAllowed(4, "")) {
				GameState.chatPanel.addMessage(Strings.systemTitle, "", name + Strings.suffixes[4] + GameState.getPlayerName() + "\n", (byte) 1, false);
				handled = true;
			}
		} else if (type == 3) {
			if (SpamFilterPanel.isItemAllowed(5, "")) {
				GameState.chatPanel.addMessage(Strings.systemTitle, "", name + Strings.suffixes[5] + GameState.getPlayerName() + "\n", (byte) 1, false);
				handled = true;
			}
		}
		
		// A record with the same name and type is reused and overwritten, so a repeated push
		// updates it in place. Its id is kept, and it is added to Hud and mapMarks only the first
		// time.
		if (!handled) {
			Message message = findByName(name, type);
			boolean added = false;

			if (message == null) {
				message = new Message(id);
				added = true;
			}

			message.type = type;
			message.name = name;
			message.unread = true;
			message.detail = detail;
			message.amount = amount;

			if (message.type == 0) {
				message.status = 1;
				if (added) {
					Hud.add(message);
				}

			} else if (message.type == 1) {
				message.status = 2;
				if (added) {
					Hud.add(message);
				}

			} else if (message.type == 2) {
				// Type 2 stays read, and is not added to Hud, when the name equals
				// Strings.selfName or detail is empty. It is still added to mapMarks below when
				// new.
				message.status = 0;
				message.unread = false;
				if (name.compareTo(Strings.selfName) != 0 && detail.length() > 0) {
					if (added) {
						Hud.add(message);
					}
					message.unread = true;
				}

			} else if (message.type == 3) {
				message.status = 3;
				message.subType = (byte) subType;
				if (added) {
					Hud.add(message);
				}

			} else if (message.type == 4) {
				message.status = 4;
				if (added) {
					Hud.add(message);
				}

			} else if (message.type == 5) {
				// For type 5 the full text is kept for act, and the sender name goes to detail. A
				// name longer than 16 characters is cut to 15, so a 20-character name keeps 15 and
				// a 16-character name is kept whole. Because name is then replaced by
				// Strings.groupName, a later type 5 push finds this record only if its name equals
				// groupName.
				message.status = 2;
				message.text = name + detail;
				message.detail = name;

				if (message.detail.length() > 16) {
					message.detail = message.detail.substring(0, 15);
				}

				message.name = Strings.groupName;
				if (added) {
					Hud.add(message);
				}

			} else if (message.type == 6) {
				message.status = 5;
				if (added) {
					Hud.add(message);
				}

			} else if (message.type == 7) {
				message.status = 6;
				message.subType = (byte) subType;
				if (added) {
					Hud.add(message);
				}
			}

			if (added) {
				Player.mapMarks.add(message);
			}

			// Runs for every stored push, whether the record is new or updated.
			PlayScene.refreshEntities();
		}
	}

	/**
	 * Casts every element to Message and returns the first with a matching id, or null.
	 */
	public static Message findById(int id, ObjectList list) {
		Message message;
		for (int i = 0; i < list.size(); i++) {
			message = (Message) list.get(i);
			if (message.id == id) {
				return message;
			}
		}
		return null;
	}

	/**
	 * Clears unread before anything else, so the record reads as seen even when type 2 returns
	 * early on the chat panel. Only type 8 passes false as the last argument to showChoices.
	 */
	public void act() {
		if (unread) {
			unread = false;
		}

		PlayScene.refreshEntities();

		ObjectList list = new ObjectList();

		switch (type) {
			case 0:
				list.add(GameState.playScene.localPlayer);
				list.add(GameState.playScene.menuRankItem);
				GameState.showChoices(name + " " + Strings.addFriendSuffix, list, true);
				break;
			case 1:
				list.add(GameState.playScene.drawWorld);
				list.add(GameState.playScene.menuRankItem);
				GameState.showChoices(name + Strings.whisperSuffix, list, true);
				break;
			case 2:
				if (GameState.currentScreen == GameState.chatPanel) {
					break;
				}

				// In touch mode, or for the player's own name, the chat panel is opened with the
				// current screen as its return target instead of a choice list.
				if (GameState.touchMode || name.compareTo(Strings.selfName) == 0) {
					GameState.chatPanel.addMessage(name, "", "", (byte) 0, true);
					GameState.chatPanel.showScreen(GameState.currentScreen);
				} else {
					list.add(GameState.playScene.menuWhisperItem);
					list.add(GameState.playScene.menuRankItem);
					GameState.showChoices(Strings.tradePrefix + " " + name, list, true);
				}
				break;
			case 3:
				list.add(InventoryScreen.useItemButton);
				list.add(GameState.playScene.menuFriendItem);
				list.add(GameState.playScene.menuRankItem);

				String message = "";
				// subType 1 picks the trade format, and any other value picks the plain confirm
				// format. Both are filled with name and amount.
				if (subType == 1) {
					message = GameMidlet.format(Strings.confirmTradeFmt, new String[] {
							name, "" + amount
					});
				} else {
					message = GameMidlet.format(Strings.confirmFmt, new String[] {
							name, "" + amount
					});
				}
				GameState.showChoices(message, list, true);

				break;

			case 4:
				list.add(GameState.playScene.drawHud);
				list.add(GameState.playScene.menuRankItem);
				GameState.showChoices(name + " " + Strings.blockSuffix, list, true);
				break;
			case 5:
				list.add(GameState.playScene.menuMailItem);
				list.add(GameState.playScene.menuRankItem);
				GameState.showChoices(text, list, true);
				break;
			case 6:
				list.add(GameState.playScene.menuTypeTouchItem);
				list.add(GameState.playScene.menuRankItem);
				GameState.showChoices(name + Strings.inviteSuffix, list, true);
				break;
			case 7:
				list.add(GameState.playScene.menuSoundItem);
				list.add(GameState.playScene.menuBackItem);
				GameState.showChoices(name + Strings.muteSuffix, list, true);
				break;
			case 8:
				list.add(GameState.playScene.menuExitItem);
				list.add(GameState.playScene.menuRankItem);
				GameState.showChoices(name + Strings.removeSuffix, list, false);
				break;
		}
	}

	/**
	 * Name and type must both match, so the same name under two types gives two separate records.
	 */
	public static Message findByName(String name, byte type) {
		Message message;
		for (int i = 0; i < Player.mapMarks.size(); i++) {
			message = (Message) Player.mapMarks.get(i);
			if (message.name.compareTo(name) == 0 && message.type == type) {
				return message;
			}
		}
		return null;
	}

	/**
	 * Any type other than 0, 1 or 2 maps to labelOther.
	 */
	public static String typeLabel(byte type) {
		if (type == 0) {
			return Strings.labelAll;
		} else if (type == 1) {
			return Strings.labelWhisper;
		} else if (type == 2) {
			return Strings.labelParty;
		}
		return Strings.labelOther;
	}
}
