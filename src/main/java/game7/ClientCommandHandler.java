/*
 * Routes each incoming server command to the code that applies it on the client, choosing the
 * target from the numeric code in the buffer. dispatch switches on DataBuffer.type; most codes are
 * forwarded to a handler on GameState.config, and three codes are decoded inline: a multi-part
 * object dialog (-54) and two crafting-window protocols (-48 and 66). The two crafting protocols
 * share static CraftWindow state: one current window, its slot arrays, a bonus divisor and auto
 * flags, all written in the order the server's sub-messages arrive. A single lazily created
 * instance is kept in a static field until clears() drops it.
 */
package game7;

/**
 * Each instance owns its own ClientSession; callers reach the shared one through getInstance
 * rather than the constructor.
 */
public final class ClientCommandHandler extends ScreenHolder implements Engine
{
	private ClientSession session;
	/**
	 * Shared instance: built on the first getInstance call and set back to null by clears(), so
	 * the next getInstance builds a fresh object with a new session.
	 */
	private static ClientCommandHandler instance;

	/**
	 * Class setup registers the id 16 with Static and then runs cinitclone, which has an empty
	 * body here.
	 */
	static
	{
		Static.regClass(16);
		cinitclone();
	}

	public ClientCommandHandler()
	{
		this.session = new ClientSession();
	} 	/* (constructor)  */

	/**
	 * Lazy creation: the first call, or the first call after clears(), constructs the object;
	 * later calls return that same object.
	 */
	public static ClientCommandHandler getInstance()
	{
		if (instance == null) {
			instance = new ClientCommandHandler();
		}
		return instance;
	} 	/* getInstance */

	/**
	 * Obtains the DebugConsole instance before calling the static openMenu, and discards the
	 * returned value.
	 */
	public final void resetSubsystems()
	{
		DebugConsole.getInstance();
		DebugConsole.openMenu();
	} 	/* resetSubsystems */

	/**
	 * Client shutdown here only resets GameState; this object and its session stay in place until
	 * clears() is called.
	 */
	public final void shutdownClient()
	{
		GameState.reset();
	} 	/* shutdownClient */

