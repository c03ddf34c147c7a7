/*
 * Turns each incoming server command into client-side effects by switching on the numeric type of
 * a DataBuffer and handing the buffer to the matching handler. Most codes go to Config2, reached
 * either through static methods or through the shared GameState2.packetHandler instance. Three
 * codes are decoded inline: -54 opens an actor option menu, while -48 and 66 drive two variants of
 * the CraftWindow and ChatState screens through a leading mode byte. These inline paths read and
 * write shared static state (CraftWindow slots and flags, Config2.confirmValue,
 * Actor2.menuOptions), so their results depend on which modes arrived earlier. A single lazily
 * created instance is kept and can be dropped with clears().
 */
package unnamed;

/**
 * Serves as both a PacketSender and a MessageHandler, so the same singleton object can be handed
 * to code expecting either role.
 */
public final class PacketDispatcher extends PacketSender implements MessageHandler {
	
	/**
	 * Each new instance gets its own PacketBuffer, so calling clears() and then getInstance()
	 * yields a dispatcher with a fresh buffer instead of the old one.
	 */
	private PacketBuffer sessionState = new PacketBuffer();

	/**
	 * Stays null until the first getInstance() call and goes back to null after clears().
	 */
	private static PacketDispatcher instance;

	/**
	 * Creates the dispatcher on first use and returns that same object on every later call until
	 * clears() resets the field.
	 */
	public static PacketDispatcher getInstance() {
		if (instance == null)
			instance = new PacketDispatcher();
		return instance;
	}

	public final void reloadAssets() {
		// The console instance is fetched first; the panel itself is then opened through a static
		// call on DebugConsole.
		DebugConsole.getInstance();
		DebugConsole.openItemsPanel();
	}

	public final void refresh() {
		// Pure delegation, so a refresh requested through this handler behaves exactly like
		// calling GameState2.refreshState() directly.
		GameState2.refreshState();
	}

