/*
 * Receives decoded server packets and routes each one by its signed channel number to a handler,
 * usually a method on the camera object in GameState.camera, which is fetched again for each
 * packet. Three channels are decoded in place. One opens an actor text dialog, and two drive a
 * shared ItemSlotScreen through byte sub-commands that fill numbered slots, set status text and
 * toggle automatic buy or sell flags. The class is a lazily created singleton, and clears() drops
 * the instance so the next getInstance() builds a new one. The in-place decoders read fields
 * straight from the packet's input stream, so their read order must match the sender's field
 * order.
 */
package game5;

/**
 * Serves both as a screen holder and as a packet listener; handlePacket is the listener entry
 * point, and the other two instance methods forward to static subsystems.
 */
public final class PacketDispatcher extends ScreenHolder implements PacketListener
{
	/**
	 * Created with each instance, so clears() followed by getInstance() yields a fresh buffer.
	 */
	private PacketBuffer state = new PacketBuffer();
	/**
	 * Singleton slot, filled on the first getInstance() call and set back to null by clears().
	 */
	private static PacketDispatcher instance;
	/**
	 * Runs once when the class loads: registers the class with Static using 16, then calls
	 * cinitclone, whose body is empty.
	 */
	static
	{
		Static.regClass(16);
		cinitclone();
	}

	/**
	 * Creates the single dispatcher on first use and returns that same object until clears()
	 * resets the slot; there is no locking around the null check.
	 */
	public static PacketDispatcher getInstance()
	{
		if (instance == null)
		{
			instance = new PacketDispatcher();
		}

		return instance;
	}

	/**
	 * Fetches the DebugConsole instance and discards the result, before making the static
	 * showPlayerList call.
	 */
	public final void resetSubsystems()
	{
		DebugConsole.getInstance();
		DebugConsole.showPlayerList();
	}

	/**
	 * Forwards straight to GameState.flush and keeps no state of its own.
	 */
	public final void flushSubsystem()
	{
		GameState.flush();
	}