	/**
	 * Decodes one server command. The buffer's type picks the branch, each branch consumes its own
	 * payload through db.getInput(), and every branch returns without falling into the next case.
	 */
	public final void dispatch(DataBuffer db)
	{
		int[] maskTable = new int[] {
			1,
			-51,
			4,
			48,
			-82,
			100,
			-80,
			24,
			-83,
			10
		};
		// Codes that share one case label run the same handler: -101 and -51, -93 and -92, and 74
		// and 76. A few handlers (-109, -88, -40, -2, 30, 50, 61) receive no buffer, so their
		// payload, if any, is not read here.
		switch (db.type) {
			case -109:
				CommandExtras.handleCmdMinus109();
				return;
			case -108:
				GameState.config.handleCmdMinus108(db);
				return;
			case -107:
				GameState.config.handleCmdMinus107(db);
				return;
			case -105:
				GameState.config.handleCmdMinus105(db);
				return;
			case -104:
				GameState.config.handleCmdMinus104(db);
				return;
			case -103:
				GameState.config.handleCmdMinus103(db);
				return;
			case -101:
			case -51:
				GameState.config.handleCmdMinus101(db);
				return;
			case -100:
				GameState.config.handleCmdMinus100(db);
				return;
			case -97:
				GameState.config.handleCmdMinus97(db);
				return;
			case -96:
				GameState.config.handleCmdMinus96(db);
				return;
			case -95:
				GameState.config.handleCmdMinus95(db);
				return;
			case -94:
				GameState.config.handleCmdMinus94(db);
				return;
			case -93:
			case -92:
				GameState.config.handleCmdMinus93(db);
				return;
			case -91:
				GameState.config.handleCmdMinus91(db);
				return;
			case -90:
				GameState.config.handleCmdMinus90(db);
				return;
			case -89:
				GameState.config.handleCmdMinus89(db);
				return;
			case -88:
				GameState.config.handleCmdMinus88();
				return;
			case -86:
				GameState.config.handleCmdMinus86(db);
				return;
			case -85:
				GameState.config.handleCmdMinus85(db);
				return;
			case -84:
				GameState.config.handleCmdMinus84(db);
				return;
			case -83:
				GameState.config.handleCmdMinus83(db);
				return;
			case -82:
				GameState.config.handleCmdMinus82(db);
				return;
			case -81:
				GameState.config.handleCmdMinus81(db);
				return;
			case -80:
				GameState.config.handleCmdMinus80(db);
				return;
			case -79:
				GameState.config.handleCmdMinus79(db);
				return;
			case -78:
				GameState.config.handleCmdMinus78(db);
				return;
			case -77:
				GameState.config.handleCmdMinus77(db);
				return;
			case -75:
				GameState.config.handleCmdMinus75(db);
				return;
			case -74:
				GameState.config.handleCmdMinus74(db);
				return;
			case -73:
				GameState.config.handleCmdMinus73(db);
				return;
			case -72:
				GameState.config.handleCmdMinus72(db);
				return;
			case -71:
				GameState.config.handleCmdMinus71(db);
				return;
			case -70:
				GameState.config.handleCmdMinus70(db);
				return;
			case -69:
				GameState.config.handleCmdMinus69(db);
				return;
			case -67:
				GameState.config.handleCmdMinus67(db);
				return;
			case -66:
				GameState.config.handleCmdMinus66(db);
				return;
			case -64:
				GameState.config.handleCmdMinus64(db);
				return;
			case -63:
				GameState.config.handleCmdMinus63(db);
				return;
			case -62:
				GameState.config.handleCmdMinus62(db);
				return;
			// Code -61 is forwarded to DualPacket61 instead of the config object.
			case -61:
				DualPacket61.handle(db);
				return;
			case -60:
				GameState.config.handleCmdMinus60(db);
				return;
			case -59:
				GameState.config.handleCmdMinus59(db);
				return;
			case -58:
				GameState.config.handleCmdMinus58(db);
				return;
			case -57:
				GameState.config.handleCmdMinus57(db);
				return;
			case -56:
				GameState.config.handleCmdMinus56(db);
				return;
			case -55:
				GameState.config.handleCmdMinus56(db);
				return;
			// Opens a confirmation dialog on a world object. The payload is a short object id
			// followed by one UTF string.
			case -54:
			{
				DataBuffer packet = db;
				Config handler = GameState.config;
				try {
					short objectId = packet.getInput().readShort();
					// The object is looked up with kind 2, and the dialog below is shown with the
					// same kind, so both refer to the same object.
					WorldObject target = WorldObject.find((int) objectId, (byte) 2);
					// A missing or hidden object ends the case before the text is read, so the
					// string is left unread in the stream.
					if (target == null || target.hidden) {
						return;
					}
					// the text arrives as one string, its parts separated by '\b'
					WorldObject.messageParts = TextUtil.split(packet.getInput().readUTF(), "\b");
					// Pages through the split text start at the first part; messageParts and
					// messageIndex are static, so a later dialog replaces the earlier one's pages.
					WorldObject.messageIndex = 0;
					ObjectList buttons = new ObjectList();
					// One confirm button carries action 3 and the object id, giving the config
					// handler the target when the button is pressed.
					buttons.add(new ActionButton(Strings.confirm, 3, objectId, handler));
					GameState.dialogBox.show(buttons, WorldObject.messageParts[0], objectId, (byte) 2, true, 2, false);
				}
				catch (Exception ex) {
				}
				return;
			}
			case -53:
				GameState.config.handleCmdMinus53(db);
				return;
			case -52:
				GameState.config.handleCmdMinus52(db);
				return;
			case -50:
				GameState.config.handleCmdMinus50(db);
				return;
			case -49:
				GameState.config.handleCmdMinus49(db);
				return;
			// Upgrade-window protocol: the first byte is a sub-type, and each sub-type reads a
			// different fixed sequence of fields afterward. For example, sub-type 5 reads one byte
			// and one short, in that order.
			case -48:
			{
				DataBuffer db20 = db;
				Config handler = GameState.config;
				try {
					byte messageType = db20.getInput().readByte();
					// Every sub-type except 7 may touch CraftWindow.instance, so a kind-5 window
					// is created first when none exists. Sub-type 7 always builds a new one below,
					// whether or not a window already exists.
					if (messageType != 7 && CraftWindow.instance == null) {
						CraftWindow.instance = new CraftWindow((byte) 5, -1);
					}
					if (messageType == 0) {
						String messageText = db20.getInput().readUTF();
						// With auto-upgrade on, pending work is cleared before the server message
						// is shown.
						if (CraftWindow.autoUpgrade) {
							CraftWindow.clearPending();
						}
						GameState.showMessage(messageText);
					} else if (messageType == 1) {
						String messageText2 = db20.getInput().readUTF();
						// Reads an int, a short and a second short; the second short is stored in
						// Config.lastValue before any button exists, so the handler can use it
						// when a button is pressed.
						int t2One = db20.getInput().readInt();
						short t2A2 = db20.getInput().readShort();
						Config.lastValue = db20.getInput().readShort();
						ObjectList buttons2 = new ObjectList();
						ActionButton button7;
						// A value button is added only when its value is positive. For example,
						// t2One = 0 and t2A2 = 5 give two buttons: "5", drawn at animation offset
						// 1, and back.
						if (t2One > 0) {
							button7 = new ActionButton(String.valueOf(t2One), 1, 1, handler);
							button7.setAnimationWithOffset(Draw.uiAnim15, 1, 0, 0);
							buttons2.add(button7);
						}
						if (t2A2 > 0) {
							button7 = new ActionButton(String.valueOf(t2A2), 1, 2, handler);
							button7.setAnimationWithOffset(Draw.uiAnim15, 1, 1, 0);
							buttons2.add(button7);
						}
						buttons2.add(new ActionButton(Strings.back, 1, 0, handler));
						GameState.showMenu(messageText2, buttons2, false);
					} else if (messageType == 2) {
						String messageText3 = db20.getInput().readUTF();
						CraftWindow.instance.statusText = messageText3;
						// Stages 1 and 2 follow sub-types 2 and 3. In auto-upgrade mode, stage 1
						// turns instantUpgrade on and stage 3's branch turns it off.
						CraftWindow.instance.stage = 1;
						if (CraftWindow.autoUpgrade) {
							CraftWindow.instantUpgrade = true;
						}
					} else if (messageType == 3) {
						String messageText4 = db20.getInput().readUTF();
						CraftWindow.instance.statusText = messageText4;
						CraftWindow.instance.stage = 2;
						if (CraftWindow.autoUpgrade) {
							CraftWindow.instantUpgrade = false;
						}
					} else if (messageType == 4) {
						short itemId = db20.getInput().readShort();
						// The item is matched in the player's items by kind 3 and id; slot 0
						// receives a new GameItem with quantity 1 built from that entry's fields,
						// so the inventory entry itself is not placed in the slot.
						GameItem template = GameItem.findByTypeAndId((byte) 3, itemId, Player.items);
						if (template != null) {
							GameItem newItem = new GameItem((byte) 3, template.itemId, template.spriteId, (short) 1, template.subType, template.extra);
							CraftWindow.slots[0] = newItem;
							CraftWindow.instance.refreshPreview();
						}
						// The selection refresh runs even when no matching item was found and slot
						// 0 is left as it was.
						CraftWindow.instance.getSelection();
					} else if (messageType == 5) {
						byte slotState = db20.getInput().readByte();
						// The material id is always read, even when slotState is 0 and it is not
						// used, so the stream stays aligned with the sender.
						short materialId = db20.getInput().readShort();
						if (slotState == 0) {
							CraftWindow.slots[1] = null;
							// An empty material slot puts the divisor back to 1.
							CraftWindow.bonusDivisor = 1;
						} else {
							GameItem material = GameItem.findByTypeAndId((byte) 7, materialId, Player.items);
							if (material != null) {
								// Material cooldown picks the divisor: 4 gives 10, 2 gives 20, and
								// any other value leaves the previous divisor in place while the
								// material is still placed in slot 1.
								if (material.cooldown == 4) {
									CraftWindow.bonusDivisor = 10;
								} else if (material.cooldown == 2) {
									CraftWindow.bonusDivisor = 20;
								}
								GameItem materialCopy = new GameItem((byte) 7, material.itemId, material.spriteId, (short) 1, material.subType, material.extra);
								CraftWindow.slots[1] = materialCopy;
							}
						}
						CraftWindow.instance.getSelection();
					} else if (messageType == 6) {
						byte slotState = db20.getInput().readByte();
						short itemId4 = db20.getInput().readShort();
						if (slotState == 0) {
							CraftWindow.slots[2] = null;
						} else {
							GameItem addon = GameItem.findByTypeAndId((byte) 7, itemId4, Player.items);
							if (addon != null) {
								GameItem newItem4 = new GameItem((byte) 7, addon.itemId, addon.spriteId, (short) 1, addon.subType, addon.extra);
								CraftWindow.slots[2] = newItem4;
							}
						}
						CraftWindow.instance.getSelection();
					} else if (messageType == 7) {
						CraftWindow.instance = new CraftWindow((byte) 5, -1);
						CraftWindow.instance.setItems(GameState.itemList);
					} else if (messageType == 15) {
						if (ChatManager.instance == null) {
							ChatManager.instance = new ChatManager();
						}
						ChatManager.instance.setItems(GameState.itemList);
					} else if (messageType == 16 || messageType == 17) {
						String itemId5 = db20.getInput().readUTF();
						ChatManager.instance.addMessage(messageType, itemId5);
					}
				}
				catch (Exception ex) { ex.printStackTrace();
				}
				return;
			}
			case -47:
				GameState.config.handleCmdMinus47(db);
				return;
			case -45:
				GameState.config.handleCmdMinus45(db);
				return;
			case -44:
				GameState.config.handleCmdMinus44(db);
				return;
			case -42:
				GameState.config.handleCmdMinus42(db);
				return;
			case -41:
				GameState.config.handleCmdMinus41(db);
				return;
			case -40:
				GameState.config.handleCmdMinus40();
				return;
			case -39:
				GameState.config.handleCmdMinus39(db);
				return;
			case -37:
				GameState.config.handleCmdMinus37(db);
				return;
			case -35:
				GameState.config.handleCmdMinus35(db);
				return;
			case -34:
				GameState.config.handleCmdMinus34(db);
				return;
			case -33:
				GameState.config.handleCmdMinus33(db);
				return;
			case -32:
				GameState.config.handleCmdMinus32(db);
				return;
			case -31:
				GameState.config.handleCmdMinus31(db);
				return;
			case -30:
				GameState.config.handleCmdMinus30(db);
				return;
			case -29:
				GameState.config.handleCmdMinus29(db);
				return;
			case -28:
				GameState.config.handleCmdMinus28(db);
				return;
			case -26:
				GameState.config.handleCmdMinus26(db);
				return;
			case -25:
				GameState.config.handleCmdMinus25(db);
				return;
			case -24:
				GameState.config.handleCmdMinus24(db);
				return;
			case -23:
				GameState.config.handleCmdMinus23(db);
				return;
			case -20:
				GameState.config.handleCmdMinus20(db);
				return;
			case -19:
				GameState.config.handleCmdMinus19(db);
				return;
			case -15:
				GameState.config.handleCmdMinus15(db);
				return;
			case -13:
				GameState.config.handleCmdMinus13(db);
				return;
			case -12:
				GameState.config.handleCmdMinus12(db);
				return;
			case -11:
				GameState.config.handleCmdMinus11(db);
				return;
			case -10:
				GameState.config.handleCmdMinus10(db);
				return;
			case -7:
				GameState.config.handleCmdMinus7(db);
				return;
			case -6:
				GameState.config.handleCmdMinus6(db);
				return;
			case -5:
				GameState.config.handleCmdMinus5(db);
				return;
			case -4:
				GameState.config.handleCmdMinus4(db);
				return;
			case -2:
				GameState.config.handleCmdMinus2();
				return;
			case 0:
				GameState.config.handleCmd0(db);
				return;
			case 1:
				GameState.config.handleCmd1(db);
				return;
			case 2:
				GameState.config.handleCmd2(db);
				return;
			case 3:
				GameState.config.handleCmd3(db);
				return;
			case 4:
				GameState.config.handleCmd4(db);
				return;
			case 5:
				GameState.config.handleCmd5(db);
				return;
			case 6:
				GameState.config.handleCmd6(db);
				return;
			case 7:
				GameState.config.handleCmd7(db);
				return;
			case 9:
				GameState.config.handleCmd9(db);
				return;
			case 10:
				GameState.config.handleCmd10(db);
				return;
			case 11:
				GameState.config.handleCmd11(db);
				return;
			case 12:
				GameState.config.handleCmd12(db);
				return;
			case 13:
				GameState.config.handleCmd13(db);
				return;
			case 14:
				GameState.config.handleCmd14(db);
				return;
			case 15:
				GameState.config.handleCmd15(db);
				return;
			case 16:
				GameState.config.handleCmd16(db);
				return;
			case 17:
				GameState.config.handleCmd17(db);
				return;
			case 18:
				GameState.config.handleCmd18(db);
				return;
			case 19:
				GameState.config.handleCmd19(db);
				return;
			case 20:
				GameState.config.handleCmd20(db);
				return;
			case 21:
				GameState.config.handleCmd21(db);
				return;
			case 22:
				GameState.config.handleCmd22(db);
				return;
			case 23:
				GameState.config.handleCmd23(db);
				return;
			case 24:
				GameState.config.handleCmd24(db);
				return;
			case 25:
				GameState.config.handleCmd25(db);
				return;
			case 26:
				GameState.config.handleCmd26(db);
				return;
			case 27:
				GameState.config.handleCmd27(db);
				return;
			case 28:
				GameState.config.handleCmd28(db);
				return;
			case 29:
				GameState.config.handleCmd29(db);
				return;
			case 30:
				GameState.config.handleCmd30();
				return;
			case 31:
				GameState.config.handleCmd31(db);
				return;
			case 32:
				GameState.config.handleCmd32(db);
				return;
			case 33:
				GameState.config.handleCmd33(db);
				return;
			case 35:
				GameState.config.handleCmd35(db);
				return;
			case 36:
				GameState.config.handleCmd36(db);
				return;
			case 37:
				GameState.config.handleCmd37(db);
				return;
			case 38:
				GameState.config.handleCmd38(db);
				return;
			case 39:
				GameState.config.handleCmd39(db);
				return;
			case 40:
				GameState.config.handleCmd40(db);
				return;
			case 41:
				GameState.config.handleCmd41(db);
				return;
			case 42:
				GameState.config.handleCmd42(db);
				return;
			case 44:
				GameState.config.handleCmd44(db);
				return;
			case 45:
				GameState.config.handleCmd45(db);
				return;
			case 47:
				GameState.config.handleCmd47(db);
				return;
			case 48:
				GameState.config.handleCmd48(db);
				return;
			case 49:
				GameState.config.handleCmd49(db);
				return;
			case 50:
				GameState.config.handleCmd50();
				return;
			case 51:
				GameState.config.handleCmd51(db);
				return;
			case 52:
				GameState.config.handleCmd52(db);
				return;
			case 53:
				GameState.config.handleCmd53(db);
				return;
			case 54:
				GameState.config.handleCmd54(db);
				return;
			case 55:
				GameState.config.handleCmd55(db);
				return;
			case 57:
				GameState.config.handleCmd57(db);
				return;
			case 58:
				GameState.config.handleCmd58(db);
				return;
			case 59:
				GameState.config.handleCmd59(db);
				return;
			case 60:
				GameState.config.handleCmd60(db);
				return;
			case 61:
				GameState.config.handleCmd61();
				return;
			case 62:
				GameState.config.handleCmd62(db);
				return;
			case 63:
				GameState.config.handleCmd63(db);
				return;
			case 64:
				GameState.config.handleCmd64(db);
				return;
			case 65:
				GameState.config.handleCmd65(db);
				return;
			// Crafting protocol for window kind 15, shaped like case -48. Differences: autoCraft
			// replaces autoUpgrade, every slot write is mirrored into pendingSlots with the same
			// object, and sub-types 4, 6 and 14 carry extra fields.
			case 66:
			{
				DataBuffer db21 = db;
				Config handler = GameState.config;
				try {
					byte messageType = db21.getInput().readByte();
					if (messageType != 7 && CraftWindow.instance == null) {
						CraftWindow.instance = new CraftWindow((byte) 15, -1);
					}
					if (messageType == 0) {
						String messageText = db21.getInput().readUTF();
						GameState.showMessage(messageText);
						// In this protocol the message is shown before the auto-craft reset, which
						// is the reverse of the order in case -48.
						if (CraftWindow.autoCraft) {
							CraftWindow.resetAll();
						}
					} else if (messageType == 1) {
						String messageText2 = db21.getInput().readUTF();
						int t2One = db21.getInput().readInt();
						short t2A2 = db21.getInput().readShort();
						Config.lastValue = db21.getInput().readShort();
						ObjectList buttons2 = new ObjectList();
						ActionButton button7;
						if (t2One > 0) {
							// Value buttons here use 12 as their second argument while the back
							// button keeps 1, so a press reaches the config handler with a
							// different argument than in case -48.
							button7 = new ActionButton(String.valueOf(t2One), 12, 1, handler);
							button7.setAnimationWithOffset(Draw.uiAnim15, 1, 0, 0);
							buttons2.add(button7);
						}
						if (t2A2 > 0) {
							button7 = new ActionButton(String.valueOf(t2A2), 12, 2, handler);
							button7.setAnimationWithOffset(Draw.uiAnim15, 1, 1, 0);
							buttons2.add(button7);
						}
						button7 = new ActionButton(Strings.back, 1, 0, handler);
						buttons2.add(button7);
						GameState.showMenu(messageText2, buttons2, false);
					} else if (messageType == 2) {
						String messageText3 = db21.getInput().readUTF();
						CraftWindow.instance.statusText = messageText3;
						CraftWindow.instance.stage = 1;
						if (CraftWindow.autoCraft) {
							CraftWindow.instantCraft = true;
						}
					} else if (messageType == 3) {
						String messageText4 = db21.getInput().readUTF();
						CraftWindow.instance.statusText = messageText4;
						CraftWindow.instance.stage = 2;
						if (CraftWindow.autoCraft) {
							CraftWindow.instantCraft = false;
						}
					} else if (messageType == 4) {
						short itemId = db21.getInput().readShort();
						GameItem template = GameItem.findByTypeAndId((byte) 3, itemId, Player.items);
						if (template != null) {
							GameItem newItem5 = new GameItem((byte) 3, template.itemId, template.spriteId, (short) 1, template.subType, template.extra);
							CraftWindow.slots[0] = newItem5;
							// slots[0] and pendingSlots[0] hold the same object, so a later change
							// to its fields shows in both arrays.
							CraftWindow.pendingSlots[0] = newItem5;
						}
						short rankId = db21.getInput().readShort();
						short seniorityId = db21.getInput().readShort();
						// The rank template is looked up in GameItem.textCache by the id's decimal
						// string (id 12 uses the key "12"). A missing entry leaves rankTemplate
						// null, so the next line throws and the case ends in the catch.
						ItemTemplate rankTemplate = (ItemTemplate) GameItem.textCache.get(String.valueOf(rankId));
						GameItem seniorityItem = new GameItem((byte) 7, rankTemplate.spriteId, rankId);
						seniorityItem.level = seniorityId;
						// Slots 4 and 5 take the first and second rank pair, each stored as a
						// kind-7 item whose level is the seniority value.
						CraftWindow.slots[4] = seniorityItem;
						rankId = db21.getInput().readShort();
						seniorityId = db21.getInput().readShort();
						rankTemplate = (ItemTemplate) GameItem.textCache.get(String.valueOf(rankId));
						seniorityItem = new GameItem((byte) 7, rankTemplate.spriteId, rankId);
						seniorityItem.level = seniorityId;
						CraftWindow.slots[5] = seniorityItem;
					} else if (messageType == 5) {
						// messageType is reused to hold the slot state; the branch has already
						// been chosen, so overwriting it only affects the tests inside this block.
						messageType = db21.getInput().readByte();
						short itemId2 = db21.getInput().readShort();
						if (messageType == 0) {
							CraftWindow.pendingSlots[1] = null;
							CraftWindow.slots[1] = null;
							CraftWindow.bonusDivisor = 1;
						} else {
							GameItem mat = GameItem.findByTypeAndId((byte) 7, itemId2, Player.items);
							if (mat != null) {
								if (mat.cooldown == 4) {
									CraftWindow.bonusDivisor = 10;
								} else if (mat.cooldown == 2) {
									CraftWindow.bonusDivisor = 20;
								}
								GameItem newItem6 = new GameItem((byte) 7, mat.itemId, mat.spriteId, (short) 1, mat.subType, mat.extra);
								CraftWindow.slots[1] = newItem6;
								CraftWindow.pendingSlots[1] = newItem6;
							}
						}
						CraftWindow.instance.getSelection();
					} else if (messageType == 6) {
						messageType = db21.getInput().readByte();
						short itemId3 = db21.getInput().readShort();
						// An extra byte follows the item id and is always read; it ends up as the
						// level of the item placed in slot 2.
						byte rand = db21.getInput().readByte();
						if (messageType == 0) {
							CraftWindow.pendingSlots[2] = null;
							CraftWindow.slots[2] = null;
						} else {
							GameItem addon = GameItem.findByTypeAndId((byte) 7, itemId3, Player.items);
							if (addon != null) {
								GameItem newItem7 = new GameItem((byte) 7, addon.itemId, addon.spriteId, (short) 1, addon.subType, addon.extra);
								newItem7.level = rand;
								CraftWindow.slots[2] = newItem7;
								CraftWindow.pendingSlots[2] = newItem7;
							}
						}
						CraftWindow.instance.getSelection();
					} else if (messageType == 14) {
						messageType = db21.getInput().readByte();
						short gemId = db21.getInput().readShort();
						if (messageType == 0) {
							CraftWindow.slots[3] = null;
							CraftWindow.pendingSlots[3] = null;
						} else {
							GameItem gem = GameItem.findByTypeAndId((byte) 7, gemId, Player.items);
							if (gem != null) {
								GameItem gemCopy = new GameItem((byte) 7, gem.itemId, gem.spriteId, (short) 1, gem.subType, gem.extra);
								CraftWindow.slots[3] = gemCopy;
								CraftWindow.pendingSlots[3] = gemCopy;
							}
						}
						CraftWindow.instance.getSelection();
					} else if (messageType == 7) {
						CraftWindow.instance = new CraftWindow((byte) 15, -1);
						CraftWindow.instance.setItems(GameState.itemList);
					}
				}
				catch (Exception ex2) { ex2.printStackTrace();
				}
				return;
			}
			case 67:
				GameState.config.handleCmd67(db);
				return;
			case 69:
				GameState.config.handleCmd69(db);
				return;
			case 70:
				GameState.config.handleCmd70(db);
				return;
			case 71:
				GameState.config.handleCmd71(db);
				return;
			case 72:
				GameState.config.handleCmd72(db);
				return;
			case 73:
				GameState.config.handleCmd73(db);
				return;
			case 74:
			case 76:
				GameState.config.handleCmd74(db);
				return;
			case 75:
				GameState.config.handleCmd75(db);
				return;
			case 77:
				GameState.config.handleCmd77(db);
				return;
			case 79:
				GameState.config.handleCmd79(db);
				return;
			case 80:
				GameState.config.handleCmd80(db);
				return;
			case 81:
				GameState.config.handleCmd81(db);
				return;
			case 82:
				GameState.config.handleCmd82(db);
				return;
			case 99:
				GameState.config.handleCmd99(db);
				return;
			case 100:
				GameState.config.handleCmd100(db);
				return;
			case 101:
				GameState.config.handleCmd101(db);
				return;
			// Codes with no case, such as 8 or 34, reach this branch and return without calling
			// any handler.
			default:
				new StringBuffer(">>>>>>>>client k co cmd=").append(db.type);
				return;
		}
	} 	/* dispatch */

	public static void cinitclone()
	{
	} 	/* cinitclone */

	/**
	 * Drops the shared instance; the next getInstance call constructs a new handler and a new
	 * session.
	 */
	public static void clears()
	{
		instance = null;
	} 	/* clears */

}
