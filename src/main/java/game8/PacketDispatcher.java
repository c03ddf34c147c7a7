/*
 * Routes each incoming packet to the code that handles its numeric command type. A single shared
 * dispatcher is created lazily by getInstance and dropped by clears. dispatch switches on
 * packet.type. Most cases pass the packet unchanged to a per-command method on GameState2.screen.
 * Cases -54, -48 and 66 decode the packet inline instead: they read fields from packet.getInput()
 * in a fixed order and update static state on MapEntity, Player and ChatState, or open popups and
 * dialogs. Every case returns as soon as it has handled its packet.
 */
package game8;

/**
 * A message handler that keeps one shared instance in the static field instance. Each object owns
 * its own PacketBuffer in taskQueue, which the constructor creates. dispatch itself reads no
 * instance state; it only uses static game state reached through other classes.
 */
public final class PacketDispatcher extends Packet2 implements MessageHandler
{

    /**
     * Runs once, when the class is loaded. It registers with Static.regClass(16) first and only
     * then calls cinitclone, which has an empty body.
     */
    static
    {
        Static.regClass(16);
        cinitclone();
    }

    /**
     * Each new dispatcher gets a fresh PacketBuffer, so a buffer is never shared between
     * dispatchers. getInstance calls this constructor, and so does any other code that creates an
     * object directly.
     */
    public PacketDispatcher()
    {
        taskQueue = new PacketBuffer();
    }

    /**
     * Creates the dispatcher on the first call and returns that same object on later calls. After
     * clears() sets instance to null, the next call builds a new dispatcher with a new, empty
     * taskQueue.
     */
    public static PacketDispatcher getInstance()
    {
        if(instance == null)
            instance = new PacketDispatcher();
        return instance;
    }

    /**
     * Calls GameState3.getInstance() and discards its result, then calls the static showItems. The
     * two calls run in that order, so anything getInstance sets up is already in place before
     * showItems runs.
     */
    public void resetTimers()
    {
        GameState3.getInstance();
        GameState3.showItems();
    }

    /**
     * Hands the periodic update to GameState2.updateState. The dispatcher adds no logic of its own
     * here.
     */
    public void onUpdate()
    {
        GameState2.updateState();
    }