	// Routes an incoming server command to the handler for its type.
	public final void dispatch(DataBuffer buffer) {
		int[] table = {1, -51, 4, 48, -82, 100, -80, 24, -83, 10};

		

		// Matching is by value, so the order of the case labels, including the default placed
		// mid-list, has no effect on which branch runs. For example, a buffer with type 12 reaches
		// Config2.handleCmd12(buffer), and type 0 reaches the instance method handleCmd0 on
		// GameState2.packetHandler.
		switch (buffer.type) {
			case -109: {
				// Only the command code matters here; the buffer is not passed, so any payload it
				// carries is left unread by this branch.
				LoginScreen.handleCmdNeg109();
				break;
			}
			case -107: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg107(buffer);
				break;
			}
			case -103: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg103(buffer);
				break;
			}
			// Codes -101 and -51 fall into one block and are decoded by the same Config2 method.
			case -101:
			case -51: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg101(buffer);
				break;
			}
			case -108: {
				GameState2.packetHandler.handleCmdNeg108(buffer);
				break;
			}
			case -100: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg100(buffer);
				break;
			}
			case -105: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg105(buffer);
				break;
			}
			case -104: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg104(buffer);
				break;
			}
			case -97: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg97(buffer);
				break;
			}
			case -96: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg96(buffer);
				break;
			}
			case -95: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg95(buffer);
				break;
			}
			case -94: {
				GameState2.packetHandler.handleCmdNeg94(buffer);
				break;
			}
			// Codes -93 and -92 share one handler, so that handler must accept both payload
			// layouts.
			case -93:
			case -92: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg93(buffer);
				break;
			}
			case -91: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg91(buffer);
				break;
			}
			case -90: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg90(buffer);
				break;
			}
			case -89: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg89(buffer);
				break;
			}
			case -88: {
				Config2 handler = GameState2.packetHandler;
				// Like -40, -2, 30, 50 and 61, this command is handled without passing the buffer,
				// so the code alone drives the reaction.
				Config2.handleCmdNeg88();
				break;
			}
			case -86: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg86(buffer);
				break;
			}
			case -85: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg85(buffer);
				break;
			}
			case -84: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg84(buffer);
				break;
			}
			case -83: {
				GameState2.packetHandler.handleCmdNeg83(buffer);
				break;
			}
			case -82: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg82(buffer);
				break;
			}
			case -81: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg81(buffer);
				break;
			}
			case -80: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg80(buffer);
				break;
			}
			case -79: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg79(buffer);
				break;
			}
			case -78: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg78(buffer);
				break;
			}
			case -77: {
				GameState2.packetHandler.handleCmdNeg77(buffer);
				break;
			}
			case -75: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg75(buffer);
				break;
			}
			case -74: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg74(buffer);
				break;
			}
			
			case -73: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg73(buffer);
				break;
			}
			case -72: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg72(buffer);
				break;
			}
			case -71: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg71(buffer);
				break;
			}
			case -70: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg70(buffer);
				break;
			}
			case -69: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg69(buffer);
				break;
			}
			case -67: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg67(buffer);
				break;
			}
			case -66: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg66(buffer);
				break;
			}
			case -64: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg64(buffer);
				break;
			}
			case -63: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg63(buffer);
				break;
			}
			case -62: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg62(buffer);
				break;
			}
			case -61: {
				Config2 handler = GameState2.packetHandler;
				// Code -61 is routed to DualPacket61 rather than to a Config2 method, even though
				// the handler local is fetched as in the other branches.
				DualPacket61.handle(buffer);
				break;
			}
			case -60: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg60(buffer);
				break;
			}
			case -59: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg59(buffer);
				break;
			}
			case -58: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg58(buffer);
				break;
			}
			case -57: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg57(buffer);
				break;
			}
			case -56: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg56(buffer);
				break;
			}
			case -55: {
				Config2 handler = GameState2.packetHandler;
				// Code -55 is sent to the same Config2 method as -56, so both codes are decoded
				// with one payload layout.
				Config2.handleCmdNeg56(buffer);
				break;
			}
			case -54: {

				// Payload for -54 is a short actor id followed by one UTF string. That string
				// holds menu options separated by the backspace character.
				DataBuffer s1 = buffer;
				Config2 s = GameState2.packetHandler;
				try {
					short id = s1.getInStream().readShort();
					// Lookup uses actor kind 2. A missing or hidden actor ends dispatch() with
					// return before the menu text is read, so nothing is shown.
					Actor2 player = Actor2.find(id, (byte)2);
					if (player == null) {
						return;
					}
					if (player.hidden)
					{
						return;  
					}
					// The split options are stored statically and the selection index is reset to
					// 0, so the menu always starts on the first entry.
					Actor2.menuOptions = Font.split(s1.getInStream().readUTF(), "\b");
					Actor2.menuIndex = 0;
					ObjectList elements = new ObjectList();
					// A single button is created with action code 3, the actor id as its value,
					// and the Config2 handler as its last argument.
					MenuButton button = new MenuButton(Strings.optionLabel, 3, id, s);
					elements.add(button);
					// The popup is titled with the first option. If the split produced no entries,
					// the [0] access would throw, and the empty catch below would silently drop
					// the packet.
					GameState2.popupMenu.show(elements, Actor2.menuOptions[0], id, (byte)2, true, 2, false);
				}
	            catch (Exception e)
	            {
	            }
				break;
			}
			case -53: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg53(buffer);
				break;
			}
			case -52: {
				GameState2.packetHandler.handleCmdNeg52(buffer);
				break;
			}
			case -50: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg50(buffer);
				break;
			}
			case -49: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg49(buffer);
				break;
			}

			// Any code not listed above ends here; the only work is building a text with the
			// unknown type, and no handler is called.
			default: {
				new StringBuffer(">>>>>>>>client k co cmd=").append(buffer.type);
				break;
			}
			case -48: {

				// The -48 command starts with a mode byte that selects the sub-action: 0 message,
				// 1 confirm dialog, 2 and 3 result text, 4 to 6 slot updates, 7 open window, 15 to
				// 17 chat.
				DataBuffer s = buffer;
				Config2 alert = GameState2.packetHandler;
				try {
					byte mode = s.getInStream().readByte();
					// Every mode except 7 first makes sure a CraftWindow of type 5 exists, so the
					// later dereferences of CraftWindow.instance have a target; mode 7 instead
					// always builds a new one.
					if (mode != (byte)7 && CraftWindow.instance == null)
					{
						CraftWindow.instance = new CraftWindow((byte)5, -1);
					}
					if ((mode == (byte) 0))
					{        	
						// Mode 0 stops automatic crafting before showing the server message, so
						// the auto loop does not continue past an error or notice.
						String request = s.getInStream().readUTF();
						if (CraftWindow.autoEnabled)
							CraftWindow.stopAuto();
						GameState2.showMessage(request);
					}
					else if (mode == (byte)1)
					{
						// Mode 1 reads a title, an int, two shorts and stores the last short in
						// Config2.confirmValue for later use. Buttons are added only for positive
						// values, plus an always-present close button. For example, primary 500
						// and secondary 0 gives two buttons: "500" with icon frame 0, then the
						// close label.
						String title = s.getInStream().readUTF();
						int primary = s.getInStream().readInt();
						// The second amount is sent as a short and widened to int, so values above
						// 32767 cannot appear here.
						int secondary = s.getInStream().readShort();
						Config2.confirmValue = s.getInStream().readShort();
						ObjectList elements = new ObjectList();
						if (primary > 0)
						{
							MenuButton button = new MenuButton(String.valueOf(primary), 1, 1, alert);
							button.setIcon(InterfaceRenderer.anim15, 1, 0, 0);
							elements.add(button);
						}
						if (secondary > 0)
						{
							MenuButton button = new MenuButton(String.valueOf(secondary), 1, 2, alert);
							button.setIcon(InterfaceRenderer.anim15, 1, 1, 0);
							elements.add(button);
						}
						MenuButton button = new MenuButton(Strings.closeLabel, 1, 0, alert);
						elements.add(button);
						GameState2.showDialog(title, elements, false);
					}
					else if (mode == (byte)2)
					{	
						// Mode 2 stores the result text and sets state 1. While auto mode is on,
						// it sets autoQuick; mode 3 below sets state 2 and clears autoQuick.
						String message = s.getInStream().readUTF();				
						CraftWindow.instance.message = message;
						CraftWindow.instance.state = (byte)1;
						if (CraftWindow.autoEnabled)
							CraftWindow.autoQuick = true;
					}
					else if (mode == (byte)3)
					{	
						String message = s.getInStream().readUTF();
						CraftWindow.instance.message = message;
						CraftWindow.instance.state = (byte)2;
						if (CraftWindow.autoEnabled)
							CraftWindow.autoQuick = false;
					}
					else if (mode == (byte)4)
					{
						// Mode 4 looks up the base item by type in category 3 of PlayerUnit.units.
						// onBaseItemChanged runs only when the item is found, but updateSlots runs
						// in both cases.
						short itemType =  s.getInStream().readShort();
						InventoryItem item = InventoryItem.find((byte)3, itemType, PlayerUnit.units);
						if (item != null)
						{
							// A new item of amount 1 is built from the found item's fields, so the
							// slot holds its own object rather than the inventory entry itself.
							InventoryItem cloneItem = new InventoryItem((byte)3, item.kind, item.templateId, (short)1, item.attributes, item.flags);
							CraftWindow.slots[0] = cloneItem;
							CraftWindow.instance.onBaseItemChanged();
						}
						CraftWindow.instance.updateSlots();
					}
					else if (mode == (byte)5)
					{
						// Mode 5 reads a flag and an item id for slot 1. Flag 0 empties the slot
						// and resets the multiplier to 1. Otherwise a found item of grade 4 sets
						// the multiplier to 10 and grade 2 sets it to 20, while any other grade
						// keeps the previous multiplier.
						byte messageCode = s.getInStream().readByte();
						short f_id = s.getInStream().readShort();
						if (messageCode == (byte)0)
						{        
							CraftWindow.slots[1] = null;
							CraftWindow.levelMultiplier = 1;
						}
						else
						{
							InventoryItem item = InventoryItem.find((byte)7, f_id, (PlayerUnit.units));
							if (item != null)
							{
								if (item.grade == (short)4)
									CraftWindow.levelMultiplier = 10;
								else if (item.grade == (short)2)
									CraftWindow.levelMultiplier = 20;
								InventoryItem cloneItem = new InventoryItem((byte)7, item.kind, item.templateId, (short)1, item.attributes, item.flags);
								CraftWindow.slots[1] = cloneItem;
							}
						}
						CraftWindow.instance.updateSlots();
					}
					else if (mode == (byte)6)
					{
						// Mode 6 follows the same flag-and-id layout for slot 2, but it never
						// touches the level multiplier.
						byte messageCode = s.getInStream().readByte();
						short f_id = s.getInStream().readShort();
						if (messageCode == (byte)0)
							CraftWindow.slots[2] = null;
						else
						{
							InventoryItem item = InventoryItem.find((byte)7, f_id, (PlayerUnit.units));
							if (item != null)
							{
								InventoryItem cloneItem = new InventoryItem((byte)7, item.kind, item.templateId, (short)1, item.attributes, item.flags);
								CraftWindow.slots[2] = cloneItem;
							}
						}
						CraftWindow.instance.updateSlots();
					}
					else if (mode == (byte)7)
					{
						// Mode 7 always replaces the window, discarding any earlier instance, and
						// attaches its widgets to the game display.
						CraftWindow.instance = new CraftWindow((byte)5, -1);
						CraftWindow.instance.setWidgets(GameState2.display);		          
					}
					else if (mode == (byte)15)
					{
						// Mode 15 creates the chat state on first use and opens it on the display;
						// later mode 15 packets reuse the same instance.
						if (ChatState.instance == null)
							ChatState.instance = new ChatState();	            
						ChatState.instance.open(GameState2.display);		          
					}
					else if ((mode == (byte)16) || (mode == (byte)17))
					{
						// Modes 16 and 17 rely on ChatState.instance already existing, for example
						// from an earlier mode 15. Without it, the call throws and the catch below
						// prints the trace.
						String text = s.getInStream().readUTF();
						ChatState.instance.onMessage(mode, text);		          
					}
				}
				catch (Exception exception) 
				{
					// Unlike the -54 branch, failures here are printed; in both cases the packet's
					// remaining fields are skipped.
					exception.printStackTrace();
				}

				break;
			}
			case -47: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg47(buffer);
				break;
			}
			case -45: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg45(buffer);
				break;
			}
			case -44: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg44(buffer);
				break;
			}
			case -42: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg42(buffer);
				break;
			}
			case -41: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg41(buffer);
				break;
			}
			case -40: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg40();
				break;
			}
			case -39: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg39(buffer);
				break;
			}
			case -37: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg37(buffer);
				break;
			}
			case -35: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg35(buffer);
				break;
			}
			case -34: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg34(buffer);
				break;
			}
			case -33: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg33(buffer);
				break;
			}
			case -32: {
				GameState2.packetHandler.handleCmdNeg32(buffer);
				break;
			}
			case -31: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg31(buffer);
				break;
			}
			case -30: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg30(buffer);
				break;
			}
			case -29: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg29(buffer);
				break;
			}
			case -28: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg28(buffer);
				break;
			}
			case -26: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg26(buffer);
				break;
			}
			case -25: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg25(buffer);
				break;
			}
			case -24: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg24(buffer);
				break;
			}
			case -23: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg23(buffer);
				break;
			}
			case -20: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg20(buffer);
				break;
			}
			case -19: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg19(buffer);
				break;
			}
			case -15: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg15(buffer);
				break;
			}
			case -13: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg13(buffer);
				break;
			}
			case -12: {
				GameState2.packetHandler.handleCmdNeg12(buffer);
				break;
			}
			case -11: {
				GameState2.packetHandler.handleCmdNeg11(buffer);
				break;
			}
			case -10: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg10(buffer);
				break;
			}
			case -7: {
				GameState2.packetHandler.handleCmdNeg7(buffer);
				break;
			}
			case -6: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg6(buffer);
				break;
			}
			case -5: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg5(buffer);
				break;
			}
			case -4: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg4(buffer);
				break;
			}
			case -2: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmdNeg2();
				break;
			}
			case 0: {
				GameState2.packetHandler.handleCmd0(buffer);
				break;
			}
			case 1: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd1(buffer);
				break;
			}
			case 2: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd2(buffer);
				break;
			}
			case 3: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd3(buffer);
				break;
			}
			case 4: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd4(buffer);
				break;
			}
			case 5: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd5(buffer);
				break;
			}
			case 6: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd6(buffer);
				break;
			}
			case 7: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd7(buffer);
				break;
			}
			case 9: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd9(buffer);
				break;
			}
			case 10: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd10(buffer);
				break;
			}
			case 11: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd11(buffer);
				break;
			}
			case 12: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd12(buffer);
				break;
			}
			case 13: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd13(buffer);
				break;
			}
			case 14: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd14(buffer);
				break;
			}
			case 15: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd15(buffer);
				break;
			}
			case 16: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd16(buffer);
				break;
			}
			case 17: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd17(buffer);
				break;
			}
			case 18: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd18(buffer);
				break;
			}
			case 19: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd19(buffer);
				break;
			}
			case 20: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd20(buffer);
				break;
			}
			case 21: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd21(buffer);
				break;
			}
			case 22: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd22(buffer);
				break;
			}
			case 23: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd23(buffer);
				break;
			}
			case 24: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd24(buffer);
				break;
			}
			case 25: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd25(buffer);
				break;
			}
			case 26: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd26(buffer);
				break;
			}
			case 27: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd27(buffer);
				break;
			}
			case 28: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd28(buffer);
				break;
			}
			case 29: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd29(buffer);
				break;
			}
			case 30: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd30();
				break;
			}
			case 31: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd31(buffer);
				break;
			}
			case 32: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd32(buffer);
				break;
			}
			case 33: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd33(buffer);
				break;
			}
			case 35: {
				GameState2.packetHandler.handleCmd35(buffer);
				break;
			}
			case 36: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd36(buffer);
				break;
			}
			case 37: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd37(buffer);
				break;
			}
			case 38: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd38(buffer);
				break;
			}
			case 39: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd39(buffer);
				break;
			}
			case 40: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd40(buffer);
				break;
			}
			case 41: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd41(buffer);
				break;
			}
			case 42: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd42(buffer);
				break;
			}
			case 44: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd44(buffer);
				break;
			}
			case 45: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd45(buffer);
				break;
			}
			case 47: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd47(buffer);
				break;
			}
			case 48: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd48(buffer);
				break;
			}
			case 49: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd49(buffer);
				break;
			}
			case 50: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd50();
				break;
			}
			case 51: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd51(buffer);
				break;
			}
			case 52: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd52(buffer);
				break;
			}
			case 53: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd53(buffer);
				break;
			}
			case 54: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd54(buffer);
				break;
			}
			case 55: {
				GameState2.packetHandler.handleCmd55(buffer);
				break;
			}
			case 57: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd57(buffer);
				break;
			}
			case 58: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd58(buffer);
				break;
			}
			case 59: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd59(buffer);
				break;
			}
			case 60: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd60(buffer);
				break;
			}
			case 61: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd61();
				break;
			}
			case 62: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd62(buffer);
				break;
			}
			case 63: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd63(buffer);
				break;
			}
			case 64: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd64(buffer);
				break;
			}
			case 65: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd65(buffer);
				break;
			}
			case 66: {

				// Command 66 mirrors -48 for a type 15 CraftWindow. It uses the filter flags
				// instead of the auto flags, and most slot updates are also copied into
				// pendingSlots.
				DataBuffer s = buffer;
				Config2 alert = GameState2.packetHandler;
				try {
					byte mode = s.getInStream().readByte();
					if (((mode != (byte)7)) && (CraftWindow.instance == null))
					{
						// The window is created lazily with type 15 for every mode except 7,
						// matching the guard used by -48.
						CraftWindow.instance = new CraftWindow((byte)15, -1);
					}
					if ((mode == (byte) 0))
					{        	
						String request = s.getInStream().readUTF();
						// Here the message is shown before the filter is stopped, the reverse of
						// the order used by -48 mode 0.
						GameState2.showMessage(request);
						if (CraftWindow.filterEnabled)
							CraftWindow.stopFilter();
					}
					else if (mode == (byte)1)
					{
						String title = s.getInStream().readUTF();
						int primary = s.getInStream().readInt();
						int secondary = s.getInStream().readShort();
						Config2.confirmValue = s.getInStream().readShort();
						ObjectList elements = new ObjectList();
						if (primary > 0)
						{
							// These value buttons use action code 12 instead of 1. The close
							// button below still uses code 1, so closing is handled the same way
							// for both commands.
							MenuButton button = new MenuButton(String.valueOf(primary), 12, 1, alert);
							button.setIcon(InterfaceRenderer.anim15, 1, 0, 0);
							elements.add(button);
						}
						if (secondary > 0)
						{
							MenuButton button = new MenuButton(String.valueOf(secondary), 12, 2, alert);
							button.setIcon(InterfaceRenderer.anim15, 1, 1, 0);
							elements.add(button);
						}
						MenuButton button = new MenuButton(Strings.closeLabel, 1, 0, alert);
						elements.add(button);
						GameState2.showDialog(title, elements, false);
					}
					else if (mode == (byte)2)
					{	
						String message = s.getInStream().readUTF();				
						CraftWindow.instance.message = message;
						CraftWindow.instance.state = (byte)1;
						// Mode 2 sets filterRunning only when filtering is enabled; mode 3 below
						// clears it under the same condition.
						if (CraftWindow.filterEnabled)
							CraftWindow.filterRunning = true;
					}
					else if (mode == (byte)3)
					{	
						String message = s.getInStream().readUTF();				
						CraftWindow.instance.message = message;
						CraftWindow.instance.state = (byte)2;
						if (CraftWindow.filterEnabled)
							CraftWindow.filterRunning = false;
					}
					else if (mode == (byte)4)
					{
						// Mode 4 fills slot 0 and pendingSlots[0] from inventory when found. It
						// then reads two pairs of (item type, charge) for slots 4 and 5, and it
						// never calls updateSlots.
						short itemType =  s.getInStream().readShort();
						InventoryItem item = InventoryItem.find((byte)3, itemType, PlayerUnit.units);
						if (item != null)
						{
							InventoryItem cloneItem = new InventoryItem((byte)3, item.kind, item.templateId, (short)1, item.attributes, item.flags);
							CraftWindow.slots[0] = cloneItem;
							CraftWindow.pendingSlots[0] = cloneItem;
						}
						itemType =  s.getInStream().readShort();
						short charge = s.getInStream().readShort();
						// Definitions are keyed by the decimal text of the type, so type 25 is
						// looked up as "25". A missing key leaves d null, and the following d.kind
						// access throws into the catch.
						ItemDefinition d = (ItemDefinition)InventoryItem.keyMap.get(String.valueOf(itemType));
						// The new category 7 item takes its kind from the definition, and its
						// amount is then overwritten with the received charge.
						item = new InventoryItem((byte)7, d.kind, itemType); 
						item.amount = charge;
						CraftWindow.slots[4] = item;
						itemType =  s.getInStream().readShort();
						charge = s.getInStream().readShort();
						d = (ItemDefinition)InventoryItem.keyMap.get(String.valueOf(itemType));
						item = new InventoryItem((byte)7, d.kind, itemType);
						item.amount = charge;
						CraftWindow.slots[5] = item;
					}
					else if (mode == (byte)5)
					{
						// Mode 5 applies the same flag, grade and multiplier rules as in -48, and
						// every change is also written to pendingSlots[1].
						byte messageCode = s.getInStream().readByte();
						short f_id = s.getInStream().readShort();
						if (messageCode == (byte)0)
						{        
							CraftWindow.pendingSlots[1] = null;
							CraftWindow.slots[1] = null;
							CraftWindow.levelMultiplier = 1;
						}
						else
						{
							InventoryItem item = InventoryItem.find((byte)7, f_id, (PlayerUnit.units));
							if (item != null)
							{
								if (item.grade == (short)4)
									CraftWindow.levelMultiplier = 10;
								else if (item.grade == (short)2)
									CraftWindow.levelMultiplier = 20;
								InventoryItem cloneItem = new InventoryItem((byte)7, item.kind, item.templateId, (short)1, item.attributes, item.flags);
								CraftWindow.slots[1] = cloneItem;
								CraftWindow.pendingSlots[1] = cloneItem;
							}
						}
						CraftWindow.instance.updateSlots();
					}
					else if (mode == (byte)6)
					{
						byte messageCode = s.getInStream().readByte();
						short f_id = s.getInStream().readShort();
						// The quality byte is read before the flag is checked, so it is consumed
						// even when the slot is being cleared, keeping the fields in order. When
						// an item is set, quality becomes its amount.
						byte quality = s.getInStream().readByte();
						if (messageCode == (byte)0)
						{
							CraftWindow.pendingSlots[2] = null;
							CraftWindow.slots[2] = null;
						}
						else
						{
							InventoryItem item = InventoryItem.find((byte)7, f_id, (PlayerUnit.units));
							if (item != null)
							{
								item = new InventoryItem((byte)7, item.kind, item.templateId, (short)1, item.attributes, item.flags);
								item.amount = (short)quality;
								CraftWindow.slots[2] = item;
								CraftWindow.pendingSlots[2] = item;
							}			            
						}
						CraftWindow.instance.updateSlots();
					}
					else if (mode == (byte)14)
					{
						// Mode 14 handles slot 3 with the same flag-and-id layout, keeping slots
						// and pendingSlots in step.
						byte messageCode = s.getInStream().readByte();
						short f_id = s.getInStream().readShort();
						if (messageCode == (byte)0)
						{
							CraftWindow.slots[3] = null;
							CraftWindow.pendingSlots[3] = null;
						}
						else
						{
							InventoryItem item = InventoryItem.find((byte)7, f_id, (PlayerUnit.units));
							if (item != null)
							{
								InventoryItem cloneItem = new InventoryItem((byte)7, item.kind, item.templateId, (short)1, item.attributes, item.flags);
								CraftWindow.slots[3] = cloneItem;
								CraftWindow.pendingSlots[3] = cloneItem;
							}
						}
						CraftWindow.instance.updateSlots();
					}
					else if (mode == (byte)7)
					{
						// As in -48 mode 7, the window is rebuilt unconditionally with type 15 and
						// attached to the display.
						CraftWindow.instance = new CraftWindow((byte)15, -1);
						CraftWindow.instance.setWidgets(GameState2.display);
					}
				}
				catch (Exception exception) 
				{
					exception.printStackTrace();
				}
			}
			// The case 66 block has no inner break, so this statement after its closing brace is
			// what stops execution from falling into case 67.
			break;
			case 67: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd67(buffer);
				break;
			}
			case 69: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd69(buffer);
				break;
			}
			case 70: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd70(buffer);
				break;
			}
			case 71: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd71(buffer);
				break;
			}
			case 72: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd72(buffer);
				break;
			}
			case 73: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd73(buffer);
				break;
			}
			// Codes 74 and 76 share one handler, so both payloads are decoded by handleCmd74.
			case 74:
			case 76: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd74(buffer);
				break;
			}
			case 75: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd75(buffer);
				break;
			}
			case 77: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd77(buffer);
				break;
			}
			case 79: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd79(buffer);
				break;
			}
			case 80: {
				GameState2.packetHandler.handleCmd80(buffer);
				break;
			}
			case 81: {
				GameState2.packetHandler.handleCmd81(buffer);
				break;
			}
			case 82: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd82(buffer);
				break;
			}
			case 99: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd99(buffer);
				break;
			}
			case 100: {
				Config2 handler = GameState2.packetHandler;
				Config2.handleCmd100(buffer);
				break;
			}
			case 101: {
				GameState2.packetHandler.handleCmd101(buffer);
				break;
			}
		}
	}

	/**
	 * An empty hook that the static initializer below calls once, right after class registration.
	 */
	public static void cinitclone() {
	}
	
	/**
	 * Dropping the reference makes the next getInstance() call build a new dispatcher, along with
	 * its own new buffer.
	 */
	public static void clears() {
		instance = null;
	}
	
	/**
	 * When the class is loaded, it registers itself through Static.regClass(16) and then runs the
	 * cinitclone hook, in that order.
	 */
	static
    {
        Static.regClass(16);
        cinitclone();
    }
}