	/**
	 * Picks one branch by packet.channel and returns right after it, so each packet reaches
	 * exactly one handler, and unknown channels fall to the default branch. Channels -88, -40, -2,
	 * 30, 50 and 61 call handlers that take no packet, so any payload on those channels is left
	 * unread here.
	 */
	public final void handlePacket(DataBuffer packet)
	{
		int[] table = {1, -51, 4, 48, -82, 100, -80, 24, -83, 10};

		Camera camera;

		// Route each server command to its handler
		switch (packet.channel)
		{
			// Shows the login screen without reading anything from the packet.
			case -109:
				LoginScreen.show();
				return;

			case -108:
				GameState.camera.handleOpMinus108(packet);
				return;

			case -107:
				camera = GameState.camera;
				camera.handleOpMinus107(packet);
				return;

			case -105:
				camera = GameState.camera;
				camera.handleOpMinus105(packet);
				return;

			case -104:
				camera = GameState.camera;
				camera.handleOpMinus104(packet);
				return;

			case -103:
				camera = GameState.camera;
				camera.handleOpMinus103(packet);
				return;

			// Channels -101 and -51 share one handler, so handleOpMinus101 sees packets from both
			// channels.
			case -101:
			case -51:
				camera = GameState.camera;
				camera.handleOpMinus101(packet);
				return;

			case -100:
				camera = GameState.camera;
				camera.handleOpMinus100(packet);
				return;

			case -97:
				camera = GameState.camera;
				camera.handleOpMinus97(packet);
				return;

			case -96:
				camera = GameState.camera;
				camera.handleOpMinus96(packet);
				return;

			case -95:
				camera = GameState.camera;
				camera.handleOpMinus95(packet);
				return;

			case -94:
				GameState.camera.handleOpMinus94(packet);
				return;

			// Channels -93 and -92 both go to handleOpMinus92.
			case -93:
			case -92:
				camera = GameState.camera;
				camera.handleOpMinus92(packet);
				return;

			case -91:
				camera = GameState.camera;
				camera.handleOpMinus91(packet);
				return;

			case -90:
				camera = GameState.camera;
				camera.handleOpMinus90(packet);
				return;

			case -89:
				camera = GameState.camera;
				camera.handleOpMinus89(packet);
				return;

			case -88:
				camera = GameState.camera;
				camera.handleOpMinus88();
				return;

			case -86:
				camera = GameState.camera;
				camera.handleOpMinus86(packet);
				return;

			case -85:
				camera = GameState.camera;
				camera.handleOpMinus85(packet);
				return;

			case -84:
				camera = GameState.camera;
				camera.handleOpMinus84(packet);
				return;

			case -83:
				GameState.camera.handleOpMinus83(packet);
				return;

			case -82:
				camera = GameState.camera;
				camera.handleOpMinus82(packet);
				return;

			case -81:
				camera = GameState.camera;
				camera.handleOpMinus81(packet);
				return;

			case -80:
				camera = GameState.camera;
				camera.handleOpMinus80(packet);
				return;

			case -79:
				camera = GameState.camera;
				camera.handleOpMinus79(packet);
				return;

			case -78:
				camera = GameState.camera;
				camera.handleOpMinus78(packet);
				return;

			case -77:
				GameState.camera.handleOpMinus77(packet);
				return;

			case -75:
				camera = GameState.camera;
				camera.handleOpMinus75(packet);
				return;

			case -74:
				camera = GameState.camera;
				camera.handleOpMinus74(packet);
				return;

			case -73:
				camera = GameState.camera;
				camera.handleOpMinus73(packet);
				return;

			case -72:
				camera = GameState.camera;
				camera.handleOpMinus72(packet);
				return;

			case -71:
				camera = GameState.camera;
				camera.handleOpMinus71(packet);
				return;

			case -70:
				camera = GameState.camera;
				camera.handleOpMinus70(packet);
				return;

			case -69:
				camera = GameState.camera;
				camera.handleOpMinus69(packet);
				return;

			case -67:
				camera = GameState.camera;
				camera.handleOpMinus67(packet);
				return;

			case -66:
				camera = GameState.camera;
				camera.handleOpMinus66(packet);
				return;

			case -64:
				camera = GameState.camera;
				camera.handleOpMinus64(packet);
				return;

			case -63:
				camera = GameState.camera;
				camera.handleOpMinus63(packet);
				return;

			case -62:
				camera = GameState.camera;
				camera.handleOpMinus62(packet);
				return;

			// Goes to the static DualPacket61.handle instead of to a camera method.
			case -61:
				camera = GameState.camera;
				DualPacket61.handle(packet);
				return;

			case -60:
				camera = GameState.camera;
				camera.handleOpMinus60(packet);
				return;

			case -59:
				camera = GameState.camera;
				camera.handleOpMinus59(packet);
				return;

			case -58:
				camera = GameState.camera;
				camera.handleOpMinus58(packet);
				return;

			case -57:
				camera = GameState.camera;
				camera.handleOpMinus57(packet);
				return;

			// Channels -56 and -55 both go to handleOpMinus56.
			case -56:
			case -55:
				camera = GameState.camera;
				camera.handleOpMinus56(packet);
				return;

			// Decodes an actor dialog in place: a short actor id followed by a UTF text string.
			case -54:
			{
				DataBuffer buf = packet;
				camera = GameState.camera;

				// The loop body runs only once, because every path ends in break; the break lets a
				// missing actor exit early.
				while (true)
				{
					try
					{
						short itemId;
						Actor actor;

						// Looks up the actor by id with kind 2. If there is none, or it is flagged
						// removed, the text is never read and no dialog opens.
						if ((actor = Actor.findActor((int) (itemId = buf.getInput().readShort()), (byte) 2)) == null || actor.removed)
						{
							break;
						}

						// Passes the text and a backspace string to Fonts.wrapText and stores the
						// result in the static Actor.lines. lineIndex is reset to 0 and only
						// lines[0] is shown, so the result must have at least one entry.
						Actor.lines = Fonts.wrapText(buf.getInput().readUTF(), "\b");
						Actor.lineIndex = 0;
						// The menu holds a single close entry built from 3, the actor id and the
						// camera.
						ObjectList menu = new ObjectList();
						menu.add(new MenuItem(Strings.closeLabel, 3, itemId, camera));
						GameState.dialogs.showDialog(menu, Actor.lines[0], itemId, (byte) 2, true, 2, false);
					}
					catch (Exception ex)
					{
					}

					// Reached whether or not the try block threw. Exceptions in this case are
					// dropped silently, whereas channels -48 and 66 print theirs.
					break;
				}

				return;
			}

			case -53:
				camera = GameState.camera;
				camera.handleOpMinus53(packet);
				return;

			case -52:
				GameState.camera.handleOpMinus52(packet);
				return;

			case -50:
				camera = GameState.camera;
				camera.handleOpMinus50(packet);
				return;

			case -49:
				camera = GameState.camera;
				camera.handleOpMinus49(packet);
				return;

			// Decodes an item-slot sub-command: the first byte selects the action, and each action
			// then reads its own fields.
			case -48:
			{
				DataBuffer buf = packet;
				camera = GameState.camera;

				while (true)
				{
					try
					{
						byte type;

						// Every sub-command except 7 works on an existing screen, so a kind-5
						// screen is created if none exists; sub-command 7 always builds its own
						// below.
						if ((type = buf.getInput().readByte()) != 7 && ItemSlotScreen.instance == null)
						{
							ItemSlotScreen.instance = new ItemSlotScreen((byte) 5, -1);
						}

						// Sub-command 0 reads a message, stops any running auto-buy, and then
						// shows the text.
						if (type == 0)
						{
							String text = buf.getInput().readUTF();

							if (ItemSlotScreen.autoBuyEnabled)
							{
								ItemSlotScreen.stopAutoBuy();
							}

							GameState.showMessage(text);
						}
						else
						{
							// Sub-command 1 reads a title, an int count, a short bonus and a short
							// stored in Camera.lastValue, then opens a menu that lists only
							// positive amounts. For example, count 5 and bonus 0 give an entry "5"
							// with id 1 plus the back entry with id 0; the break then leaves the
							// loop and the method returns.
							if (type == 1)
							{
								String text = buf.getInput().readUTF();
								int count = buf.getInput().readInt();
								short bonus = buf.getInput().readShort();
								Camera.lastValue = buf.getInput().readShort();
								ObjectList entries = new ObjectList();
								MenuItem entry;

								if (count > 0)
								{
									entry = new MenuItem(String.valueOf(count), 1, 1, camera);
									entry.setIconFrame(UiPainter.spriteNe, 1, 0, 0);
									entries.add(entry);
								}

								if (bonus > 0)
								{
									entry = new MenuItem(String.valueOf(bonus), 1, 2, camera);
									entry.setIconFrame(UiPainter.spriteNe, 1, 1, 0);
									entries.add(entry);
								}

								entries.add(new MenuItem(Strings.backLabel, 1, 0, camera));
								GameState.openMenu(text, entries, false);
								break;
							}

							// Sub-commands 2 and 3 set the screen's message and set its mode to 1
							// or 2. While auto-buy is on, 2 sets instantBuy and 3 clears it.
							if (type == 2)
							{
								String text = buf.getInput().readUTF();
								ItemSlotScreen.instance.message = text;
								ItemSlotScreen.instance.mode = 1;

								if (ItemSlotScreen.autoBuyEnabled)
								{
									ItemSlotScreen.instantBuy = true;
								}
							}
							else if (type == 3)
							{
								String text = buf.getInput().readUTF();
								ItemSlotScreen.instance.message = text;
								ItemSlotScreen.instance.mode = 2;

								if (ItemSlotScreen.autoBuyEnabled)
								{
									ItemSlotScreen.instantBuy = false;
								}
							}
							else
							{
								GameItem newItem;

								// Sub-command 4 reads an item id and looks it up in category 3 of
								// Hero.skills. If found, a new GameItem built from the found
								// item's fields goes into slot 0 and the recipe slots are
								// refilled. Selection info is refreshed even when the lookup
								// fails.
								if (type == 4)
								{
									short itemId = buf.getInput().readShort();
									GameItem found;

									if ((found = GameItem.findItem((byte) 3, itemId, Hero.skills)) != null)
									{
										newItem = new GameItem((byte) 3, found.id, found.iconIndex, (short) 1, found.subType, found.enhanceLevel);
										ItemSlotScreen.items[0] = newItem;
										ItemSlotScreen.instance.fillRecipeSlots();
									}

									ItemSlotScreen.instance.getSelectionInfo();
								}
								else if (type == 5)
								{
									// Sub-command 5 reads both the flag and the id before checking
									// the flag, so a clear still consumes the id field. Flag 0
									// empties slot 1 and resets rateDivisor to 1. Otherwise a
									// found category-7 item fills slot 1 and sets rateDivisor to
									// 10 for rarity 4 or 20 for rarity 2; any other rarity leaves
									// it unchanged.
									byte flag = buf.getInput().readByte();
									short itemId = buf.getInput().readShort();

									if (flag == 0)
									{
										ItemSlotScreen.items[1] = null;
										ItemSlotScreen.rateDivisor = 1;
									}
									else
									{
										GameItem found;

										if ((found = GameItem.findItem((byte) 7, itemId, Hero.skills)) != null)
										{
											if (found.rarity == 4)
											{
												ItemSlotScreen.rateDivisor = 10;
											}
											else if (found.rarity == 2)
											{
												ItemSlotScreen.rateDivisor = 20;
											}

											newItem = new GameItem((byte) 7, found.id, found.iconIndex, (short) 1, found.subType, found.enhanceLevel);
											ItemSlotScreen.items[1] = newItem;
										}
									}

									ItemSlotScreen.instance.getSelectionInfo();
								}
								else if (type == 6)
								{
									// Sub-command 6 uses the same flag-and-id layout as 5 but for
									// slot 2, and has no effect on rateDivisor.
									byte flag = buf.getInput().readByte();
									short itemId = buf.getInput().readShort();

									if (flag == 0)
									{
										ItemSlotScreen.items[2] = null;
									}
									else
									{
										GameItem found;

										if ((found = GameItem.findItem((byte) 7, itemId, Hero.skills)) != null)
										{
											newItem = new GameItem((byte) 7, found.id, found.iconIndex, (short) 1, found.subType, found.enhanceLevel);
											ItemSlotScreen.items[2] = newItem;
										}
									}

									ItemSlotScreen.instance.getSelectionInfo();
								}
								else if (type == 7)
								{
									// Sub-command 7 always replaces the screen with a new kind-5
									// one and hands it GameState.playerList; the static items
									// array is not cleared here.
									ItemSlotScreen.instance = new ItemSlotScreen((byte) 5, -1);
									ItemSlotScreen.instance.setWidgets(GameState.playerList);
								}
								else if (type == 15)
								{
									// Sub-command 15 creates the chat state on first use and gives
									// it the player list.
									if (ChatState.chat == null)
									{
										ChatState.chat = new ChatState();
									}

									ChatState.chat.setMenu(GameState.playerList);
								}
								else
								{
									// Sub-commands 16 and 17 pass a message, together with the
									// sub-command, to ChatState.chat, which must already exist
									// (sub-command 15 creates it). If it does not, the call throws
									// and the catch below prints the error. Any other sub-command
									// returns without reading further.
									if (type != 16 && type != 17)
									{
										return;
									}

									String text = buf.getInput().readUTF();
									ChatState.chat.setMessage(type, text);
								}
							}
						}
					}
					catch (Exception ex)
					{
						// Read or lookup failures, such as a truncated packet, are printed and the
						// rest of the packet is dropped; slots set before the failure stay set.
						ex.printStackTrace();
					}

					return;
				}

				return;
			}

			case -47:
				camera = GameState.camera;
				camera.handleOpMinus47(packet);
				return;

			case -45:
				camera = GameState.camera;
				camera.handleOpMinus45(packet);
				return;

			case -44:
				camera = GameState.camera;
				camera.handleOpMinus44(packet);
				return;

			case -42:
				camera = GameState.camera;
				camera.handleOpMinus42(packet);
				return;

			case -41:
				camera = GameState.camera;
				camera.handleOpMinus41(packet);
				return;

			case -40:
				camera = GameState.camera;
				camera.handleOpMinus40();
				return;

			case -39:
				camera = GameState.camera;
				camera.handleOpMinus39(packet);
				return;

			case -37:
				camera = GameState.camera;
				camera.handleOpMinus37(packet);
				return;

			case -35:
				camera = GameState.camera;
				camera.handleOpMinus35(packet);
				return;

			case -34:
				camera = GameState.camera;
				camera.handleOpMinus34(packet);
				return;

			case -33:
				camera = GameState.camera;
				camera.handleOpMinus33(packet);
				return;

			case -32:
				GameState.camera.handleOpMinus32(packet);
				return;

			case -31:
				camera = GameState.camera;
				camera.handleOpMinus31(packet);
				return;

			case -30:
				camera = GameState.camera;
				camera.handleOpMinus30(packet);
				return;

			case -29:
				camera = GameState.camera;
				camera.handleOpMinus29(packet);
				return;

			case -28:
				camera = GameState.camera;
				camera.handleOpMinus28(packet);
				return;

			case -26:
				camera = GameState.camera;
				camera.handleOpMinus26(packet);
				return;

			case -25:
				camera = GameState.camera;
				camera.handleOpMinus25(packet);
				return;

			case -24:
				camera = GameState.camera;
				camera.handleOpMinus24(packet);
				return;

			case -23:
				camera = GameState.camera;
				camera.handleOpMinus23(packet);
				return;

			case -20:
				camera = GameState.camera;
				camera.handleOpMinus20(packet);
				return;

			case -19:
				camera = GameState.camera;
				camera.handleOpMinus19(packet);
				return;

			case -15:
				camera = GameState.camera;
				camera.handleOpMinus15(packet);
				return;

			case -13:
				camera = GameState.camera;
				camera.handleOpMinus13(packet);
				return;

			case -12:
				GameState.camera.handleOpMinus12(packet);
				return;

			case -11:
				GameState.camera.handleOpMinus11(packet);
				return;

			case -10:
				camera = GameState.camera;
				camera.handleOpMinus10(packet);
				return;

			case -7:
				GameState.camera.handleOpMinus7(packet);
				return;

			case -6:
				camera = GameState.camera;
				camera.handleOpMinus6(packet);
				return;

			case -5:
				camera = GameState.camera;
				camera.handleOpMinus5(packet);
				return;

			case -4:
				camera = GameState.camera;
				camera.handleOpMinus4(packet);
				return;

			case -2:
				camera = GameState.camera;
				camera.handleOpMinus2();
				return;

			case 0:
				GameState.camera.handleOp0(packet);
				return;

			case 1:
				camera = GameState.camera;
				camera.handleOp1(packet);
				return;

			case 2:
				camera = GameState.camera;
				camera.handleOp2(packet);
				return;

			case 3:
				camera = GameState.camera;
				camera.handleOp3(packet);
				return;

			case 4:
				camera = GameState.camera;
				camera.handleOp4(packet);
				return;

			case 5:
				camera = GameState.camera;
				camera.handleOp5(packet);
				return;

			case 6:
				camera = GameState.camera;
				camera.handleOp6(packet);
				return;

			case 7:
				camera = GameState.camera;
				camera.handleOp7(packet);
				return;

			case 9:
				camera = GameState.camera;
				camera.handleOp9(packet);
				return;

			case 10:
				camera = GameState.camera;
				camera.handleOp10(packet);
				return;

			case 11:
				camera = GameState.camera;
				camera.handleOp11(packet);
				return;

			case 12:
				camera = GameState.camera;
				camera.handleOp12(packet);
				return;

			case 13:
				camera = GameState.camera;
				camera.handleOp13(packet);
				return;

			case 14:
				camera = GameState.camera;
				camera.handleOp14(packet);
				return;

			case 15:
				camera = GameState.camera;
				camera.handleOp15(packet);
				return;

			case 16:
				camera = GameState.camera;
				camera.handleOp16(packet);
				return;

			case 17:
				camera = GameState.camera;
				camera.handleOp17(packet);
				return;

			case 18:
				camera = GameState.camera;
				camera.handleOp18(packet);
				return;

			case 19:
				camera = GameState.camera;
				camera.handleOp19(packet);
				return;

			case 20:
				camera = GameState.camera;
				camera.handleOp20(packet);
				return;

			case 21:
				camera = GameState.camera;
				camera.handleOp21(packet);
				return;

			case 22:
				camera = GameState.camera;
				camera.handleOp22(packet);
				return;

			case 23:
				camera = GameState.camera;
				camera.handleOp23(packet);
				return;

			case 24:
				camera = GameState.camera;
				camera.handleOp24(packet);
				return;

			case 25:
				camera = GameState.camera;
				camera.handleOp25(packet);
				return;

			case 26:
				camera = GameState.camera;
				camera.handleOp26(packet);
				return;

			case 27:
				camera = GameState.camera;
				camera.handleOp27(packet);
				return;

			case 28:
				camera = GameState.camera;
				camera.handleOp28(packet);
				return;

			case 29:
				camera = GameState.camera;
				camera.handleOp29(packet);
				return;

			case 30:
				camera = GameState.camera;
				camera.handleOp30();
				return;

			case 31:
				camera = GameState.camera;
				camera.handleOp31(packet);
				return;

			case 32:
				camera = GameState.camera;
				camera.handleOp32(packet);
				return;

			case 33:
				camera = GameState.camera;
				camera.handleOp33(packet);
				return;

			case 35:
				GameState.camera.handleOp35(packet);
				return;

			case 36:
				camera = GameState.camera;
				camera.handleOp36(packet);
				return;

			case 37:
				camera = GameState.camera;
				camera.handleOp37(packet);
				return;

			case 38:
				camera = GameState.camera;
				camera.handleOp38(packet);
				return;

			case 39:
				camera = GameState.camera;
				camera.handleOp39(packet);
				return;

			case 40:
				camera = GameState.camera;
				camera.handleOp40(packet);
				return;

			case 41:
				camera = GameState.camera;
				camera.handleOp41(packet);
				return;

			case 42:
				camera = GameState.camera;
				camera.handleOp42(packet);
				return;

			case 44:
				camera = GameState.camera;
				camera.handleOp44(packet);
				return;

			case 45:
				camera = GameState.camera;
				camera.handleOp45(packet);
				return;

			case 47:
				camera = GameState.camera;
				camera.handleOp47(packet);
				return;

			case 48:
				camera = GameState.camera;
				camera.handleOp48(packet);
				return;

			case 49:
				camera = GameState.camera;
				camera.handleOp49(packet);
				return;

			case 50:
				camera = GameState.camera;
				camera.handleOp50();
				return;

			case 51:
				camera = GameState.camera;
				camera.handleOp51(packet);
				return;

			case 52:
				camera = GameState.camera;
				camera.handleOp52(packet);
				return;

			case 53:
				camera = GameState.camera;
				camera.handleOp53(packet);
				return;

			case 54:
				camera = GameState.camera;
				camera.handleOp54(packet);
				return;

			case 55:
				GameState.camera.handleOp55(packet);
				return;

			case 57:
				camera = GameState.camera;
				camera.handleOp57(packet);
				return;

			case 58:
				camera = GameState.camera;
				camera.handleOp58(packet);
				return;

			case 59:
				camera = GameState.camera;
				camera.handleOp59(packet);
				return;

			case 60:
				camera = GameState.camera;
				camera.handleOp60(packet);
				return;

			case 61:
				camera = GameState.camera;
				camera.handleOp61();
				return;

			case 62:
				camera = GameState.camera;
				camera.handleOp62(packet);
				return;

			case 63:
				camera = GameState.camera;
				camera.handleOp63(packet);
				return;

			case 64:
				camera = GameState.camera;
				camera.handleOp64(packet);
				return;

			case 65:
				camera = GameState.camera;
				camera.handleOp65(packet);
				return;

			// Uses the same sub-command scheme as -48 but for a kind-15 screen tied to auto-sell.
			// Slot writes are mirrored into ItemSlotScreen.autoItems, so both arrays reference the
			// same GameItem.
			case 66:
			{
				DataBuffer buf = packet;
				camera = GameState.camera;

				while (true)
				{
					try
					{
						byte type;

						if ((type = buf.getInput().readByte()) != 7 && ItemSlotScreen.instance == null)
						{
							ItemSlotScreen.instance = new ItemSlotScreen((byte) 15, -1);
						}

						// Sub-command 0 shows the message before stopping auto-sell, which is the
						// reverse of the -48 order.
						if (type == 0)
						{
							GameState.showMessage(buf.getInput().readUTF());

							if (ItemSlotScreen.autoSellEnabled)
							{
								ItemSlotScreen.stopAutoSell();
								break;
							}

							break;
						}

						// Sub-command 1 builds the same menu as in -48, except that the count and
						// bonus entries are built with 12 instead of 1; the back entry still uses
						// 1.
						if (type == 1)
						{
							String text = buf.getInput().readUTF();
							int count = buf.getInput().readInt();
							short bonus = buf.getInput().readShort();
							Camera.lastValue = buf.getInput().readShort();
							ObjectList entries = new ObjectList();
							MenuItem entry;

							if (count > 0)
							{
								entry = new MenuItem(String.valueOf(count), 12, 1, camera);
								entry.setIconFrame(UiPainter.spriteNe, 1, 0, 0);
								entries.add(entry);
							}

							if (bonus > 0)
							{
								entry = new MenuItem(String.valueOf(bonus), 12, 2, camera);
								entry.setIconFrame(UiPainter.spriteNe, 1, 1, 0);
								entries.add(entry);
							}

							entries.add(new MenuItem(Strings.backLabel, 1, 0, camera));
							GameState.openMenu(text, entries, false);
							break;
						}

						// Sub-commands 2 and 3 set the message and mode as in -48, but toggle
						// instantSell instead of instantBuy.
						if (type == 2)
						{
							String text = buf.getInput().readUTF();
							ItemSlotScreen.instance.message = text;
							ItemSlotScreen.instance.mode = 1;

							if (ItemSlotScreen.autoSellEnabled)
							{
								ItemSlotScreen.instantSell = true;
							}
						}
						else if (type == 3)
						{
							String text = buf.getInput().readUTF();
							ItemSlotScreen.instance.message = text;
							ItemSlotScreen.instance.mode = 2;

							if (ItemSlotScreen.autoSellEnabled)
							{
								ItemSlotScreen.instantSell = false;
							}
						}
						else
						{
							GameItem newItem;

							// Besides slot 0, sub-command 4 always reads two more id-and-amount
							// pairs for slots 4 and 5, even when the first lookup fails, so the
							// reads stay in step with the packet.
							if (type == 4)
							{
								short itemId = buf.getInput().readShort();
								GameItem found;

								if ((found = GameItem.findItem((byte) 3, itemId, Hero.skills)) != null)
								{
									newItem = new GameItem((byte) 3, found.id, found.iconIndex, (short) 1, found.subType, found.enhanceLevel);
									ItemSlotScreen.items[0] = newItem;
									ItemSlotScreen.autoItems[0] = newItem;
								}

								short bonus = buf.getInput().readShort();
								short amount = buf.getInput().readShort();
								// The template is found in GameItem.nameCache under the id's
								// decimal text and cast to EquipmentItem; a missing key gives
								// null, the next line throws, and the catch prints the error. For
								// id 120 the key is "120", and the new item takes the template's
								// icon and a stack equal to the amount read.
								EquipmentItem template = (EquipmentItem) GameItem.nameCache.get(String.valueOf(bonus));
								GameItem enhancer;
								(enhancer = new GameItem((byte) 7, template.iconIndex, bonus)).stackCount = amount;
								ItemSlotScreen.items[4] = enhancer;
								// The itemId variable is reused for the second pair, which fills
								// slot 5 in the same way.
								itemId = buf.getInput().readShort();
								amount = buf.getInput().readShort();
								template = (EquipmentItem) GameItem.nameCache.get(String.valueOf(itemId));
								GameItem material;
								(material = new GameItem((byte) 7, template.iconIndex, itemId)).stackCount = amount;
								ItemSlotScreen.items[5] = material;
							}
							else if (type == 5)
							{
								// Sub-command 5 reuses the type variable as the clear flag.
								// Otherwise it matches sub-command 5 of -48, with slot 1 mirrored
								// into autoItems.
								type = buf.getInput().readByte();
								short itemId = buf.getInput().readShort();

								if (type == 0)
								{
									ItemSlotScreen.autoItems[1] = null;
									ItemSlotScreen.items[1] = null;
									ItemSlotScreen.rateDivisor = 1;
								}
								else
								{
									GameItem found;

									if ((found = GameItem.findItem((byte) 7, itemId, Hero.skills)) != null)
									{
										if (found.rarity == 4)
										{
											ItemSlotScreen.rateDivisor = 10;
										}
										else if (found.rarity == 2)
										{
											ItemSlotScreen.rateDivisor = 20;
										}

										newItem = new GameItem((byte) 7, found.id, found.iconIndex, (short) 1, found.subType, found.enhanceLevel);
										ItemSlotScreen.items[1] = newItem;
										ItemSlotScreen.autoItems[1] = newItem;
									}
								}

								ItemSlotScreen.instance.getSelectionInfo();
							}
							else if (type == 6)
							{
								// Sub-command 6 reads one more byte than in -48, which becomes the
								// stack count of the slot-2 item (for example, 3 gives a stack of
								// 3); the byte is ignored when clearing.
								type = buf.getInput().readByte();
								short itemId = buf.getInput().readShort();
								byte extra = buf.getInput().readByte();

								if (type == 0)
								{
									ItemSlotScreen.autoItems[2] = null;
									ItemSlotScreen.items[2] = null;
								}
								else
								{
									GameItem found;

									if ((found = GameItem.findItem((byte) 7, itemId, Hero.skills)) != null)
									{
										(newItem = new GameItem((byte) 7, found.id, found.iconIndex, (short) 1, found.subType, found.enhanceLevel)).stackCount = (short) extra;
										ItemSlotScreen.items[2] = newItem;
										ItemSlotScreen.autoItems[2] = newItem;
									}
								}

								ItemSlotScreen.instance.getSelectionInfo();
							}
							else if (type == 14)
							{
								// Sub-command 14 fills or clears slot 3 using the same flag-and-id
								// layout, and has no counterpart in -48.
								type = buf.getInput().readByte();
								short itemId = buf.getInput().readShort();

								if (type == 0)
								{
									ItemSlotScreen.items[3] = null;
									ItemSlotScreen.autoItems[3] = null;
								}
								else
								{
									GameItem found;

									if ((found = GameItem.findItem((byte) 7, itemId, Hero.skills)) != null)
									{
										newItem = new GameItem((byte) 7, found.id, found.iconIndex, (short) 1, found.subType, found.enhanceLevel);
										ItemSlotScreen.items[3] = newItem;
										ItemSlotScreen.autoItems[3] = newItem;
									}
								}

								ItemSlotScreen.instance.getSelectionInfo();
							}
							else
							{
								// Unknown sub-commands leave the loop without effect; only 7
								// rebuilds the screen here.
								if (type != 7)
								{
									break;
								}

								// Replaces the screen but leaves the static items and autoItems
								// arrays as they were.
								ItemSlotScreen.instance = new ItemSlotScreen((byte) 15, -1);
								ItemSlotScreen.instance.setWidgets(GameState.playerList);
							}
						}
					}
					catch (Exception ex)
					{
						// As in -48, failures are printed and the rest of the packet is dropped.
						ex.printStackTrace();
					}

					break;
				}

				return;
			}

			case 67:
				camera = GameState.camera;
				camera.handleOp67(packet);
				return;

			case 69:
				camera = GameState.camera;
				camera.handleOp69(packet);
				return;

			case 70:
				camera = GameState.camera;
				camera.handleOp70(packet);
				return;

			case 71:
				camera = GameState.camera;
				camera.handleOp71(packet);
				return;

			case 72:
				camera = GameState.camera;
				camera.handleOp72(packet);
				return;

			case 73:
				camera = GameState.camera;
				camera.handleOp73(packet);
				return;

			// Channels 74 and 76 share handleOp74.
			case 74:
			case 76:
				camera = GameState.camera;
				camera.handleOp74(packet);
				return;

			case 75:
				camera = GameState.camera;
				camera.handleOp75(packet);
				return;

			case 77:
				camera = GameState.camera;
				camera.handleOp77(packet);
				return;

			case 79:
				camera = GameState.camera;
				camera.handleOp79(packet);
				return;

			case 80:
				GameState.camera.handleOp80(packet);
				return;

			case 81:
				GameState.camera.handleOp81(packet);
				return;

			case 82:
				camera = GameState.camera;
				camera.handleOp82(packet);
				return;

			case 99:
				camera = GameState.camera;
				camera.handleOp99(packet);
				return;

			case 100:
				camera = GameState.camera;
				camera.handleOp100(packet);
				return;

			case 101:
				GameState.camera.handleOp101(packet);
				return;

			default:
				new StringBuffer(">>>>>>>>client k co cmd=").append(packet.channel);
		}
	}

	/**
	 * Empty; in the shown code it is called only from the static initializer.
	 */
	public static void cinitclone()
	{
	}

	/**
	 * Drops the singleton so that the next getInstance() creates a new dispatcher with a fresh
	 * state buffer; callers holding the old reference keep using the old object.
	 */
	public static void clears()
	{
		instance = null;
	}
}