    // Routes an incoming packet to its handler by command type.
    public void dispatch(Packet packet)
    {
        int arr[] = {
            1, -51, 4, 48, -82, 100, -80, 24, -83, 10
        };
        // Each case ends in return, so cases never fall through into one another. Only -101/-51,
        // -93/-92 and 74/76 share a label. Type values with no case of their own, such as -106, 8
        // or 34, go to default.
        switch(packet.type)
        {
        case -109:
        {
            // Command -109 goes to LoginScreen.handleCommand, which takes no argument, so the
            // packet body is not passed on.
            LoginScreen.handleCommand();
            return;
        }

        case -108:
        {
            GameState2.screen.onCommandNeg108(packet);
            return;
        }

        case -107:
        {
            GameState2.screen.onCommandNeg107(packet);
            return;
        }

        case -105:
        {
            GameState2.screen.onCommandNeg105(packet);
            return;
        }

        case -104:
        {
            GameState2.screen.onCommandNeg104(packet);
            return;
        }

        case -103:
        {
            GameState2.screen.onCommandNeg103(packet);
            return;
        }

        // Commands -101 and -51 are handled the same way, by onCommandNeg101.
        case -101:
        case -51:
        {
            GameState2.screen.onCommandNeg101(packet);
            return;
        }

        case -100:
        {
            GameState2.screen.onCommandNeg100(packet);
            return;
        }

        case -97:
        {
            GameState2.screen.onCommandNeg97(packet);
            return;
        }

        case -96:
        {
            GameState2.screen.onCommandNeg96(packet);
            return;
        }

        case -95:
        {
            GameState2.screen.onCommandNeg95(packet);
            return;
        }

        case -94:
        {
            GameState2.screen.onCommandNeg94(packet);
            return;
        }

        // Commands -93 and -92 share the handler onCommandNeg93.
        case -93:
        case -92:
        {
            GameState2.screen.onCommandNeg93(packet);
            return;
        }

        case -91:
        {
            GameState2.screen.onCommandNeg91(packet);
            return;
        }

        case -90:
        {
            GameState2.screen.onCommandNeg90(packet);
            return;
        }

        case -89:
        {
            GameState2.screen.onCommandNeg89(packet);
            return;
        }

        case -88:
        {
            // This handler takes no argument, so any payload in a -88 packet is not passed on or
            // read here.
            GameState2.screen.onCommandNeg88();
            return;
        }

        case -86:
        {
            GameState2.screen.onCommandNeg86(packet);
            return;
        }

        case -85:
        {
            GameState2.screen.onCommandNeg85(packet);
            return;
        }

        case -84:
        {
            GameState2.screen.onCommandNeg84(packet);
            return;
        }

        case -83:
        {
            GameState2.screen.onCommandNeg83(packet);
            return;
        }

        case -82:
        {
            GameState2.screen.onCommandNeg82(packet);
            return;
        }

        case -81:
        {
            GameState2.screen.onCommandNeg81(packet);
            return;
        }

        case -80:
        {
            GameState2.screen.onCommandNeg80(packet);
            return;
        }

        case -79:
        {
            GameState2.screen.onCommandNeg79(packet);
            return;
        }

        case -78:
        {
            GameState2.screen.onCommandNeg78(packet);
            return;
        }

        case -77:
        {
            GameState2.screen.onCommandNeg77(packet);
            return;
        }

        case -75:
        {
            GameState2.screen.onCommandNeg75(packet);
            return;
        }

        case -74:
        {
            GameState2.screen.onCommandNeg74(packet);
            return;
        }

        case -73:
        {
            GameState2.screen.onCommandNeg73(packet);
            return;
        }

        case -72:
        {
            GameState2.screen.onCommandNeg72(packet);
            return;
        }

        case -71:
        {
            GameState2.screen.onCommandNeg71(packet);
            return;
        }

        case -70:
        {
            GameState2.screen.onCommandNeg70(packet);
            return;
        }

        case -69:
        {
            GameState2.screen.onCommandNeg69(packet);
            return;
        }

        case -67:
        {
            GameState2.screen.onCommandNeg67(packet);
            return;
        }

        case -66:
        {
            GameState2.screen.onCommandNeg66(packet);
            return;
        }

        case -64:
        {
            GameState2.screen.onCommandNeg64(packet);
            return;
        }

        case -63:
        {
            GameState2.screen.onCommandNeg63(packet);
            return;
        }

        case -62:
        {
            GameState2.screen.onCommandNeg62(packet);
            return;
        }

        case -61:
        {
            // Command -61 is the one negative command outside the login command that does not go
            // to the screen. It is handed to DualPacket61.handle instead.
            DualPacket61.handle(packet);
            return;
        }

        case -60:
        {
            GameState2.screen.onCommandNeg60(packet);
            return;
        }

        case -59:
        {
            GameState2.screen.onCommandNeg59(packet);
            return;
        }

        case -58:
        {
            GameState2.screen.onCommandNeg58(packet);
            return;
        }

        case -57:
        {
            GameState2.screen.onCommandNeg57(packet);
            return;
        }

        case -56:
        {
            GameState2.screen.onCommandNeg56(packet);
            return;
        }

        case -55:
        {
            // Command -55 calls the same screen method as -56, onCommandNeg56. Any change to that
            // method therefore affects both commands.
            GameState2.screen.onCommandNeg56(packet);
            return;
        }

        case -54:
        {
            // Shows a paged dialog for a map entity. The payload is read in this order: a short
            // entity id, then a UTF string holding all the pages. The screen is cached locally so
            // the Continue button can send its action back to it.
            GameS screen = GameState2.screen;
            try
            {
                short entityId;
                MapEntity entity;
                // Looks the entity up with kind byte 2. If no entity is found, or it is hidden,
                // the case returns before reading the text. The popup is then not shown, and
                // dialogLines and dialogIndex keep their old values.
                if((entity = MapEntity.find(entityId = packet.getInput().readShort(), (byte)2)) == null || entity.hidden)
                    return;
                // The text is split at each \b separator into the pages of the dialog. dialogIndex
                // is reset to 0 so that paging starts again from the first page. Only
                // dialogLines[0] is passed to the popup here.
                MapEntity.dialogLines = StringUtil.split(packet.getInput().readUTF(), "\b");
                MapEntity.dialogIndex = 0;
                ObjectList buttons = new ObjectList();
                // The only button is Continue, built with action code 3 and the entity id. The
                // screen receives it, so it can move on to the next page for that same entity.
                buttons.add(new Button(Strings.continueLabel, 3, entityId, screen));
                GameState2.popupHost.showPopup(buttons, MapEntity.dialogLines[0], entityId, (byte)2, true, 2, false);
            }
            catch(Exception e)
            {
            }
            // An exception thrown while reading or building the popup is caught and ignored. The
            // case then ends like a normal one, with whatever state had already been set.
            return;
        }

        case -53:
        {
            GameState2.screen.onCommandNeg53(packet);
            return;
        }

        case -52:
        {
            GameState2.screen.onCommandNeg52(packet);
            return;
        }

        case -50:
        {
            GameState2.screen.onCommandNeg50(packet);
            return;
        }

        case -49:
        {
            GameState2.screen.onCommandNeg49(packet);
            return;
        }

        case -48:
        {
            // Subcommand handler for the Player window created with type 5. The first payload byte
            // selects the action, and the fields that follow depend on that action. Each branch
            // must read exactly its own fields, in the order shown.
            GameS screen = GameState2.screen;
            try
            {
                byte action;
                // For every action except 7, this makes sure Player.instance exists before any
                // branch uses it. It does so by creating a type-5 Player with id -1 when none
                // exists. Action 7 is left out because it replaces the instance anyway.
                if((action = packet.getInput().readByte()) != 7 && Player.instance == null)
                    Player.instance = new Player((byte)5, -1);
                // Action 0 reads one message. Auto mode is stopped before the message is shown, so
                // an automatic run does not carry on past a server notice.
                if(action == 0)
                {
                    String message = packet.getInput().readUTF();
                    if(Player.autoOn)
                        Player.stopAuto();
                    GameState2.showMessage(message);
                } else
                if(action == 1)
                {
                    // Action 1 reads four fields in order: UTF message, int price, short price,
                    // short parameter. The parameter is stored in the static GameS.dialogParam so
                    // that a button handler can read it later, after the dialog closes.
                    String message = packet.getInput().readUTF();
                    int firstPrice = packet.getInput().readInt();
                    short secondPrice = packet.getInput().readShort();
                    GameS.dialogParam = packet.getInput().readShort();
                    ObjectList vector = new ObjectList();
                    // A price button is added only when its price is positive. For example,
                    // firstPrice 500 and secondPrice 0 give one button labelled "500" (action 1,
                    // id 1) plus Close. The two price buttons are told apart by their id, 1 or 2,
                    // and by the third setIcon argument, 0 or 1.
                    if(firstPrice > 0)
                    {
                        Button button = new Button(String.valueOf(firstPrice), 1, 1, screen);
                        button.setIcon(Draw.currencyIcons, 1, 0, 0);
                        vector.add(button);
                    }
                    if(secondPrice > 0)
                    {
                        Button button1 = new Button(String.valueOf(secondPrice), 1, 2, screen);
                        button1.setIcon(Draw.currencyIcons, 1, 1, 0);
                        vector.add(button1);
                    }
                    // Close is always added, and always last, with id 0. The dialog therefore has
                    // at least one button even when both prices are zero.
                    vector.add(new Button(Strings.closeLabel, 1, 0, screen));
                    GameState2.showDialog(message, vector, false);
                } else
                if(action == 2)
                {
                    // Actions 2 and 3 each store a result message. Action 2 sets state 1, and
                    // action 3 sets state 2. While auto mode is on, autoFinish records which of
                    // the two arrived last: true after action 2 and false after action 3.
                    String message = packet.getInput().readUTF();
                    Player.instance.doneMessage = message;
                    Player.instance.state = 1;
                    if(Player.autoOn)
                        Player.autoFinish = true;
                } else
                if(action == 3)
                {
                    String message = packet.getInput().readUTF();
                    Player.instance.doneMessage = message;
                    Player.instance.state = 2;
                    if(Player.autoOn)
                        Player.autoFinish = false;
                } else
                if(action == 4)
                {
                    // Action 4 places a copy of the type-3 item, with quantity fixed at 1, into
                    // input slot 0. updatePreview runs only when the item is found, but refresh
                    // runs in every case.
                    short itemId = packet.getInput().readShort();
                    Item2 item;
                    if((item = Item2.find((byte)3, itemId, GameData.resources)) != null)
                    {
                        Item2 item2 = new Item2((byte)3, item.spriteId, item.itemId, (short)1, item.subtype, item.enhanceLevel);
                        Player.inputItems[0] = item2;
                        Player.instance.updatePreview();
                    }
                    Player.instance.refresh();
                } else
                if(action == 5)
                {
                    // Both the flag and the item id are read before the flag is tested, so the
                    // reads after them stay in step either way. Flag 0 empties slot 1 and resets
                    // bonusDivisor to 1.
                    byte flag = packet.getInput().readByte();
                    short itemId = packet.getInput().readShort();
                    if(flag == 0)
                    {
                        Player.inputItems[1] = null;
                        Player.bonusDivisor = 1;
                    } else
                    {
                        Item2 item1;
                        if((item1 = Item2.find((byte)7, itemId, GameData.resources)) != null)
                        {
                            // Rarity 4 sets the divisor to 10, and rarity 2 sets it to 20. Any
                            // other rarity leaves bonusDivisor at its previous value, while the
                            // item is still placed in slot 1.
                            if(item1.rarity == 4)
                                Player.bonusDivisor = 10;
                            else
                            if(item1.rarity == 2)
                                Player.bonusDivisor = 20;
                            Item2 item5 = new Item2((byte)7, item1.spriteId, item1.itemId, (short)1, item1.subtype, item1.enhanceLevel);
                            Player.inputItems[1] = item5;
                        }
                    }
                    Player.instance.refresh();
                } else
                if(action == 6)
                {
                    // Action 6 fills or clears input slot 2 in the same way as action 5 does for
                    // slot 1. Unlike action 5, it does not change bonusDivisor.
                    byte flag = packet.getInput().readByte();
                    short itemId = packet.getInput().readShort();
                    if(flag == 0)
                    {
                        Player.inputItems[2] = null;
                    } else
                    {
                        Item2 item3;
                        if((item3 = Item2.find((byte)7, itemId, GameData.resources)) != null)
                        {
                            Item2 item6 = new Item2((byte)7, item3.spriteId, item3.itemId, (short)1, item3.subtype, item3.enhanceLevel);
                            Player.inputItems[2] = item6;
                        }
                    }
                    Player.instance.refresh();
                } else
                if(action == 7)
                {
                    // Action 7 always builds a new type-5 Player, replacing any earlier one and
                    // its field values, and shows it on the game canvas.
                    Player.instance = new Player((byte)5, -1);
                    Player.instance.show(GameState2.canvas);
                } else
                if(action == 15)
                {
                    // Action 15 creates ChatState.current on first use and then shows it. Later
                    // calls reuse the same object.
                    if(ChatState.current == null)
                        ChatState.current = new ChatState();
                    ChatState.current.show(GameState2.canvas);
                } else
                if(action == 16 || action == 17)
                {
                    // Actions 16 and 17 read one message each. The action code itself is passed to
                    // setMessage, so the receiver can tell the two apart.
                    String message = packet.getInput().readUTF();
                    ChatState.current.setMessage(action, message);
                }
            }
            catch(Exception e)
            {
                // The error is printed and the case returns. Any slot, flag or dialog state set
                // before the failing read stays as it is.
                e.printStackTrace();
            }
            return;
        }

        case -47:
        {
            // From here on, the cases again only forward the packet to the matching screen method
            // and read nothing themselves.
            GameState2.screen.onCommandNeg47(packet);
            return;
        }

        case -45:
        {
            GameState2.screen.onCommandNeg45(packet);
            return;
        }

        case -44:
        {
            GameState2.screen.onCommandNeg44(packet);
            return;
        }

        case -42:
        {
            GameState2.screen.onCommandNeg42(packet);
            return;
        }

        case -41:
        {
            GameState2.screen.onCommandNeg41(packet);
            return;
        }

        case -40:
        {
            // Like -88, command -40 calls a handler that takes no argument, so its payload is not
            // read in this class.
            GameState2.screen.onCommandNeg40();
            return;
        }

        case -39:
        {
            GameState2.screen.onCommandNeg39(packet);
            return;
        }

        case -37:
        {
            GameState2.screen.onCommandNeg37(packet);
            return;
        }

        case -35:
        {
            GameState2.screen.onCommandNeg35(packet);
            return;
        }

        case -34:
        {
            GameState2.screen.onCommandNeg34(packet);
            return;
        }

        case -33:
        {
            GameState2.screen.onCommandNeg33(packet);
            return;
        }

        case -32:
        {
            GameState2.screen.onCommandNeg32(packet);
            return;
        }

        case -31:
        {
            GameState2.screen.onCommandNeg31(packet);
            return;
        }

        case -30:
        {
            GameState2.screen.onCommandNeg30(packet);
            return;
        }

        case -29:
        {
            GameState2.screen.onCommandNeg29(packet);
            return;
        }

        case -28:
        {
            GameState2.screen.onCommandNeg28(packet);
            return;
        }

        case -26:
        {
            GameState2.screen.onCommandNeg26(packet);
            return;
        }

        case -25:
        {
            GameState2.screen.onCommandNeg25(packet);
            return;
        }

        case -24:
        {
            GameState2.screen.onCommandNeg24(packet);
            return;
        }

        case -23:
        {
            GameState2.screen.onCommandNeg23(packet);
            return;
        }

        case -20:
        {
            GameState2.screen.onCommandNeg20(packet);
            return;
        }

        case -19:
        {
            GameState2.screen.onCommandNeg19(packet);
            return;
        }

        case -15:
        {
            GameState2.screen.onCommandNeg15(packet);
            return;
        }

        case -13:
        {
            GameState2.screen.onCommandNeg13(packet);
            return;
        }

        case -12:
        {
            GameState2.screen.onCommandNeg12(packet);
            return;
        }

        case -11:
        {
            GameState2.screen.onCommandNeg11(packet);
            return;
        }

        case -10:
        {
            GameState2.screen.onCommandNeg10(packet);
            return;
        }

        case -7:
        {
            GameState2.screen.onCommandNeg7(packet);
            return;
        }

        case -6:
        {
            GameState2.screen.onCommandNeg6(packet);
            return;
        }

        case -5:
        {
            GameState2.screen.onCommandNeg5(packet);
            return;
        }

        case -4:
        {
            GameState2.screen.onCommandNeg4(packet);
            return;
        }

        case -2:
        {
            // Command -2 calls onCommandNeg2 with no argument, as do 30, 50 and 61 further down.
            GameState2.screen.onCommandNeg2();
            return;
        }

        case 0:
        {
            GameState2.screen.onCommand0(packet);
            return;
        }

        case 1:
        {
            GameState2.screen.onCommand1(packet);
            return;
        }

        case 2:
        {
            GameState2.screen.onCommand2(packet);
            return;
        }

        case 3:
        {
            GameState2.screen.onCommand3(packet);
            return;
        }

        case 4:
        {
            GameState2.screen.onCommand4(packet);
            return;
        }

        case 5:
        {
            GameState2.screen.onCommand5(packet);
            return;
        }

        case 6:
        {
            GameState2.screen.onCommand6(packet);
            return;
        }

        case 7:
        {
            GameState2.screen.onCommand7(packet);
            return;
        }

        case 9:
        {
            GameState2.screen.onCommand9(packet);
            return;
        }

        case 10:
        {
            GameState2.screen.onCommand10(packet);
            return;
        }

        case 11:
        {
            GameState2.screen.onCommand11(packet);
            return;
        }

        case 12:
        {
            GameState2.screen.onCommand12(packet);
            return;
        }

        case 13:
        {
            GameState2.screen.onCommand13(packet);
            return;
        }

        case 14:
        {
            GameState2.screen.onCommand14(packet);
            return;
        }

        case 15:
        {
            GameState2.screen.onCommand15(packet);
            return;
        }

        case 16:
        {
            GameState2.screen.onCommand16(packet);
            return;
        }

        case 17:
        {
            GameState2.screen.onCommand17(packet);
            return;
        }

        case 18:
        {
            GameState2.screen.onCommand18(packet);
            return;
        }

        case 19:
        {
            GameState2.screen.onCommand19(packet);
            return;
        }

        case 20:
        {
            GameState2.screen.onCommand20(packet);
            return;
        }

        case 21:
        {
            GameState2.screen.onCommand21(packet);
            return;
        }

        case 22:
        {
            GameState2.screen.onCommand22(packet);
            return;
        }

        case 23:
        {
            GameState2.screen.onCommand23(packet);
            return;
        }

        case 24:
        {
            GameState2.screen.onCommand24(packet);
            return;
        }

        case 25:
        {
            GameState2.screen.onCommand25(packet);
            return;
        }

        case 26:
        {
            GameState2.screen.onCommand26(packet);
            return;
        }

        case 27:
        {
            GameState2.screen.onCommand27(packet);
            return;
        }

        case 28:
        {
            GameState2.screen.onCommand28(packet);
            return;
        }

        case 29:
        {
            GameState2.screen.onCommand29(packet);
            return;
        }

        case 30:
        {
            GameState2.screen.onCommand30();
            return;
        }

        case 31:
        {
            GameState2.screen.onCommand31(packet);
            return;
        }

        case 32:
        {
            GameState2.screen.onCommand32(packet);
            return;
        }

        case 33:
        {
            GameState2.screen.onCommand33(packet);
            return;
        }

        case 35:
        {
            GameState2.screen.onCommand35(packet);
            return;
        }

        case 36:
        {
            GameState2.screen.onCommand36(packet);
            return;
        }

        case 37:
        {
            GameState2.screen.onCommand37(packet);
            return;
        }

        case 38:
        {
            GameState2.screen.onCommand38(packet);
            return;
        }

        case 39:
        {
            GameState2.screen.onCommand39(packet);
            return;
        }

        case 40:
        {
            GameState2.screen.onCommand40(packet);
            return;
        }

        case 41:
        {
            GameState2.screen.onCommand41(packet);
            return;
        }

        case 42:
        {
            GameState2.screen.onCommand42(packet);
            return;
        }

        case 44:
        {
            GameState2.screen.onCommand44(packet);
            return;
        }

        case 45:
        {
            GameState2.screen.onCommand45(packet);
            return;
        }

        case 47:
        {
            GameState2.screen.onCommand47(packet);
            return;
        }

        case 48:
        {
            GameState2.screen.onCommand48(packet);
            return;
        }

        case 49:
        {
            GameState2.screen.onCommand49(packet);
            return;
        }

        case 50:
        {
            GameState2.screen.onCommand50();
            return;
        }

        case 51:
        {
            GameState2.screen.onCommand51(packet);
            return;
        }

        case 52:
        {
            GameState2.screen.onCommand52(packet);
            return;
        }

        case 53:
        {
            GameState2.screen.onCommand53(packet);
            return;
        }

        case 54:
        {
            GameState2.screen.onCommand54(packet);
            return;
        }

        case 55:
        {
            GameState2.screen.onCommand55(packet);
            return;
        }

        case 57:
        {
            GameState2.screen.onCommand57(packet);
            return;
        }

        case 58:
        {
            GameState2.screen.onCommand58(packet);
            return;
        }

        case 59:
        {
            GameState2.screen.onCommand59(packet);
            return;
        }

        case 60:
        {
            GameState2.screen.onCommand60(packet);
            return;
        }

        case 61:
        {
            GameState2.screen.onCommand61();
            return;
        }

        case 62:
        {
            GameState2.screen.onCommand62(packet);
            return;
        }

        case 63:
        {
            GameState2.screen.onCommand63(packet);
            return;
        }

        case 64:
        {
            GameState2.screen.onCommand64(packet);
            return;
        }

        case 65:
        {
            GameState2.screen.onCommand65(packet);
            return;
        }

        case 66:
        {
            // Subcommand handler for the Player window created with type 15. It uses the autoMerge
            // flags in place of the auto flags. Unlike the -48 case, it mirrors each slot change
            // into Player.savedItems, alongside Player.inputItems.
            GameS screen = GameState2.screen;
            try
            {
                byte action;
                // Applies the same rule as the -48 case. Every action except 7 makes sure a Player
                // exists, here of type 15, before the branches use it.
                if((action = packet.getInput().readByte()) != 7 && Player.instance == null)
                    Player.instance = new Player((byte)15, -1);
                if(action == 0)
                {
                    // The message is shown before the auto merge is stopped. This is the reverse
                    // of the order in the -48 case.
                    GameState2.showMessage(packet.getInput().readUTF());
                    if(Player.autoMergeOn)
                        Player.stopAutoMerge();
                } else
                if(action == 1)
                {
                    String message = packet.getInput().readUTF();
                    int firstPrice = packet.getInput().readInt();
                    short secondPrice = packet.getInput().readShort();
                    GameS.dialogParam = packet.getInput().readShort();
                    ObjectList vector = new ObjectList();
                    if(firstPrice > 0)
                    {
                        // Price buttons here carry action code 12 instead of 1, while Close still
                        // uses 1 with id 0. The button group therefore tells the screen which
                        // window a price choice came from.
                        Button button = new Button(String.valueOf(firstPrice), 12, 1, screen);
                        button.setIcon(Draw.currencyIcons, 1, 0, 0);
                        vector.add(button);
                    }
                    if(secondPrice > 0)
                    {
                        Button button1 = new Button(String.valueOf(secondPrice), 12, 2, screen);
                        button1.setIcon(Draw.currencyIcons, 1, 1, 0);
                        vector.add(button1);
                    }
                    vector.add(new Button(Strings.closeLabel, 1, 0, screen));
                    GameState2.showDialog(message, vector, false);
                } else
                if(action == 2)
                {
                    String message = packet.getInput().readUTF();
                    Player.instance.doneMessage = message;
                    Player.instance.state = 1;
                    if(Player.autoMergeOn)
                        Player.autoMergeFinish = true;
                } else
                if(action == 3)
                {
                    String message = packet.getInput().readUTF();
                    Player.instance.doneMessage = message;
                    Player.instance.state = 2;
                    if(Player.autoMergeOn)
                        Player.autoMergeFinish = false;
                } else
                if(action == 4)
                {
                    short itemId = packet.getInput().readShort();
                    Item2 item;
                    if((item = Item2.find((byte)3, itemId, GameData.resources)) != null)
                    {
                        Item2 item2 = new Item2((byte)3, item.spriteId, item.itemId, (short)1, item.subtype, item.enhanceLevel);
                        Player.inputItems[0] = item2;
                        // slot 0 of inputItems and of savedItems hold the same new object, so a
                        // later change to one is seen through the other.
                        Player.savedItems[0] = item2;
                    }
                    // Action 4 goes on to read two pairs, each a short material id followed by a
                    // short count. These are read even when the main item was not found, so the
                    // stream stays in step. Each template is looked up by the id turned into a
                    // string, and the materials go into slots 4 and 5. This branch does not call
                    // refresh.
                    short firstMaterialId = packet.getInput().readShort();
                    short firstMaterialCount = packet.getInput().readShort();
                    Item2 firstTemplate = (ItemTemplate)Item2.templates.get(String.valueOf(firstMaterialId));
                    Item2 firstMaterial = new Item2((byte)7, firstTemplate.itemId, firstMaterialId);
                    firstMaterial.quantity = firstMaterialCount;
                    Player.inputItems[4] = firstMaterial;
                    // The itemId variable is reused to hold the second material's id. The main
                    // item's id is not needed after slot 0 is filled.
                    itemId = packet.getInput().readShort();
                    short secondMaterialCount = packet.getInput().readShort();
                    Item2 secondTemplate = (ItemTemplate)Item2.templates.get(String.valueOf(itemId));
                    Item2 secondMaterial = new Item2((byte)7, secondTemplate.itemId, itemId);
                    secondMaterial.quantity = secondMaterialCount;
                    Player.inputItems[5] = secondMaterial;
                } else
                if(action == 5)
                {
                    byte flag = packet.getInput().readByte();
                    short itemId = packet.getInput().readShort();
                    if(flag == 0)
                    {
                        Player.savedItems[1] = null;
                        Player.inputItems[1] = null;
                        // As in the -48 case, clearing slot 1 resets bonusDivisor to 1. Setting it
                        // uses 10 for rarity 4 and 20 for rarity 2, and leaves any other rarity
                        // unchanged.
                        Player.bonusDivisor = 1;
                    } else
                    {
                        Item2 item1;
                        if((item1 = Item2.find((byte)7, itemId, GameData.resources)) != null)
                        {
                            if(item1.rarity == 4)
                                Player.bonusDivisor = 10;
                            else
                            if(item1.rarity == 2)
                                Player.bonusDivisor = 20;
                            Item2 item5 = new Item2((byte)7, item1.spriteId, item1.itemId, (short)1, item1.subtype, item1.enhanceLevel);
                            Player.inputItems[1] = item5;
                            Player.savedItems[1] = item5;
                        }
                    }
                    Player.instance.refresh();
                } else
                if(action == 6)
                {
                    byte flag = packet.getInput().readByte();
                    short itemId = packet.getInput().readShort();
                    // Unlike in the -48 case, action 6 carries an extra quantity byte. It is read
                    // even when the flag is 0, to keep the reads in step, and it then overrides
                    // the quantity of 1 given by the constructor.
                    byte quantity = packet.getInput().readByte();
                    if(flag == 0)
                    {
                        Player.savedItems[2] = null;
                        Player.inputItems[2] = null;
                    } else
                    {
                        Item2 item3;
                        if((item3 = Item2.find((byte)7, itemId, GameData.resources)) != null)
                        {
                            Item2 item6 = new Item2((byte)7, item3.spriteId, item3.itemId, (short)1, item3.subtype, item3.enhanceLevel);
                            item6.quantity = quantity;
                            Player.inputItems[2] = item6;
                            Player.savedItems[2] = item6;
                        }
                    }
                    Player.instance.refresh();
                } else
                if(action == 14)
                {
                    // Action 14 fills or clears slot 3 in both arrays, in the same pattern as
                    // actions 5 and 6. It does not change bonusDivisor.
                    byte flag = packet.getInput().readByte();
                    short itemId = packet.getInput().readShort();
                    if(flag == 0)
                    {
                        Player.inputItems[3] = null;
                        Player.savedItems[3] = null;
                    } else
                    {
                        Item2 item4;
                        if((item4 = Item2.find((byte)7, itemId, GameData.resources)) != null)
                        {
                            Item2 item7 = new Item2((byte)7, item4.spriteId, item4.itemId, (short)1, item4.subtype, item4.enhanceLevel);
                            Player.inputItems[3] = item7;
                            Player.savedItems[3] = item7;
                        }
                    }
                    Player.instance.refresh();
                } else
                if(action == 7)
                {
                    // Action 7 replaces Player.instance with a new type-15 Player and shows it.
                    // Slot contents held in the static arrays are not cleared here.
                    Player.instance = new Player((byte)15, -1);
                    Player.instance.show(GameState2.canvas);
                }
            }
            catch(Exception e)
            {
                // The error is printed and the case ends. Any slot and flag changes made before
                // the exception are kept.
                e.printStackTrace();
            }
            return;
        }

        case 67:
        {
            GameState2.screen.onCommand67(packet);
            return;
        }

        case 69:
        {
            GameState2.screen.onCommand69(packet);
            return;
        }

        case 70:
        {
            GameState2.screen.onCommand70(packet);
            return;
        }

        case 71:
        {
            GameState2.screen.onCommand71(packet);
            return;
        }

        case 72:
        {
            GameState2.screen.onCommand72(packet);
            return;
        }

        case 73:
        {
            GameState2.screen.onCommand73(packet);
            return;
        }

        case 74:
        // Commands 74 and 76 share the handler onCommand74.
        case 76:
        {
            GameState2.screen.onCommand74(packet);
            return;
        }

        case 75:
        {
            GameState2.screen.onCommand75(packet);
            return;
        }

        case 77:
        {
            GameState2.screen.onCommand77(packet);
            return;
        }

        case 79:
        {
            GameState2.screen.onCommand79(packet);
            return;
        }

        case 80:
        {
            GameState2.screen.onCommand80(packet);
            return;
        }

        case 81:
        {
            GameState2.screen.onCommand81(packet);
            return;
        }

        case 82:
        {
            GameState2.screen.onCommand82(packet);
            return;
        }

        case 99:
        {
            GameState2.screen.onCommand99(packet);
            return;
        }

        case 100:
        {
            GameState2.screen.onCommand100(packet);
            return;
        }

        case 101:
        {
            GameState2.screen.onCommand101(packet);
            return;
        }

        default:
            // Types with no case do not reach any handler. The method returns without changing any
            // game state.
            new StringBuffer(">>>>>>>>client k co cmd=").append(packet.type);
            return;
        }
    }

    /**
     * Has no body. The static initializer calls it after regClass.
     */
    public static void cinitclone()
    {
    }

    /**
     * Drops the shared dispatcher, so the next getInstance builds a new one. Code that still holds
     * a reference to the old object keeps using it.
     */
    public static void clears()
    {
        instance = null;
    }

    /**
     * The shared dispatcher. It is null until the first getInstance call, and null again after
     * clears.
     */
    private static PacketDispatcher instance;
    /**
     * Set only by the constructor. No other code in this class reads or writes it.
     */
    private PacketBuffer taskQueue;

}
